/*
 * Receives loaded product ids as strings, and the loaded Play Billing Purchase objects as an
 * ArrayList.
 */
package app.callbacks;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public interface PurchaseListener {
    void onProductsLoaded(List<String> products);
    void onPurchasesLoaded(ArrayList<Purchase> products);
}
