/*
 * Acts as the PurchaseListener that turns loaded purchases and unpurchased products into stored
 * plan flags. Each product id found is looked up in AdStore.instance.ads, and its billingType
 * picks, in setPlan, one preference flag and one RemoteConfig show flag to set. After purchases
 * load, the listener hears ready only if RemoteConfig.isPremium then holds; after unpurchased
 * products load, it always hears failed.
 */
package app.billing;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import app.billing2.AdStore;
import app.billing2.ProductInfo;
import app.billing2.RemoteConfig;
import app.callbacks.BillingStateListener;
import app.callbacks.PurchaseListener;

/**
 * Restores the plans owned at start-up: the purchases BillingManager finds switch their plan
 * flags on, products without a purchase switch them off (the same plan-to-flag ladder as
 * BillingListActivity). The optional listener hears whether a plan is owned.
 */
public class BillingInitializer implements PurchaseListener {
    private final Context context;
    private final BillingStateListener listener;
    private final BillingClientWrapper wrapper;

    public BillingInitializer(Context context, BillingStateListener listener) {
        this.context = context;
        this.listener = listener;
        this.wrapper = new BillingClientWrapper(context);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onPurchasesLoaded(ArrayList<Purchase> purchases) {
        // Every purchase is checked against every product, so a purchase listing several product
        // ids turns on each matching plan.
        for (Purchase purchase : purchases) {
            for (ProductInfo productInfo : AdStore.instance.ads) {
                if (purchase.getSkus().contains(productInfo.productId)) {
                    setPlan(productInfo.billingType, true);
                }
            }
        }
        if (listener != null) {
            if (RemoteConfig.isPremium(context)) {
                listener.onBillingReady();
            } else {
                listener.onBillingFailed();
            }
        }
    }

    @Override
    public void onProductsLoaded(List<String> skusWithoutPurchase) {
        // Only products named in the list are switched off; plans not mentioned keep their stored
        // value.
        for (ProductInfo productInfo : AdStore.instance.ads) {
            if (skusWithoutPurchase.contains(productInfo.productId)) {
                setPlan(productInfo.billingType, false);
            }
        }
        if (listener != null) {
            listener.onBillingFailed();
        }
    }

    private void setPlan(String billingType, boolean owned) {
        // A billing type matching no case changes nothing; e.g. "monthly" with owned true sets
        // is_monthly and RemoteConfig.showFullAds to true.
        switch (billingType) {
            case "weekly":
                wrapper.setWeekly(owned);
                RemoteConfig.showExitAds = owned;
                break;
            case "monthly":
                wrapper.setMonthly(owned);
                RemoteConfig.showFullAds = owned;
                break;
            case "quarterly":
                wrapper.setQuarterly(owned);
                RemoteConfig.showRemoveAds = owned;
                break;
            case "halfYear":
                wrapper.setHalfYear(owned);
                RemoteConfig.showAppList = owned;
                break;
            case "yearly":
                wrapper.setYearly(owned);
                RemoteConfig.showRate = owned;
                break;
            case "pro":
                wrapper.setPro(owned);
                RemoteConfig.showAds = owned;
                break;
        }
    }
}
