/*
 * Inflates activity_terminos and nothing more; the activity keeps no state and handles no input.
 */
package activities;

import android.app.Activity;
import android.os.Bundle;

import com.comex.talrafen.R;

/**
 * Shows the terms and conditions.
 */
public class TerminosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminos);
    }
}
