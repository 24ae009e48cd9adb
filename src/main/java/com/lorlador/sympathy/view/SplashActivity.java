package com.lorlador.sympathy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.lorlador.sympathy.MainActivity;
import com.lorlador.sympathy.R;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        Handler handler = new Handler();
        splashHandler runnable = new splashHandler();
        // Show the splash screen for two seconds, then open the main screen
        handler.postDelayed(runnable, 2000);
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
