/*
 * Base class for interstitial ad helpers. Subclasses supply the load, availability and show checks
 * and report a state from getState. showAd stores a caller's action and, depending on that state,
 * runs it before the show attempt, after it, or later from the playback start or end callbacks.
 * Once the action runs it is cleared, then AdNotifier is told the state changed. Static fields
 * also hold a receiver that records a parcelled item from a Paused event while audioPending is
 * set.
 */
package com.mivorio.dev677982.app694974;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
    /**
     * Package-visible flag; nothing in this class reads it.
     */
    boolean enabled = true;

    private Runnable pendingAction;

    protected abstract boolean isLoaded();

    protected abstract boolean isLoadedIn(Activity activity);

    protected abstract boolean isAvailable();

    protected abstract void loadAd();

    protected abstract boolean tryShow();

    /**
     * Only RUN_ON_START_OR_END defers the action to this point, so it runs here only if
     * onPlaybackStart has not already run and cleared it.
     */
    protected final void onPlaybackEnd()
    {
        if (getState() == AdState.RUN_ON_START_OR_END)
        {
            runPendingAction();
        }

        // Notifies in every state, even when no action ran.
        AdNotifier.notifyStateChanged();
    }

    protected final void onPlaybackStart()
    {
        // Either deferring state lets the start of playback release the action.
        if (getState() == AdState.RUN_ON_START || getState() == AdState.RUN_ON_START_OR_END)
        {
            runPendingAction();
        }

        AdNotifier.notifyStateChanged();
    }

    protected void onAdClosed()
    {

    }

    protected abstract int getState();

    // Runs the pending action before or after the show attempt, depending on the state,
    // and always right away when the ad could not be shown.
    public final boolean showAd(Runnable action)
    {
        // Overwrites any earlier action that never ran, so that one is dropped.
        pendingAction = action;

        if (getState() == AdState.RUN_BEFORE_SHOW)
        {
            runPendingAction();
            AdNotifier.notifyStateChanged();
        }

        boolean result = tryShow();

        // A failed show runs the action at once so the caller's follow-up is not lost. Example:
        // with state RUN_ON_START, tryShow returning false runs the action here, and a later
        // onPlaybackStart finds nothing. Under RUN_BEFORE_SHOW this call does nothing, because the
        // action was already cleared.
        if (!result || getState() == AdState.RUN_AFTER_SHOW)
        {
            runPendingAction();
            AdNotifier.notifyStateChanged();
        }

        return result;
    }

    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            // Clearing after the run keeps later callbacks from repeating the same action.
            pendingAction = null;
        }
    }

    static AudioServiceReceiver audioReceiver;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static Context appContext;

    /**
     * Clearing audioPending after one capture means only the first Paused event is stored.
     */
    static boolean audioPending;
    static AudioItem pendingItem;

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                String action = intent.getAction();
                if ("".equals(action))
                {
                    String event = intent.getStringExtra("");

                    switch (PlaybackEvents.PlayerState.valueOf(event))
                    {
                        case Paused:
                            if (audioPending)
                            {
                                pendingItem = intent.getParcelableExtra("");
                                audioPending = false;
                            }

                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
