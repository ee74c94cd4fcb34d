/*
 * Shows the current user's profile and video list, and starts the flow for adding a video.
 * updateUI reads everything from UserUtils.currentUser. It runs from onActivityCreated and again
 * from each onResume, so coming back to this screen redraws the profile, the channel link and the
 * list. The public fields interstitialAd, adShown, pendingVideoId and adCounter are state shared
 * with PromoteDialogListener and the ad and click listeners. The companion helpers end that flow
 * by starting AddVideoActivity and clearing pendingVideoId.
 */
package app.coins

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.BaseActivity
import app.ui.ids.ViewIds
import app.user.CircleImageTransform
import app.user.UserUtils
import com.squareup.picasso.Picasso
import com.facebook.ads.InterstitialAd
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import fenrotix.apps.videopromoter.R
import fenrotix.apps.videopromoter.activities.AddVideoActivity

class HomeFragment : Fragment() {
    /**
     * Created on the first updateUI that finds at least one video, then reused on later calls,
     * which only swap its list.
     */
    private var videosAdapter : VideosAdapter? = null
    @JvmField
    var interstitialAd: InterstitialAd? = null
    /**
     * Set just before an interstitial is shown: true for a list tap, whose analysis opens when the
     * ad closes; false for a link from the add form, which opens the add form.
     */
    @JvmField
    var adShown = false
    /**
     * Video id held while an interstitial is on screen. PromoteDialogListener sets it, and both
     * launch helpers reset it to empty; empty means nothing is waiting.
     */
    @JvmField
    var pendingVideoId = ""
    // an interstitial is offered on every second video
    @JvmField
    var adCounter = 1

    override fun onResume() {
        super.onResume()
        // Any exception is swallowed, so a failed refresh leaves the screen as it was instead of
        // crashing. For example, requireView throws when the view is not there.
        try {
            updateUI()
        } catch (ex:Exception) {
            // do nothing
        }
    }
    private fun updateUI() {
        // The picture is requested only for a non-empty URL. The launcher icon stands in while it
        // loads and if the load fails.
        if (UserUtils.currentUser.profile_pic.length > 0)
            try {
                Picasso.with(context)
                    .load(UserUtils.currentUser.profile_pic)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .transform(CircleImageTransform())
                    .into(requireView().findViewById<ImageView>(ViewIds.profile_image), null)
            } catch (ex:Exception) {
                //don'tt care
            }

        requireView().findViewById<TextView>(ViewIds.profile_name).text = UserUtils.currentUser.name

        // With no channel link the card starts in edit mode: the input is shown, the open button
        // is hidden, and the icon is a tick. With a link it starts in view mode with an edit icon.
        if (UserUtils.currentUser.channel_link.isEmpty()) {
            requireView().findViewById<Button>(ViewIds.profile_channel_cta).visibility = View.GONE
            requireView().findViewById<ImageView>(ViewIds.setoredit_profile).setImageResource(R.drawable.ic_tick)
            requireView().findViewById<EditText>(ViewIds.profile_channel).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(ViewIds.setoredit_profile).setImageResource(R.drawable.ic_edit)
            requireView().findViewById<Button>(ViewIds.profile_channel_cta).visibility = View.VISIBLE
            requireView().findViewById<EditText>(ViewIds.profile_channel).visibility = View.GONE
        }

        requireView().findViewById<ImageView>(ViewIds.setoredit_profile).setOnClickListener {
            // The current mode is read from the button's visibility. Going to edit mode fills the
            // input with the saved link. Going back saves whatever was typed, even an empty
            // string, which makes the next updateUI start in edit mode again.
            if (requireView().findViewById<Button>(ViewIds.profile_channel_cta).visibility == View.VISIBLE) {
                requireView().findViewById<ImageView>(ViewIds.setoredit_profile).setImageResource(R.drawable.ic_tick)
                requireView().findViewById<Button>(ViewIds.profile_channel_cta).visibility = View.GONE
                requireView().findViewById<EditText>(ViewIds.profile_channel).visibility = View.VISIBLE
                requireView().findViewById<EditText>(ViewIds.profile_channel).setText(UserUtils.currentUser.channel_link)
            } else {
                requireView().findViewById<ImageView>(ViewIds.setoredit_profile).setImageResource(R.drawable.ic_edit)
                requireView().findViewById<Button>(ViewIds.profile_channel_cta).visibility = View.VISIBLE
                requireView().findViewById<EditText>(ViewIds.profile_channel).visibility = View.GONE

                UserUtils.currentUser.channel_link  = requireView().findViewById<EditText>(ViewIds.profile_channel).text.toString()
                // The save goes through UserUtils.updateUserCoinData(0), launched on the main
                // dispatcher so the click handler returns at once.
                GlobalScope.launch(Dispatchers.Main) {
                    UserUtils.updateUserCoinData(0)
                }
            }
        }

        requireView().findViewById<Button>(ViewIds.profile_channel_cta).setOnClickListener {
            // Opens the link with any app that handles ACTION_VIEW. If parsing or startActivity
            // throws, for example when no app matches, the user sees the incorrect-link dialog
            // instead.
            try {
                val uri = Uri.parse(UserUtils.currentUser.channel_link)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            } catch (ex:Exception) {
                (context as BaseActivity).showAlertDialog {
                    setTitle(getString(R.string.incorrect_link_title))
                    setMessage(getString(R.string.incorrect_link_message))
                }
            }
        }

        // An empty list shows the no_content placeholder and hides the RecyclerView; otherwise the
        // reverse.
        if (UserUtils.currentUser.videos.size > 0) {
            requireView().findViewById<RelativeLayout>(ViewIds.no_content).visibility = View.GONE
            requireView().findViewById<RecyclerView>(ViewIds.videos_list).visibility = View.VISIBLE
            if (videosAdapter == null) {
                videosAdapter = VideosAdapter(
                    this,
                    UserUtils.currentUser.videos
                )
                requireView().findViewById<RecyclerView>(ViewIds.videos_list).layoutManager = LinearLayoutManager(context)
                requireView().findViewById<RecyclerView>(ViewIds.videos_list).adapter = videosAdapter
            } else {
                // Only a change in count refreshes the adapter. For example, 3 bound against 4
                // current swaps in the new list and redraws it; a list with the same count keeps
                // the old binding.
                if (videosAdapter!!.videos.size != UserUtils.currentUser.videos.size) {
                    videosAdapter!!.videos = UserUtils.currentUser.videos
                    videosAdapter!!.notifyDataSetChanged()
                }
            }
        } else {
            requireView().findViewById<RelativeLayout>(ViewIds.no_content).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(ViewIds.videos_list).visibility = View.GONE
        }

        // A new interstitial is built, and its load started, on every updateUI. It may still be
        // loading when PromoteDialogListener checks isAdLoaded.
        interstitialAd = InterstitialAd(context,"YOUR_PLACEMENT_ID")
        interstitialAd!!.setAdListener(InterstitialListener(this))
        interstitialAd!!.loadAd()
    }

