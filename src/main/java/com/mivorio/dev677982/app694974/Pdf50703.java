/*
 * Copies a PDF bundled in the app's assets into internal storage and hands it to a viewer app.
 * runIntent reads the asset name from R.string.Pdf50703_pdf, makes sure a Pdf50703 folder exists
 * under getFilesDir(), copies the asset into getFilesDir() under that same name, and turns the
 * copy into a content URI through FileProvider. It then asks the PackageManager whether any
 * activity accepts a PDF view intent. If one does, a generic viewer is started; otherwise the
 * intent targets ADOBE_READER_PACKAGE, and a store dialog follows if that package cannot be
 * started. Nothing is cached between calls, so each run copies the asset again.
 */
package com.mivorio.dev677982.app694974;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf50703 {
    /**
     * Returns true when the Pdf50703 folder under getFilesDir() already exists or mkdirs() creates
     * it, and false only if creation fails, which makes runIntent stop before any copy.
     */
    private boolean createActivityFolder(Context context) {
        File folder = new File(context.getFilesDir() + File.separator
               + "Pdf50703");
        if (!folder.exists()) {
            return folder.mkdirs();
        }
        return true;
    }

    /**
     * Streams the asset named filename into providerFile. Returns true once the whole asset is
     * written, or false after any IOException, whose stack trace is printed. Example: a 2500-byte
     * asset is copied in chunks of 1024, 1024 and 452 bytes, then read returns -1 and the loop
     * ends.
     */
    private boolean createProviderFile(Context context, String filename,
            File providerFile) {
        // An earlier copy is removed so each run writes the asset afresh; the result of delete()
        // is not checked.
        if (providerFile.exists()) {
            providerFile.delete();
        }
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            // Opening the asset can throw before outStream is assigned, which is why both streams
            // start as null and close() accepts null.
            inStream = context.getAssets().open(filename);
            outStream = new FileOutputStream(providerFile);
            byte[] buffer = new byte[1024];
            int read = 0;
            while ((read = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed on success and on failure alike; an error while closing is
            // only printed and does not change the returned value.
            close(inStream);
            close(outStream);
        }
        return false;
    }

    /**
     * Closes the stream if it is not null and swallows any IOException, so the finally block can
     * close both streams even when one was never opened.
     */
    private void close(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a VIEW intent typed application/pdf with CATEGORY_DEFAULT but no permission flag; it
     * is used only for the package query, which matches on action, data type and category.
     */
    private Intent getBasePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(uri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Same intent as getBasePDFIntent plus FLAG_GRANT_READ_URI_PERMISSION, which lets the started
     * activity read the FileProvider content URI.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Returns false for a null context; otherwise true only when queryIntentActivities finds at
     * least one activity for the PDF view intent. MATCH_DEFAULT_ONLY keeps only activities whose
     * filters include CATEGORY_DEFAULT.
     */
    boolean isPDFReaderInstalled(Context context, Uri uri) {
        if (context == null) {
            return false;
        }
        // check if exists any app that handles the pdf intent
        Intent intent = getBasePDFIntent(uri);
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> appList = manager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        // if appList is not empty, at least one pdf application is installed
        if (appList != null && !appList.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the PDF intent restricted by setPackage to ADOBE_READER_PACKAGE. If nothing in that
     * package resolves, ActivityNotFoundException leads to a dialog whose android.R.string.yes
     * listener opens a store page for that package.
     */
    void openUsingAdobe(final Context context, final Uri uri) {
        if (context == null && uri == null) {
            return;
        }
        Intent intent = getDataAndTypePDFIntent(uri);
        intent.setPackage(ADOBE_READER_PACKAGE);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exAdobe) {
            try {
                android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(context);
                alert.a("Adobe Reader").a().a(true)
                        .a(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The store is chosen in order:
                                        // AppStoreLauncher.isAmazonStore(), then isSamsungStore(),
                                        // else the market scheme. Each openStore call gets a
                                        // store-app URI first and a web URI second.
                                        if (AppStoreLauncher.isAmazonStore()) {
                                            AppStoreLauncher.openStore(context,
                                                    "amzn://apps/android?p=" + ADOBE_READER_PACKAGE,
                                                    "http://www.amazon.com/gp/mas/dl/android?p=" + ADOBE_READER_PACKAGE);
                                        } else if (AppStoreLauncher.isSamsungStore()) {
                                            String url = AppStoreLauncher.getSamsungStoreUri(ADOBE_READER_PACKAGE);
                                            AppStoreLauncher.openStore(context,
                                                    url, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                        } else {
                                            AppStoreLauncher.openStore(context,
                                                    "market://details?id=" + ADOBE_READER_PACKAGE,
                                                    "https://play.google.com/store/apps/details?id=" + ADOBE_READER_PACKAGE);
                                        }
                                    }
                                })
                        .b(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The android.R.string.no choice only cancels the dialog, so the
                                // PDF stays unopened.
                                dialog.cancel();
                            }
                        });
                alert.c().show();
            } catch (ActivityNotFoundException exMarket) {
                // Reached only if ActivityNotFoundException escapes the dialog code; the user then
                // sees the R.string.market_not_installed toast.
                Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lets the system pick any PDF viewer for the granted URI. If startActivity still finds none,
     * the call falls through to openUsingAdobe, so the store dialog stays the last fallback.
     */
    void openUsingGenericViewer(final Context context, final Uri uri) {
        if (context == null && uri == null) {
            return;
        }
        Intent intent = getDataAndTypePDFIntent(uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException noPdfViewerException) {
            openUsingAdobe(context, uri);
        }
    }

    /**
     * Package name used both with setPackage and in the store links in openUsingAdobe.
     */
    private static final String ADOBE_READER_PACKAGE = "com.adobe.reader";

    /**
     * The filename from R.string.Pdf50703_pdf serves as both the asset path and the name of the
     * copy in getFilesDir(). An empty name, a failed folder creation or a failed copy each end the
     * call silently.
     */
    public void runIntent(Context context) {
        final String filename = context.getApplicationContext().getResources().
                getString(R.string.Pdf50703_pdf);
        if (filename.isEmpty()) return;
        if (!createActivityFolder(context)) {
            return;
        }
        File providerFile = new File(context.getFilesDir(), filename);
        if (createProviderFile(context, filename, providerFile)) {
            // getUriForFile resolves the file against the provider registered under this
            // authority; a file outside that provider's shared paths makes it throw
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context,
                    "com.mivorio.dev677982.app694974", providerFile);

            // A positive query goes to the generic viewer; a negative one goes straight to the
            // specific package and, if it is absent, to its store dialog.
            if (isPDFReaderInstalled(context, uri)) {
                openUsingGenericViewer(context, uri);
            } else {
                openUsingAdobe(context, uri);
            }
        }
    }
}
