/*
 * Application entry point. On start it triggers a remote config fetch, sets up notification
 * channels and alert scheduling, and then connects the premium helper. A single listener is
 * registered on the premium helper, and it fans out premium-state and price events to every
 * listener added through addPremiumListener. That list lives for as long as the application does.
 */
package com.tortevex.common;

import android.app.Application;
import android.util.Log;

import com.tortevex.common.ui.alerts.AlertScheduler;
import com.tortevex.common.util.BasePremiumHelper;
import com.tortevex.common.util.NotificationHelper;
import com.tortevex.common.util.PremiumHelperFactory;
import com.tortevex.common.util.RemoteConfigFetcherGetter;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

import java.util.ArrayList;
import java.util.List;

public class FitifyApplication extends Application {
    private static final String TAG = "FitifyApplication";

    private BasePremiumHelper mPremiumHelper;
    private List<BasePremiumHelper.PremiumHelperListener> mPremiumListeners = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();

        initRemoteConfig();

        NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
        notificationHelper.initNotificationChannels();

        // init() runs before scheduleNotifications(), and both are called on the same scheduler
        // instance.
        AlertScheduler alertScheduler = new AlertScheduler(getApplicationContext());
        alertScheduler.init();
        alertScheduler.scheduleNotifications();

        initPremiumHelper();
    }

    private void initRemoteConfig() {
        RemoteConfigFetcherGetter.Companion.getInstance(getApplicationContext()).fetchAndActivate(false);
    }

    private void initPremiumHelper() {
        mPremiumHelper = PremiumHelperFactory.getInstance(this);
        // Only one listener is set on the helper. It forwards each event to every registered
        // listener in list order, so listeners added after startup still receive later events.
        mPremiumHelper.setListener(new BasePremiumHelper.PremiumHelperListener() {
            @Override
            public void onPremiumActive(boolean active) {
                for (int i = 0; i < mPremiumListeners.size(); i++) {
                    mPremiumListeners.get(i).onPremiumActive(active);
                }
            }

            @Override
            public void onPriceLoaded(String fullPrice) {
                for (int i = 0; i < mPremiumListeners.size(); i++) {
                    mPremiumListeners.get(i).onPriceLoaded(fullPrice);
                }
            }
        });
        // The connection starts only after the forwarding listener is in place, so events raised
        // by the connection reach it.
        mPremiumHelper.startConnection();
    }

    /**
     * Listeners are kept in a plain ArrayList. Adding the same listener twice makes it receive
     * each event twice, and remove() drops only the first match.
     */
    public void addPremiumListener(BasePremiumHelper.PremiumHelperListener premiumListener) {
        this.mPremiumListeners.add(premiumListener);
    }

    public void removePremiumListener(BasePremiumHelper.PremiumHelperListener premiumListener) {
        this.mPremiumListeners.remove(premiumListener);
    }

    /**
     * Logs the Firebase installation token when the task succeeded with a non-null result;
     * otherwise it logs a fixed failure message.
     */
    private static void logInstallationToken(final Task<InstallationTokenResult> task) {
        if (task.isSuccessful() && task.getResult() != null) {
            Log.i("Fitify",
                    "FCM installation auth token: " + task.getResult().getToken());
        } else {
            Log.i("Fitify", "Unable to get Installation auth token");
        }

    }
}
