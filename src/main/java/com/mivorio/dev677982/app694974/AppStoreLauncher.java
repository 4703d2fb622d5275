package com.mivorio.dev677982.app694974;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

// Picks the device's app store and opens store links in it.
public class AppStoreLauncher
{
    private static final String DETAILS_PREFIX = "details?id=";

    public static boolean isAmazonStore()
    {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSamsungStore()
    {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // The alternate store is Samsung's.
    public static boolean isAlternateStore()
    {
        return isSamsungStore();
    }

    // "details?id=P" becomes "android?p=P"; any other target has no Amazon path.
    public static String getAmazonPath(String target)
    {
        if (target.startsWith(DETAILS_PREFIX))
        {
            return "android?p=" + target.substring(DETAILS_PREFIX.length());
        }

        return "";
    }

    public static String getSamsungStoreUri(String packageName)
    {
        return "samsungapps://ProductDetail/" + packageName;
    }

    // Only a "details?id=P" target has an alternate-store link.
    public static String getAlternateStoreLink(Context context, String target)
    {
        if (target.startsWith(DETAILS_PREFIX))
        {
            return getSamsungStoreUri(target.substring(DETAILS_PREFIX.length()));
        }

        return null;
    }

    // Opens the store app's link, or the web link when nothing handles the first.
    public static void openStore(Context context, String appLink, String webLink)
    {
        try
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
        }
        catch (ActivityNotFoundException e)
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
        }
    }
}
