/*
 * Keeps the signed-in user's profile, the app configuration and a video feed in one shared object,
 * and reads and writes them in Firestore through suspend functions that await each task. Sign-in
 * goes through signIn, which authenticates and then creates or loads the user document through
 * setUserData. Later calls rely on currentUser and currentFirebaseUser being filled, and
 * ensureUserData reloads the profile whenever its id is blank. Video methods charge coins for
 * promoted views, award coins for watched ones and page through active videos with a cursor stored
 * in the version collection. Most changes rewrite the whole user or video document with set, so
 * the in-memory copy decides what gets saved.
 */
package app.user

import app.billing.InAppProduct
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.iid.FirebaseInstanceId
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.tasks.await
import kotlin.math.roundToInt
import fenrotix.apps.videopromoter.data.ConfigData
import fenrotix.apps.videopromoter.data.ResultData
import fenrotix.apps.videopromoter.data.UserData
import fenrotix.apps.videopromoter.data.VersionData
import fenrotix.apps.videopromoter.data.VideoData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import kotlinx.coroutines.launch

object UserUtils {
    var retryCount = 0
    /**
     * Set once the priority query meets an item with priority 0; while true, getVideos skips the
     * priority pass entirely.
     */
    var priorityExhausted =false
    /**
     * Shared profile copy; writes of the signed-in user's document set this whole object, so a
     * field changed in memory is saved by the next such write from any method.
     */
    @JvmField
    var currentUser = UserData()
    var config = ConfigData()
    /**
     * When false, getVideos returns straight away with duplicateVideos or an empty list instead of
     * querying Firestore.
     */
    var videoListValid = true
    var videoCache:ArrayList<VideoData> = ArrayList()
    /**
     * Label of the latest sign-in or upload outcome.
     */
    private var status = "Initiated"
    /**
     * Videos from the current page that this user has already seen; getVideos returns them as a
     * fallback and trims the list once it grows past 50.
     */
    private val duplicateVideos = ArrayList<VideoData>()
    val functions = FirebaseFunctions.getInstance()
    private val auth = FirebaseAuth.getInstance()
    /**
     * Captured at load and refreshed by signIn and resetFirebase; methods dereference its uid with
     * !!, so with no user they throw, which most callers catch and turn into a failed result.
     */
    private var currentFirebaseUser: FirebaseUser? = auth.currentUser
    private var firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
    /**
     * True after a successful signIn or when Firebase already had a user at load; updateFCMToken
     * does nothing while it is false.
     */
    @JvmField
    var signedIn = false
    init {
        // Disabling local persistence makes reads go to the server rather than a device cache;
        // Firestore only accepts settings before the instance is first used, so this runs in the
        // initializer.
        val  firestoreSettings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(false).build()
        firestore.firestoreSettings = firestoreSettings
        // A user restored from an earlier session counts as signed in without calling signIn,
        // although currentUser stays empty until ensureUserData or getUserData loads it.
        signedIn = auth.currentUser != null
    }
    /**
     * After signOut the auth user is null, so currentFirebaseUser is cleared and signedIn ends
     * false; currentUser keeps its last loaded values.
     */
    fun resetFirebase(){
        auth.signOut()
        signedIn = false
        currentFirebaseUser = auth.currentUser
        firestore = FirebaseFirestore.getInstance()
        signedIn = auth.currentUser != null
    }
   /**
    * Returns success with an empty message, or failure carrying the exception text after signing
    * out again so no half-finished session remains.
    */
   suspend fun signIn(credential: AuthCredential, referralCode: String): ResultData {
        return try {
            auth.signInWithCredential(credential).await()
            currentFirebaseUser = auth.currentUser
            status = "Auth_Success"
            // setUserData catches its own errors, so a failed profile load or write still lets
            // signIn report success.
            setUserData(referralCode)
            signedIn = true
            Logger.log( "Sign Completed")
            ResultData(true,"")
        } catch (e: Exception) {
            auth.signOut()
            status = "Auth_Error"
            ResultData(false,e.message)
        }
    }
   /**
    * Creates the profile document on first sign-in or loads the existing one into currentUser, and
    * applies a referral code once: the owner of the matching referral_code and the current user
    * each get 300 coins, and a non-empty referred_by blocks later codes. All errors are swallowed
    * and the method simply returns.
    */
   suspend fun setUserData(referralCode: String){
        var doc: DocumentSnapshot? = null
        try{
        val userRef: DocumentSnapshot = firestore.collection("users").document(currentFirebaseUser?.uid!!).get().await()
        doc = userRef
        if (!userRef.exists()){
            currentUser = UserData()
            currentUser.name = currentFirebaseUser?.displayName?:""
            currentUser.email = currentFirebaseUser?.email?:""
            currentUser.id = currentFirebaseUser?.uid?:""
            currentFirebaseUser?.photoUrl.toString()
            currentUser.profile_pic = currentFirebaseUser?.photoUrl.toString()
            // The unique code is generated before the document is first written, so the new
            // profile is saved with it.
            currentUser.referral_code = GlobalScope.async {
                createReferCode()
            }.await()
            if (referralCode.isEmpty()){
              firestore.collection("users")
                  .document(currentFirebaseUser?.uid!!)
                  .set(currentUser).await()
            }
            else{
                // Only the first matching user is used; createReferCode rejects codes already
                // present when they are made.
                val referralRef: QuerySnapshot = firestore.collection("users").whereEqualTo("referral_code",referralCode).get().await()
                if (referralRef.documents.size>0) {
                    val referredUser: UserData = referralRef.documents[0].toObject(UserData::class.java)!!
                    // The referrer document is read, raised by 300 coins and written back whole
                    // with set.
                    referredUser.coins = referredUser.coins + 300
                    currentUser.referred_by = referredUser.id
                    currentUser.coins = 300
                    firestore.collection("users").document(referredUser.id)
                        .set(referredUser).await()
                    firestore.collection("users").document(currentFirebaseUser?.uid!!)
                        .set(currentUser).await()
                }
                else{
                    // An unknown referral code does not block sign-up; the account is created
                    // without referred_by or bonus coins.
                    firestore.collection("users")
                        .document(currentFirebaseUser?.uid!!)
                        .set(currentUser).await()
                }
            }
            // a newly created account is not logged
            return
        }
        else{
            // Returning user: the stored profile replaces currentUser, and a referral code is
            // applied only if none was applied before.
            currentUser = userRef.toObject(UserData::class.java)!!
            if (currentUser.referred_by.isEmpty() && referralCode.isNotEmpty()){
                val referralRef: QuerySnapshot = firestore.collection("users").whereEqualTo("referral_code",referralCode).get().await()
                if (referralRef.documents.size>0){
                    val  referredUser = referralRef.documents[0].toObject(UserData::class.java)!!
                    referredUser.coins = referredUser.coins+300
                    firestore.collection("users").document(referredUser.id).set(referredUser).await()
                    // referred_by is set before updateUserCoinData so that its single write saves
                    // both the link and the 300-coin bonus.
                    currentUser.referred_by = referredUser.id
                    updateUserCoinData(300)
                }
            }
        }
        }
        catch (e:Exception){
            return
        }
       // Reached only on the existing-profile path; errors return before it.
       try{
           Logger.log(doc.toString())
       }catch (e:Exception){
       }
    }
    /**
     * Loads the profile only when currentUser has no id, so once it is loaded, repeated calls do
     * no reads.
     */
    suspend fun ensureUserData() {
        if (currentUser.id.isEmpty() || currentUser.id.isBlank()){
            getUserData()
        }
    }
    /**
     * Draws 8 characters from 62 letters and digits and retries until no user holds the code; with
     * 62^8 (about 2.2 × 10^14) possible codes a retry is rare.
     */
    suspend fun createReferCode(): String {
        var code = generateRandomCode(8)
        var ref: QuerySnapshot = firestore.collection("users").whereEqualTo("referral_code", code).get().await()
        while (ref.documents.size > 0) {
            code = UserUtils.generateRandomCode(8)
            ref = firestore.collection("users").whereEqualTo("referral_code", code).get().await()
        }
        return code
    }
    /**
     * Returns false and signs out when the uid has no profile document, and false on any error; on
     * success it also requests the instance-id token, whose listener saves it as fcm_token in the
     * background.
     */
    suspend fun getUserData(): Boolean {
        return try {
            val userRef: DocumentSnapshot = firestore.collection("users").document(currentFirebaseUser?.uid!!).get().await()
            if (!userRef.exists()){
                auth.signOut()
                false
            }
            else {
                currentUser = userRef.toObject(UserData::class.java)!!
                // last_open is cleared on the in-memory copy, so the next set of currentUser sends
                // null for it.
                currentUser.last_open = null
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(UserDataListener)
                Logger.log( userRef.toString())
                true
            }
        }catch (e:Exception){
            false
        }
    }
    /**
     * Exceptions are not caught here and reach the caller; if the config document is missing, the
     * config already held is returned unchanged.
     */
    suspend fun getConfigData(): ConfigData {
        val configRef: DocumentSnapshot = firestore.collection("version").document("config").get().await()
        if (configRef.exists()) {
            config = configRef.toObject(ConfigData::class.java)!!
            // The iap_purchases array is read as a list of string maps, and a missing key in any
            // entry makes !! throw; entries are appended to the in_app_purchase list of the config
            // just deserialized.
            val mMapArray = configRef.get(FieldPath.of("iap_purchases"), DocumentSnapshot.ServerTimestampBehavior.NONE) as List<HashMap<String, String>>
            mMapArray.forEach {
                config.in_app_purchase.add(InAppProduct(
                    it["product_id"]!!,
                    it["product_desc"]!!,
                    it["product_discount"]!!,
                    it["product_value"]!!
                ))
            }
            return config
        }
        return config
    }
    /**
     * Each character is picked independently with SecureRandom, so count 8 gives an 8-character
     * string and count 0 an empty one.
     */
    fun generateRandomCode(count:Int):String{
        val alphaNumeric="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".toCharArray()
        val sb = StringBuilder()
        val random = SecureRandom()
        for (i in 0 until count){
            val ch = alphaNumeric[random.nextInt(alphaNumeric.size)]
            sb.append(ch)
        }
        return sb.toString()
    }
   /**
    * Publishes a promotion request: a new video id is stored and its cost deducted from the user;
    * an existing id fails unless deep is true, in which case the requested views are added to the
    * stored ones.
    */
   suspend fun setVideoData(data: VideoData, deep: Boolean): ResultData {
        return try {
            data.user_Id = currentFirebaseUser?.uid!!
            // getUserData is always called here rather than ensureUserData, so the channel and
            // profile links copied next come from a fresh read.
            GlobalScope.async {
                getUserData()
            }.await()
            data.user_channel_link =  currentUser.channel_link
            data.user_profile_link =  currentUser.profile_pic
            val videoDocRef: DocumentSnapshot = firestore.collection("videos").document(data.id).get().await()
            if (!videoDocRef.exists()) {
                firestore.collection("videos").document(data.id)
                    .set(data).await()
                currentUser.videos.add(data.id)
                // The cost is duration times requested views divided by coinRatio; for example,
                // duration 60, views 10 and coinRatio 20 deduct 30 coins.
                currentUser.coins = currentUser.coins - (data.duration.toInt() * data.views) / config.coinRatio
                currentUser.total_videos = currentUser.videos.size
                currentUser.last_open = null
                firestore
                    .collection("users")
                    .document(currentUser.id)
                    .set(currentUser).await()
                ResultData(true, "")
            } else {
                if (deep) {
                    val vDat = videoDocRef.toObject(VideoData::class.java)
                    // Only the newly requested views are charged; for example, 50 new views on a
                    // video that already had 100 cost 50 views' worth and leave views at 150.
                    currentUser.coins = currentUser.coins - (data.duration.toInt() * data.views) / config.coinRatio
                    data.views = data.views + vDat!!.views
                    // current_View and seen_by are carried over so that progress and the viewer
                    // list survive the overwrite by set.
                    data.current_View = vDat.current_View
                    data.seen_by = vDat.seen_by
                    currentUser.total_videos = currentUser.videos.size
                    firestore.collection("users").document(currentUser.id).set(currentUser).await()
                    firestore.collection("videos").document(data.id).set(data).await()
                    ResultData(true, "")
                } else {
                    ResultData(false, "Video Already Exists")
                }
            }
        }catch (e:Exception){
            status="Signin_Fail"
            ResultData(false,e.message)
        }
    }
    /**
     * The two fields are written by separate updates, so can_enable is cleared before active is
     * set.
     */
    suspend fun enableVideo(id:String): ResultData {
            return try {
                firestore.collection("videos")
                    .document(id).update("can_enable",false).await()
                firestore.collection("videos")
                    .document(id).update("active",true).await()
                ResultData(true, "")
            } catch (e: Exception) {
                ResultData(false, e.message)
            }
    }
    suspend fun deleteAccount(): ResultData {
        return try {
                // Iterates over a copy because deleteVideoData removes each id from
                // currentUser.videos during the loop; each deleteVideoData catches its own errors,
                // so a failed video delete stops neither the loop nor the user document delete.
                for (v in ArrayList(currentUser.videos)) {
                    GlobalScope.async {
                        deleteVideoData(v)
                    }.await()
                }
                firestore.collection("users").document(currentUser.id).delete().await()
                ResultData(true, "")
        } catch (e: Exception) {
            ResultData(false, "Unable to delete")
        }
    }
    suspend fun deleteVideoData(vid: String): ResultData {
        try{
            firestore.collection("videos").document(vid).delete().await()
            GlobalScope.async {
                ensureUserData()
            }.await()
            // total_videos is computed from the list size before the id is removed; for example,
            // with 3 ids it becomes 2.
            currentUser.total_videos = currentUser.videos.size - 1
            currentUser.videos.remove(vid)
            currentUser.last_open = null
            firestore
                .collection("users")
                .document(currentUser.id)
                .set(currentUser).await()
        }
        catch (e:Exception){
            return ResultData(false,"Unable to delete")
        }

        return ResultData(true,"")
    }
    /**
     * Returns null both for a missing document and for any read error, so callers cannot tell the
     * two apart.
     */
    suspend fun getVideoData(vid:String):VideoData?{
        return try {
            val ref: DocumentSnapshot = firestore.collection("videos").document(vid).get().await()
            if (ref.exists()){
                ref.toObject(VideoData::class.java)
            }
            else{
                null
            }
        }catch (e:Exception){
            null
        }
    }
    //// PRIORITY UPDATES
    suspend fun getVideos(): ArrayList<VideoData> {
        // Builds a feed of up to 20 active videos ordered by last_Updated, resuming after the copy
        // stored in version/last_video and optionally preceded by priority videos; while
        // videoListValid is false only the fallback is returned.
        if (!videoListValid){
            Logger.log( "error")
            return if (config.allowDuplicate){
                duplicateVideos
            } else{
                ArrayList(0)
            }
        }
        // Trims the fallback when it exceeds 50 items, keeping the first 45; for example, 51 items
        // become 45.
        if (duplicateVideos.size>50){
            val newList = ArrayList(duplicateVideos.subList(0,45))
            duplicateVideos.clear()
            duplicateVideos.addAll(newList)
        }
        try {
            var doc: QuerySnapshot? = null
            Logger.log( "getting video")
            val version: DocumentSnapshot = firestore.collection("version").document("last_video").get().await()
            // startAfter with the stored snapshot uses its last_Updated value as the cursor, so
            // each call continues from where the previous full page ended.
            doc = if (version["id"]== null){
                firestore.collection("videos").whereEqualTo("active", true).orderBy("last_Updated", Query.Direction.ASCENDING).limit(20).get().await()
            }else{
                firestore.collection("videos").whereEqualTo("active", true).orderBy("last_Updated", Query.Direction.ASCENDING).startAfter(version).limit(20).get().await()
            }
            // An empty page marks the list invalid and removes the cursor, so a later query would
            // start again from the oldest video.
            if (doc.documents.isEmpty()){
                videoListValid = false
                firestore.collection("version").document("last_video").delete().await()
                return if (config.allowDuplicate){
                    duplicateVideos
                } else{
                    ArrayList(0)
                }
            }
            videoListValid = true
            val index = doc.size() - 1
            val lastVisible: DocumentSnapshot = doc.documents[index]
            // A short page means the end was reached, so the cursor is dropped and the next call
            // starts over; a full page of 20 stores its last video as the new cursor.
            if (doc.documents.size<20){
                firestore.collection("version").document("last_video").delete().await()
            }
            else{
                firestore.collection("version").document("last_video").set(lastVisible.toObject(VideoData::class.java)!!).await()
            }
            Logger.log(  doc.size().toString())
            val vl = ArrayList<VideoData>()

            // Priority videos are queried by descending priority and checked before the regular
            // page, so they come first in vl.
            if(config.priorityEnabled && !priorityExhausted){
                var priorityDoc: QuerySnapshot =  firestore.collection("videos")
                    .whereEqualTo("active", true)
                    .orderBy("priority", Query.Direction.DESCENDING)
                    .orderBy("last_Updated", Query.Direction.ASCENDING)
                    .limit(20)
                    .get().await()


                var rc = 0
                while (rc < priorityDoc.documents.size) {
                    val prioritySnapshot = priorityDoc.documents[rc]
                    if (prioritySnapshot.exists()) {
                        val pv = prioritySnapshot.toObject(VideoData::class.java)!!

                        GlobalScope.async{
                            ensureUserData()
                        }.await()

                        // A video qualifies if it belongs to someone else, still needs views, has
                        // positive priority and does not list this user in seen_by; the two
                        // branches below together amount to that last test.
                        if ((pv.user_Id != currentUser.id) && (pv.current_View < pv.views) && (pv.priority > 0)) {
                            if (pv.seen_by.isNotEmpty() && !pv.seen_by.contains(currentUser.id)) {
                                vl.add(pv)
                            } else if (pv.seen_by.isEmpty()) {
                                vl.add(pv)
                            }
                            // at the last position of a page the next page is fetched and read from its start
                            if (rc==19){
                                priorityDoc =  firestore.collection("videos")
                                    .whereEqualTo("active", true)
                                    .orderBy("priority", Query.Direction.DESCENDING)
                                    .orderBy("last_Updated", Query.Direction.ASCENDING)
                                    .startAfter(prioritySnapshot)
                                    .limit(20)
                                    .get().await()
                                rc = 0
                                // continue skips rc += 1, so reading resumes at index 0 of the new
                                // page.
                                continue
                            }
                        }

                        else{
                            // Results are sorted by priority descending, so the first priority-0
                            // item means no positive-priority items remain; the pass stops and is
                            // skipped on later calls.
                            if (pv.priority == 0){
                                priorityExhausted = true
                                break
                            }
                        }
                    }
                    rc += 1
                }
            }
            for (dc in doc.documents) {
                if (dc.exists()) {
                    val v = dc.toObject(VideoData::class.java)!!
                    GlobalScope.async{
                        ensureUserData()
                    }.await()
                    // Same test as the priority pass without the priority check; videos this user
                    // has already seen go to duplicateVideos instead of the feed.
                    if ((v.user_Id != currentUser.id) && (v.current_View < v.views)) {
                        if (v.seen_by.isNotEmpty() && !v.seen_by.contains(currentUser.id)) {
                            vl.add(v)
                        } else if (v.seen_by.isEmpty()) {
                            vl.add(v)
                        }
                        else{
                            duplicateVideos.add(v)
                        }

                    }
                }
            }
            // Seen videos are mixed in only when allowDuplicate is on and fewer than 5 fresh ones
            // were found.
            if (config.allowDuplicate) {

                if (vl.size < 5) {
                    vl.addAll(duplicateVideos)
                }
            }
            return vl
        } catch (e: Exception) {
            Logger.log( "error")
            firestore.collection("version").document("last_video").delete().await()
            return ArrayList<VideoData>(0)
        }
    }
    /**
     * Returns an empty string when the stable_version document is missing or its versionId is at
     * most 30, and otherwise its message; errors reach the caller.
     */
    suspend fun isStableVersion(): String {
        val v: DocumentSnapshot = firestore.collection("version").document("stable_version").get().await()
        if (v.exists()){
            val vm = v.toObject(VersionData::class.java)!!
            return if (30 >= vm.versionId){
                ""
            } else{
                vm.message
            }
        }
        return ""
    }
    /**
     * Records one view by the current user: it adds them to seen_by, counts the view, awards
     * coins, and saves the user before the video.
     */
    suspend fun updateVideoData(v:VideoData): ResultData {
        return try {
            var videoRef=  firestore.collection("videos")
                .document(v.id).get().await()
            val doc = videoRef!!.toObject(VideoData::class.java)!!
            GlobalScope.async {
                ensureUserData()
            }.await()
            doc.seen_by.add(currentUser.id)
            doc.current_View = doc.current_View+1
            doc.last_Updated = null
            // Reaching the requested count deactivates the video; for example, with views 10,
            // current_View going from 9 to 10 sets active to false.
            if (doc.current_View >= doc.views){
                doc.active = false
            }
            // The reward is duration times viewRatio rounded to the nearest integer; for example,
            // 45 × 0.5 = 22.5 gives 23.
            val win= (doc.duration*config.viewRatio).roundToInt()
            currentUser.coins = currentUser.coins + win
            currentUser.app_code = 30
            currentUser.last_open = null
            firestore.collection("users").document(currentFirebaseUser?.uid!!).set(currentUser).await()
            firestore.collection("videos").document(doc.id).set(doc).await()
            ResultData(true, "You have won ${(doc.duration*config.viewRatio).roundToInt()} coins")
        } catch (e: Exception) {
            ResultData(false, e.message)
        }
    }
    ///// FCM TOKEN
    suspend fun updateFCMToken(token: String) {
        // Stores the token only for a signed-in user, loading the profile first if needed so that
        // the write targets the right document id.
        if (!signedIn){
            return
        }
        if (currentUser.id.isEmpty()){
            GlobalScope.async(Dispatchers.IO){
                getUserData()
            }.await()
        }
        currentUser.fcm_token = token
        // The whole profile is written, not just fcm_token.
        GlobalScope.async(Dispatchers.IO){
            firestore.collection("users").document(currentUser.id).set(currentUser).await()
        }.await()
    }

