package com.lorlador.sympathy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.lorlador.sympathy.MainActivity;
import com.lorlador.sympathy.R;

public class SplashActivity extends Activity {

    private Handler handler;
    private splashHandler runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        handler = new Handler();
        runnable = new splashHandler();
        // Show the splash screen for two seconds, then open the main screen
        handler.postDelayed(runnable, 2000);
    }

    // A splash left or recreated before the two seconds are up opens nothing.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    class splashHandler implements Runnable {

        @Override
        public void run() {
            Intent intent = new Intent(getApplication(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
