package com.tortevex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tortevex.common.R;
import com.tortevex.common.data.Exercise;
import com.tortevex.common.ui.premium.PremiumActivity;
import com.tortevex.core.util.UtilsKt;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Utils {
    private Utils() {
    }

    public static Class<? extends Activity> getPremiumPurchaseActivity() {
        return PremiumActivity.class;
    }

    /**
     * This build is the Google Play one (not AppGallery).
     */
    public static boolean isGmsBuild() {
        return true;
    }

    /**
     * True when the code runs under tests (core's isRunningTest).
     */
    public static boolean isRunningTest() {
        return UtilsKt.isRunningTest();
    }

    /**
     * Opens an e-mail app with a message to the feedback address.
     */
    public static void sendFeedback(Context context) {
        UtilsKt.sendFeedback(context, context.getString(R.string.feedback_email),
                R.string.apps_app_name, null, null, null);
    }

    /**
     * Remote config: name of the string resource for the dashboard promo title (empty: none).
     */
    public static String getBannerTitle() {
        return FirebaseRemoteConfig.getInstance().getString("banner_title");
    }

    /**
     * Remote config: the number put into the promo title.
     */
    public static String getBannerTitlePlaceholder() {
        return FirebaseRemoteConfig.getInstance().getString("banner_title_placeholder");
    }

    /**
     * Remote config: link of the dashboard promo (empty: the default app link).
     */
    public static String getBannerUrl() {
        return FirebaseRemoteConfig.getInstance().getString("banner_url");
    }

    public static String getEnglishString(Context context, int resId) {
        return getEnglishResourcesContext(context).getString(resId);
    }

    public static String getEnglishString(Context context, int resId, Object... formatArgs) {
        return getEnglishResourcesContext(context).getString(resId, formatArgs);
    }

    private static Context getEnglishResourcesContext(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.ENGLISH);
        return context.createConfigurationContext(configuration);
    }

    /**
     * The language the voice coach speaks: the device language.
     */
    @SuppressWarnings("deprecation")
    public static Locale getTextToSpeechLanguage(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * "wifi", "mobile", "other" or "none", for analytics.
     */
    @SuppressWarnings("deprecation")
    public static String getConnectivityType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return "other";
    }

    /**
     * Groups the exercises by primary category, in catalogue order.
     */
    public static Map<Integer, Set<Exercise>> getExercisesByCategory(SparseArray<Exercise> exercises) {
        Map<Integer, Set<Exercise>> result = new LinkedHashMap<>();
        for (int i = 0; i < exercises.size(); i++) {
            Exercise exercise = exercises.valueAt(i);
            Set<Exercise> set = result.get(exercise.getCategoryPrimary());
            if (set == null) {
                set = new LinkedHashSet<>();
                result.put(exercise.getCategoryPrimary(), set);
            }
            set.add(exercise);
        }
        return result;
    }
}
