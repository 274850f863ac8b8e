/*
 * Stand-in for the ad service's full-screen (interstitial) ad. The real service can't be had here;
 * this one makes no network call and shows nothing: it records and logs each ad it is asked to
 * show, so that a run can see it.
 */
package ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private static int shownCount;

    private final String adUnitId;

    public InterstitialAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void show() {
        shownCount++;
        Log.i(TAG, "Interstitial ad " + adUnitId + " shown (stand-in)");
    }

    /**
     * How many interstitials every InterstitialAd of this process has shown.
     */
    public static int getShownCount() {
        return shownCount;
    }
}
