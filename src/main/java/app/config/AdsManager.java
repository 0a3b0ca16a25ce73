// Stand-in for the ads engine's full-ads settings: the splash always hands the "Launch" type on to TransLaunchFullAdsActivity.
package app.config;

/**
 * Holds which full-ads step the launch goes through. TransLaunchFullAdsActivity handles the
 * "Launch" type (launch-ad gate, then the dashboard).
 */
public class AdsManager {
    private static AdsManager instance;
    public String adsFor = "Launch";

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }
}
