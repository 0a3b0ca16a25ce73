/*
 * Runs the launch screen: it records launch data in shared preferences, starts billing, ad and
 * data loading, and then hands off to the next activity. On a first run, the user must tick the
 * terms checkbox and press the start button before moving on. On later runs a 10-second timer or
 * onUpdate moves on without input. The splashShown flag in SplashPrefs is the shared state that
 * picks between these paths. openNextScreen is the single exit; its isFinishing guard means only
 * the first trigger to reach it navigates.
 */
package com.galrifen.elnotia.ui.activities.splash

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.galrifen.elnotia.R
import com.galrifen.elnotia.engine.TransLaunchFullAdsActivity
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity

import app.permission.BaseShareActivity
import app.splash.callbacks.SplashActivityResultListener
import app.splash.callbacks.SplashNavigationCallback
import app.data.loader.FetchData
import app.data.loader.PrefKeys
import app.handler.AdManager
import app.handler.EngineHandler
import app.handler.LaunchAdsHandler
import app.handler.BannerAdListener
import app.ads.AdsHelper
import app.ads.AdPosition
import app.prefs.SplashPrefs
import app.billing.BillingManager
import app.billing.BillingInitializer
import app.callbacks.UpdateListener
import app.billing2.RemoteConfig
import app.billing2.Defaults
import app.billing2.AdStore
import app.ads3.OpenUrlClickListener
import app.ads3.OpenAltUrlClickListener
import app.ads3.FeedbackDialog
import app.resources.AppUtils
import app.config.AdsManager
import app.banner.AdBannerContainer

/**
 * Acts as its own click listener for the start button and as the UpdateListener whose onUpdate can
 * move past the splash.
 */
class SplashActivity : BaseShareActivity(), View.OnClickListener, UpdateListener {
    private var fadeInAnimation: Animation? = null
    @JvmField
    var splashTimeoutHandler: Handler? = null
    @JvmField
    var splashPrefs: SplashPrefs? = null
    var paramFrom: String? = null
    var fromCallDorado = false
    var clickType: String? = null
    var clickValue: String? = null
    private var termsCheckBox: CheckBox? = null
    @JvmField
    var splashTimedOut = false
    @JvmField
    var bannerLoaded = false

    @JvmField
    var bannerTimeoutHandler: Handler? = null

    @JvmField
    val splashTimeoutRunnable = Runnable { openNextScreen() }

    @JvmField
    val bannerTimeoutRunnable = Runnable { openDashboardWhenBannerLoaded() }

    /**
     * Registered as a property initializer, during construction and so before the activity starts,
     * as the Activity Result API requires; results are handled by SplashActivityResultListener.
     */
    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        SplashActivityResultListener(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_color)


        setContentView(R.layout.activity_splash)
        paramFrom = intent.getStringExtra("PARAM_FROM")
        fromCallDorado = intent.getBooleanExtra("PARAM_FROM_CALL_DORADO", false)

