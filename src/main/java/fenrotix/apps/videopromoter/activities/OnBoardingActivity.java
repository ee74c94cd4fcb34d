/*
 * Runs the onboarding screen full screen, or goes straight to MainActivity when UserUtils.signedIn
 * is true. Otherwise it fills a ViewPager with OnBoardingPagerAdapter pages and binds a worm dots
 * indicator to the pager. onSkipClicked logs the current slide and leaves for MainActivity. Views
 * come from findCachedView, which caches findViewById results by id.
 */
package fenrotix.apps.videopromoter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import app.account.BaseActivity;
import app.core.base.adapters.OnBoardingPagerAdapter;
import app.user.UserUtils;

import androidx.fragment.app.FragmentManager;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import fenrotix.apps.videopromoter.R;

public final class OnBoardingActivity extends BaseActivity {

    public HashMap viewCache;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call comes
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.on_boarding_activity);
        // The layout is set even when signedIn is true, although that branch leaves right away.
        if (UserUtils.signedIn) {
            final Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            final ViewPager viewPager = (ViewPager) this.findCachedView(R.id.view_pager);
            final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            viewPager.setAdapter(new OnBoardingPagerAdapter(supportFragmentManager,
                    FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, 2));
            final WormDotsIndicator dotsIndicator = (WormDotsIndicator) this.findCachedView(R.id.dots_indicator);
            dotsIndicator.setViewPager(viewPager);
        }
    }

    public final void onSkipClicked(final View view) {
        // A null view throws a NullPointerException from Intrinsics.throwJavaNpe, so the throw
        // null after it is never reached.
        if (view == null) {
            Intrinsics.throwJavaNpe("view");
            throw null;
        }
        Bundle bundle = new Bundle();
        ViewPager viewPager = (ViewPager) findCachedView(R.id.view_pager);
        // getCurrentItem is zero-based, so skipping on the first slide logs 0.
        bundle.putInt("Current_slide", viewPager.getCurrentItem());
        getFirebaseAnalytics().logEvent("Skip_Clicked", bundle);

        startActivity(new Intent(getBaseContext(), MainActivity.class));
        // finish drops onboarding from the back stack.
        finish();
    }

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onConnectionRestored() {
    }
}
