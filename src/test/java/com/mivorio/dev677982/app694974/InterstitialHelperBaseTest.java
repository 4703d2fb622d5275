/*
 * Checks the timing rules of InterstitialHelper.showAd for each AdState code by recording into one
 * list each run of an action, tagged by whether an ad dialog was showing, and each state-changed
 * broadcast. The main looper only advances when idle() is called, so a test can tell what showAd
 * did synchronously from what it posted for later.
 */
package com.mivorio.dev677982.app694974;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest
{
    private Activity activity;
    // What happened, in order: "run <name>" (with "+ad" when the ad was showing) and "notified".
    private final List<String> events = new ArrayList<>();

    @Before
    public void start()
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // LocalBroadcastManager.getInstance gives the same instance MainActivity stored, so
        // AdNotifier's broadcasts reach this receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                events.add("notified");
            }
        }, new IntentFilter(AdNotifier.ACTION_STATE_CHANGED));
    }

    /**
     * Returns an already loaded helper; an unloaded one fails to show, as
     * failedShowRunsTheActionAtOnce shows.
     */
    private InterstitialHelperBase loaded(int state)
    {
        InterstitialHelperBase interstitial = new InterstitialHelper(activity, state);
        interstitial.loadAd();
        return interstitial;
    }

    private Runnable action(String name)
    {
        return () ->
        {
            // The latest dialog may belong to an earlier helper in the same test, so only whether
            // it is showing is recorded.
            Dialog ad = ShadowDialog.getLatestDialog();
            events.add("run " + name + (ad != null && ad.isShowing() ? " +ad" : ""));
        };
    }

    private List<String> runs()
    {
        return events.stream().filter(event -> event.startsWith("run")).toList();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runOnStartOrEndRunsTheActionOnceWhenTheAdShowsAndNotifiesEachTime()
    {
        // showAd reports success, but the action and the first broadcast wait for the looper.
        assertTrue(loaded(AdState.RUN_ON_START_OR_END).showAd(action("a")));
        assertEquals(List.of(), events);
        idle();
        assertEquals(List.of("run a +ad", "notified"), events);
        // Dismissing sends a second broadcast but does not run the action again.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(List.of("run a +ad", "notified", "notified"), events);
    }

    @Test
    public void eachStateRunsTheActionAtItsPoint()
    {
        loaded(AdState.RUN_BEFORE_SHOW).showAd(action("before"));
        loaded(AdState.RUN_AFTER_SHOW).showAd(action("after"));
        loaded(AdState.RUN_ON_START).showAd(action("start"));
        // BEFORE runs with no ad up and AFTER with the dialog showing, both inside showAd;
        // ON_START has not run yet.
        assertEquals(List.of("run before", "run after +ad"), runs());
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(List.of("run before", "run after +ad", "run start +ad"), runs());
    }

    @Test
    public void failedShowRunsTheActionAtOnce()
    {
        InterstitialHelperBase notLoaded = new InterstitialHelper(activity, AdState.RUN_ON_START);
        // Without loadAd, showAd returns false and runs the action at once, with no ad showing.
        assertFalse(notLoaded.showAd(action("a")));
        assertEquals(List.of("run a"), events);
    }

    @Test
    public void aNewerActionReplacesOneThatHasNotRun()
    {
        InterstitialHelperBase interstitial = loaded(AdState.RUN_ON_START);
        // Both calls come before the looper runs, so only the second action is left to run.
        interstitial.showAd(action("first"));
        interstitial.showAd(action("second"));
        idle();
        assertEquals(List.of("run second +ad"), runs());
    }
}