        if (!isTaskRoot) {
            // Only run the splash as the root activity of its task
            finish()
            return
        } else {
            findViewById<Button>(R.id.btn_lets_go).setOnClickListener(this@SplashActivity)
            if (splashPrefs == null) {
                splashPrefs = SplashPrefs(this)
            }
            // The default "true" makes a fresh install, with no stored value, count as a first
            // run; this stays so until onAcceptAndContinue stores "false".
            if (splashPrefs?.prefs?.getString("getFirsttimeString", "true") == "true") {

                splashPrefs?.setSplashShown(true)

            }

            val adsManager = AdManager.getInstance()
            val splashNavigationCallback = SplashNavigationCallback(this@SplashActivity)
            // Stores this class's name under "SplashName"; commit writes synchronously before
            // onCreate continues.
            val edit = PreferenceManager.getDefaultSharedPreferences(this).edit()
            edit.putString("SplashName" , SplashActivity::class.java.name)

            edit.commit()
            var preferences = PreferenceManager.getDefaultSharedPreferences(this)
            var editor = preferences.edit()

            val packageName = this.packageName

            // getApplicationInfo throws NameNotFoundException when the package cannot be found,
            // which is turned into null here.
            val appInfo: ApplicationInfo? = try {
                this.packageManager.getApplicationInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            // The label is read as text, with "Dear" used when the package info cannot be read.
            val applicationName: String = (if (appInfo != null) this.packageManager.getApplicationLabel(appInfo) else "Dear").toString()
            editor.putString("_appName_3", applicationName)

            editor.commit()

            // The counter starts from "1" when absent and is stored incremented. Example: first
            // launch reads "1", stores "2" and sets Defaults.startIndex to 1; the next launch
            // reads "2", stores "3" and sets 2.
            val appLaunchCount = preferences.getString("_applaunch_count_3", "1")
            editor.putString("_applaunch_count_3", "" + (Integer.parseInt(appLaunchCount) + 1))
            editor.commit()
            Defaults.startIndex = Integer.parseInt(appLaunchCount)
            Log.d("hello test ads load","Hello onparsingDefault navigation 001")


            val engineHandler = EngineHandler(this@SplashActivity)
            // Ad services start with a LaunchAdsHandler that holds the navigation callback, so
            // ad-loading results can lead back to this activity.
            engineHandler.initServices(LaunchAdsHandler(adsManager, this@SplashActivity, splashNavigationCallback))

            var billingInitializer = BillingInitializer(this@SplashActivity, null)
            var productList = AdStore.instance.ads
            var inAppProductList: MutableList<String> = mutableListOf()
            var subscriptionProductList: MutableList<String> = mutableListOf()
            // Products are split by billingType: "pro", in any letter case, goes to the in-app
            // list and every other type goes to subscriptions. Example: types "pro", "PRO" and
            // "monthly" give two in-app IDs and one subscription ID.
            if (productList != null && productList.size > 0) {
                for (i in 0 until productList.size) {
                    Log.d(
                        "InAppBillingHandler",
                        "initializeBilling: " + productList.get(i).productId + " " + productList.get(i).billingType
                    )
                    if (productList.get(i).billingType.equals("pro", ignoreCase = true)) {
                        inAppProductList.add(productList.get(i).productId)
                    } else {
                        subscriptionProductList.add(productList.get(i).productId)
                    }
                }

                if (inAppProductList.size > 0) {
                    // Each non-empty list gets its own BillingManager, initialized with the
                    // matching product type string.
                    val billingManager = BillingManager(billingInitializer.getContext(), billingInitializer)

                    billingManager.initialize("inapp", inAppProductList, true)
                }
                if (subscriptionProductList.size > 0) {
                        val billingManager = BillingManager(billingInitializer.getContext(), billingInitializer)
                        billingManager.initialize("subs", subscriptionProductList, true)
                }
            }


            // Full ads are requested for position 0 only for non-premium users; the banner
            // rectangle below is requested either way.
            if (!RemoteConfig.isPremium(this)) {

                var adPosition = AdPosition()
                adPosition.position = 0
                adsManager.loadAds(this, adPosition)

            }
            // Inflated with no parent and attachToRoot false, then handed to the ad manager as its
            // progress view before its inner layout is centred and given the native ad's minimum
            // height.
            var view = LayoutInflater.from(this).inflate(R.layout.native_ads_progress_dialog_ads_loader, null, false) as FrameLayout
            adsManager.setProgressView(view)

            var progressView = view.findViewById<LinearLayout>(R.id.ll_progress_layout)
            progressView.gravity = Gravity.CENTER
            progressView.minimumHeight = adsManager.getDimension(this, R.dimen.native_rect_height)
            var adPosition = AdPosition()
            adPosition.position = 0
            var pView = adsManager.progressView
            AdsHelper.getInstance().loadBannerRectangle(this, adPosition.position, BannerAdListener(adsManager, this@SplashActivity, pView, adPosition))


            RemoteConfig.isPremium(this)

            fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_splash)
            fadeInAnimation!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {
                }

                override fun onAnimationEnd(p0: Animation?) {
                }

                override fun onAnimationRepeat(p0: Animation?) {
                }

            })
            Log.d("BannerHeader", "Hello oooo ${splashPrefs!!.isSplashShown()}")
            // On a first run, a 10-second timer calls openDashboardWhenBannerLoaded, which can
            // reveal the start button.
            if(splashPrefs!!.isSplashShown()) {

                bannerTimeoutHandler = Handler()
                bannerTimeoutHandler?.postDelayed(bannerTimeoutRunnable, 10000L)

            }

            val termsLayout: LinearLayout = findViewById(R.id.layout_tnc)
            termsCheckBox = findViewById(R.id.cb_selection)

             // A first run shows the terms and checkbox; later runs show only the logo and start
             // the 10-second timer that calls openNextScreen.
             if(splashPrefs!!.isSplashShown()) {
                findViewById<LottieAnimationView>(R.id.logo).setAnimation(fadeInAnimation)
                termsLayout.visibility = View.VISIBLE
                termsCheckBox?.visibility = View.VISIBLE


            } else {
                findViewById<LottieAnimationView>(R.id.logo).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.logo).setAnimation(fadeInAnimation)
                splashTimeoutHandler = Handler()
                splashTimeoutHandler?.postDelayed(splashTimeoutRunnable, 10000L)
            }



            val helper = FeedbackDialog()
            val fromSplashBoolean: Boolean = splashPrefs?.isSplashShown()!!
            val bottom = termsLayout.findViewById<LinearLayout>(R.id.bottom)
            val terms = termsLayout.findViewById<TextView>(R.id.tvTerms)
             val privacy = termsLayout.findViewById<TextView>(R.id.tvPrivacy)
             // INVISIBLE keeps the bottom bar's space in the layout on later runs, while VISIBLE
             // shows it on a first run.
             if (!fromSplashBoolean) {
               bottom.visibility = View.INVISIBLE
           }
            else{
               bottom.visibility = View.VISIBLE
           }






                            // The terms and privacy texts open their pages through
                            // FeedbackDialog-backed click listeners.
                            terms.setClickable(true)
                            terms.movementMethod = LinkMovementMethod.getInstance()
                            terms.setOnClickListener(OpenUrlClickListener(helper, this))
                            privacy.setClickable(true)
                            privacy.movementMethod = LinkMovementMethod.getInstance()
                            privacy.setOnClickListener(OpenAltUrlClickListener(helper, this))




            // Any existing children of the banner slot are cleared before the container holding
            // the ad view is added.
            var bannerAdLayout = findViewById<LinearLayout>(R.id.adsbanner)
            var mAdView = AdBannerContainer(this, this)
            mAdView.addView(AdManager.getInstance().getAdView(this))
            bannerAdLayout.removeAllViews()
            bannerAdLayout.addView(mAdView)


            AppUtils.logEvent(this, "Splash_Open")

            // From Android M runtime permissions apply, so data is fetched only once storage
            // permission is held; below M it is fetched unconditionally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission()) {
                    FetchData.fetchAllData(this)
                }
            } else {
                FetchData.fetchAllData(this)
            }


            // Remember whether the PoleShare app is installed
            var poleShareInstalled = false
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which
                // leaves the flag false.
                packageManager.getPackageInfo("com.galrifen.poleshare", PackageManager.GET_ACTIVITIES)
                poleShareInstalled = true
            } catch (e: PackageManager.NameNotFoundException) {
            }

            val prefs = PrefKeys.prefs

            // apply writes asynchronously, unlike the commit calls above.
            prefs.edit().putBoolean("isPoleShareInstalledNew", poleShareInstalled).apply()


        }



    }

    /**
     * Chooses DashboardActivity when launched with PARAM_FROM_CALL_DORADO set, otherwise
     * TransLaunchFullAdsActivity, then finishes the splash so it leaves the back stack.
     */
    fun openNextScreen() {
        // Several timers lead here; only the first one moves on.
        if (isFinishing) return
        if (fromCallDorado){
            startTargetActivity(DashboardActivity::class.java)
        }
        else {
            startTargetActivity(TransLaunchFullAdsActivity::class.java)
        }
        finish()
    }

    /**
     * The extras to forward are read from the intent that launched the splash.
     */
    private fun startTargetActivity(activityClass: Class<*>) {
        clickType = intent.getStringExtra("click_type")
        clickValue = intent.getStringExtra("click_value")

        try {


            // Without both click extras, PARAM_FROM and PARAM_FROM_CALL_DORADO are forwarded; with
            // both, the click pair is forwarded instead. full_ads_type is added in either case.
            // Any exception from startActivity is caught here, and openNextScreen still finishes
            // the splash.
            if (clickType == null || clickValue == null) {

                startActivity(Intent(this, activityClass)
                    .putExtra("full_ads_type", AdsManager.getInstance().adsFor)
                    .putExtra("PARAM_FROM",paramFrom).putExtra("PARAM_FROM_CALL_DORADO",fromCallDorado))
            } else {
                startActivity(
                    Intent(this, activityClass)
                        .putExtra("click_type", clickType)
                        .putExtra("click_value", clickValue)
                        .putExtra("full_ads_type", AdsManager.getInstance().adsFor)
                )
            }


        } catch (e: Exception) {
        }
    }

    /**
     * Only the start button is handled; clicks from any other view are ignored.
     */
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.btn_lets_go -> {
                    AppUtils.logEvent(this,"Lets_Start")
                    onAcceptAndContinue()
                }
            }
        }

    }


    /**
     * Proceeds only when the checkbox is ticked and it is still a first run. It then clears the
     * splashShown flag and commits "getFirsttimeString" as "false", so the next launch takes the
     * timed path. An unticked box shows a toast instead.
     */
    fun onAcceptAndContinue() {
        if (termsCheckBox?.isChecked == true) {
            if (splashPrefs?.isSplashShown() == true) {
                splashPrefs?.setSplashShown(false)
                splashPrefs?.editor?.putString("getFirsttimeString","false")
                splashPrefs?.editor?.commit()
                openNextScreen()
            }
        } else {
            Toast.makeText(this, "Please accept Privacy Policy & Terms of Service", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Both branches act only once splashTimedOut is set. On first run this reveals the start
     * button instead of navigating. Otherwise it navigates and cancels the pending splash timeout
     * so openNextScreen does not fire a second time.
     */
    fun openDashboardWhenBannerLoaded() {
        // Set before the checks, so the call is recorded even when splashTimedOut is still false
        // and nothing else happens.
        bannerLoaded = true

        if (splashPrefs!!.isSplashShown() && splashTimedOut) {
            findViewById<Button>(R.id.btn_lets_go)?.visibility = View.VISIBLE
            try {
                // Cancels any pending banner timer so this method is not run again from it.
                bannerTimeoutHandler?.removeCallbacks(bannerTimeoutRunnable)
            }
            catch (e:Exception ){
                println("exception splash 1 "+e)
            }


        }
        if (!splashPrefs!!.isSplashShown() && splashTimedOut) {
            try {
                println("SplashActivity.openDashboardThroughBannerLoaded 002")
                openNextScreen()

                try {
                    // Removes the pending splash timer after navigating; the isFinishing guard in
                    // openNextScreen would also stop a second navigation.
                    splashTimeoutHandler?.removeCallbacks(splashTimeoutRunnable)
                }
                catch (e:Exception ){
                    println("exception splash 1 "+e)
                }
            }
               catch (e:Exception ){
                   println("exception splash 1 "+e)
            }

        }

    }

    /**
     * On runs after the first, navigation is posted 1.5 seconds later on a Handler for the current
     * thread; if a timer has already navigated, isFinishing makes this call return early.
     */
    override fun onUpdate() {
        println("SplashActivity.onBannerFailToLoad hi ads loading 001 with banner load")
        println("SplashActivity.openDashboardThroughBannerLoaded 001")
        // On the first run the user moves on with "Let's go" once the terms are accepted.
        if (!splashPrefs!!.isSplashShown()) Handler().postDelayed({openNextScreen()},1500)
    }
}
