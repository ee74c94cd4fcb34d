/*
 * Feeds the onboarding ViewPager a fresh OnboardingFragment per position. Each fragment gets the
 * layout, image and title ids from one row of pages, passed in a Bundle under fixed keys.
 */
package app.core.base.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.coins.OnboardingFragment
import fenrotix.apps.videopromoter.R

/**
 * The onboarding pages: each one's layout, image and title travel in its fragment's arguments.
 */
class OnBoardingPagerAdapter(fragmentManager: FragmentManager, behavior: Int, private val pageCount: Int) :
    FragmentPagerAdapter(fragmentManager, behavior) {

    /**
     * Each row is layout, image, title, in the order getItem reads indices 0, 1 and 2.
     */
    private val pages = arrayOf(
        intArrayOf(R.layout.on_boarding_page_watch, R.drawable.onboarding_watch, R.string.onboarding_title_watch),
        intArrayOf(R.layout.on_boarding_page_promote, R.drawable.onboarding_promote, R.string.onboarding_title_promote)
    )

    /**
     * pageCount must not exceed the two rows of pages, or getItem throws for the extra positions.
     */
    override fun getCount() = pageCount

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        bundle.putInt("ON_BOARDING_LAYOUT_ID", pages[position][0])
        bundle.putInt("ON_BOARDING_IMAGE_RES_ID", pages[position][1])
        bundle.putInt("ON_BOARDING_TITLE", pages[position][2])
        return OnboardingFragment.newInstance(bundle)
    }
}
