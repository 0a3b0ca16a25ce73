/*
 * Immutable pairing of a billing Purchase with a raw list of items, both set once in the
 * constructor.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

public final class PurchaseBundle {
    public final ArrayList items;
    public final Purchase purchase;

    public PurchaseBundle(ArrayList items, Purchase purchase) {
        this.items = items;
        this.purchase = purchase;
    }
}
