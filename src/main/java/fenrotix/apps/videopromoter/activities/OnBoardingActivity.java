package fenrotix.apps.videopromoter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import app.account.BaseActivity;
import app.core.base.adapters.OnBoardingPagerAdapter;
import app.user.UserUtils;

import g.k.a.j_2;

import java.util.HashMap;

import k.q.b.d;

import fenrotix.apps.videopromoter.R;

public final class OnBoardingActivity extends BaseActivity {

    public HashMap viewCache;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(1);
        final g.b.k.a supportActionBar = j();
        if (supportActionBar != null) {
            supportActionBar.e();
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
            final j_2 supportFragmentManager = this.g();
            d.a(supportFragmentManager, "supportFragmentManager");
            vp_on_boarding.setAdapter(new OnBoardingPagerAdapter(supportFragmentManager, 0, 2));
            final WormDotsIndicator dots_indicator = (WormDotsIndicator) this.findCachedView(R.id.dots_indicator);
            d.a(vp_on_boarding, "this");
            dots_indicator.setViewPager(vp_on_boarding);
        }
    }

    public final void onSkipClicked(final View view) {
        // A null view ends in an exception before anything is logged or started.
        if (view == null) {
            d.a("view");
            throw null;
        }
        Bundle bundle = new Bundle();
        ViewPager viewPager = (ViewPager) findCachedView(R.id.view_pager);
        d.a(viewPager, "view_pager");
        // Records the zero-based page the user skipped from.
        bundle.putInt("Current_slide", viewPager.getCurrentItem());
        getFirebaseAnalytics().a("Skip_Clicked", bundle);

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
