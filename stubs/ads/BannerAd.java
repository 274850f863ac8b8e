/*
 * Stand-in for the ad service's banner. The real service can't be had here; this one makes no
 * network call and draws nothing: it only has the height that a standard 50dp banner takes.
 */
package ads;

import android.content.Context;

public class BannerAd {
    private static final int HEIGHT_DP = 50;

    private final int height;

    public BannerAd(Context context) {
        height = Math.round(HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    public int getHeight() {
        return height;
    }
}
