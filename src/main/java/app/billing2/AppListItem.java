/*
 * Gson model of one app-list entry, with each field bound to an app_list_ key. Every value is a
 * string, including the rate count and the button colours, so callers parse them where needed.
 * Serializable lets items go through Java serialization.
 */
package app.billing2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppListItem implements Serializable {

    @SerializedName("app_list_title")
    @Expose()
    public String title;
    @SerializedName("app_list_subtitle")
    @Expose()
    public String subtitle;
    @SerializedName("app_list_redirect")
    @Expose()
    public String redirectUrl;
    @SerializedName("app_list_rate_count")
    @Expose()
    public String rateCount;
    @SerializedName("app_list_button_bg")
    @Expose()
    public String buttonBg;
    @SerializedName("app_list_icon_src")
    @Expose()
    public String iconSrc;
    @SerializedName("app_list_button_text")
    @Expose()
    public String buttonText;
    @SerializedName("app_list_button_text_color")
    @Expose()
    public String buttonTextColor;
    @SerializedName("app_list_src")
    @Expose()
    public String src;
}
