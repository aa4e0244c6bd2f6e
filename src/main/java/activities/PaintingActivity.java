package activities;

import android.Manifest;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import talrafen.arbiec.com.talrafen.SobreAppActivity;

import com.torrenix.torrenixSdk.cpi.Torrenix;
import com.comex.talrafen.R;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import fragments.CoachMarkDialogFragment;
import fragments.MenuLateralFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity principal de la aplicación.
 * Provee componentes de IU para las acciones sobre los colores y la imagen
 * 
 *
 */
public class PaintingActivity extends PaintActivity 
		implements MenuLateralFragment.MenuLateralListener 
{
	

	/**
	 * Flurry event names and parameter values. Changing the text changes how the events group in
	 * reports.
	 */
	String FLURRY_EV_MENUP = "Menu Principal";
	String FLURRY_EV_DECORADOR = "Decorador";
	String FLURRY_EV_CALCULADORA = "Calcula tu material";
	String FLURRY_EV_TIENDAS = "Tiendas Comex";
	String FLURRY_EV_TUTORIAL = "Tutorial";
	String FLURRY_EV_TERMINOS = "Términos y Condiciones";
	String FLURRY_EV_SOBRE = "Sobre Decorador";
	String FLURRY_EV_MENU = "Elementos  del  Menú";


	private MenuLateralFragment mMenuLateralFragment;

	private CharSequence mTitle;

	/**
	 * Request codes must stay distinct, because onRequestPermissionsResult dispatches on them to
	 * resume the action that asked.
	 */
	private static final int PERMISSION_CAMERA = 64;
	private static final int PERMISSION_GPS = 65;
	private static final int PERMISSION_SAVE_IMAGE=66;
	private static final int PERMISSION_SHARe_IMAGE=67;

	/**
	 * Sharing writes to external storage. When permission is missing, the share resumes from the
	 * PERMISSION_SHARe_IMAGE result instead.
	 */
	@Override
	public void onCompartirButtonClicked() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_SHARe_IMAGE);
		} else {
			super.onCompartirButtonClicked();

		}
	}

	/**
	 * Método llamado en la creación del activity.
	 * Inicializa componentes de IU
	 * 
	 * @param savedInstanceState 
	 * 		En caso de que se esté recuperando la activity, los 
	 * 		datos serializados.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The drawer fragment must exist in the layout under navigation_drawer. setUp also needs
		// drawer_layout.
		mMenuLateralFragment = (MenuLateralFragment)
				getFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();
		
		// inicializar componentes del menú lateral
		mMenuLateralFragment.setUp(R.id.navigation_drawer,(DrawerLayout)findViewById(
	                R.id.drawer_layout));

		Torrenix.trackApplication(79821,this.getApplicationContext());
        // Must run after the drawer setUp, because it asks the drawer fragment whether it is open.
        setUpFirstLauch();
	}
	
	/**
	 * Positions follow the order of R.array.menu_lateral_secciones. Position 0 stays on this
	 * screen and only logs.
	 */
	@Override
	public void onMenuLateralItemSelected(int position) {
		String menuprin = "";
		// actualizar contenido principal con la sección deseada
		String[] secciones = getResources().getStringArray(R.array.menu_lateral_secciones);
		FragmentManager fragmentManager = getFragmentManager(); 
		switch(position){
		case 0 : 
			// event Flurry
			menuprin=FLURRY_EV_DECORADOR;
			break;
		case 1 : 
			// mostrar nueva activity
			// event Flurry
			menuprin = FLURRY_EV_CALCULADORA;
			Intent i = new Intent(this, CalculadoraActivity.class);
			startActivity(i);
			break;
		case 2 : 
			menuprin = FLURRY_EV_TIENDAS;

			// The store finder needs fine location. When the permission is missing, opening it is
			// deferred to the PERMISSION_GPS result.
			if (ContextCompat.checkSelfPermission(this, Manifest.
					permission.ACCESS_FINE_LOCATION) !=
					PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[] {
								Manifest.permission.ACCESS_FINE_LOCATION},
						PERMISSION_GPS);
			}else{
				Intent i2 = new Intent(this, StoreFinderActivity.class);
				startActivity(i2);
			}
			break;
		case 3 : 
			// event Flurry
			menuprin = FLURRY_EV_TUTORIAL;
			Intent tut = new Intent(this, TutorialActivity.class);
			startActivity(tut);
			break;
		case 4:
			// event Flurry
			menuprin = FLURRY_EV_TERMINOS;
			Intent tcActivity =  new Intent (this,TerminosActivity.class);
			startActivity(tcActivity);
		    break;
		case 5 : 
			// event Flurry
			menuprin = FLURRY_EV_SOBRE;
			Intent sobreAct = new Intent(this, SobreAppActivity.class);
			startActivity(sobreAct);
			break;
		default:
			break;
		}
		// Flurry animado- CAMBIO SEGÚN SECCION
		// Flurry elementos del menú
		Map<String, String> menupSetting = new HashMap<>();
		// Logged for every selection. Positions outside 0-5 log an empty value.
		menupSetting.put("MenuPrincipal", menuprin);
		FlurryAgent.logEvent(FLURRY_EV_MENUP,menupSetting);
	}
	 
	 @Override
	 public String getCBLicenseKey(){
		 return "YOUR_CB_LICENSE_KEY";
	 }

	/**
	 * number must be a valid index into R.array.menu_lateral_secciones.
	 */
	public void onSectionAttached(int number) {
		mTitle = getResources().getStringArray(R.array.menu_lateral_secciones)
				[number];
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_CAMERA:{
				// The camera needs all three requested permissions. Any denial, or a request that was
				// interrupted and gives no results, returns before the camera opens and before super
				// is called.
				if (grantResults.length == 0){
					return;
				}
				for (int i =0; i< grantResults.length;i++){
					if (grantResults[i]!=PackageManager.PERMISSION_GRANTED){
						return;
					}
				}
				super.cameraClicked();
				//event Flurry
				Map<String, String> menuSetting3 = new HashMap<>();
				menuSetting3.put("Elemento","Camara");
				FlurryAgent.logEvent(FLURRY_EV_MENU, menuSetting3);
				break;
			}
			case PERMISSION_GPS:{
				// A single permission was requested here, so only the first result is checked.
				if (grantResults.length > 0
						&& grantResults[0]
						== PackageManager.PERMISSION_GRANTED) {
					Intent i = new Intent(this, StoreFinderActivity.class);
					startActivity(i);
				}
				break;
			}
			case PERMISSION_SAVE_IMAGE:{
				if (grantResults.length == 0){
					return;
				}
				for (int i =0; i< grantResults.length;i++){
					if (grantResults[i]!=PackageManager.PERMISSION_GRANTED){
						return;
					}
				}
				super.saveImage();
				break;
			}
			case PERMISSION_SHARe_IMAGE:{
				if (grantResults.length == 0){
					return;
				}
				for (int i =0; i< grantResults.length;i++){
					if (grantResults[i]!=PackageManager.PERMISSION_GRANTED){
						return;
					}
				}
				super.onCompartirButtonClicked();
				break;
			}
		}
		// Reached only when no denial or empty result caused an early return above.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Replaces the action bar with a custom layout. Both icons toggle the left drawer.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_layout);
		actionBar.getCustomView().findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!mMenuLateralFragment.isDrawerOpen())
					((DrawerLayout)findViewById(R.id.drawer_layout)).openDrawer(
							Gravity.LEFT);
				else ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(Gravity.LEFT);
			}
		});
		actionBar.getCustomView().findViewById(R.id.imageView3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!mMenuLateralFragment.isDrawerOpen())
					((DrawerLayout)findViewById(R.id.drawer_layout)).openDrawer(
							Gravity.LEFT);
				else ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(Gravity.LEFT);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu items are inflated only while the drawer is closed.
		if (!mMenuLateralFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.painting, menu);
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.

		int id = item.getItemId();
		//Flurry elementos del menú

		switch(id){
			case R.id.menuitem_calculadora :
				// Reuses the drawer handler, so this logs both the Menu Principal event and a menu
				// element event.
				onMenuLateralItemSelected(1);
				//event Flurry
				Map<String, String> menuSetting2 = new HashMap<>();
				menuSetting2.put("Elemento", FLURRY_EV_CALCULADORA);
				FlurryAgent.logEvent(FLURRY_EV_MENU, menuSetting2);
				break;
			case R.id.menuitem_guardar_imagen :
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							PERMISSION_SAVE_IMAGE);
				} else {
					super.saveImage();
				}
				break;
			case R.id.menuitem_info :
				showCoachMark();
				break;
			case R.id.menuitem_camara:
				// All three permissions are requested together if any is missing. The result
				// resumes under PERMISSION_CAMERA.
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
						ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!=
								PackageManager.PERMISSION_GRANTED||
						ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
								PackageManager.PERMISSION_GRANTED){

					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.WRITE_EXTERNAL_STORAGE },
							PERMISSION_CAMERA);
				}else{
					super.cameraClicked();
					//event Flurry
					Map<String, String> menuSetting3 = new HashMap<>();
					menuSetting3.put("Elemento","Camara");
					FlurryAgent.logEvent(FLURRY_EV_MENU, menuSetting3);
				}
				break;
		}
		// Every item also goes to super, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onImageTouched() {
		super.onImageTouched();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Facebook app-event activation, paired with deactivateApp in onPause.
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onPause(){
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	public void onImageProcessed() {
		super.onImageProcessed();

	}

	private void showCoachMark() {
		CoachMarkDialogFragment dialog = new CoachMarkDialogFragment();
		dialog.show(getSupportFragmentManager(), "coachmarkDialog");
	}


	/**
	 * Valores usados para preferencias
	 */
	private SharedPreferences sharedPreferences;
	private static final String FIRSTLAUNCH_PREF="firstLaunch";

    /**
     * Verifica la primera vez que se hizo click al ícono de la aplicación
     * y en ese caso arranca el tutorial.
     */
    private void setUpFirstLauch(){
        // getPreferences uses a file private to this activity, separate from the "PALETA" file
        // written by SplashActivity.
        sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        boolean alreadyLaunched = sharedPreferences.getBoolean(FIRSTLAUNCH_PREF, false);
        // A missing key reads as false, so the tutorial opens only until the flag is committed
        // right after. commit writes synchronously.
        if (!alreadyLaunched) {
            //La aplicación se abre por primera vez.
            //Iniciar tutorial.
			if (mMenuLateralFragment.isDrawerOpen())
				((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawer(
						Gravity.LEFT);
            Intent openTutorial = new Intent(getApplicationContext(), TutorialActivity.class);
            startActivity(openTutorial);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(FIRSTLAUNCH_PREF, true);
            editor.commit();
        }
    }


}
