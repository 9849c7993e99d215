/*
 * Base screen for a paged tutorial. The subclass names the layout and builds the fragment adapter,
 * and buttons step through pages with showNextPage and showPreviousPage.
 */
package com.melroto.tutorial;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.melroto.R;

public abstract class TutorialActivity extends FragmentActivity {
    public ViewPager mPager;

    public abstract @LayoutRes int getLayoutResId();

    public void showNextPage() {
        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
    }

    public void showPreviousPage() {
        mPager.setCurrentItem(mPager.getCurrentItem() - 1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before findViewById, and the subclass layout must contain a
        // ViewPager with the tutorial_pager ID.
        setContentView(getLayoutResId());

        mPager = (ViewPager) findViewById(R.id.tutorial_pager);
        PagerAdapter pagerAdapter = createPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
    }

    protected abstract FragmentStatePagerAdapter createPagerAdapter(FragmentManager fragmentManager);
}
