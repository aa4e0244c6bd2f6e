/*
 * Estimates the paint needed for a wall from the height, width and window count the user enters.
 * It subtracts a fixed area per window and divides by a per-product yield read from a resource
 * array at the spinner position. The button always runs the calculation. A spinner change re-runs
 * it only while gotCalculus records a successful last result. The same flag decides whether the
 * share menu item sends the inputs and the shown result, or only shows the validation toast.
 */
package activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.comex.talrafen.R;
import com.flurry.android.FlurryAgent;

public class CalculadoraActivity extends Activity {

	private TextView resultadoView;
	private TextView resultadoLeyendaView;
	private Button	calcularBtn;
	private TextView altoET;
	private TextView anchoET;
	private TextView ventanasET;
	private Spinner productos_spinner;
	
	/**
	 * Index into the producto_rendimiento array, so that array needs an entry for every spinner
	 * position; it falls back to 0 when the spinner reports no selection.
	 */
	private int product_selected;
	public static final String TAG = "CalculadoraActivity";
	
	/**
	 * True only after calcularPintura parsed all three fields; every failed or empty attempt
	 * resets it to false.
	 */
	private boolean gotCalculus;
	private static final int ANCHO_ISSUE = 1;
	private static final int ALTO_ISSUE = 2;
	
	@Override
	protected void onStart() {
		super.onStart();
		// Flurry
		FlurryAgent.onStartSession(this, FLURRY_APIKEY);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculadora);
		
		gotCalculus = false;
		
		productos_spinner = (Spinner)findViewById(R.id.calc_prodspinner);
		// The spinner also reports its initial selection. Because gotCalculus starts false, that
		// first report only records the position and doesn't show the validation message before
		// the user has typed anything.
		productos_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				product_selected = position;

				if (gotCalculus)
					calcularPintura();
				
				Log.d(TAG, "Seleccionado : "+position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				product_selected = 0;
			}
			
		});
		
		resultadoView = (TextView)findViewById(R.id.calc_resultado);
		resultadoLeyendaView = (TextView) findViewById(R.id.calc_resultado_leyenda);
		calcularBtn	= (Button)findViewById(R.id.calc_calcButton);
		
		calcularBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				calcularPintura();
			}
		});
		
		// The fields are declared as TextView but hold the EditText inputs; only getText is used
		// on them, for parsing and for the share text.
		altoET = (EditText)findViewById(R.id.calc_altoTextView);
		anchoET = (EditText)findViewById(R.id.calc_anchoTextView);
		ventanasET = (EditText)findViewById(R.id.calc_numventanasTextView);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.calculadora, menu);
		return true;
	}
	
	//Flurry apiKey
	private static final String FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";
	
	/**
	 * Example: alto 2.5, ancho 4 and 1 window give 10 - 2 = 8. With a yield of 10 that is 0.8. Any
	 * empty or unreadable field hides the result and shows the validation message instead.
	 */
	private void calcularPintura() {
		String resultado = "";
		String resultadoLeyenda;
		// Yields are integers, so the division below is float by int and keeps decimals.
		int[] rendimientos = getResources().getIntArray(R.array.producto_rendimiento);
		
		// All three fields must be non-empty to calculate; a field that is no number, such as a lone
		// point or minus sign, gives the same validation message as an empty one.
		if(!(String.valueOf(altoET.getText()).equals("") || String.valueOf(anchoET.getText()).equals("") || String.valueOf(ventanasET.getText()).equals("")))
		{
			try {
				float alto = Float.parseFloat(String.valueOf(altoET.getText()));
				float ancho = Float.parseFloat(String.valueOf(anchoET.getText()));
				float ancho_alto = alto * ancho;

				// Each window takes 2 from the area, so 3 windows subtract 6; Integer.parseInt
				// rejects decimals such as "1.5", which lands in the NumberFormatException branch.
				int ventanas_coef = Integer.parseInt(String.valueOf(ventanasET.getText())) * 2;
				// Being a float division, a yield entry of 0 gives Infinity, or NaN when the net
				// area is also 0, instead of throwing.
				float _res = (ancho_alto - ventanas_coef) / rendimientos[product_selected];
			
				String _resString = getResources().getString(R.string.calc_resultado_text);
				// The resource string is a format pattern that receives the float result.
				resultado = String.format(_resString,_res);
				resultadoLeyenda = getResources().getString(R.string.calc_resultado_leyenda);
			
				resultadoView.setVisibility(View.VISIBLE);
				gotCalculus = true;
			} catch (NumberFormatException e) {
				resultadoView.setVisibility(View.GONE);
				resultadoLeyenda = getResources().getString(R.string.resultado_error_validacion);
				gotCalculus = false;
			}
		}
		else{
			resultadoView.setVisibility(View.GONE);
			resultadoLeyenda = getResources().getString(R.string.resultado_error_validacion);
			gotCalculus = false;
		}
		
		// On failure resultado is still empty, so the hidden result view is also cleared and no
		// stale number remains for sharing.
		resultadoView.setText(resultado);
		resultadoLeyendaView.setText(resultadoLeyenda);
		
		//Mostramos el contenedor del resultado si estaba oculto
		GridLayout resultadoHolder = (GridLayout) 
				findViewById(R.id.calc_resultado_container);
		// This reveals the container after the first attempt, including a failed one, so the
		// validation legend can be seen; the check only looks for INVISIBLE.
		if (resultadoHolder.getVisibility() == View.INVISIBLE)
			resultadoHolder.setVisibility(View.VISIBLE);
		
		InputMethodManager ims = (InputMethodManager)getSystemService(
				INPUT_METHOD_SERVICE);
		 
		//Escondo el teclado virtual para que no pise la información
		ims.hideSoftInputFromWindow(ventanasET.getWindowToken(), 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.calc_menuitem_share){
			shareCalculation();
		}
		// The base handler still runs after sharing, so the menu item is never reported as
		// consumed here.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * This reads the fields and result views as they stand now. If the inputs were edited after
	 * the last calculation, the shared heights no longer match the shared result.
	 */
	private String getCalculationFormatedText(){
		StringBuilder stringBuilder = new StringBuilder("");
		
		stringBuilder.append("Alto : "+altoET.getText()+" m \n");
		stringBuilder.append("Ancho : "+anchoET.getText()+" m \n");
		stringBuilder.append("Número de ventanas : "+ventanasET.getText()+" \n\n");
		stringBuilder.append("\t"+resultadoView.getText()+"\n");
		stringBuilder.append(resultadoLeyendaView.getText());
		
		return stringBuilder.toString();
	}
	
	private void shareCalculation(){
		// The share only goes ahead after a successful calculation; otherwise the same validation
		// text appears as a toast.
		if (gotCalculus){
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type narrows the handlers to email-style apps.
			emailIntent.setType("message/rfc822");
			String emailSubject = getResources().getString(R.string.sharecontent_calculator_subject);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, getCalculationFormatedText());
			
			String chooserTitle = getResources().getString(R.string.sharechooser_title);
			Intent chooser = Intent.createChooser(emailIntent, chooserTitle);
			
			// The plain send intent is checked rather than the chooser, so a device with no
			// matching app gets the error toast instead of an empty chooser.
			if (emailIntent.resolveActivity(getPackageManager()) != null)
				startActivity(chooser);
			else Toast.makeText(this, getResources().getString(R.string.sharecontent_calculator_error), Toast.LENGTH_SHORT).show();
		}else Toast.makeText(this, getResources().getString(R.string.resultado_error_validacion), Toast.LENGTH_SHORT).show();		
	}
}
