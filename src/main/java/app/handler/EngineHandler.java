/*
 * Runs start-up configuration in a fixed order. It records the installed version code in
 * preferences, then fills the static RemoteConfig fields with fixed literals and one-entry AdEntry
 * lists. Next it builds the launch schedule and the premium product list, which goes to AdStore.
 * Only after all fields are set does it call the supplied DismissListener. Code that reads
 * RemoteConfig, such as LaunchAdsHandler and BannerAdListener, depends on this method having run
 * first.
 */
package app.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import app.callbacks.DismissListener;
import app.billing2.AdStore;
import app.billing2.LaunchConfig;
import app.billing2.PreferenceStore;
import app.billing2.ProductInfo;
import app.billing2.RemoteConfig;
import app.ads.model.AdEntry;

import java.util.ArrayList;

public class EngineHandler {

	public PreferenceStore preferenceHelper;
	public Context context;

	public EngineHandler( Context context ) {
		preferenceHelper = new PreferenceStore( context );
		String packageName = context.getPackageName();
		PreferenceManager.getDefaultSharedPreferences( context ).edit();
		
		// The context is kept because initServices later needs its package manager and package
		// name.
		this.context=context;
	}

	public void initServices( final DismissListener listener ) {

		System.out.println( "EngineHandler.initServices ....1111." );
		String versionCode = "1";
		// If looking up the package info throws for any reason, the version falls back to "1", so
		// a string is always stored.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
			versionCode = info.versionCode + "";
		}
		catch( Exception e ) {
			versionCode = "1";
		}

		// The version code is saved under the key _application_version and committed before any
		// RemoteConfig field is touched.
		preferenceHelper.editor.putString( "_application_version", versionCode );
		preferenceHelper.editor.commit();

		boolean isDebug = RemoteConfig.showAds;

		RemoteConfig.bannerProvider = "0";
		RemoteConfig.bannerFallbackId = "top_banner";

		AdEntry bannerEntry = new AdEntry();
		bannerEntry.providerId = "Admob_Banner";
		bannerEntry.adId = "YOUR_BANNER_AD_UNIT_ID";
		ArrayList exitAds = new ArrayList();
		exitAds.add( bannerEntry );
		RemoteConfig.bannerAdEntries = exitAds;
		exitAds = new ArrayList();

		ArrayList nativeAds = new ArrayList();

		RemoteConfig.appListUrl = "0";
		RemoteConfig.appListTitle = "banner_rectangle";
		AdEntry rectangleEntry = new AdEntry();
		rectangleEntry.providerId = "Admob_Banner_Rectangle";
		rectangleEntry.adId = "YOUR_BANNER_RECTANGLE_AD_UNIT_ID";
		ArrayList adRectangles = new ArrayList();
		adRectangles.add( rectangleEntry );
		// BannerAdListener.onError calls size() on this list, so it must be assigned before any
		// banner rectangle can fail.
		RemoteConfig.exitAds = adRectangles;
		RemoteConfig.moreAppsUrl = "0";
		RemoteConfig.adFrequency = "5";
		AdEntry fullAdsEntry = new AdEntry();
		fullAdsEntry.providerId = "Admob_FullAds";
		fullAdsEntry.adId = "YOUR_FULL_ADS_AD_UNIT_ID";
		ArrayList fullAds = new ArrayList();
		fullAds.add( fullAdsEntry );
		RemoteConfig.fullAds = fullAds;
		RemoteConfig.privacyPolicyUrl = "0";

		AdEntry rewardEntry = new AdEntry();
		rewardEntry.providerId = "Admob_FullAds";
		rewardEntry.adId = "YOUR_SECOND_FULL_ADS_AD_UNIT_ID";
		ArrayList rewardAds = new ArrayList();
		rewardAds.add( rewardEntry );
		RemoteConfig.rewardAds = rewardAds;
		RemoteConfig.rateUrl = "exit_type_3";
		RemoteConfig.shareText = "";
		RemoteConfig.feedbackEmail = "#000000";
		RemoteConfig.supportUrl = "yes";
		RemoteConfig.termsUrl = "#ffffff";
		RemoteConfig.weeklyProductId = "#ffffff";
		RemoteConfig.monthlyProductId = "No";
		RemoteConfig.quarterlyProductId = "#000000";
		RemoteConfig.halfYearlyProductId = "Do you want to exit app?";
		RemoteConfig.yearlyProductId = "Banner Ract";
		RemoteConfig.nativeAdUnit = "0";
		RemoteConfig.nativeProvider = "native_medium";
		AdEntry nativeMediumEntry = new AdEntry();
		nativeMediumEntry.providerId = "Admob_Native_Medium";
		nativeMediumEntry.adId = "YOUR_NATIVE_MEDIUM_AD_UNIT_ID";
		ArrayList nativeMediums = new ArrayList();
		nativeMediums.add( nativeMediumEntry );
		RemoteConfig.nativeAds = nativeMediums;

		RemoteConfig.openAdUnit= "0";
		RemoteConfig.openProvider= "native_large";
		AdEntry nativeLargeEntry = new AdEntry();
		nativeLargeEntry.providerId = "Admob_Native_Large";
		nativeLargeEntry.adId = "YOUR_NATIVE_LARGE_AD_UNIT_ID";
		ArrayList nativeLargeAds = new ArrayList();
		nativeLargeAds.add( nativeLargeEntry );
		RemoteConfig.openAds = nativeLargeAds;

