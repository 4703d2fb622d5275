/*
 * Checks the menu that MainActivity builds and the audioPending flag that a tap sets. Each test
 * first installs a store app and makes unmatched starts throw, so the first entry's market link
 * resolves to that app.
 */
package com.mivorio.dev677982.app694974;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.Button;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private MainActivity activity;
    private ViewGroup menu;

    @Before
    public void start() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Apps.install("store");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = activity.findViewById(R.id.menu);
    }

    @Test
    public void menuShowsAButtonPerEntryAndATapRunsItAroundAnInterstitial()
    {
        assertTrue(menu instanceof MaxTextureSizeLinearLayout);
        // 21 buttons: the store entry, then Pdf50703 to Pdf50722.
        assertEquals(21, menu.getChildCount());
        assertEquals("Store page", ((Button) menu.getChildAt(0)).getText().toString());
        assertEquals("Pdf50722", ((Button) menu.getChildAt(20)).getText().toString());

        menu.getChildAt(0).performClick();
        // Runs the posted ad show, which with RUN_ON_START_OR_END also runs the entry's action.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ad", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.mivorio.dev677982.app694974", intent.getDataString());
    }

    @Test
    public void firstPausedEventAfterAnInterstitialClearsAudioPending()
    {
        menu.getChildAt(0).performClick();
        // The click handler sets the flag before it calls showAd, with no looper run needed.
        assertTrue(InterstitialHelperBase.audioPending);

        sendPlayerState("Playing");
        // A Playing event leaves the flag set; only Paused clears it.
        assertTrue(InterstitialHelperBase.audioPending);
        sendPlayerState("Paused");
        assertFalse(InterstitialHelperBase.audioPending);
    }

    private void sendPlayerState(String state)
    {
        // Sends the state in the form MainActivity's audio receiver listens for, then idles so the
        // receiver runs before the caller checks the flag.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("").putExtra("", state));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
