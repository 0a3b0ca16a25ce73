/*
 * Gson model of one launch entry holding four URL strings bound to launch_ keys.
 * RemoteConfig.launchConfigs holds a list of these.
 */
package app.billing2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LaunchConfig {
    @SerializedName("launch_full")
    @Expose()
    public String fullUrl;
    @SerializedName("launch_exit")
    @Expose()
    public String exitUrl;
    @SerializedName("launch_removeads")
    @Expose()
    public String removeAdsUrl;
    @SerializedName("launch_rate")
    @Expose()
    public String rateUrl;
}
