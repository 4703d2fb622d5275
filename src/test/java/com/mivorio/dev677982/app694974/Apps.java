package com.mivorio.dev677982.app694974;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

// Installs apps as Android sees them: an activity with an intent filter. Kinds: pdf (a PDF viewer),
// adobe (com.adobe.reader), store (a handler of store links), browser.
class Apps
{
    static void install(String kind) throws Exception
    {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        String packageName;
        switch (kind)
        {
            case "pdf":
            case "adobe":
                filter.addDataType("application/pdf");
                packageName = kind.equals("pdf") ? "org.example.pdfviewer" : "com.adobe.reader";
                break;
            case "store":
                filter.addDataScheme("market");
                filter.addDataScheme("amzn");
                filter.addDataScheme("samsungapps");
                packageName = "org.example.store";
                break;
            case "browser":
                filter.addDataScheme("http");
                filter.addDataScheme("https");
                packageName = "org.example.browser";
                break;
            default:
                throw new IllegalArgumentException("unknown app kind: " + kind);
        }
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = new ComponentName(packageName, packageName + ".ViewActivity");
        shadowOf(packageManager).addActivityIfNotPresent(component);
        shadowOf(packageManager).addIntentFilterForActivity(component, filter);
    }

    // FileProvider keeps each authority's roots for the life of the process, but every test has
    // files in a new folder.
    static void clearFileProviderCache()
    {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
