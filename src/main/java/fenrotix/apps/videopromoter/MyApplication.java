/*
 * Application subclass that installs MultiDex once the base context is attached, then initializes
 * the Audience Network ads SDK when the app process is created.
 */
package fenrotix.apps.videopromoter;

import android.app.Application;
import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import androidx.multidex.MultiDex;

public final class MyApplication extends Application {
	@Override
	public void attachBaseContext(final Context newBase) {
		super.attachBaseContext(newBase);
		MultiDex.install(this);
	}
	
	@Override
	public final void onCreate() {
		super.onCreate();
		AudienceNetworkAds.initialize(this);
	}
}
