package com.mivorio.dev677982.app694974;

import android.content.Intent;

// Tells the app's local receivers that an interstitial's state has changed.
public class AdNotifier
{
    public static final String ACTION_STATE_CHANGED = "com.mivorio.dev677982.app694974.AD_STATE_CHANGED";

    static void notifyStateChanged()
    {
        if (InterstitialHelperBase.broadcastManager != null)
        {
            InterstitialHelperBase.broadcastManager.sendBroadcast(new Intent(ACTION_STATE_CHANGED));
        }
    }
}
