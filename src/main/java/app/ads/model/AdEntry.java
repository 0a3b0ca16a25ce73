/*
 * Plain data holder for one ad entry, filled by Gson, with each public string field bound to the
 * JSON key named in its annotation.
 */
package app.ads.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdEntry {
    @SerializedName("ad_id")
    @Expose()
    public String adId;
    @SerializedName("provider_id")
    @Expose()
    public String providerId;

    @SerializedName("src")
    @Expose()
    public String source;
    @SerializedName("clicklink")
    @Expose()
    public String clickLink;
}