		ArrayList bannerAds = new ArrayList();

		RemoteConfig.interstitialAdUnit= "0";
		RemoteConfig.launchMode= "1";

		AdEntry openFullAdsEntry = new AdEntry();
		openFullAdsEntry.providerId = "Admob_OpenFullAds";
		openFullAdsEntry.adId = "YOUR_OPEN_FULL_ADS_AD_UNIT_ID";
		ArrayList interstitialAds = new ArrayList();
		interstitialAds.add( openFullAdsEntry );
		RemoteConfig.interstitialAds = interstitialAds;


		RemoteConfig.interstitialProvider = "Let us know by rating it on Play Store";
		RemoteConfig.adMobAppId = "https://play.google.com/store/apps/details?id=com.galrifen.elnotia";
		RemoteConfig.adMobFullId = "#FFFFFF";
		RemoteConfig.adMobBannerId = "Loving the App?";
		RemoteConfig.adMobOpenId = "apps@vendor.example";
		RemoteConfig.adMobNativeId = "0";
		RemoteConfig.rewardAdUnit = "https://play.google.com/store/apps/details?id=com.galrifen.elnotia";
		RemoteConfig.rewardProvider = "Update your app to the latest version for better app performance, Now with Android 8.0 and 9.0 Support.";
		RemoteConfig.rewardFallbackId = "500";
		RemoteConfig.developerUrl = "https://play.google.com/store/apps/details?id=com.galrifen.phoneswitch";
		RemoteConfig.contactUrl = "etc4";
		RemoteConfig.developerEmail = "Don't be so selfish to use this fantastic app alone. Share it with your friends & have fun together.";
		RemoteConfig.developerName = "https://play.google.com/store/apps/details?id=com.galrifen.elnotia";
		RemoteConfig.bannerAdId = "";
		RemoteConfig.interstitialAdId = "";
		RemoteConfig.appOpenAdId = "";
		RemoteConfig.nativeAdId = "";
		RemoteConfig.rewardedAdId = "";
		RemoteConfig.facebookUrl = "https://play.google.com/store/apps/details?id=com.galrifen.phoneswitch";
		RemoteConfig.twitterUrl = "https://www.vendor.example/";
		RemoteConfig.instagramUrl = "https://www.vendor.example/PrivacyPolicy.html";
		RemoteConfig.youtubeUrl = "https://www.vendor.example/Service_Terms.html";
		RemoteConfig.websiteUrl = "";
		RemoteConfig.appVersion = "";
		RemoteConfig.updateMessage= "";

		ArrayList pages = new ArrayList();

		// LaunchAdsHandler walks this list in order and stops at the first entry whose
		// launch count (fullUrl, "launch_full") matches the launch count.
		ArrayList launchConfigs = new ArrayList();
		// With these four entries, launch counts 9, 7, 5 and 3 match the schedule.
		LaunchConfig config1 = new LaunchConfig();
		config1.fullUrl="9";
		launchConfigs.add(config1);
		LaunchConfig config2 = new LaunchConfig();
		config2.fullUrl="7";
		launchConfigs.add(config2);
		LaunchConfig config3 = new LaunchConfig();
		config3.fullUrl="5";
		launchConfigs.add(config3);
		LaunchConfig config4 = new LaunchConfig();
		config4.fullUrl="3";
		launchConfigs.add(config4);

		RemoteConfig.launchConfigs = launchConfigs;

		RemoteConfig.disclaimerText = "";
		RemoteConfig.announcementText = "";
		// LaunchAdsHandler uses this value as the launch frequency divisor. With "1", every launch
		// count n gives n % 1 == 0, so a launch ad is requested on each launch that matches no
		// entry in the schedule.
		RemoteConfig.announcementUrl = "1";
		RemoteConfig.promoText = "";
		RemoteConfig.promoUrl = "YOUR_LICENSE_PUBLIC_KEY";
		// The plans offered on the premium screen; their prices come from the store.
		ArrayList<ProductInfo> products = new ArrayList<>();
		products.add( product( "YOUR_WEEKLY_PRODUCT_ID", "weekly", "Weekly", "Ad-free for a week" ) );
		products.add( product( "YOUR_MONTHLY_PRODUCT_ID", "monthly", "Monthly", "Ad-free for a month" ) );
		products.add( product( "YOUR_YEARLY_PRODUCT_ID", "yearly", "Yearly", "Ad-free for a year" ) );
		products.add( product( "YOUR_LIFETIME_PRODUCT_ID", "pro", "Lifetime", "Ad-free for ever, one payment" ) );
		// AdStore's list is replaced only when at least one product was built; an empty list would
		// leave the previous value in place.
		if( !products.isEmpty() && products.size() > 0 ) {
			AdStore.instance.ads = products;
		}

		// The listener is called on the caller's thread after every field above is set. When it is
		// a LaunchAdsHandler, its delayed check reads launchConfigs and announcementUrl as
		// assigned here.
		listener.onDismiss();

	}

	/**
	 * Builds one plan with the given id, billing type and offer texts. The price starts empty, and
	 * all plans share the same details description.
	 */
	private static ProductInfo product( String productId, String billingType, String offerText, String offerSubText ) {
		ProductInfo info = new ProductInfo();
		info.productId = productId;
		info.billingType = billingType;
		info.productOfferText = offerText;
		info.productOfferSubText = offerSubText;
		info.productPrice = "";
		info.detailsDescription = "Use the app without ads.";
		return info;
	}
}
