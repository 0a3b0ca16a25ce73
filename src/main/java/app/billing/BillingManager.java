package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.billing2.RemoteConfig;
import app.callbacks.PurchaseListener;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;

import g.d.a.a.a0;
import g.d.a.a.b_2;
import g.d.a.a.c;
import g.d.a.a.c0;
import g.d.a.a.d0;
import g.d.a.a.f_2;
import g.d.a.a.m_2;
import g.d.a.a.p_2;
import g.d.a.a.t;
import g.d.a.a.u;
import g.d.a.a.z;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BillingManager {
    public b_2 billingClient;
    public List<String> skuList = new ArrayList<>();
    public String skuType = "";
    public final PurchaseListener purchaseCallback;

    public final PurchasesUpdateHandler purchaseListener = new PurchasesUpdateHandler(this);
    public final Context context;

    public BillingManager(Context context, PurchaseListener purchaseCallback) {
        this.context = context;
        this.purchaseCallback = purchaseCallback;
    }

    public void initialize(String _productType, List<String> _skuList, final boolean subscriptionsOnly) {
        skuType = _productType;
        skuList = _skuList;

        Context _context = context;
        PurchasesUpdateHandler purchasesUpdatedListener = purchaseListener;
        if (_context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (purchasesUpdatedListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        final c billingClient = new c(true, _context, purchasesUpdatedListener);
        this.billingClient = billingClient;
        BillingSetupListener setupListener = new BillingSetupListener(this, subscriptionsOnly);
        if (billingClient.a()) {
            zzb.zzn("BillingClient", "Service connection is valid. No need to re-initialize.");
            setupListener.a(u.k);
        } else if (billingClient.a == 1) {
            zzb.zzo("BillingClient", "Client is already in the process of connecting to billing service.");
            setupListener.a(u.d);
        } else if (billingClient.a == 3) {
            zzb.zzo("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            setupListener.a(u.l);
        } else {
            billingClient.a = 1;
            a0 broadcastManager = billingClient.d;
            Objects.requireNonNull(broadcastManager);
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
            z receiver = broadcastManager.b;
            Context receiverContext = broadcastManager.a;
            // Register the purchases receiver only once
            if (!receiver.c) {
                receiverContext.registerReceiver(receiver.d.b, filter);
                receiver.c = true;
            }
            zzb.zzn("BillingClient", "Starting in-app billing setup.");
            billingClient.g_3 = new t(billingClient, setupListener);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            List<ResolveInfo> services = billingClient.e.getPackageManager().queryIntentServices(intent, 0);
            if (services != null && !services.isEmpty()) {
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String serviceName = serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && serviceName != null) {
                        ComponentName component = new ComponentName(packageName, serviceName);
                        Intent bindIntent = new Intent(intent);
                        bindIntent.setComponent(component);
                        bindIntent.putExtra("playBillingLibraryVersion", billingClient.b);
                        if (billingClient.e.bindService(bindIntent, billingClient.g_3, 1)) {
                            zzb.zzn("BillingClient", "Service was bonded successfully.");
                            return;
                        }
                        zzb.zzo("BillingClient", "Connection to Billing service is blocked.");
                    } else {
                        zzb.zzo("BillingClient", "The device doesn't have valid Play Store.");
                    }
                }
            }
            billingClient.a = 0;
            zzb.zzn("BillingClient", "Billing service unavailable on device.");
            setupListener.a(u.c);
        }
    }

    public final void endConnection() {
        final b_2 billingClient = this.billingClient;
        c billingClientImpl = ((c) billingClient);
        Objects.requireNonNull(billingClientImpl);
        try {
            billingClientImpl.d.a();
            if (billingClientImpl.g_3 != null) {
                final t serviceConnection = billingClientImpl.g_3;
                synchronized (serviceConnection.a) {
                    serviceConnection.c = null;
                    serviceConnection.b = true;
                }
            }
            if (billingClientImpl.g_3 != null && billingClientImpl.f != null) {
                zzb.zzn("BillingClient", "Unbinding from service.");
                billingClientImpl.e.unbindService(billingClientImpl.g_3);
                billingClientImpl.g_3 = null;
            }
            billingClientImpl.f = null;
            if (billingClientImpl.s != null) {
                billingClientImpl.s.shutdownNow();
                billingClientImpl.s = null;
            }
        } catch (Exception e) {
            zzb.zzp("BillingClient", "There was an exception while ending connection!", e);
            return;
        } finally {
            billingClientImpl.a = 3;
        }
    }

    public void queryPurchases() {
        final b_2 billingClient = this.billingClient;
        String productType = skuType;
        QueryPurchasesListener queryPurchasesListener = new QueryPurchasesListener(this);
        c billingClientImpl = ((c) billingClient);
        if (!billingClientImpl.a()) {
            queryPurchasesListener.a(u.l, zzu.zzl());
            return;
        }
        if (TextUtils.isEmpty(productType)) {
            zzb.zzo("BillingClient", "Please provide a valid product type.");
            queryPurchasesListener.a(u.g, zzu.zzl());
            return;
        }
        p_2 callable = new p_2(billingClientImpl, productType, queryPurchasesListener);
        if (billingClientImpl.f(callable, 30000L, new m_2(queryPurchasesListener), billingClientImpl.b()) == null) {
            queryPurchasesListener.a(billingClientImpl.d(), zzu.zzl());
        }
    }

    public final void handlePurchases(final List<Purchase> purchases) {
        ArrayList<Purchase> validPurchases = new ArrayList<>();
        for (Purchase item : purchases) {
            Log.d("InAppBillingManager", "handlePurchases: item " + item);
            // State 4 in the purchase JSON is pending, anything else counts as purchased
            int purchaseState = item.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
            if (purchaseState != 1) {
                continue;
            }

            String signedData = item.a;
            String signature = item.b;
            String decodedPublicKey = RemoteConfig.promoUrl;
            boolean verified = false;
            // Verify the purchase signature with the RSA public key
            verify:
            {
                if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(decodedPublicKey) && !TextUtils.isEmpty(signature)) {
                    PublicKey publicKey;
                    try {
                        byte[] decodedKey = Base64.decode(decodedPublicKey, Base64.DEFAULT);
                        publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
                    } catch (NoSuchAlgorithmException e) {
                        throw new RuntimeException(e);
                    } catch (InvalidKeySpecException e) {
                        Log.e("IABUtil/Security", "Invalid key specification.");
                        throw new IllegalArgumentException(e);
                    }
                    byte[] signatureBytes;
                    try {
                        signatureBytes = Base64.decode(signature, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        Log.e("IABUtil/Security", "Base64 decoding failed.");
                        break verify;
                    }
                    try {
                        Signature verifier = Signature.getInstance("SHA1withRSA");
                        verifier.initVerify(publicKey);
                        verifier.update(signedData.getBytes());
                        if (!verifier.verify(signatureBytes)) {
                            Log.e("IABUtil/Security", "Signature verification failed.");
                        } else {
                            verified = true;
                        }
                    } catch (NoSuchAlgorithmException e) {
                        Log.e("IABUtil/Security", "NoSuchAlgorithmException.");
                    } catch (InvalidKeyException e) {
                        Log.e("IABUtil/Security", "Invalid key specification.");
                    } catch (SignatureException e) {
                        Log.e("IABUtil/Security", "Signature exception.");
                    }
                } else {
                    Log.e("IABUtil/Security", "Purchase verification failed: missing data.");
                }
            }
            if (!verified) {
                Log.d("InAppBillingManager", "handlePurchases: invalid purchase ");
                return;
            }

            if (!item.c.optBoolean("acknowledged", true)) {
                String _token = item.c.optString("token", item.c.optString("purchaseToken"));
                if (_token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                g.d.a.a.a params = new g.d.a.a.a();
                params.a = _token;

                final PurchaseBundle bundle = new PurchaseBundle(validPurchases, item);
                final b_2 billingClient = this.billingClient;

                c _billingClient = ((c) billingClient);
                if (!_billingClient.a()) {
                    f_2 _result = u.l;
                    if (_result.a_4 == 0) {
                        bundle.items.add(bundle.purchase);
                    }
                } else if (TextUtils.isEmpty(params.a)) {
                    zzb.zzo("BillingClient", "Please provide a valid purchase token.");
                    f_2 _result = u.i;
                    if (_result.a_4 == 0) {
                        bundle.items.add(bundle.purchase);
                    }
                } else if (!_billingClient.k) {
                    f_2 _result = u.b;
                    if (_result.a_4 == 0) {
                        bundle.items.add(bundle.purchase);
                    }
                } else if (_billingClient.f(new c0(_billingClient, params, bundle), 30000L, new d0(bundle), _billingClient.b()) == null) {
                    f_2 _result = _billingClient.d();
                    if (_result.a_4 == 0) {
                        bundle.items.add(bundle.purchase);
                    }
                }
            }
            Log.d("InAppBillingManager", "handlePurchases: save here to pref ");
            validPurchases.add(item);
        }
        purchaseCallback.onPurchasesLoaded(validPurchases);

        endConnection();
    }
}
