/*
 * Checks where Market244544 sends the user: which store link it opens for each manufacturer, which
 * Google Play web link it falls back to when only a browser is installed, and what happens when
 * the target has no link for the device's store. withTarget changes the target string the entry
 * reads while leaving the app's real resources alone.
 */
package com.mivorio.dev677982.app694974;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Market244544Test
{
    private final Application application = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void start()
    {
        // Unmatched starts throw ActivityNotFoundException, which sends openStore to its web link
        // when only a browser is installed.
        shadowOf(application).checkActivities(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String opened()
    {
        // Pops the next start; it throws NullPointerException if nothing was started.
        return shadowOf(application).getNextStartedActivity().getDataString();
    }

    // The activity, with R.string.Market244544_sublink read as the given target.
    private Context withTarget(String target)
    {
        Resources base = activity.getResources();
        // Only this getString overload is overridden, so the target is substituted only when the
        // string is read through it.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration())
        {
            @Override
            public String getString(int id)
            {
                // Any other id still resolves to the app's real string.
                return id == R.string.Market244544_sublink ? target : super.getString(id);
            }
        };
        // The replaced resources sit on the application context the outer wrapper returns; the
        // activity's own getResources is untouched.
        Context application = new ContextWrapper(activity.getApplicationContext())
        {
            @Override
            public Resources getResources()
            {
                return resources;
            }
        };
        return new ContextWrapper(activity)
        {
            @Override
            public Context getApplicationContext()
            {
                return application;
            }
        };
    }

    @Test
    public void opensTheAppsPageInTheDevicesStore() throws Exception
    {
        Apps.install("store");
        new Market244544().runIntent(activity);
        // The default manufacturer is neither Amazon nor Samsung, so the market scheme is used.
        assertEquals("market://details?id=com.mivorio.dev677982.app694974", opened());
        // Lower-case amazon still matches, since isAmazonStore ignores case, and details?id=P
        // becomes android?p=P.
        ShadowBuild.setManufacturer("amazon");
        new Market244544().runIntent(activity);
        assertEquals("amzn://apps/android?p=com.mivorio.dev677982.app694974", opened());
        ShadowBuild.setManufacturer("SAMSUNG");
        new Market244544().runIntent(activity);
        assertEquals("samsungapps://ProductDetail/com.mivorio.dev677982.app694974", opened());
    }

    @Test
    public void googlePlayWebLinkFollowsTheTargetsPrefix() throws Exception
    {
        Apps.install("browser");
        // details?id= and developer?id= go under /store/apps/ over http, dev?id= over https, and
        // any other target directly under /store/.
        String[][] links = {
                {"details?id=a.b", "http://play.google.com/store/apps/details?id=a.b"},
                {"developer?id=Maker", "http://play.google.com/store/apps/developer?id=Maker"},
                {"dev?id=123", "https://play.google.com/store/apps/dev?id=123"},
                {"search?q=pdf", "http://play.google.com/store/search?q=pdf"}};
        for (String[] link : links)
        {
            // With no store app, the market link's start throws and the web link opens in the
            // browser.
            new Market244544().runIntent(withTarget(link[0]));
            assertEquals(link[1], opened());
        }
    }

    @Test
    public void amazonTargetWithoutAPathShowsAToast() throws Exception
    {
        Apps.install("store");
        ShadowBuild.setManufacturer("Amazon");
        new Market244544().runIntent(withTarget("search?q=pdf"));
        // A search?q= target has no Amazon path, so nothing starts and a toast is shown instead.
        assertNull(shadowOf(application).getNextStartedActivity());
        assertEquals(activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void samsungTargetWithoutALinkOpensNothing() throws Exception
    {
        Apps.install("store");
        ShadowBuild.setManufacturer("samsung");
        // getAlternateStoreLink gives null for this target, and unlike the Amazon case no toast
        // follows.
        new Market244544().runIntent(withTarget("search?q=pdf"));
        assertNull(shadowOf(application).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }
}
