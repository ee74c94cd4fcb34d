package app.coins

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.account.BaseActivity
import app.user.CircleImageTransform
import app.user.UserUtils
import b.d.b.t
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import kotlinx.android.synthetic.main.view_fragment.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.activities.MainActivity
import fenrotix.apps.videopromoter.data.VideoData
import kotlin.math.roundToInt

class VideoViewFragment : Fragment() {

    private var player: b.a.a.a.b.f_2? = null
    private var currentIndex = 0 // current video playing
    private var loadingMore = false // fetch more videos if current are ending

    private var bannerAd: AdView? = null
    private var interstitialAd: InterstitialAd? = null
    private var interstitialRetries = 0
    private var adErrorCount = 0
    private var watchedSeconds = 0
    private var bannerErrorCount = 0

    private var videoPending = true

    private var autoplayEnabled = true

    override fun onDestroy() {
        bannerAd?.destroy()
        interstitialAd?.destroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun fetchMoreVideos() {
        if (UserUtils.videoListValid) {
            (context as BaseActivity).showProgressDialog(getString(R.string.getting_videos))
            GlobalScope.launch(Dispatchers.Main) {
                val items: ArrayList<VideoData>
                try {
                items = async(Dispatchers.IO) {
                    UserUtils.getVideos()
                }.await()
                } catch (e: Exception){
                    return@launch
                }
                try {
                    (context as BaseActivity).dismissProgressDialog()
                    if(items.size > 0) {
                        UserUtils.videoCache.addAll(items)
                        showVideo()
                    }else{
                        fetchMoreVideos()
                    }

                } catch (e: Exception) {
                }
            }
        }

        (youtube_player_view as YouTubePlayerView).visibility = View.GONE
        (autoplay_on as Switch).visibility = View.GONE
        (no_video as TextView).visibility = View.VISIBLE
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // pause while hidden, resume when shown again
        if(hidden){
            player?.c()
        }else{
            player?.b()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //load ad
        loadBannerAd()

        try {
            if (UserUtils.videoCache.size > 0) {
                showVideo()
            } else {
                fetchMoreVideos()
            }
        } catch (e: Exception) {
        }
    }

    private fun loadBannerAd(){

        if (bannerErrorCount < 5) {

            bannerAd = AdView(context, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)

            banner_container.addView(bannerAd)


            bannerAd?.loadAd()
            bannerAd?.setAdListener(object : AdListener {

                override fun onAdClicked(p0: Ad?) {
                }

                override fun onLoggingImpression(p0: Ad?) {
                }

                override fun onError(p0: Ad?, p1: AdError?) {
                    bannerErrorCount++
                }

                override fun onAdLoaded(p0: Ad?) {
                }
            })
        }

    }

    private fun loadInterstitialAd(){
        if(context != null) {
            interstitialAd = InterstitialAd(context, "YOUR_INTERSTITIAL_PLACEMENT_ID")

            interstitialAd?.setAdListener(object : InterstitialAdListener {

                override fun onInterstitialDisplayed(p0: Ad?) {
                }

                override fun onAdClicked(p0: Ad?) {
                }

                override fun onInterstitialDismissed(p0: Ad?) {
                    // resume playback
                    player?.b()
                }

                override fun onLoggingImpression(p0: Ad?) {
                }

                override fun onError(p0: Ad?, p1: AdError?) {
                    if (interstitialRetries < 1) {
                        loadInterstitialAd()
                        interstitialRetries ++
                    }
                }

                override fun onAdLoaded(p0: Ad?) {
                }
            })

            interstitialAd?.loadAd()
        }
    }


    private fun showVideo() {


        //prepare view to show video

        (youtube_player_view as YouTubePlayerView).visibility = View.VISIBLE
        (autoplay_on as Switch).visibility = View.VISIBLE
        (no_video as TextView).visibility = View.GONE

        (autoplay_on as Switch).setOnCheckedChangeListener { _, isChecked ->
            autoplayEnabled = isChecked
        }


        loadInterstitialAd()

        lifecycle.addObserver(youtube_player_view as YouTubePlayerView)

        (duration_left as TextView).text = UserUtils.videoCache[0].duration.toString()

        if(UserUtils.videoCache[0].user_profile_link.isEmpty()){
            (video_user_pic as ImageView).visibility = View.GONE
        }else{
            (video_user_pic as ImageView).visibility = View.VISIBLE
            try {
                t.a(context).a(UserUtils.videoCache[0].user_profile_link)
                        .b(R.mipmap.ic_launcher)
                        .a(R.mipmap.ic_launcher)
                        .a(CircleImageTransform())
                        .a(video_user_pic as ImageView, null)
            }catch (e: Exception){}
        }

        (video_user_pic as ImageView).setOnClickListener {
            try{
                val uri = Uri.parse(UserUtils.videoCache[currentIndex].user_channel_link)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }catch (e: Exception){
                 (context as BaseActivity).showDialog {
                     this
                        .setTitle(getString(R.string.error))
                        .setMessage(getString(R.string.incorrect_channel_link))
                 }
            }
        }

        //play video
        (youtube_player_view as YouTubePlayerView).initialize(object : b.a.a.a.b.h.d {

            override fun a(youTubePlayer: b.a.a.a.b.f_2, state: b.a.a.a.b.e_2) {}

            override fun a(youTubePlayer: b.a.a.a.b.f_2, playbackQuality: b.a.a.a.b.b_2) {}

            override fun a(youTubePlayer: b.a.a.a.b.f_2, playbackRate: b.a.a.a.b.c) {}

            override fun a(youTubePlayer: b.a.a.a.b.f_2) {}

            //video
            var videoDuration = 0f

            override fun c(youTubePlayer: b.a.a.a.b.f_2, duration: Float) {
                videoDuration = duration
            }

            override fun a(youTubePlayer: b.a.a.a.b.f_2, second: Float){
                val durationLeft = Math.round(UserUtils.videoCache[currentIndex].duration - second)
                val difference = UserUtils.videoCache[currentIndex].duration - videoDuration
                if(durationLeft <= 0){
                    videoComplete()
                }else {
                    (duration_left as TextView).text = Math.round(UserUtils.videoCache[currentIndex].duration - second).toString()
                    if(difference > 0){
                        //compare with player duration
                        val playerDurationLeft = Math.round(videoDuration - second)
                        if(playerDurationLeft <= 0){
                            videoComplete()
                        }
                    }
                }
            }

            override fun b(youTubePlayer: b.a.a.a.b.f_2, loadedFraction: Float) {}

            override fun a(youTubePlayer: b.a.a.a.b.f_2, videoId: String) {}

            override fun a(youTubePlayer: b.a.a.a.b.f_2, error: b.a.a.a.b.d) {
                if(autoplayEnabled) {
                    (skip_this as Button).performClick()
                    adErrorCount++
                }else{
                    (context as BaseActivity).showDialog {
                        this
                                .setTitle(getString(R.string.try_again))
                                .setMessage(getString(R.string.error_playing_video))
                                .setPositiveButton(getString(R.string.skip), SkipClickListener(activityC = this@VideoViewFragment))
                    }
                    adErrorCount++
                }
            }

            override fun b(youTubePlayer: b.a.a.a.b.f_2){

                player = youTubePlayer
                // load the current video from the start
                youTubePlayer.a(UserUtils.videoCache[currentIndex].id, 0f)
            }

            fun videoComplete(){
                (duration_left as TextView).text = "0"

                watchedSeconds += UserUtils.videoCache[currentIndex].duration

                if(watchedSeconds > 600){
                    bannerAd?.destroy()
                    loadBannerAd()
                    watchedSeconds = 0
                }

                if(videoPending) {
                    // pause playback
                    player?.c()
                    videoPending = false

                    GlobalScope.launch(Dispatchers.Main) {
                        try {
                            (context as BaseActivity).showProgressDialog(getString(R.string.getting_coins))
                            val response = async(Dispatchers.IO) {
                                UserUtils.updateVideoData(UserUtils.videoCache[currentIndex])
                            }.await()
                            (context as BaseActivity).dismissProgressDialog()
                            (context as MainActivity).updateCoins()

                            if(response.success == false){
                                (context as BaseActivity).showProgressDialog(getString(R.string.getting_coins))

                                //give coins
                                val coinsToAward = (UserUtils.config.viewRatio * (UserUtils.videoCache[currentIndex].duration.toFloat())).roundToInt()

                                async(Dispatchers.IO) {
                                    UserUtils.updateUserCoinData(coinsToAward)
                                }.await()

                                (context as BaseActivity).dismissProgressDialog()
                                (context as MainActivity).updateCoins()
                            }

                            if(autoplayEnabled){
                                (skip_this as Button).performClick()
                            }else {
                                //show congrats dialog
                                (context as BaseActivity).showDialog {  this
                                        .setTitle(getString(R.string.congrats))
                                        .setMessage(response.message)
                                        .setPositiveButton(getString(R.string.continue_watching), ConfirmDialogListener(0, activityC = this@VideoViewFragment))
                                        .setNegativeButton(getString(R.string.skip), ConfirmDialogListener(1, activityC = this@VideoViewFragment))
                                }
                            }

                        } catch (e: Exception) {

                            GlobalScope.launch(Dispatchers.Main) {
                                (context as BaseActivity).showProgressDialog(getString(R.string.getting_coins))

                                //give coins
                                val coinsToAward = (UserUtils.config.viewRatio * (UserUtils.videoCache[currentIndex].duration.toFloat())).roundToInt()

                                async(Dispatchers.IO) {
                                    UserUtils.updateUserCoinData(coinsToAward)
                                }.await()

                                (context as BaseActivity).dismissProgressDialog()
                                (context as MainActivity).updateCoins()
                            }

                            //start next autoplay video

                            if(autoplayEnabled){
                                (skip_this as Button).performClick()
                            }else{
                                //show congrats dialog
                                (context as BaseActivity).showDialog {
                                    this
                                            .setTitle(getString(R.string.congrats))
                                            .setPositiveButton(getString(R.string.continue_watching), CancelDialogListener(0, activityC = this@VideoViewFragment))
                                            .setNegativeButton(getString(R.string.skip), CancelDialogListener(1, activityC = this@VideoViewFragment))
                                }
                            }
                        }
                    }

                }

            }

        })

        ////video control
        (skip_this as Button).setOnClickListener {


            if (UserUtils.videoCache.size - currentIndex < 10) {
                //load more
                if (UserUtils.videoListValid) {
                    GlobalScope.launch(Dispatchers.Main) {
                        val items = async(Dispatchers.IO) {
                            UserUtils.getVideos()
                        }.await()

                        if (items.size > 0) {
                            UserUtils.videoCache.addAll(items)
                        }
                        loadingMore = false
                    }
                }


            }

            if (currentIndex == UserUtils.videoCache.size - 1) {
                // pause playback, no more videos
                player?.c()
                (youtube_player_view as YouTubePlayerView).visibility = View.GONE
                (autoplay_on as Switch).visibility = View.GONE
                (no_video as TextView).visibility = View.VISIBLE
            } else {
                currentIndex++
                (youtube_player_view as YouTubePlayerView).visibility = View.VISIBLE
                (autoplay_on as Switch).visibility = View.VISIBLE
                (no_video as TextView).visibility = View.GONE

                // load the next video and start playing
                player?.a(UserUtils.videoCache[currentIndex].id, 0f)
                player?.b()
                videoPending = true


                if(UserUtils.videoCache[currentIndex].user_profile_link.isEmpty()){
                    (video_user_pic as ImageView).visibility = View.GONE
                }else{
                    (video_user_pic as ImageView).visibility = View.VISIBLE
                    try {
                        t.a(context).a(UserUtils.videoCache[currentIndex].user_profile_link)
                                .b(R.mipmap.ic_launcher)
                                .a(R.mipmap.ic_launcher)
                                .a(CircleImageTransform())
                                .a(video_user_pic as ImageView, null)
                    }catch (e: Exception){}
                }

                // every fifth video shows an interstitial
                if(currentIndex % 5 == 0){
                    if(adErrorCount < 3) {
                        if (interstitialAd?.isAdLoaded!!) {
                            interstitialAd?.show()
                            player?.c()
                        }
                        interstitialRetries = 0
                        loadInterstitialAd()
                    }
                    adErrorCount = 0
                }
            }
        }
    }

}
