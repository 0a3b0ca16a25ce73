/*
 * Connects to Google Play Billing, then checks and reports the user's purchases. initialize stores
 * the product type and SKU list, builds a BillingClient with pending purchases enabled, and starts
 * the connection. Setup continues in BillingSetupListener, so initialize must run before
 * queryPurchases or endConnection use billingClient. queryPurchases asks the client for purchases
 * of the stored type through a QueryPurchasesListener. handlePurchases keeps purchased items,
 * checks each RSA signature and acknowledges new ones. Unless a purchase fails verification, it
 * then passes the list to the PurchaseListener and closes the connection.
 */
package app.billing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.billing2.RemoteConfig;
import app.callbacks.PurchaseListener;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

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
    /**
     * Null until initialize runs; endConnection or queryPurchases called earlier would throw a
     * NullPointerException.
     */
    public BillingClient billingClient;
    public List<String> skuList = new ArrayList<>();
    /**
     * Used both as the purchase query type here and as the SKU details type in
     * BillingSetupListener.
     */
    public String skuType = "";
    public final PurchaseListener purchaseCallback;

    /**
     * Created when the object is built, so it is never null; initialize passes it to the
     * BillingClient builder.
     */
    public final PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener(this);
    public final Context context;

    public BillingManager(Context context, PurchaseListener purchaseCallback) {
        this.context = context;
        this.purchaseCallback = purchaseCallback;
    }

    /**
     * subscriptionsOnly is not used here; it is only handed on to the setup listener.
     */
    public void initialize(String _productType, List<String> _skuList, final boolean subscriptionsOnly) {
        skuType = _productType;
        skuList = _skuList;

        Context _context = context;
        PurchasesUpdatedListener purchasesUpdatedListener = purchaseListener;
        if (_context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (purchasesUpdatedListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        final BillingClient billingClient = BillingClient.newBuilder(_context).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
        this.billingClient = billingClient;
        BillingSetupListener setupListener = new BillingSetupListener(this, subscriptionsOnly);
        // startConnection returns at once, and the setup result arrives later in
        // BillingSetupListener.onBillingSetupFinished.
        billingClient.startConnection(setupListener);
    }

    public final void endConnection() {
        billingClient.endConnection();
    }

    public void queryPurchases() {
        billingClient.queryPurchasesAsync(skuType, new QueryPurchasesListener(this));
    }

    public final void handlePurchases(final List<Purchase> purchases) {
        ArrayList<Purchase> validPurchases = new ArrayList<>();
        for (Purchase item : purchases) {
            Log.d("InAppBillingManager", "handlePurchases: item " + item);
            // State 4 in the purchase JSON is pending, anything else counts as purchased
            int purchaseState = item.getPurchaseState();
            // getPurchaseState returns 1 for PURCHASED, so pending or unspecified purchases are
            // skipped and never reported.
            if (purchaseState != 1) {
                continue;
            }

            String signedData = item.getOriginalJson();
            String signature = item.getSignature();
            // The key is read as a base64 X.509 public key; if it is empty, the missing-data
            // branch runs and the purchase stays unverified.
            String decodedPublicKey = RemoteConfig.promoUrl;
            boolean verified = false;
            // Verify the purchase signature with the RSA public key
            verify:
            {
                if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(decodedPublicKey) && !TextUtils.isEmpty(signature)) {
                    PublicKey publicKey;
                    try {
                        // Failures while decoding or building the key throw instead of marking the
                        // purchase unverified, so they leave handlePurchases altogether.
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
                        // The signature is checked over the exact original JSON bytes; changing
                        // even one character makes verify return false.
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
            // Returning here drops the rest of the batch: later purchases are not checked, the
            // listener is not called, and the connection stays open.
            if (!verified) {
                Log.d("InAppBillingManager", "handlePurchases: invalid purchase ");
                return;
            }

            // Only unacknowledged purchases are acknowledged; the request runs asynchronously, so
            // its result can arrive after this method returns.
            if (!item.isAcknowledged()) {
                String _token = item.getPurchaseToken();
                final PurchaseBundle bundle = new PurchaseBundle(validPurchases, item);
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(_token).build(), result -> {
                    // Response code 0 is OK; on any other code the purchase is not added to
                    // bundle.items.
                    if (result.getResponseCode() == 0) {
                        bundle.items.add(bundle.purchase);
                    }
                });
            }
            Log.d("InAppBillingManager", "handlePurchases: save here to pref ");
            // The item is added whether or not the acknowledgement succeeds.
            validPurchases.add(item);
        }
        // For example, with three purchases where one is pending and two verify, the listener
        // receives those two.
        purchaseCallback.onPurchasesLoaded(validPurchases);

        // Closing here means a later queryPurchases needs a fresh initialize to get a connected
        // client.
        endConnection();
    }
}
