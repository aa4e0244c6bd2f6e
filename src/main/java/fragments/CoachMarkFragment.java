/*
 * Shows one full-size coach-mark image per fragment. newInstance stores the page index in the
 * fragment's arguments, and onCreateView reads it back to pick the drawable, so the index survives
 * the framework recreating the fragment.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.comex.talrafen.R;

/**
 * One page of the coach-mark dialog: the image of page COACHMARK_INDEX.
 */
public class CoachMarkFragment extends Fragment {

    private static final int[] PAGES = { R.drawable.coachmark1, R.drawable.coachmark2 };

    public static CoachMarkFragment newInstance(int index) {
        CoachMarkFragment fragment = new CoachMarkFragment();
        Bundle args = new Bundle();
        args.putInt(CoachMarkDialogFragment.COACHMARK_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView page = new ImageView(getActivity());
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Index 0 gives coachmark1 and 1 gives coachmark2; any other index falls outside PAGES.
        page.setImageResource(PAGES[getArguments().getInt(CoachMarkDialogFragment.COACHMARK_INDEX)]);
        return page;
    }
}
