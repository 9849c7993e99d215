/*
 * Supplies the shared tutorial activity with its layout and a pager adapter, so each swipe page is
 * a fresh QuoridorTutorialFragment told its position. The page count comes from the fragment's
 * example count, so adapter positions line up with the fragment's page indices.
 */
package tutorial;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melroto.R;
import com.melroto.tutorial.TutorialActivity;

public class QuoridorTutorialActivity extends TutorialActivity {
    /**
     * Tied to the fragment's constant so the adapter only asks for indices the fragment has pages
     * for; positions 0 to 6 map one to one onto its pages.
     */
    private static final int NUM_PAGES = QuoridorTutorialFragment.NUMBER_OF_EXAMPLES;

    public static Intent getStartupIntent(Context ctx)
    {
        Intent i = new Intent(ctx, QuoridorTutorialActivity.class);
        return i;
    }

    @Override
    protected FragmentStatePagerAdapter createPagerAdapter(FragmentManager fm) {
        return new ScreenSlidePagerAdapter(fm);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_a_tutorial;
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position travels in the argument bundle rather than a constructor parameter, so
            // a fragment the framework recreates with its no-argument constructor still knows
            // which page it shows.
            Fragment newFrag = new QuoridorTutorialFragment();
            newFrag.setArguments(QuoridorTutorialFragment.createArguments(position));
            return newFrag;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

}
