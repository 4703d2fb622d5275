/*
 * Copies a PDF bundled as an app asset into internal storage and opens it in a viewer through a
 * FileProvider content URI. runIntent runs the steps in order, and each step runs only if the one
 * before it succeeded: read the asset name from a string resource, ensure a folder exists, copy
 * the asset, build the URI, then query for a PDF-capable activity. If such an activity exists, an
 * implicit view intent is started. Otherwise an intent pinned to com.adobe.reader is tried, and if
 * that fails a dialog offers to open an app store.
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
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf50707 {
    public void runIntent(Context context){
        String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf50707_pdf);

        if (!"".equals(fileName)) {

            // A false from folder creation or from copying ends the call here, with nothing shown
            // to the user.
            if (createActivityFolder(context)) {
                File file = new File(context.getFilesDir(), fileName);

                if (createProviderFile(context, fileName, file)) {
                    // The authority must match the provider declared in the manifest, and the file
                    // must lie under a path that provider exposes, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri uriForFile = FileProvider.getUriForFile(
                            context,
                            "com.mivorio.dev677982.app694974",
                            file);

                    if (isPDFReaderInstalled(context, uriForFile)) {
                        openUsingGenericViewer(context, uriForFile);
                    } else {
                        openUsingAdobe(context, uriForFile);
                    }
                }
            }
        }
    }


    private boolean createActivityFolder(Context context) {
        // Resolves to filesDir/Pdf50707 and returns true if the folder already exists; otherwise
        // it returns whatever mkdirs reports.
        File folder = new File(context.getFilesDir() +
                File.separator + "Pdf50707");
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        return success;
    }

    private boolean createProviderFile(Context context, String filename, File file) {
        boolean fileCreatedSuccessfully = true;
        if (file.exists()) {
            file.delete();
        }

        // Both streams start as null so that finally closes only what was opened; if the asset
        // cannot be opened, outputStream is still null and close skips it.
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = context.getAssets().open(filename);

            outputStream = new FileOutputStream(file);

            // read returns the count of bytes filled, or -1 at end of stream, so only that count
            // is written. For example, a 2,500-byte asset typically copies as 1,024, 1,024 and 452
            // bytes.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

        } catch (IOException e) {

            // Any IOException from opening, creating or copying becomes a false result, so
            // runIntent never builds a URI for that copy.
            fileCreatedSuccessfully = false;
            e.printStackTrace();
        } finally {
            close(inputStream);
            close(outputStream);
        }

        return fileCreatedSuccessfully;
    }

    /**
     * Tolerates null and logs rather than rethrows a failed close, so closing cannot change the
     * boolean result.
     */
    private void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no grant flag because it is only used to query the package manager, never to start an
     * activity.
     */
    private Intent getBasePDFIntent(Uri uriForFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriForFile, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri uriForFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriForFile, "application/pdf");
        // setFlags replaces any other flags with the read grant, which lets the receiving activity
        // read the content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    boolean isPDFReaderInstalled(Context context, Uri uriToPDF) {
        boolean pdfReaderInstalled = false;
        if (context != null) {
            Intent intent = getBasePDFIntent(uriToPDF);
            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones an
            // implicit startActivity can reach; with a null context the result is false.
            List<ResolveInfo> resInfoList =
                    context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfoList != null && !resInfoList.isEmpty()) {
                pdfReaderInstalled = true;
            }
        }
        return pdfReaderInstalled;
    }

    void openUsingAdobe(final Context context, Uri uriToPDF) {

        if (context != null || uriToPDF != null) {
            Intent adobeReaderIntent = getDataAndTypePDFIntent(uriToPDF);
            // setPackage limits resolution to that one package, so other installed PDF viewers are
            // never chosen on this path.
            adobeReaderIntent.setPackage("com.adobe.reader");
            try {
                context.startActivity(adobeReaderIntent);
            } catch (ActivityNotFoundException e) {

                // Adobe Reader is missing: offer to install it from the device's app store
                try {
                    AlertDialog.Builder alertBox = new AlertDialog.Builder(context);
                    alertBox.a("Adobe Reader").a();
                    // The positive button asks AppStoreLauncher which store branch applies,
                    // checked in order, and passes two URI strings to openStore for that branch.
                    alertBox.a(true).a(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (AppStoreLauncher.isAmazonStore()) {
                                AppStoreLauncher.openStore(context,
                                        "amzn://apps/android?p=com.adobe.reader",
                                        "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                            } else if (AppStoreLauncher.isSamsungStore()) {
                                String samsungMarketPrefix = AppStoreLauncher.getSamsungStoreUri("com.adobe.reader");
                                AppStoreLauncher.openStore(context,
                                        samsungMarketPrefix,
                                        "http://www.samsungapps.com/topApps/search.as?q=PDF");
                            } else {
                                AppStoreLauncher.openStore(context,
                                        "market://details?id=com.adobe.reader",
                                        "https://play.google.com/store/apps/details?id=com.adobe.reader");
                            }
                        }

                    }).b(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertBox.c().show();

                } catch (android.content.ActivityNotFoundException ex) {
                    // Shows market_not_installed if an ActivityNotFoundException surfaces while
                    // the dialog is built or shown.
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    void openUsingGenericViewer(final Context context, Uri uriToPDF) {

        if (context != null || uriToPDF != null) {

            Intent pdfIntent = getDataAndTypePDFIntent(uriToPDF);
            try {
                context.startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                // If no activity accepts the implicit intent, the pinned-package path and its
                // install prompt are tried next.
                openUsingAdobe(context, uriToPDF);
            }
        }
    }
}
