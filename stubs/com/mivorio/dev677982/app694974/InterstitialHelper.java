// Stand-in for the ad network's interstitial: not an ad SDK. Its "ad" is a plain dialog; playback
// starts when it shows and ends, with onAdClosed, when it is dismissed.
package com.mivorio.dev677982.app694974;

import android.app.Activity;
import android.app.AlertDialog;

public class InterstitialHelper extends InterstitialHelperBase
{
    private final Activity activity;
    private final int state;
    private boolean loaded;

    public InterstitialHelper(Activity activity, int state)
    {
        this.activity = activity;
        this.state = state;
    }

    @Override
    protected boolean isLoaded()
    {
        return loaded;
    }

    @Override
    protected boolean isLoadedIn(Activity activity)
    {
        return loaded && activity == this.activity;
    }

    @Override
    protected boolean isAvailable()
    {
        return true;
    }

    @Override
    protected void loadAd()
    {
        loaded = true;
    }

    @Override
    protected boolean tryShow()
    {
        if (!loaded)
        {
            return false;
        }

        AlertDialog ad = new AlertDialog.Builder(activity).setTitle("Ad").setMessage("Interstitial ad")
                .setPositiveButton("Close", null).create();
        ad.setOnShowListener(dialog -> onPlaybackStart());
        ad.setOnDismissListener(dialog ->
        {
            onPlaybackEnd();
            onAdClosed();
        });
        ad.show();
        return true;
    }

    @Override
    protected int getState()
    {
        return state;
    }
}
