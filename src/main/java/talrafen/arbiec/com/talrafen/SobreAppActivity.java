/*
 * Screen that shows a fixed layout and starts a Flurry analytics session with a fixed key each
 * time it becomes visible.
 */
package talrafen.arbiec.com.talrafen;

import android.app.Activity;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

public class SobreAppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre_app);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

    }
}
