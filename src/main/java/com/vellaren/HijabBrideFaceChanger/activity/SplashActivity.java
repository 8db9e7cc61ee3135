/*
 * Shows the splash layout for two seconds, opens MainActivity with the first asset under frames/
 * and then finishes itself. Before that it records the screen height in Constants, starts loading
 * an interstitial and creates the 30 second pause timer. The ad and the timer go into static
 * fields for MainActivity. The timer is only created here, not started, and its finish is what
 * sets timeCompleted.
 */
package com.vellaren.HijabBrideFaceChanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.vellaren.HijabBrideFaceChanger.Constants;
import com.vellaren.HijabBrideFaceChanger.MainActivity;
import com.vellaren.HijabBrideFaceChanger.R;

import java.io.IOException;

public class SplashActivity extends AppCompatActivity {

    // Read by MainActivity.loadAds: the loaded interstitial, whether the pause between two ads is
    // over, how many ads were shown, and the timer of that pause.
    public static InterstitialAd mInterstitialAd;
    public static boolean timeCompleted;
    public static int adCount;
    public static CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Constants.height = displayMetrics.heightPixels;

        // Only a successful load sets the field; until then it keeps its previous value.
        InterstitialAd.load(this, "interstitial", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
        });
        // Runs 30 000 ms and ticks each second; only onFinish does anything.
        mCountDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                timeCompleted = true;
            }
        };

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                try {
                    // The name that list returns first is the frame that opens; on an IOException
                    // the intent goes out with no path.
                    intent.putExtra("path", "frames/" + getAssets().list("frames")[0]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                finish();
            }
        }, 2000);
    }
}
