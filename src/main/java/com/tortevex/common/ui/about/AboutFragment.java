/*
 * Shows the about screen as a preference list and turns clicks on its entries into actions: view
 * intents for the store page, a social page, a tweet composer and the policy page, a disclaimer
 * dialog, a feedback sender, or the ads consent privacy form. onCreate builds the preference
 * helper and fetches the consent manager. Both click handling and onViewCreated need those fields
 * already set. The privacy options entry shows only for users without premium whose consent state
 * requires it.
 */
package com.tortevex.common.ui.about;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.tortevex.ads.consent.AdsConsentManager;
import com.tortevex.common.R;
import com.tortevex.common.util.AdsConsentManagerGetter;
import com.tortevex.common.util.PreferenceUtils;
import com.tortevex.common.util.PremiumHelperFactory;
import com.tortevex.common.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Unit;

public class AboutFragment extends PreferenceFragmentCompat {

    /**
     * Each key is compared with the key of a clicked preference; a preference whose key matches
     * none of them only gets the superclass handling.
     */
    private static final String FEEDBACK = "feedback";
    private static final String RATE = "rate";
    private static final String SHARE_FACEBOOK = "share_facebook";
    private static final String SHARE_TWITTER = "share_twitter";
    private static final String POLICY = "policy";
    private static final String DISCLAIMER = "disclaimer";
    private static final String ADS_PRIVACY_OPTIONS = "ads_privacy_options";

    PreferenceUtils mPreferenceUtils;
    AdsConsentManager adsConsentManager;

    private String getShareUrl() {
        return "https://example-app.example";
    }

    private void openFacebookPage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp")));
    }

    private void rate() {
        Context context = getContext().getApplicationContext();
        String id = context.getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    private void shareTwitter() {
        String shareText = getString(R.string.share_text, getString(R.string.apps_app_name));
        // The share text is encoded because it goes into a query parameter, where spaces or an
        // ampersand would otherwise split or end the value.
        String url = "http://www.twitter.com/intent/tweet?url=" + getShareUrl() + "&text=" + Uri.encode(shareText);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);

        Bundle bundle = new Bundle();
        bundle.putString("content_type", "ExampleApp");
        bundle.putString("method", "Twitter");
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getContext());
        analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
    }

    private void showAdsPrivacyOptions() {
        // The completion callback only returns Unit.INSTANCE, so nothing happens here after the
        // form closes; requireActivity throws if the fragment is not attached.
        adsConsentManager.showAdsPrivacyOptionsForm(requireActivity(), () -> Unit.INSTANCE);
    }

    private void showDisclaimer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.disclaimer);
        builder.setMessage(String.format(getString(R.string.disclaimer_text), "ExampleApp Training"));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    private void showPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example-app.example/privacy-policy.html")));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPreferenceUtils = new PreferenceUtils(getContext());
        adsConsentManager = AdsConsentManagerGetter.getInstance();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.about, rootKey);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();

        switch (key) {
            case SHARE_TWITTER:
                shareTwitter();
                break;
            case SHARE_FACEBOOK:
                openFacebookPage();
                break;
            case FEEDBACK:
                // Feedback and rating both record the same flag through setFeedback before leaving
                // the app.
                mPreferenceUtils.setFeedback();
                Utils.sendFeedback(getContext());
                break;
            case RATE:
                mPreferenceUtils.setFeedback();
                rate();
                break;
            case POLICY:
                showPolicy();
                break;
            case DISCLAIMER:
                showDisclaimer();
                break;
            case ADS_PRIVACY_OPTIONS:
                showAdsPrivacyOptions();
                break;
        }

        // Every click, whether handled above or not, still goes to the superclass, whose result is
        // returned.
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Visible only when the user lacks premium and the consent manager reports that privacy
        // options are required; otherwise the entry stays hidden.
        findPreference(ADS_PRIVACY_OPTIONS).setVisible(
                !PremiumHelperFactory.getInstance(requireContext()).hasPremium()
                        && adsConsentManager.isAdsPrivacyOptionsRequired(requireContext()));
    }
}
