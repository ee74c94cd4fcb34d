/*
 * Reacts to interstitial ad events for the home fragment; only dismissal does anything, opening
 * the add-video screen for the video parked in pendingVideoId.
 */
package app.coins;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public final class InterstitialListener implements InterstitialAdListener {
    public final HomeFragment fragment;

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    public InterstitialListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // adShown is set by the tap handler when it shows the ad; otherwise the plain launch path
        // is used.
        if (this.fragment.adShown) {
            HomeFragment.launchAddVideoWithData(this.fragment, this.fragment.pendingVideoId);
        } else {
            HomeFragment.launchAddVideo(this.fragment, this.fragment.pendingVideoId);
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }
}