    class VideoViewHolder(view : View) : RecyclerView.ViewHolder(view) {
        val thumbnail = view.findViewById<ImageView>(ViewIds.video_image)
    }

    class VideosAdapter(@JvmField val fragment: HomeFragment, @JvmField var videos:ArrayList<String>) : RecyclerView.Adapter<VideoViewHolder>() {

        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
            val request = Picasso.with(holder.thumbnail.context)
                .load("https://img.youtube.com/vi/${videos[position]}/hqdefault.jpg")
            request.noFade()
            request.into(holder.thumbnail, null)
            // The listener is set again on each bind because holders are recycled and must carry
            // the new position.
            holder.itemView.setOnClickListener(InterstitialClickListener(this, position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : VideoViewHolder {
            return VideoViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.video_view_layout, parent, false))
        }

        override fun getItemCount(): Int {
            return videos.size
        }
    }

     override fun onCreateView(
         inflater: LayoutInflater, container: ViewGroup?,
         savedInstanceState: Bundle?
     ): View {
         return inflater.inflate(R.layout.home_fragment, container, false)
     }

     override fun onDestroyView() {
         super.onDestroyView()
     }

     override fun onActivityCreated(savedInstanceState: Bundle?) {
         super.onActivityCreated(savedInstanceState)
         // The add button opens a dialog with a single text input; PromoteDialogListener gets that
         // input and handles the Add button.
         requireView().findViewById<FloatingActionButton>(ViewIds.add_video).setOnClickListener {
             val builder = AlertDialog.Builder(context!!)
             val inflater = layoutInflater
             val dialogLayout = inflater.inflate(R.layout.custom_dialog, null)
             builder.setView(dialogLayout)

             val editText = dialogLayout.findViewById<EditText>(R.id.edit1)
             builder.setTitle(getString(R.string.promote_video))
             builder.setMessage(getString(R.string.promote_video_instructions))
             builder.setPositiveButton(getString(R.string.add), PromoteDialogListener(this, editText))
             val dialog = builder.create()
             dialog.show()
         }
         // First fill of the screen once the view exists; failures are swallowed as in onResume.
         try {
             updateUI()
         } catch (ex:Exception) {
         }
     }

     companion object {
         @JvmStatic
         fun launchAddVideoWithData(fragment: HomeFragment, videoId: String) {
             if (videoId.isNotEmpty()) {
                 fragment.pendingVideoId = ""
                 val intent = Intent(fragment.context, AddVideoActivity::class.java)
                 intent.putExtra("VIDEO_ID", videoId)
                 intent.putExtra("JUST_DATA", true)
                 fragment.startActivity(intent)
             }
         }
         @JvmStatic
         fun launchAddVideo(fragment: HomeFragment, videoId: String) {
             if (videoId.isNotEmpty()) {
                 fragment.pendingVideoId = ""
                 val intent = Intent(fragment.context, AddVideoActivity::class.java)
                 intent.putExtra("VIDEO_ID", videoId)
                 fragment.startActivity(intent)
             }
         }
     }

}