    /**
     * Adds coins (a negative value subtracts) and saves the profile; if the save fails, the amount
     * is taken back off the in-memory total.
     */
    suspend fun updateUserCoinData(coins:Int) {
        try {
            GlobalScope.async {
                ensureUserData()
            }.await()
            currentUser.app_code = 30
            currentUser.coins = currentUser.coins + coins
            currentUser.last_open = null
            firestore.collection("users").document(currentFirebaseUser?.uid!!).set(currentUser).await()
        }catch (e:Exception){
            currentUser.coins = currentUser.coins - coins
        }
    }


    private suspend fun videoListCoroutine() { ensureUserData() }

    private suspend fun getVideosCoroutine() {
        ensureUserData()
    }

    private suspend fun deleteVideoDataCoroutine() { ensureUserData() }

    private suspend fun deleteAccountCoroutine(videoId: String) = deleteVideoData(videoId)

    /**
     * A null token is ignored; otherwise it is saved through updateFCMToken, which also requires
     * signedIn.
     */
    private suspend fun userDataFetchCoroutine(token: String?) { token?.let{updateFCMToken(it)} }

    private suspend fun setVideoDataCoroutine() { ensureUserData() }

    private suspend fun setUserDataCoroutine() = createReferCode()

    private suspend fun updateFcmTokenCoroutine() = getUserData()

    private suspend fun saveFcmTokenCoroutine() = firestore.collection("users").document(currentUser.id).set(currentUser)

    private suspend fun updateVideoDataCoroutine() { ensureUserData() }

    private suspend fun updateUserCoinDataCoroutine() { ensureUserData() }

    // Passes the fetched instance-id token on once the task has succeeded.
    object UserDataListener : OnCompleteListener<InstanceIdResult> {
        override fun onComplete(task: Task<InstanceIdResult>) {
            if (task.isSuccessful) {
                val result = task.result?.token
                // The save runs in GlobalScope on the IO dispatcher, so it is not tied to any
                // caller and its outcome is not reported; a failed task drops the token.
                GlobalScope.launch(Dispatchers.IO) {
                    userDataFetchCoroutine(result)
                }
            }
        }
    }
}
