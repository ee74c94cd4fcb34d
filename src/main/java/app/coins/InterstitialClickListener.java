package app.coins;

import android.view.View;

import com.facebook.ads.InterstitialAd;

public final class InterstitialClickListener implements View.OnClickListener {
    public final HomeFragment.VideosAdapter holder;
    public final int position;

    public InterstitialClickListener(HomeFragment.VideosAdapter videosAdapter, int i) {
        this.holder = videosAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        // Any exception, such as a stale position, is swallowed so the click cannot crash.
        try {
            // Every other click shows the interstitial ad first, if one is loaded.
            if (this.holder.fragment.adCounter % 2 == 0) {
                InterstitialAd ad = this.holder.fragment.interstitialAd;
                // With no loaded ad, the click falls through and opens the video directly. The
                // counter still advances, so the ad is tried again two clicks later.
                if (ad != null && ad.isAdLoaded()) {
                    HomeFragment target = this.holder.fragment;
                    Object obj = this.holder.videos.get(this.position);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(obj, "items.get(position)");
                    // The id is saved so the dismiss callback can open this video after the ad
                    // closes.
                    target.pendingVideoId = (String) obj;
                    this.holder.fragment.adShown = true;
                    InterstitialAd loadedAd = this.holder.fragment.interstitialAd;
                    if (loadedAd != null) {
                        loadedAd.show();
                    }
                    this.holder.fragment.adCounter += 1;
                    return;
                }
            }
            HomeFragment homeFragment = this.holder.fragment;
            Object obj2 = this.holder.videos.get(this.position);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(obj2, "items.get(position)");
            HomeFragment.launchAddVideoWithData(homeFragment, (String) obj2);
            this.holder.fragment.adCounter += 1;
        } catch (Exception ignored) {
        }
    }
}
