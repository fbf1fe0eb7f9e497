package com.renmerex.flashoncallandsms;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public class SplashScreenActivity extends AppCompatActivity {
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen splash that hands over to MainActivity after 4 seconds.
        super.onCreate(savedInstanceState);

        //removing title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature must run before setContentView, or the platform throws.
        setContentView(R.layout.activity_splash_screen);

        //removing status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //removing action bar
        getSupportActionBar().hide();

        //starting main activity
        timer = new CountDownTimer(4000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            // Fires once after 4000 ms; the 1000 ms ticks do nothing. finish() removes the splash,
            // so Back from MainActivity does not return here.
            @Override
            public void onFinish() {
                Intent intent = new Intent(SplashScreenActivity.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }.start();
    }

    // Back during the splash destroys it; the timer must not open the main screen after that.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
