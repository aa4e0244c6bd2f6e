/*
 * Shows one page of a tutorial: a background image chosen by page number, plus a button and
 * caption leading to the nearest-store screen on the last page only. The page number travels in
 * the fragment arguments from newInstance to onCreate, which copies it into pageNumber before
 * onCreateView picks the image and the button visibility.
 */
package fragments;

import activities.StoreFinderActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.comex.talrafen.R;

public class TutorialFragment
		extends Fragment
{

	public static final String PAGE_NUM = "page";

	private int pageNumber;

	public static TutorialFragment newInstance( int pageNum )
	{
		TutorialFragment fragment = new TutorialFragment();
		Bundle args = new Bundle();
		// Keeping the number in the arguments rather than only in a field lets the system restore
		// it when it recreates the fragment.
		args.putInt( PAGE_NUM , pageNum );
		fragment.setArguments( args );
		return fragment;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		if( getArguments() != null )
		{
			// Without arguments pageNumber stays 0, which gives the first page.
			pageNumber = getArguments().getInt( PAGE_NUM );
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		View viewroot = inflater.inflate( R.layout.fragment_tutorial , container , false );

		final ImageView backgroundTutorial = (ImageView) viewroot.findViewById( R.id.tutorial_step_background );
		final ImageButton tiendaCercanaBtn = (ImageButton) viewroot.findViewById( R.id.tienda_cercana_btn );

		tiendaCercanaBtn.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				Intent intent = new Intent( getActivity() , StoreFinderActivity.class );
				intent.setAction( StoreFinderActivity.NEAREST_INTENT_ACTION );
				startActivity( intent );
                // Finishing the host activity means pressing back from the store finder does not
                // return to the tutorial.
                getActivity().finish();
			}
		} );

		// Values outside 0 to 3 match no case, so the layout's own image and button visibility
		// stay as inflated.
		switch( pageNumber )
		{
			case 0 :
				backgroundTutorial.setImageResource( R.drawable.tutorial1 );
				tiendaCercanaBtn.setVisibility( View.INVISIBLE );
				break;

			case 1 :
				backgroundTutorial.setImageResource( R.drawable.tutorial2 );
				tiendaCercanaBtn.setVisibility( View.INVISIBLE );
				break;

			case 2 :
				backgroundTutorial.setImageResource( R.drawable.tutorial3 );
				tiendaCercanaBtn.setVisibility( View.INVISIBLE );
				break;

			case 3 :
				backgroundTutorial.setImageResource( R.drawable.tutorial4 );
				tiendaCercanaBtn.setVisibility( View.VISIBLE );
				break;
		}
		// The caption follows the button's visibility, so both show only on page 3.
		viewroot.findViewById( R.id.tienda_cercana_texto ).setVisibility( tiendaCercanaBtn.getVisibility() );

		return viewroot;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}
}
