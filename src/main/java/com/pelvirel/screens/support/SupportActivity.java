/*
 * Builds the support screen: a toolbar with an up arrow, and a tabbed pager whose three pages come
 * from SupportPagerAdapter. The tabs take their labels from the adapter's page titles.
 */
package com.pelvirel.screens.support;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;

/**
 * Support screen opened from the navigation drawer: tabs to send a ticket with the app's logs, to
 * contact support and to see the app version.
 */
public class SupportActivity extends AppCompatActivity {

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.support_tabs) TabLayout mTabLayout;
    @BindView(R.id.support_pager) ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.support);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPager.setAdapter(new SupportPagerAdapter(getSupportFragmentManager()));
        // Must follow setAdapter, because setupWithViewPager builds the tabs from the adapter's
        // count and page titles.
        mTabLayout.setupWithViewPager(mPager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves as back, returning to whichever screen opened this one.
        onBackPressed();
        return true;
    }

    /**
     * Not static, because getPageTitle calls the activity's getString.
     */
    public class SupportPagerAdapter extends FragmentPagerAdapter {

        /**
         * String resource ids of the tab titles; their count is the page count, and their order
         * must match the cases in getItem.
         */
        private final int[] TITLES = {R.string.support_tab_send_ticket, R.string.support_tab_contact_us,
                R.string.support_tab_about};

        public SupportPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position past 1 yields the about page, so a fourth title would show a second
            // about page unless a case is added for it.
            switch (position) {
                case 0:
                    return new SendTicketFragment();
                case 1:
                    return new ContactUsFragment();
                default:
                    return new AboutAppFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }
    }
}
