/*
 * Click listener bound to one ProductInfo; a click reads its billingType, and a null billingType
 * throws NullPointerException.
 */
package app.billing;

import android.view.View;

import app.billing2.ProductInfo;

public final class ProCheckClickListener implements View.OnClickListener {
    public final ProductInfo item;
    public ProCheckClickListener(ProductInfo productInfo) {
        this.item = productInfo;
    }

    @Override
    public final void onClick(View view) {
        ProductInfo item2 = this.item;
        item2.billingType.equalsIgnoreCase("pro");
    }
}
