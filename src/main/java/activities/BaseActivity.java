/*
 * Base fragment activity whose configuration-change override only forwards to the superclass and
 * adds nothing.
 */
package activities;

import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;

/**
 * Clase base de activity 
 */
public class BaseActivity extends FragmentActivity {
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}
	
}
