/*
 * Gson model of one purchasable product, with each field bound to its JSON key and Serializable so
 * it can go through Java serialization. All fields are strings except productOfferStatus. AdStore
 * keeps a list of these.
 */
package app.billing2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductInfo implements Serializable {

    @SerializedName("product_id")
    @Expose()
    public String productId;
    @SerializedName("product_price")
    @Expose()
    public String productPrice;
    /**
     * This is a boolean, so Gson expects a JSON true or false here, not a string.
     */
    @SerializedName("product_offer_status")
    @Expose()
    public boolean productOfferStatus;
    @SerializedName("product_offer_text")
    @Expose()
    public String productOfferText;
    @SerializedName("product_offer_sub_text")
    @Expose()
    public String productOfferSubText;
    @SerializedName("product_offer_src")
    @Expose()
    public String productOfferSrc;
    @SerializedName("billing_type")
    @Expose()
    public String billingType;
    @SerializedName("product_description")
    @Expose()
    public String productDescription;
    @SerializedName("button_text")
    @Expose()
    public String buttonText;
    @SerializedName("button_sub_text")
    @Expose()
    public String buttonSubText;
    @SerializedName("feature_src")
    @Expose()
    public String featureSrc;
    @SerializedName("details_src")
    @Expose()
    public String detailsSrc;
    @SerializedName("details_page_type")
    @Expose()
    public String detailsPageType;
    /**
     * Priority is kept as a string, so ordering products by it means parsing it first.
     */
    @SerializedName("priority")
    @Expose()
    public String priority;
    @SerializedName("details_description")
    @Expose()
    public String detailsDescription;
}
