package app.user

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object UserUtils {

    private suspend fun videoListCoroutine() { ensureUserData() }

    private suspend fun getVideosCoroutine() {
        ensureUserData()
    }

    private suspend fun deleteVideoDataCoroutine() { ensureUserData() }

    private suspend fun deleteAccountCoroutine(videoId: String) = deleteVideoData(videoId)

    /**
     * A null token skips the FCM update entirely.
     */
    private suspend fun userDataFetchCoroutine(uid: String?) { uid?.let{updateFCMToken(it)} }

    private suspend fun setVideoDataCoroutine() { ensureUserData() }

    private suspend fun setUserDataCoroutine() = createReferCode()

    private suspend fun updateFcmTokenCoroutine() = getUserData()

    /**
     * set() without merge options replaces the whole users document keyed by currentUser.id.
     */
    private suspend fun saveFcmTokenCoroutine() = firestore.collection("users").document(currentUser.id).set(currentUser)

    private suspend fun updateVideoDataCoroutine() { ensureUserData() }

    private suspend fun updateUserCoinDataCoroutine() { ensureUserData() }

    // Passes the fetched instance-id token on once the task has succeeded.
    object UserDataListener : OnCompleteListener<InstanceIdResult> {
        override fun onComplete(task: Task<InstanceIdResult>) {
            // Failed tasks are dropped silently and never retried.
            if (task.isSuccessful) {
                val result = task.result?.token
                // Runs in GlobalScope on the IO dispatcher, so the work is not cancelled with any
                // caller and onComplete returns without waiting.
                GlobalScope.launch(Dispatchers.IO) {
                    userDataFetchCoroutine(result)
                }
            }
        }
    }
}
