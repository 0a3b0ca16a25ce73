/*
 * Holds app-wide settings as mutable static fields. Strings default to empty, flags to false and
 * lists to empty, so readers get defined values before anything assigns them. The fields cover ad
 * entries per format, ad ids and providers, developer and social links, launch settings, feature
 * switches and subscription product ids. Counts and frequencies such as adFrequency, launchMode
 * and launchCount are strings, so callers parse them. isPremium reads purchase flags from the
 * default SharedPreferences.
 */
package app.billing2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import app.ads.model.AdEntry;

public class RemoteConfig {

    public static String appListUrl= "";
    public static String appListTitle= "";
    public static String moreAppsUrl= "";
    public static String privacyPolicyUrl= "";

    public static String rateUrl= "";

    public static String shareText= "";
    /**
     * Each ad list is a separate ArrayList, and every reader shares the same static instance.
     */
    public static List<AdEntry> exitAds = new ArrayList<>();
    public static List<AdEntry> fullAds = new ArrayList<>();
    public static List<AdEntry> rewardAds = new ArrayList<>();
    public static List<AdEntry> bannerAdEntries = new ArrayList<>();
    public static List<AdEntry> nativeAds = new ArrayList<>();
    public static List<AdEntry> openAds = new ArrayList<>();
    public static List<AdEntry> interstitialAds = new ArrayList<>();
    public static List<AppListItem> appListItems = new ArrayList<>();
    public static String adMobAppId = "";
    public static String adMobBannerId = "";
    public static String adMobFullId = "";
    public static String adMobOpenId = "";
    public static String adMobNativeId = "";
    public static String bannerAdId = "";
    public static String interstitialAdId = "";
    public static String appOpenAdId = "";
    public static String nativeAdId = "";
    public static String rewardedAdId = "";
    public static String bannerProvider = "";
    public static String nativeProvider = "";
    public static String openProvider = "";
    public static String interstitialProvider = "";
    public static String rewardProvider = "";
    public static String bannerFallbackId = "";
    public static String rewardFallbackId = "";
    public static String nativeAdUnit = "";
    public static String openAdUnit = "";
    public static String interstitialAdUnit = "";
    public static String rewardAdUnit = "";
    /**
     * This is the only URL field with a non-empty default.
     */
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
    public static String developerName = "";
    public static String developerEmail = "";
    public static String contactUrl = "";
    /**
     * This list is declared as an ArrayList, while the other lists use the List type.
     */
    public static ArrayList<LaunchConfig> launchConfigs = new ArrayList<>();
    /**
     * These are numeric values held as strings ("1" and "0"), so a parse is needed before any
     * arithmetic.
     */
    public static String launchMode = "1";
    public static String launchCount = "0";


    public static String facebookUrl = "";
    public static String twitterUrl = "";
    public static String instagramUrl = "";
    public static String youtubeUrl = "";
    public static String websiteUrl = "";
    public static String appVersion = "";
    public static String updateMessage = "";
    /**
     * The default is "3", also a string, and it must be parsed before use as a number.
     */
    public static String adFrequency = "3";
    /**
     * Every show flag defaults to false, so these features stay off until something sets them.
     */
    public static boolean showAds=false;
    public static boolean showRate=false;
    public static boolean showExitAds=false;
    public static boolean showFullAds=false;
    public static boolean showRemoveAds=false;
    public static boolean showAppList=false;
    public static String subscriptionText= "";
    public static String purchaseText= "";
    public static String weeklyProductId= "";
    public static String monthlyProductId= "";
    public static String quarterlyProductId= "";
    public static String halfYearlyProductId= "";
    public static String yearlyProductId= "";
    public static String lifetimeProductId = "";
    public static String supportUrl= "";
    public static String termsUrl= "";

    public static String disclaimerText= "";
    public static String announcementText= "";
    public static String announcementUrl= "";
    public static String promoText= "";
    public static String promoUrl= "";

    public static String feedbackEmail = "";
/**
 * Returns true when any of six flags is true: is_premium, is_weekly, is_monthly, is_quarterly,
 * is_halfyearly or is_yearly. A missing key counts as false. The || check stops at the first true.
 * For example, when only is_yearly is set, all five earlier keys are read before it returns true.
 * The context must be non-null.
 */
public static boolean isPremium(Context context) {

    SharedPreferences prefs= context!=null ?
            PreferenceManager.getDefaultSharedPreferences(context) :null;
    prefs.edit();
    return  prefs.getBoolean("is_premium", false) ||
            prefs.getBoolean("is_weekly", false) ||
            prefs.getBoolean("is_monthly", false) ||
            prefs.getBoolean("is_quarterly", false) ||
            prefs.getBoolean("is_halfyearly", false) ||
            prefs.getBoolean("is_yearly", false);
}

}
