/*
 * Robolectric test of the launch path: the launcher intent opens SplashActivity, which after its
 * two second delay starts MainActivity with a frames/ path and finishes. The test then builds
 * MainActivity from that intent and checks the frame, the card size derived from Constants.height,
 * the ad count and the banner, first online and then with no active network.
 */
package com.vellaren.HijabBrideFaceChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.vellaren.HijabBrideFaceChanger.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start: the launcher's splash screen opens the editor with the first frame. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherOpensEditorWithFrameAndAd() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Three seconds of looper time cover the 2000 ms postDelayed of the splash.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("path").startsWith("frames/"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(((BitmapDrawable) MainActivity.frame_image.getDrawable()).getBitmap().getWidth() > 0);
        ViewGroup.LayoutParams card = main.findViewById(R.id.cardview).getLayoutParams();
        // The card is expected to be 3.2/4 of the screen height tall and 0.6 of that wide; a 1000
        // px screen gives 800 by 480.
        assertEquals((int) (Constants.height / 4f * 3.2), card.height);
        assertEquals((int) (card.height * 0.6f), card.width);
        // The first opening of the editor is expected to count one ad while no interstitial has
        // loaded.
        assertEquals(1, SplashActivity.adCount);
        assertNull(SplashActivity.mInterstitialAd);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

        // With no active network isNetworkAvailable returns false, and the banner of a new editor
        // is expected to be hidden.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.adView).getVisibility());
    }
}
