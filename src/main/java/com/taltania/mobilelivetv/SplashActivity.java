package com.taltania.mobilelivetv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. It opens MainActivity and finishes. A start that does not come from the launcher,
 * such as the daily auto-open alarm, is passed on with AlarmdanGeliyor=1.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        if (!Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            intent.putExtra("AlarmdanGeliyor", 1);
        }
        startActivity(intent);
        finish();
    }
}
