/*
 * Robolectric tests of the premium plan screens, BillingListActivity and BillingDetailActivity.
 * Before each test the phone setup is repeated and EngineHandler.initServices loads the app
 * config. The plan count is compared to AdStore.instance.ads, so that list must be filled by then.
 * Tests click plans, feed purchases straight into onPurchasesLoaded and onProductsLoaded, and read
 * RemoteConfig.isPremium. Premium state outlives an activity, so a test that turns it on calls
 * onProductsLoaded to turn it off again.
 */
package engine.app.inapp;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.galrifen.elnotia.R;
import com.galrifen.elnotia.singlesharing.ui.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.billing.BillingManager;
import app.billing2.AdStore;
import app.billing2.ProductInfo;
import app.billing2.RemoteConfig;
import app.handler.EngineHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Remove ads" opens the premium plans; billing answers unpaid; every way out returns RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class BillingListActivityTest {
    /**
     * The application, kept so tests can build intents and call isPremium without an activity.
     */
    private Application app;

    @Before
    public void configLoaded() {
        ShadowEnvironment.addExternalDir("sdcard");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The callback is empty because the test needs only the loaded config.
        new EngineHandler(app).initServices(() -> { }); // the app's config, as the splash loads it
        Robolectric.setupContentProvider(PicassoProvider.class); // created at process start on a phone
    }

    /**
     * Builds the plans screen from a plain intent and idles once, so posted work runs before the
     * caller asserts.
     */
    private BillingListActivity openPlans() {
        Intent intent = new Intent(app, BillingListActivity.class);
        BillingListActivity plans = Robolectric.buildActivity(BillingListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return plans;
    }

    @Test
    public void removeAdsListsThePlansAndABuyAnswersUnpaid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_upgrade_premium, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        // Takes started intents off the queue until the billing screen's intent is found, stopping
        // at null.
        while (open != null && !BillingListActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(main).getNextStartedActivity(); // the single-sharing tutorial opens first on a first start
        }
        BillingListActivity plans = Robolectric.buildActivity(BillingListActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = plans.findViewById(R.id.mRecyclerView);
        // There is one row per configured plan, and row 0 is Weekly.
        assertEquals(AdStore.instance.ads.size(), list.getAdapter().getItemCount());
        View weekly = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Weekly", ((TextView) weekly.findViewById(R.id.tv_pro_title)).getText().toString());
        assertEquals("Use the app without ads.", ((TextView) plans.findViewById(R.id.tv_description)).getText().toString());

        // After row 0 is clicked, the list scrolls to position 3 and idles so that row's view
        // holder is bound before it is fetched. Buying in this environment leaves isPremium false,
        // and the screen stays open.
        weekly.findViewById(R.id.rl_parentPro).performClick();
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rl_parentPro).performClick(); // lifetime (in-app)
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RemoteConfig.isPremium(plans));
        assertFalse(plans.isFinishing());

        // "Continue with ads" finishes with RESULT_OK, like the back arrow and back press below.
        plans.findViewById(R.id.conti_with_ads).performClick();
        assertTrue(plans.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());
    }

    @Test
    public void backArrowAndBackCloseWithResultOk() {
        BillingListActivity plans = openPlans();
        plans.findViewById(R.id.iv_back).performClick();
        assertTrue(plans.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());

        // A second screen is needed because the first one is already finishing.
        plans = openPlans();
        plans.onBackPressed();
        assertTrue(plans.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());
    }

    /**
     * Builds a Purchase from JSON with purchase state 0, a token of "t-" plus the SKU, and
     * acknowledged true, together with the given signature.
     */
    private static Purchase purchaseOf(String sku, String signature) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"t-" + sku
                + "\",\"acknowledged\":true}", signature);
    }

    /** Each plan the billing client reports switches on a flag isPremium reads; "no purchase" switches it off. */
    @Test
    public void everyPlanSetsAFlagThatIsPremiumReads() throws Exception {
        BillingListActivity plans = openPlans();
        // For each plan, a loaded purchase with its id turns premium on. A product list with the
        // same id and no purchase turns it off again. billingType serves as the failure message.
        for (ProductInfo product : AdStore.instance.ads) {
            plans.onPurchasesLoaded(new ArrayList<>(Collections.singletonList(purchaseOf(product.productId, "sig"))));
            assertTrue(product.billingType, RemoteConfig.isPremium(app));
            plans.onProductsLoaded(Collections.singletonList(product.productId));
            assertFalse(product.billingType, RemoteConfig.isPremium(app));
        }
    }

    /** The app's licence key (a placeholder, not an RSA key) verifies no purchase: the check throws and nothing is unlocked. */
    @Test
    public void purchaseFailingTheLicenceCheckUnlocksNothing() throws Exception {
        BillingListActivity plans = openPlans();
        // purchaseFlow is the screen's BillingManager. It is initialised for subscriptions with
        // the one weekly id before its listener is driven directly with an OK result.
        BillingManager billing = plans.purchaseFlow;
        billing.initialize(BillingClient.SkuType.SUBS, new ArrayList<>(Collections.singletonList("YOUR_WEEKLY_PRODUCT_ID")), false);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        assertThrows(IllegalArgumentException.class, () ->
                billing.purchaseListener.onPurchasesUpdated(ok, Collections.singletonList(purchaseOf("YOUR_WEEKLY_PRODUCT_ID", "Zm9yZ2Vk"))));
        shadowOf(Looper.getMainLooper()).idle();
        // After the throw and an idle, neither premium nor showExitAds has been switched on.
        assertFalse(RemoteConfig.isPremium(app));
        assertFalse(RemoteConfig.showExitAds);
    }

    @Test
    public void detailPageShowsThePlanBuysUnpaidAndCloses() {
        // Built without an intent, the page still shows the Weekly plan. Buying leaves it unpaid,
        // and close finishes it.
        BillingDetailActivity detail = Robolectric.buildActivity(BillingDetailActivity.class).setup().get();
        assertEquals("Weekly", ((TextView) detail.findViewById(R.id.tv_pro_title)).getText().toString());
        detail.findViewById(R.id.btn_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RemoteConfig.isPremium(detail));
        detail.findViewById(R.id.iv_close).performClick();
        assertTrue(detail.isFinishing());

        // A fresh page is needed because the first one is finishing. "Continue with ads" finishes
        // it too.
        detail = Robolectric.buildActivity(BillingDetailActivity.class).setup().get();
        detail.findViewById(R.id.conti_with_ads).performClick();
        assertTrue(detail.isFinishing());
    }

    /** Billing reports the plan bought (the test's own call): the page tells of the upgrade and "later" closes it. */
    @Test
    public void detailPageAfterAPurchaseTellsOfTheUpgradeAndLaterCloses() throws Exception {
        BillingDetailActivity detail = Robolectric.buildActivity(BillingDetailActivity.class).setup().get();
        // The page's own product id is used, so the dialog's text names that plan.
        detail.onPurchasesLoaded(new ArrayList<>(Collections.singletonList(purchaseOf(detail.product.productId, "sig"))));
        Dialog upgraded = ShadowDialog.getLatestDialog();
        assertTrue(upgraded.isShowing());
        assertEquals("You have been upgraded to Weekly successfully.",
                ((TextView) upgraded.findViewById(R.id.tv_description)).getText().toString());
        // "Later" dismisses the dialog and finishes the page.
        upgraded.findViewById(R.id.restartLater).performClick();
        assertFalse(upgraded.isShowing());
        assertTrue(detail.isFinishing());
        detail.onProductsLoaded(Collections.singletonList(detail.product.productId)); // unpaid again for later tests
    }
}
