/*
 * A bar with an undo button, a tool spinner and a share button. Each control first forwards the
 * user's action to the TopBarPaintingListener and then logs a FlurryAgent event. Every event uses
 * the same menu event name, with an Elemento parameter naming the action. All three constructors
 * inflate the layout and wire the handlers, so the child views exist as soon as the object is
 * built.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.comex.talrafen.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class TopBarPainting extends LinearLayout {
    public static final String TAG = "TopBarPainting Widget";

    /**
     * Event name shared by every logged action; the constants below are the values stored under
     * the Elemento key.
     */
    private static final String FLURRY_EV_MENU = "Elementos  del  Menú";
    private static final String FLURRY_EV_DESHACER = "Deshacer";
    private static final String FLURRY_EV_BORRAR = "Borrar";
    private static final String FLURRY_EV_PINTAR = "Pintar";
    private static final String FLURRY_EV_COMPARTIR = "Compartir";

	public Button _topbarpainting_deshacer;
	public Spinner _topbarpainting_bucket;
	public Button _topbarpainting_compartir;
	/**
	 * Read without a null check by every click and selection handler, so setListener must be
	 * called before the user can touch the bar.
	 */
	TopBarPaintingListener _listener;
	
	
	public void setListener(TopBarPaintingListener listener){
		_listener = listener;
	}
	
	public interface TopBarPaintingListener {
		void onDeshacerButtonClicked();
		void onHerramientaButtonClicked();
		void onCompartirButtonClicked();
		void onSmartBrushSelected();
		void onBucketSelected();
		void onEraserSelected();
		void onRectangleSelected();
	}
	
	private void inflate(final Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inflater != null)
			inflater.inflate(R.layout.topbarpainting, this);
		
		_topbarpainting_deshacer = (Button) findViewById(R.id.topbarpainting_deshacer);
		_topbarpainting_deshacer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is told first and the event is logged afterwards; the share button
				// keeps the same order.
				_listener.onDeshacerButtonClicked();

                Map<String, String> transactionValues = new HashMap<String, String>();
                transactionValues.put("Elemento", FLURRY_EV_DESHACER);
                FlurryAgent.logEvent(FLURRY_EV_MENU, transactionValues);
			}
		});
		
		_topbarpainting_bucket = (Spinner) findViewById(R.id.topbarpainting_bucket);
		// Spinner labels come from a string array resource; their order must match the positions
		// handled in onItemSelected and the icons chosen in getView.
		String[] textos_spinner = getResources().getStringArray(R.array.bucket_options_spinner);
		BucketSpinnerAdapter adapter = new BucketSpinnerAdapter(context, R.layout.bucket_spinner_item, textos_spinner);
		adapter.setDropDownViewResource(R.layout.bucket_spinner_dropdown_item);
		_topbarpainting_bucket.setAdapter(adapter);
		
		_topbarpainting_bucket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long arg3) {
				// Runs for every selection, before the tool-specific callback; positions other
				// than 0 and 1 get only this call and log no event.
				_listener.onHerramientaButtonClicked();
				Log.d(TAG, "Selected :" + position);
				// Position 0 reports the smart brush and logs Pintar, position 1 reports the
				// eraser and logs Borrar.
				switch(position){
					case 0: 
						   _listener.onSmartBrushSelected();
                          Map<String, String> transactionValues = new HashMap<String, String>();
                          transactionValues.put("Elemento", FLURRY_EV_PINTAR);
                          FlurryAgent.logEvent(FLURRY_EV_MENU, transactionValues);
						   break;
					case 1: 
						   _listener.onEraserSelected();
                          Map<String, String> transactionValues2 = new HashMap<String, String>();
                          transactionValues2.put("Elemento", FLURRY_EV_BORRAR);
                          FlurryAgent.logEvent(FLURRY_EV_MENU, transactionValues2);
						   break;
                }
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
			
		});
		
		_topbarpainting_compartir= (Button) findViewById(R.id.topbarpainting_compartir);
		_topbarpainting_compartir.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				  _listener.onCompartirButtonClicked();


                  Map<String, String> transactionValues = new HashMap<String, String>();
                  transactionValues.put("Elemento", FLURRY_EV_COMPARTIR);
                  FlurryAgent.logEvent(FLURRY_EV_MENU, transactionValues);
			}
		});
		
	}
	
	/**
	 * Adds a left icon to the closed spinner's label only; dropdown rows use their own layout,
	 * since getDropDownView is not overridden.
	 */
	private class BucketSpinnerAdapter extends ArrayAdapter {
		private BucketSpinnerAdapter(final Context context, int resource, String[] textos) {
			super(context, resource, textos);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {	
			View item = super.getView(position, convertView, parent);
			// Expects the item layout passed in as resource to contain a TextView with id
			// texto_bucket.
			TextView textView = (TextView) item.findViewById(R.id.texto_bucket);
			
			switch(position){
				case 0: textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_bucket, 0, 0, 0);
				break;
				case 1: textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_borrador, 0, 0, 0);
				break;
			}
	
			return item;
		}
		
	}

	
	/**
	 * Each constructor calls inflate after super, so the child views and their handlers are ready
	 * before the view is attached.
	 */
	public TopBarPainting(Context context) {
		super(context);
		inflate(context);
	}
	
	public TopBarPainting(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context);
	}
	
	public TopBarPainting(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    inflate(context);
	}
}
