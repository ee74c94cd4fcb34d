package fenrotix.apps.videopromoter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(1);
        final androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.on_boarding_activity);
        final UserUtils userUtils = UserUtils.INSTANCE;
        // Signed-in users skip onboarding; finish removes this screen from the back stack.
        if (UserUtils.signedIn) {
            final Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            final ViewPager vp_on_boarding = (ViewPager) this.findCachedView(R.id.view_pager);
            final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
            vp_on_boarding.setAdapter(new OnBoardingPagerAdapter(supportFragmentManager, 0, 2));
            final WormDotsIndicator dots_indicator = (WormDotsIndicator) this.findCachedView(R.id.dots_indicator);
            Intrinsics.checkNotNullExpressionValue(vp_on_boarding, "this");
            dots_indicator.setViewPager(vp_on_boarding);
        }
    }

    public final void onSkipClicked(final View view) {
        // A null view ends in an exception before anything is logged or started.
        if (view == null) {
            Intrinsics.throwJavaNpe("view");
            throw null;
        }
        Bundle bundle = new Bundle();
        ViewPager viewPager = (ViewPager) findCachedView(R.id.view_pager);
        Intrinsics.checkNotNullExpressionValue(viewPager, "view_pager");
        // Records the zero-based page the user skipped from.
        bundle.putInt("Current_slide", viewPager.getCurrentItem());
        getFirebaseAnalytics().logEvent("Skip_Clicked", bundle);

        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }

    /**
     * Caches views by id. Ids that resolve to null are looked up again each time.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public void onConnectionRestored() {
    }
}
