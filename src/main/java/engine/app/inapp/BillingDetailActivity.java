/*
 * Chooses one ProductInfo, fills the page from it and, on buy, hands a single product id and its
 * sku type to a BillingManager created with this activity as both context and PurchaseListener.
 * Billing results come back through onPurchasesLoaded and onProductsLoaded, which pass them on to
 * a fresh BillingInitializer; after purchases load, a premium state in RemoteConfig brings up the
 * success dialog.
 */
package engine.app.inapp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.galrifen.elnotia.R;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingInitializer;
import app.billing.BillingManager;
import app.billing.CloseActivityClickListener;
import app.billing.DismissAndFinishClickListener;
import app.billing.FinishActivityClickListener;
import app.billing.RestartAppClickListener;
import app.billing2.AdStore;
import app.billing2.ProductInfo;
import app.billing2.RemoteConfig;
import app.callbacks.PurchaseListener;

/**
 * Detail page of one plan (extra "product", a ProductInfo; else the first product of the app's
 * config): title, price and description, a buy button that starts the purchase through the
 * billing client, and close / "continue with ads" that leave. A plan bought switches its flag on
 * and offers a restart.
 */
public class BillingDetailActivity extends Activity implements PurchaseListener {
    public ProductInfo product;
    public BillingManager purchaseFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_detail_layout);
        product = (ProductInfo) getIntent().getSerializableExtra("product");
        // Falls back to the first loaded product only when the extra is absent; with no extra and
        // an empty list, product stays null.
        if (product == null && !AdStore.instance.ads.isEmpty()) {
            product = AdStore.instance.ads.get(0);
        }
        purchaseFlow = new BillingManager(this, this);
        // Close and continue listeners are attached before the null check, so both still work on a
        // page whose buy button is disabled.
        findViewById(R.id.iv_close).setOnClickListener(new CloseActivityClickListener(this));
        findViewById(R.id.conti_with_ads).setOnClickListener(new FinishActivityClickListener(this));
        View buy = findViewById(R.id.btn_buy);
        if (product == null) {
            buy.setEnabled(false);
            // Returning here leaves title, price and description as the layout has them.
            return;
        }
        ((TextView) findViewById(R.id.tv_pro_title)).setText(product.productOfferText);
        ((TextView) findViewById(R.id.tv_price_pro)).setText(product.productPrice);
        ((TextView) findViewById(R.id.tv_description)).setText(product.detailsDescription);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap, so a plan already owned stops a second purchase with a
                // toast.
                if (RemoteConfig.isPremium(BillingDetailActivity.this)) {
                    Toast.makeText(BillingDetailActivity.this, "You are already a premium member", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> skuList = new ArrayList<>();
                skuList.add(product.productId);
                // A billingType of "pro" in any letter case buys a one-time in-app product; any
                // other value starts a subscription.
                purchaseFlow.initialize(product.billingType.equalsIgnoreCase("pro") ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS, skuList, false);
            }
        });
    }

    @Override
    public void onPurchasesLoaded(ArrayList<Purchase> purchases) {
        // Runs before the premium check, so whatever the initializer records from these purchases
        // is in place when RemoteConfig is read.
        new BillingInitializer(this, null).onPurchasesLoaded(purchases);
        if (RemoteConfig.isPremium(this)) {
            showPurchaseSuccessDialog();
        }
    }

    @Override
    public void onProductsLoaded(List<String> skusWithoutPurchase) {
        new BillingInitializer(this, null).onProductsLoaded(skusWithoutPurchase);
    }

    public void showPurchaseSuccessDialog() {
        Dialog dialog = new Dialog(this, R.style.BaseTheme);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back or a tap outside cannot close it; only the two rows below act on
        // it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.purchase_ok);
        ((TextView) dialog.findViewById(R.id.tv_description)).setText(Html.fromHtml(
                "You have been upgraded to <b>" + product.productOfferText + "</b> successfully."));
        ((LinearLayout) dialog.findViewById(R.id.restartLater)).setOnClickListener(new DismissAndFinishClickListener(this, dialog));
        ((LinearLayout) dialog.findViewById(R.id.restartNow)).setOnClickListener(new RestartAppClickListener(this));
        dialog.show();
    }
}
