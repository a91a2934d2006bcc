/*
 * Shows a user's interview invitations in a two-tab pager. Callers build the launch intent with
 * newInstance, which stores the User as a parcelable extra. onCreate reads it back under the same
 * key and hands it, with a type number, to one JobsFragment per tab. The tab strip takes its
 * labels from the adapter's page titles.
 */
package com.ixnotix.electricitytohire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.ixnotix.electricitytohire.jobs.JobsFragment;
import com.ixnotix.electricitytohire.member.User;

/**
 * The user's interview invitations in two tabs: type 1, still effective, and type 2, expired.
 */
public class JobsActivity extends AppCompatActivity {

    /**
     * Extra key shared by newInstance and onCreate; both must use it for the User to arrive.
     */
    static final String ARGS_USER_PARCEL = "user";

    public static Intent newInstance(Context context, User user) {
        Intent intent = new Intent(context, JobsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_USER_PARCEL, user);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getExtras returns null when the intent carries no extras, so this relies on the intent
        // having been built by newInstance.
        final User user = getIntent().getExtras().getParcelable(ARGS_USER_PARCEL);
        final String[] titles = {getString(R.string.jobs_tab_effective), getString(R.string.jobs_tab_expired)};
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 maps to type 1 (effective) and position 1 to type 2 (expired), in the
                // same order as titles.
                return JobsFragment.newInstance(user, position + 1);
            }

            @Override
            public int getCount() {
                // Two titles give two pages; adding a title adds a tab whose fragment asks for
                // type 3.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
