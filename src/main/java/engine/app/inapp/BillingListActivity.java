/*
 * Shows the list of purchasable plans from the shared AdStore catalog and starts a one-time or
 * subscription purchase when a plan row is tapped. onItemClick checks the RemoteConfig ownership
 * flags so a plan can be bought only if neither it nor a longer plan is already held, then hands
 * off to BillingManager. BillingManager reports back through the PurchaseListener methods:
 * onPurchasesLoaded marks each owned tier in BillingClientWrapper, mirrors it into a static
 * RemoteConfig flag and shows a non-cancelable success dialog, while onProductsLoaded clears every
 * tier flag. The header, back arrow and continue buttons all leave via finishWithResult.
 */
package engine.app.inapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.galrifen.elnotia.R;

import app.billing.BillingClientWrapper;
import app.billing.BillingManager;
import app.billing.DismissAndFinishListListener;
import app.billing.RestartListClickListener;
import app.billing.ui.BillingAdapter;
import app.billing2.AdStore;
import app.billing2.ProductInfo;
import app.billing2.RemoteConfig;
import app.callbacks.ItemClickListener;
import app.callbacks.PurchaseListener;
import app.prefs.SplashPrefs;

import java.util.ArrayList;
import java.util.List;

public class BillingListActivity extends Activity implements PurchaseListener,
        View.OnClickListener, ItemClickListener {
    /**
     * Static, so it is shared by every instance; onCreate sets it before the branding checks read
     * it.
     */
    public static String appPackageName;
    public TextView descriptionView;
    /**
     * Set in onCreate to the same list object as AdStore.instance.ads, so positions from the
     * adapter index straight into the store catalog.
     */
    public ArrayList<ProductInfo> billingList;
    public BillingAdapter billingAdapter;
    /**
     * Runs the purchase flow and calls back into this activity as its PurchaseListener.
     */
    public BillingManager purchaseFlow;
    public BillingClientWrapper billingClientWrapper;
    public Button subscribeNowButton;
    public TextView continueWithAdsView;
    public ImageView backArrowView;
    public ImageView purchasedIconView;
    public SplashPrefs adsHelper;
    /**
     * Offer text of the last tapped plan, shown in bold in the success dialog.
     */
    public String upgradedPlanName;

    /**
     * Each product ID in each purchase is matched against the catalog, and each match sets one
     * tier flag true. Per tier, the flag goes into BillingClientWrapper and is copied into a
     * RemoteConfig static: pro to showAds, yearly to showRate, halfYear to showAppList, quarterly
     * to showRemoveAds, monthly to showFullAds, weekly to showExitAds. A success dialog is shown
     * once per match, so a purchase matching two catalog entries opens two dialogs.
     */
    @Override
    public void onPurchasesLoaded(ArrayList<Purchase> purchase) {
        for (Purchase p : purchase) {
            // A purchase can carry several product IDs, so the ID list is tested with contains
            // rather than one equality check.
            ArrayList<String> subSkuList = p.getSkus();

            for (ProductInfo productInfo : AdStore.instance.ads) {
                // Switching on a String throws NullPointerException if billingType is null; types
                // not listed here, such as "free", are skipped.
                switch (productInfo.billingType) {
                    case "monthly":
                        if (subSkuList.contains(productInfo.productId)) {
                            billingClientWrapper.setMonthly(true);
                            RemoteConfig.showFullAds = billingClientWrapper.isMonthly();
                            showPurchaseSuccessDialog();
                        }
                        break;
                    case "quarterly":
                        if (subSkuList.contains(productInfo.productId)) {
                            billingClientWrapper.setQuarterly(true);
                            RemoteConfig.showRemoveAds = billingClientWrapper.isQuarterly();
                            showPurchaseSuccessDialog();
                        }
                        break;
                    case "halfYear":
                        if (subSkuList.contains(productInfo.productId)) {
                            billingClientWrapper.setHalfYear(true);
                            RemoteConfig.showAppList = billingClientWrapper.isHalfYear();
                            showPurchaseSuccessDialog();
                        }
                        break;
                    case "weekly":
                        if (subSkuList.contains(productInfo.productId)) {
                            billingClientWrapper.setWeekly(true);
                            RemoteConfig.showExitAds = billingClientWrapper.isWeekly();
                            showPurchaseSuccessDialog();
                        }
                        break;
                    case "yearly":
                        if (subSkuList.contains(productInfo.productId)) {
                            billingClientWrapper.setYearly(true);
                            RemoteConfig.showRate = billingClientWrapper.isYearly();
                            showPurchaseSuccessDialog();
                        }
                        break;
                    case "pro":
                        if (subSkuList.contains(productInfo.productId)) {
                            billingClientWrapper.setPro(true);
                            RemoteConfig.showAds = billingClientWrapper.isPro();
                            showPurchaseSuccessDialog();
                        }
                        break;
                }
            }

            for (String unUsed : p.getSkus()) {
            }

        }
    }

    @Override
    public void onProductsLoaded(List<String> acknowledgeResponse) {
        for (ProductInfo productInfo : AdStore.instance.ads) {
            switch (productInfo.billingType) {
                case "monthly":
                    billingClientWrapper.setMonthly(false);
                    RemoteConfig.showFullAds = billingClientWrapper.isMonthly();
                    break;
                case "quarterly":
                    billingClientWrapper.setQuarterly(false);
                    RemoteConfig.showRemoveAds = billingClientWrapper.isQuarterly();
                    break;
                case "halfYear":
                    billingClientWrapper.setHalfYear(false);
                    RemoteConfig.showAppList = billingClientWrapper.isHalfYear();
                    break;
                case "weekly":
                    billingClientWrapper.setWeekly(false);
                    RemoteConfig.showExitAds = billingClientWrapper.isWeekly();
                    break;
                case "yearly":
                    billingClientWrapper.setYearly(false);
                    RemoteConfig.showRate = billingClientWrapper.isYearly();
                    break;
                case "pro":
                    billingClientWrapper.setPro(false);
                    RemoteConfig.showAds = billingClientWrapper.isPro();
                    break;
            }
        }
        Log.d("InAppBillingManager", "onPurchasesUpdated: listener ");
    }

    /**
     * The result is RESULT_OK with the unchanged launching intent, whether the user bought
     * anything or not.
     */
    public final void finishWithResult() {
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        ProductInfo productInfo = billingList.get(position);
        // Stored before the purchase starts so the success dialog can name the plan.
        upgradedPlanName = productInfo.productOfferText;
        Log.e("BillingListActivity", "Test onViewClicked...." + productInfo.billingType);
        // Ranks plans as pro, yearly, halfYear, quarterly, monthly, weekly, and each case requires
        // the flags of its own tier and all higher tiers to be false. Example: a user holding
        // quarterly has showRemoveAds true, so tapping monthly or weekly shows the toast, while
        // halfYear checks only showAds, showRate and showAppList and launches the purchase.
        switch (productInfo.billingType) {
            case "free":
                // "free" uses the overall premium check instead of the tier flags, and because it
                // is not "pro" it is launched as a subscription.
                if (!RemoteConfig.isPremium(this)) {
                    launchPurchase(productInfo);
                } else {
                    Toast.makeText(this, "You are already a premium member", Toast.LENGTH_SHORT).show();
                }
                break;
            case "weekly":

                if (!RemoteConfig.showAds && !RemoteConfig.showRate &&
                        !RemoteConfig.showAppList && !RemoteConfig.showRemoveAds
                        && !RemoteConfig.showFullAds && !RemoteConfig.showExitAds) {
                    launchPurchase(productInfo);
                } else {
                    Toast.makeText(this, "You are already a premium member", Toast.LENGTH_SHORT).show();
                }
                break;
            case "monthly":

                if (!RemoteConfig.showAds && !RemoteConfig.showRate &&
                        !RemoteConfig.showAppList && !RemoteConfig.showRemoveAds && !RemoteConfig.showFullAds) {
                    launchPurchase(productInfo);
                } else {
                    Toast.makeText(this, "You are already a premium member", Toast.LENGTH_SHORT).show();
                }
                break;
            case "yearly":
                if (!RemoteConfig.showAds && !RemoteConfig.showRate) {
                    launchPurchase(productInfo);
                } else {
                    Toast.makeText(this, "You are already a premium member", Toast.LENGTH_SHORT).show();
                }
                break;
            case "pro":
                if (!RemoteConfig.showAds) {
                    launchPurchase(productInfo);
                } else {
                    Toast.makeText(this, "You are already a premium member", Toast.LENGTH_SHORT).show();
                }

                break;
            case "halfYear":
                if (!RemoteConfig.showAds && !RemoteConfig.showRate && !RemoteConfig.showAppList) {
                    launchPurchase(productInfo);
                } else {
                    Toast.makeText(this, "You are already a premium member", Toast.LENGTH_SHORT).show();
                }
                break;
            case "quarterly":
                if (!RemoteConfig.showAds && !RemoteConfig.showRate &&
                        !RemoteConfig.showAppList && !RemoteConfig.showRemoveAds) {
                    launchPurchase(productInfo);
                } else {
                    Toast.makeText(this, "You are already a premium member", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * The one-element ID list uses the one-time product type only for "pro" (case-insensitive);
     * every other billing type is requested as a subscription.
     */
    public final void launchPurchase(ProductInfo productInfo) {
        if (productInfo.billingType.equalsIgnoreCase("pro")) {
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(productInfo.productId);
            purchaseFlow.initialize(BillingClient.SkuType.INAPP, skuList, false);
        } else {
            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(productInfo.productId);
            purchaseFlow.initialize(BillingClient.SkuType.SUBS, skuList, false);
        }
    }



    public final void showPurchaseSuccessDialog() {

        // The transparent window background lets the layout draw its own shape without the default
        // dialog frame.
        Dialog dialog = new Dialog(this, R.style.BaseTheme);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back or an outside tap does not close it; the user must pick one of
        // the two restart buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.purchase_ok);
        TextView tvHeader = (TextView) dialog.findViewById(R.id.tv_header);
        TextView tvDescription = (TextView) dialog.findViewById(R.id.tv_description);

        // app name is read from SharedPreferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.edit();
        getPackageName();

        // Defaults to an empty string when the key is missing, so the header still renders. Every
        // '#' is removed, so a stored "#Notes#" appears as "Notes".
        String appName = sp.getString("_appName_3", "");
        if (appName.contains("#")) {
            appName = appName.replace("#", "");
        }
        String upgradeMsg = "You have been upgraded to <b>" + upgradedPlanName + "</b> successfully.";
        // Html.fromHtml renders the bold tags, giving a header such as "Notes User," with the name
        // in bold.
        tvHeader.setText(Html.fromHtml("<b>" + appName + "</b>" + " User,"));
        tvDescription.setText(Html.fromHtml(upgradeMsg));

        LinearLayout btnRestartLater = (LinearLayout) dialog.findViewById(R.id.restartLater);
        LinearLayout btnRestartNow = (LinearLayout) dialog.findViewById(R.id.restartNow);
        // "Later" gets a listener that holds both this activity and the dialog; "now" gets one
        // that holds only the activity.
        btnRestartLater.setOnClickListener(new DismissAndFinishListListener(this, dialog));
        btnRestartNow.setOnClickListener(new RestartListClickListener(this));
        dialog.show();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_list_layout);
        appPackageName = getPackageName();
        if (getIntent() != null) {

            getIntent().getBooleanExtra("isShowBackArrow", false);
        }
        adsHelper = new SplashPrefs(this);
        billingClientWrapper = new BillingClientWrapper(this);
        System.out.println("InAppBillingHandler.setPurchaseData biling mlist " + AdStore.instance.ads);
        // Reads the catalog that AdStore already holds; if it is null or empty, the list and the
        // description stay unset.
        billingList = AdStore.instance.ads;
        descriptionView = findViewById(R.id.tv_description);
        backArrowView = findViewById(R.id.iv_back);
        purchasedIconView = findViewById(R.id.purchased_billing_icon);
        purchaseFlow = new BillingManager(this, this);
        subscribeNowButton = findViewById(R.id.subs_now);
        continueWithAdsView = findViewById(R.id.conti_with_ads);
        // ORs in the underline flag so the paint flags already on the view are kept.
        continueWithAdsView.setPaintFlags(continueWithAdsView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Package names containing the listed fragments show the purchased icon, a second listed
        // group hides it, and any other package keeps the visibility from the layout.
        if (BillingListActivity.appPackageName != null && (BillingListActivity.appPackageName.contains("m24apps") || BillingListActivity.appPackageName.contains("m24"))) {
            purchasedIconView.setVisibility(View.VISIBLE);

        } else if ((BillingListActivity.appPackageName != null && BillingListActivity.appPackageName.contains("q4u")) ||
                BillingListActivity.appPackageName.equalsIgnoreCase("com.pnd.shareall")
                || BillingListActivity.appPackageName.equalsIgnoreCase("app.phone2location")
                || BillingListActivity.appPackageName.equalsIgnoreCase("com.pnd.fourgspeed")
                || BillingListActivity.appPackageName.equalsIgnoreCase("com.q4u.qrscanner")) {
            purchasedIconView.setVisibility(View.GONE);
        }

        // For premium users the continue text is replaced but hidden (INVISIBLE keeps its space),
        // the back arrow becomes the way out, and the subscribe button is removed from the layout.
        if (RemoteConfig.isPremium(this)) {
            continueWithAdsView.setText(getResources().getString(R.string.continuet));
            continueWithAdsView.setVisibility(View.INVISIBLE);
            backArrowView.setVisibility(View.VISIBLE);
            subscribeNowButton.setVisibility(View.GONE);
            if (BillingListActivity.appPackageName != null && (BillingListActivity.appPackageName.contains("m24apps") || BillingListActivity.appPackageName.contains("m24") ||
                    BillingListActivity.appPackageName.contains("q4u") || BillingListActivity.appPackageName.equalsIgnoreCase("com.pnd.shareall")
                    || BillingListActivity.appPackageName.equalsIgnoreCase("app.phone2location")
                    || BillingListActivity.appPackageName.equalsIgnoreCase("com.pnd.fourgspeed")
                    || BillingListActivity.appPackageName.equalsIgnoreCase("com.q4u.qrscanner"))) {

                // For the listed packages a premium user sees the pro purchase icon as the
                // background of the purchased icon view, shown even where the first check hid it.
                purchasedIconView.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_pro_icon_purchase));
                purchasedIconView.setVisibility(View.VISIBLE);

            }
        } else {
            continueWithAdsView.setText(getResources().getString(R.string.continue_with_ads));
            continueWithAdsView.setVisibility(View.VISIBLE);
        }
        // All three views route to onClick, which switches on the view ID.
        subscribeNowButton.setOnClickListener(this);
        continueWithAdsView.setOnClickListener(this);
        backArrowView.setOnClickListener(this);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

        // A vertical, non-reversed list, one row per plan.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        if (billingList != null && billingList.size() > 0) {
            billingAdapter = new BillingAdapter(this, billingList, this);
            mRecyclerView.setAdapter(billingAdapter);
            // The first plan's details description fills the description text; if that field is
            // null, the text from the layout stays.
            ProductInfo planToBeBind = billingAdapter.billingList.get(0);

            if (planToBeBind.detailsDescription != null) {
                TextView textView = descriptionView;
                ProductInfo planToBeBind2 = billingAdapter.billingList.get(0);

                textView.setText(planToBeBind2.detailsDescription);
            }

        }
    }

    @Override
    public void onSubtitleBound(View billView, String billTitle) {
    }

    @Override
    public void onBackPressed() {

        // Sets the result before super finishes the activity, so the caller receives RESULT_OK on
        // back as well.
        finishWithResult();

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the plan rows start purchases. The subscribe button only shows a hint toast, and
        // continue and the back arrow both finish with the same result as onBackPressed.
        switch (v.getId()) {
            case R.id.subs_now:
                Toast.makeText(this, getResources().getString(R.string.tap_on_select_plans), Toast.LENGTH_SHORT).show();
                break;

            case R.id.conti_with_ads:

                finishWithResult();
                break;

            case R.id.iv_back:
                finishWithResult();
                break;
        }
    }
}
