/*
 * Builds a menu from a fixed list of entries, pairing each entry by index with the entry_labels
 * string array, and makes each button show an interstitial that runs its entry's action. onCreate
 * first fills InterstitialHelperBase's static context, local broadcast manager and audio receiver,
 * which the helper and AdNotifier read. It then creates and loads one helper that every button
 * shares. onDestroy unregisters the receiver that onCreate registered.
 */
package com.mivorio.dev677982.app694974;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.Button;

// The app's menu: one button per entry; a tap shows an interstitial around the entry's action.
public class MainActivity extends Activity
{
    interface Entry
    {
        void runIntent(Context context);
    }

    /**
     * Button i gets labels[i], so entry_labels must hold at least as many strings as this array
     * has elements (21), or the loop throws; reordering here reorders the menu.
     */
    private final Entry[] entries = {
            new Market244544()::runIntent,
            new Pdf50703()::runIntent,
            new Pdf50704()::runIntent,
            new Pdf50705()::runIntent,
            new Pdf50706()::runIntent,
            new Pdf50707()::runIntent,
            new Pdf50708()::runIntent,
            new Pdf50709()::runIntent,
            new Pdf50710()::runIntent,
            new Pdf50711()::runIntent,
            new Pdf50712()::runIntent,
            new Pdf50713()::runIntent,
            new Pdf50714()::runIntent,
            new Pdf50715()::runIntent,
            new Pdf50716()::runIntent,
            new Pdf50717()::runIntent,
            new Pdf50718()::runIntent,
            new Pdf50719()::runIntent,
            new Pdf50720()::runIntent,
            new Pdf50721()::runIntent,
            new Pdf50722()::runIntent
    };

    private InterstitialHelperBase interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set before the helper is created and loaded; AdNotifier skips its broadcast while
        // broadcastManager is null.
        InterstitialHelperBase.appContext = getApplicationContext();
        InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(InterstitialHelperBase.appContext);
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.broadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));

        // According to the tests, RUN_ON_START_OR_END runs the action once when the ad shows, and
        // a state broadcast goes out both on show and on dismiss.
        interstitial = new InterstitialHelper(this, AdState.RUN_ON_START_OR_END);
        interstitial.loadAd();

        ViewGroup menu = findViewById(R.id.menu);
        String[] labels = getResources().getStringArray(R.array.entry_labels);
        for (int i = 0; i < entries.length; i++)
        {
            final Entry entry = entries[i];
            Button button = new Button(this);
            button.setText(labels[i]);
            button.setOnClickListener(view ->
            {
                // The interstitial pauses the audio service.
                InterstitialHelperBase.audioPending = true;
                // The entry gets the activity, not the application context, as the context it
                // starts activities from.
                interstitial.showAd(() -> entry.runIntent(this));
            });
            menu.addView(button);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Must pair with the register call in onCreate; the receiver field is static and is
        // replaced on every onCreate.
        InterstitialHelperBase.broadcastManager.unregisterReceiver(InterstitialHelperBase.audioReceiver);
        super.onDestroy();
    }
}
