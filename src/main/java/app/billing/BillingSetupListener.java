package app.billing;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.internal.play_billing.zzb;

import g.d.a.a.b0;
import g.d.a.a.b_2;
import g.d.a.a.c;
import g.d.a.a.f_2;
import g.d.a.a.j_2;
import g.d.a.a.u;
import g.d.a.a.w;

import java.util.ArrayList;
import java.util.List;

public class BillingSetupListener implements g.d.a.a.d_2 {

    public final boolean subscriptionsOnly;
    public final BillingManager manager;

    public BillingSetupListener(BillingManager manager, boolean subscriptionsOnly){
        this.manager = manager;
        this.subscriptionsOnly = subscriptionsOnly;
    }
    @Override
    public void a(f_2 billingResult) {
        int _responseCode = billingResult.a_4;
        // Response code 0 means the setup succeeded
        if (_responseCode == 0){
            Log.d("InAppBillingManager", "onBillingSetupFinished: ");
            List<String> list = new ArrayList<>(manager.skuList);
            ArrayList<String> _skus = new ArrayList<>(list);
            String _productType = manager.skuType;
            final b_2 billingClient = manager.billingClient;
            if (_productType == null) {
                throw new IllegalArgumentException("SKU type must be set");
            }

            BillingFlowLauncher billingFlowLauncher = new BillingFlowLauncher(BillingSetupListener.this, subscriptionsOnly);
            final c billingClientImpl = ((c) billingClient);
            final List<String> skus = _skus;
            final String productType = _productType;

            boolean isReady = billingClientImpl.a();
            if (!isReady) {
                billingFlowLauncher.a(u.l, null);
                return;
            }
            if (TextUtils.isEmpty(productType)) {
                zzb.zzo("BillingClient", "Please fix the input params. SKU type can't be empty.");
                billingFlowLauncher.a(u.f, null);
                return;
            }
            final ArrayList<w> arrayList = new ArrayList<>();
            for (String sku : skus) {
                if (TextUtils.isEmpty(sku)) {
                    throw new IllegalArgumentException("SKU must be set.");
                }
                arrayList.add(new w(sku));
            }

            b0 callable = new b0(
                    billingClientImpl,
                    productType,
                    arrayList,
                    billingFlowLauncher);

            if (billingClientImpl.f(callable, 30000L, new j_2(billingFlowLauncher), billingClientImpl.b()) == null) {
                billingFlowLauncher.a(billingClientImpl.d(), null);
            }
        }
    }
}
