/*
 * Handles a tap on a video list item: on even adCounter values it shows a loaded interstitial and
 * parks the video in the fragment's pendingVideoId for the dismiss callback, otherwise it opens
 * the add-video screen directly.
 */
package app.coins;

import android.view.View;

import com.facebook.ads.InterstitialAd;

public final class InterstitialClickListener implements View.OnClickListener {
    public final HomeFragment.VideosAdapter adapter;
    public final int position;

    public InterstitialClickListener(HomeFragment.VideosAdapter videosAdapter, int position) {
        this.adapter = videosAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Every other click shows the interstitial ad first, if one is loaded.
            if (this.adapter.fragment.adCounter % 2 == 0) {
                InterstitialAd ad = this.adapter.fragment.interstitialAd;
                if (ad != null && ad.isAdLoaded()) {
                    this.adapter.fragment.pendingVideoId = this.adapter.videos.get(this.position);
                    this.adapter.fragment.adShown = true;
                    ad.show();
                    this.adapter.fragment.adCounter += 1;
                    return;
                }
            }
            HomeFragment.launchAddVideoWithData(this.adapter.fragment, this.adapter.videos.get(this.position));
            // The counter advances even when an even count found no loaded ad, so the next tap
            // skips the ad check.
            this.adapter.fragment.adCounter += 1;
        } catch (Exception ignored) {
        }
    }
}
