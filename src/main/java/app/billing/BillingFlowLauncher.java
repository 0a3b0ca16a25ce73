package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.internal.play_billing.zzz;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Handles a SKU details response. With singleSku set, the details are not bought here; the flow
 * goes on to the purchase query. Otherwise each returned SKU gets its own purchase flow, and its
 * result code is logged.
 */
public final class BillingFlowLauncher {
    public final BillingSetupListener manager;
    public final boolean singleSku;

    public BillingFlowLauncher(BillingSetupListener manager, boolean singleSku) {
        this.manager = manager;
        this.singleSku = singleSku;
    }

    /**
     * A null or empty list does nothing, not even a log line.
     */
    public final void onSkuDetailsResponse(g.d.a.a.f_2 billingResult, List list) {
        BillingSetupListener manager = this.manager;
        boolean singleSku = this.singleSku;
        // Fails fast with a NullPointerException if this listener was built without a manager.
        Objects.requireNonNull(manager);
        if (list != null && list.size() > 0) {
            Log.d("InAppBillingManager", "onSkuDetailsResponse: " + billingResult.a_4 + " " + list.size());
            if (singleSku)
                manager.manager.queryPurchases();
            else
                for (SkuDetails skuDetails : (List<SkuDetails>) list) {
                    Log.d("InAppBillingManager", "onSkuDetailsResponse: " + skuDetails);
                    BillingManager bilingManager = manager.manager;
                    Objects.requireNonNull(bilingManager);
                    // SKUs of this type are exempt from the same-type and same-package rules
                    // below.
                    String str = "play_pass_subs";
                    // Each SKU is launched on its own, in a one-element list.
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(skuDetails);

                    // Validates the SKU list and builds the purchase parameters
                    boolean hasSkus = !arrayList.isEmpty();
                    if (!hasSkus)
                        throw new IllegalArgumentException("Details of the products must be provided.");
                    if (!hasSkus)
                        throw null;
                    if (arrayList.contains(null))
                        throw new IllegalArgumentException("SKU cannot be null.");
                    // Every SKU must share the first one's type and package name, unless either
                    // side of a pair is play_pass_subs. Index 0 is also compared with itself,
                    // which always passes.
                    if (arrayList.size() > 1) {
                        SkuDetails firstSku = (SkuDetails) arrayList.get(0);
                        String firstType = firstSku.a();
                        int size = arrayList.size();
                        for (int i = 0; i < size; i++) {
                            SkuDetails otherSku = (SkuDetails) arrayList.get(i);
                            if (!firstType.equals(str) && !otherSku.a().equals(str)
                                    && !firstType.equals(otherSku.a()))
                                throw new IllegalArgumentException("SKUs should have the same type.");
                        }
                        String firstPackage = firstSku.b();
                        int packageCheckSize = arrayList.size();
                        for (int i = 0; i < packageCheckSize; i++) {
                            SkuDetails otherSku = (SkuDetails) arrayList.get(i);
                            if (!firstType.equals(str) && !otherSku.a().equals(str)
                                    && !firstPackage.equals(otherSku.b()))
                                throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                    g.d.a.a.e_2 flowParams = new g.d.a.a.e_2();
                    // A non-empty package name counts as an extra buy-intent parameter. The client
                    // must then support j, or the launch stops with u.h.
                    flowParams.a = hasSkus && !((SkuDetails) arrayList.get(0)).b().isEmpty();
                    flowParams.b = null;
                    flowParams.c = null;
                    boolean hasOldSku = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
                    boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                    if (hasOldSku && hasExternalTransactionId)
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    g.d.a.a.e_2.b_2 updateParams = new g.d.a.a.e_2.b_2();
                    updateParams.a = null;
                    updateParams.b = 0;
                    flowParams.d = updateParams;
                    // flowParams.f takes its own copy, so later changes to arrayList do not reach
                    // it.
                    flowParams.f = new ArrayList<>(arrayList);
                    flowParams.g = false;
                    flowParams.e = zzu.zzl();

                    g.d.a.a.b_2 client = bilingManager.billingClient;
                    Activity activity = (Activity) bilingManager.context;
                    g.d.a.a.c clientImpl = (g.d.a.a.c) client;
                    g.d.a.a.f_2 launchResult;
                    // Launches the purchase flow; the resulting code is logged afterwards
                    launch: {
                        // Each failure branch reports its result through c before dropping to the
                        // log at the end. The branch order decides which error wins when several
                        // apply.
                        if (!clientImpl.a()) {
                            launchResult = g.d.a.a.u.l;
                            clientImpl.c(launchResult);
                        } else {
                            ArrayList skuList = new ArrayList();
                            skuList.addAll(flowParams.f);
                            List productParamsList = flowParams.e;
                            SkuDetails sku = (SkuDetails) zzz.zza(skuList, null);
                            g.d.a.a.e_2.a productParams = (g.d.a.a.e_2.a) zzz.zza(productParamsList, null);
                            if (sku == null) {
                                Objects.requireNonNull(productParams);
                                throw null;
                            }
                            // optString returns an empty string, not null, when the key is
                            // missing.
                            String skuId = sku.b.optString("productId");
                            String skuType = sku.a();
                            // Subscriptions are checked first, so a subs SKU on a client without h
                            // reports u.n even if other checks would fail too.
                            if (skuType.equals("subs") && !clientImpl.h) {
                                zzb.zzo("BillingClient", "Current client doesn't support subscriptions.");
                                launchResult = g.d.a.a.u.n;
                                clientImpl.c(launchResult);
                            } else if (!(flowParams.b == null && flowParams.c == null && flowParams.d.b == 0
                                    && !flowParams.a && !flowParams.g) && !clientImpl.j) {
                                zzb.zzo("BillingClient", "Current client doesn't support extra params for buy intent.");
                                launchResult = g.d.a.a.u.h;
                                clientImpl.c(launchResult);
                            } else if (skuList.size() > 1 && !clientImpl.o) {
                                zzb.zzo("BillingClient", "Current client doesn't support multi-item purchases.");
                                launchResult = g.d.a.a.u.o;
                                clientImpl.c(launchResult);
                            } else if (!productParamsList.isEmpty() && !clientImpl.p) {
                                zzb.zzo("BillingClient",
                                        "Current client doesn't support purchases with ProductDetails.");
                                launchResult = g.d.a.a.u.q;
                                clientImpl.c(launchResult);
                            } else {
                                Future future;
                                // With j, a Bundle of extras is built and sent through k_2.
                                // Without it, only the id and type go through l_2.
                                if (clientImpl.j) {
                                    Bundle bundle = zzb.zzf(flowParams, clientImpl.k, clientImpl.q, clientImpl.r, clientImpl.b);
                                    if (!skuList.isEmpty()) {
                                        ArrayList<String> detailsTokens = new ArrayList<>();
                                        ArrayList<String> offerIdTokens = new ArrayList<>();
                                        ArrayList<String> offerIds = new ArrayList<>();
                                        ArrayList<Integer> offerTypes = new ArrayList<>();
                                        ArrayList<String> serializedDocIds = new ArrayList<>();
                                        boolean hasOfferIdToken = false;
                                        boolean hasOfferId = false;
                                        boolean hasOfferType = false;
                                        boolean hasSerializedDocId = false;
                                        for (SkuDetails details : (ArrayList<SkuDetails>) skuList) {
                                            // Tokens are added only when non-empty, so
                                            // detailsTokens can be shorter than skuList. The other
                                            // per-SKU lists add empty strings or 0 and stay
                                            // index-aligned with skuList.
                                            if (!details.b.optString("skuDetailsToken").isEmpty()) {
                                                detailsTokens.add(details.b.optString("skuDetailsToken"));
                                            }
                                            String offerIdToken = details.b.optString("offerIdToken");
                                            // Falls back from the camel-case key to the snake-case
                                            // one.
                                            if (offerIdToken.isEmpty()) {
                                                offerIdToken = details.b.optString("offer_id_token");
                                            }
                                            String offerId = details.b.optString("offer_id");
                                            int offerType = details.b.optInt("offer_type");
                                            String serializedDocId = details.b.optString("serializedDocid");
                                            offerIdTokens.add(offerIdToken);
                                            // Each flag puts its list in the bundle only if at
                                            // least one SKU has a real value. For example, offer
                                            // types 0 and 2 put [0, 2]. All zeros put nothing.
                                            hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                            offerIds.add(offerId);
                                            hasOfferId |= !TextUtils.isEmpty(offerId);
                                            offerTypes.add(Integer.valueOf(offerType));
                                            hasOfferType |= offerType != 0;
                                            hasSerializedDocId |= !TextUtils.isEmpty(serializedDocId);
                                            serializedDocIds.add(serializedDocId);
                                        }
                                        if (!detailsTokens.isEmpty()) {
                                            bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                                        }
                                        if (hasOfferIdToken) {
                                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                        }
                                        if (hasOfferId) {
                                            bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                        }
                                        if (hasOfferType) {
                                            bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                        }
                                        if (hasSerializedDocId) {
                                            bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                        }
                                        // The first SKU travels as skuId, and the rest go in
                                        // additionalSkus and additionalSkuTypes. For example,
                                        // three SKUs give two entries in each list.
                                        if (skuList.size() > 1) {
                                            ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(skuList.size() - 1);
                                            for (int i = 1; i < skuList.size(); i++) {
                                                additionalSkus.add(((SkuDetails) skuList.get(i)).b.optString("productId"));
                                                additionalSkuTypes.add(((SkuDetails) skuList.get(i)).a());
                                            }
                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                        }
                                    } else {
                                        ArrayList<String> additionalSkus = new ArrayList<>(productParamsList.size() - 1);
                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(productParamsList.size() - 1);
                                        ArrayList<String> detailsTokens = new ArrayList<>();
                                        ArrayList<String> offerIdTokens = new ArrayList<>();
                                        if (productParamsList.size() > 0) {
                                            Objects.requireNonNull((g.d.a.a.e_2.a) productParamsList.get(0));
                                            throw null;
                                        }
                                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                        if (!detailsTokens.isEmpty()) {
                                            bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                                        }
                                        if (!additionalSkus.isEmpty()) {
                                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                        }
                                    }
                                    // An offer id token list needs client support m. Without it
                                    // the launch stops with u.p and nothing is sent.
                                    if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !clientImpl.m) {
                                        launchResult = g.d.a.a.u.p;
                                        clientImpl.c(launchResult);
                                        break launch;
                                    }
                                    boolean hasPackageName;
                                    // Whether a package name is present also decides whether API
                                    // version 15 can be chosen below.
                                    if (!TextUtils.isEmpty(sku.b())) {
                                        bundle.putString("skuPackageName", sku.b());
                                        hasPackageName = true;
                                    } else {
                                        if (productParams != null) {
                                            throw null;
                                        }
                                        hasPackageName = false;
                                    }
                                    if (!TextUtils.isEmpty(null)) {
                                        bundle.putString("accountName", null);
                                    }
                                    // The proxy package comes from the calling activity's intent.
                                    // A missing package records "package not found" instead of
                                    // aborting the launch.
                                    Intent activityIntent = activity.getIntent();
                                    if (activityIntent == null) {
                                        zzb.zzo("BillingClient", "Activity's intent is null.");
                                    } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                                        String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                                        bundle.putString("proxyPackage", proxyPackage);
                                        try {
                                            bundle.putString("proxyPackageVersion",
                                                    clientImpl.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            bundle.putString("proxyPackageVersion", "package not found");
                                        }
                                    }
                                    // Precedence runs from highest to lowest. 17 needs p and
                                    // product params, 15 needs n and a package name, 9 needs k,
                                    // and 6 is used otherwise.
                                    int apiVersion = clientImpl.p && !productParamsList.isEmpty() ? 17
                                            : clientImpl.n && hasPackageName ? 15 : clientImpl.k ? 9 : 6;
                                    // The 5000 ms given to f matches the wait in the get below.
                                    future = clientImpl.f(new g.d.a.a.k_2(clientImpl, apiVersion, skuId, skuType, flowParams, bundle),
                                            5000L, null, clientImpl.c);
                                } else {
                                    future = clientImpl.f(new g.d.a.a.l_2(clientImpl, skuId, skuType), 5000L, null, clientImpl.c);
                                }
                                try {
                                    // A non-zero response code is reported as is, with its debug
                                    // message. A timeout or cancel reports u.m, and any other
                                    // exception reports u.l.
                                    Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                    int responseCode = zzb.zzb(buyIntentBundle, "BillingClient");
                                    String debugMessage = zzb.zzk(buyIntentBundle, "BillingClient");
                                    if (responseCode != 0) {
                                        zzb.zzo("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                        launchResult = new g.d.a.a.f_2();
                                        launchResult.a_4 = responseCode;
                                        launchResult.b = debugMessage;
                                        clientImpl.c(launchResult);
                                        break launch;
                                    }
                                    // The PendingIntent is handed to ProxyBillingActivity under
                                    // "BUY_INTENT" rather than started directly.
                                    Intent proxyIntent = new Intent(activity, ProxyBillingActivity.class);
                                    proxyIntent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                    activity.startActivity(proxyIntent);
                                } catch (TimeoutException | CancellationException e) {
                                    zzb.zzp("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                    launchResult = g.d.a.a.u.m;
                                    clientImpl.c(launchResult);
                                    break launch;
                                } catch (Exception e) {
                                    zzb.zzp("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                    launchResult = g.d.a.a.u.l;
                                    clientImpl.c(launchResult);
                                    break launch;
                                }
                                // Unlike the failure paths, success is not passed to c here.
                                launchResult = g.d.a.a.u.k;
                            }
                        }
                    }
                    // Every path assigns launchResult before this log, and each break lands here.
                    Log.d("InAppBillingManager", "launchBillingFlow: " + launchResult.a_4);
                }
        }
    }
}
