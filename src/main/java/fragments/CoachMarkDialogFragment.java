/*
 * Shows a cancellable dialog with a transparent background that hosts a swipeable pager of two
 * coach-mark pages and a close button. The style is set in onCreate before the dialog exists, and
 * the view is built in onCreateView. The inner adapter creates pages on demand through the child
 * fragment manager, so they live and are restored inside this dialog rather than the host
 * activity.
 */
package fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.comex.talrafen.R;

public class CoachMarkDialogFragment extends
		DialogFragment
{
    public static final String COACHMARK_INDEX = "coach-index";
    private static final int NUM_PAGES = 2;
    private int _index;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // same theme for style and theme
        int style = android.R.style.Theme_Holo_Dialog_NoActionBar;
        int theme = android.R.style.Theme_Holo_Dialog_NoActionBar;
        // setStyle has to run before super.onCreate and before onCreateDialog builds the dialog,
        // or the no-action-bar theme would not apply.
        setStyle(style, theme);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable
    ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        // remove the dialog's background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(true);

        // inflate the xml layout file
        View v = inflater.inflate(R.layout.dialog_coachmark_content, container, false);

        v.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ViewPager pager = (ViewPager) v.findViewById(R.id.dialogpager);
        pager.setBackground(new ColorDrawable(Color.TRANSPARENT));
        CoachMarkPageAdapter viewpagerAdapter = new CoachMarkPageAdapter(
                getChildFragmentManager());
        pager.setAdapter(viewpagerAdapter);

        return v;
    }

    private class CoachMarkPageAdapter
            extends FragmentStatePagerAdapter
    {

        public CoachMarkPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called with positions 0 to NUM_PAGES - 1, that is 0 and 1.
         */
        @Override
        public Fragment getItem(int position) {
            return CoachMarkFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}
