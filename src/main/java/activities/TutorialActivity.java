/*
 * Shows a ViewPager of four pages, each a TutorialFragment built for positions 0 to 3.
 */
package activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.comex.talrafen.R;

import fragments.TutorialFragment;

/**
 * Pages through the tutorial's steps; the last one leads to the nearest stores.
 */
public class TutorialActivity extends BaseActivity {

    /**
     * Must match the positions TutorialFragment.newInstance can build; the pager asks only for 0
     * to NUM_PAGES - 1.
     */
    private static final int NUM_PAGES = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ViewPager pager = (ViewPager) findViewById(R.id.tutorial_pager);
        // The state adapter keeps only nearby page fragments and rebuilds the others through
        // newInstance from saved state.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return TutorialFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return NUM_PAGES;
            }
        });
    }
}
