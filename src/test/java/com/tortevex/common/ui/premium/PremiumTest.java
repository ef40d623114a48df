/*
 * Checks PremiumActivity against the billing client's test-purchase hook. The button label must be
 * action_go_premium followed by the helper's price in parentheses. A click with no test purchase
 * leaves hasPremium false and the screen open. With PRODUCT_PREMIUM set as the test purchase, the
 * click finishes the activity with RESULT_OK. tearDown resets the purchase and reconnects the
 * helper shared through PremiumHelperFactory, so its state does not carry into the next test.
 */
package com.tortevex.common.ui.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.tortevex.common.R;
import com.tortevex.common.util.BasePremiumHelper;
import com.tortevex.common.util.PremiumHelperFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @After
    public void tearDown() {
        // The purchase is cleared before startConnection so that the re-query sees none. Idling
        // afterwards lets the query's callbacks finish before the next test begins.
        BillingClient.setTestPurchase(null);
        // the helper is one per process: let it query the purchases again, so later tests start unpaid
        PremiumHelperFactory.getInstance(RuntimeEnvironment.getApplication()).startConnection();
        ShadowLooper.idleMainLooper();
    }

    private PremiumActivity start() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // Idling after setup runs posted work before the tests read the price and the button
        // label.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void showsThePriceAndStaysUnpaidAfterTheFlow() {
        PremiumActivity activity = start();
        BasePremiumHelper helper = PremiumHelperFactory.getInstance(RuntimeEnvironment.getApplication());
        Button button = activity.findViewById(R.id.btnGetPremium);
        assertNotNull(helper.getPrice());
        assertEquals(activity.getString(R.string.action_go_premium) + " (" + helper.getPrice() + ")",
                button.getText().toString());

        button.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(helper.hasPremium());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void purchaseSetByTheTestClosesTheScreenWithOk() {
        PremiumActivity activity = start();
        // The purchase is set after the activity has started but before the click, so only the
        // flow started by the click sees it.
        BillingClient.setTestPurchase(BasePremiumHelper.PRODUCT_PREMIUM);

        activity.findViewById(R.id.btnGetPremium).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
