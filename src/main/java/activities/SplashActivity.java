/*
 * Splash screen that runs once at startup and then hands over to PaintingActivity. It starts
 * Crashlytics, logs a Flurry event, writes false to the firstopenpaleta flag in the PALETA
 * preferences, asks Firebase for any pending dynamic link and logs the state of Google Play
 * services. A delayed handler message, posted at the end of onCreate, then opens PaintingActivity
 * with a fade transition and finishes the splash. onDestroy removes that message, so a splash
 * closed early does not launch the main screen.
 */
package activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.comex.talrafen.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends Activity {
	private Handler handler;
	private static final int MESSAGE_CONITNUE = 1234;
	private static final int TIME_DELAY = 8000;

	private static final String FIRSTOPENPALETA_PREF = "firstopenpaleta";

	//FireBase
	FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//para el crashlytics
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_splash);

		FlurryAgent.logEvent("Splash activity");

		SharedPreferences sharedPreferences = getSharedPreferences("PALETA",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// This runs on every launch, not only the first, so the flag is reset to false each time
		// the splash opens.
		editor.putBoolean(FIRSTOPENPALETA_PREF,false);
		editor.commit();


		//FireBase
		Bundle bundle = new Bundle();
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
				.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
					@Override
					public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
					}
				});

		int googleSdkAvailable =
				GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		switch (googleSdkAvailable){
			case ConnectionResult.SUCCESS:{
				Log.d("App TalraFen","Google Play Services Ok");
				break;
			}
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:{
				Log.d("App TalraFen","Se requiere actualizar");
				break;
			}

			default:
				// Any other availability result is logged as its numeric error code.
				Log.d("App TalraFen",String.valueOf(new ConnectionResult(googleSdkAvailable,
						null).getErrorCode()));

		}
		// The handler is created in onCreate without an explicit looper, so it binds to the main
		// thread and the callback can start activities directly.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch(msg.what){
					case MESSAGE_CONITNUE :
						// Continuar con activity principal
						Intent toDashBoard = new	Intent(getApplicationContext(), PaintingActivity.class);
						startActivity(toDashBoard);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						finish();
						break;
				}
				// The callback returns true for every message, including ones it ignores, so none
				// are passed on to Handler.handleMessage.
				return true;
			}
		});
		// The delay is 2000 ms; the transition runs only when this message is delivered.
		handler.sendEmptyMessageDelayed(MESSAGE_CONITNUE, 2000);
	}

	@Override
	protected void onDestroy() {
		// Without this removal, the pending message could start PaintingActivity after the user
		// has already left the splash.
		handler.removeMessages(MESSAGE_CONITNUE);
		super.onDestroy();
	}

}
