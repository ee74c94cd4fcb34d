/*
 * Reports connectivity changes by reading the active network from ConnectivityManager on each
 * broadcast and calling onConnected or onDisconnected. Both callbacks are no-ops until the owner
 * replaces them.
 */
package app.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class ConnectivityReceiver : BroadcastReceiver() {
    var onDisconnected : () -> Unit = {}
    var onConnected : () -> Unit = {}

    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        networkInfo?.let {
            if(networkInfo.isConnected){
                onConnected.invoke()
            }else{
                onDisconnected.invoke()
            }
        } ?: onDisconnected.invoke()
    }

}
