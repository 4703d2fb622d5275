/*
 * Copies a PDF from the app's assets into internal storage and asks the system to show it.
 * runIntent drives the flow: it reads the asset name from a string resource, makes sure a
 * per-class folder exists, copies the asset with createProviderFile and wraps the copy in a
 * FileProvider content URI. It then hands that URI to any PDF viewer that resolves, or else to
 * openUsingAdobe. The class has no fields, so each call works only from its arguments.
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

public class Pdf50719 {

  /** Closes the closeable and does not throw exception. */
  private void close(Closeable closeable) {
    // The finally block in createProviderFile can pass null here when opening the asset or
    // creating the output stream threw before assignment.
    if (null == closeable) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true when the folder named after the class already exists or mkdirs creates it;
   * runIntent stops on false.
   */
  private boolean createActivityFolder(Context context) {
      File activityFolder = new File(context.getFilesDir() + File.separator + "Pdf50719" );
      if (!activityFolder.exists()) {
          if (!activityFolder.mkdirs()) {
              return false;
          }
      }

      return true;
  }

  private boolean createProviderFile(Context context, String fileName, File outputFile) {
      // Any earlier copy is removed first, so each run writes the asset anew.
      if (outputFile.exists()) {
          outputFile.delete();
      }

      InputStream is = null;
      OutputStream os = null;

      try {
          is = context.getAssets().open(fileName);
          os = new FileOutputStream( outputFile );

          byte[] buffer = new byte[1024];
          int length;
          // read returns -1 at end of stream, which ends the loop; for a 2500-byte asset it copies
          // 1024, 1024, then 452 bytes.
          while ( (length = is.read(buffer)) > 0 ) {
              os.write(buffer, 0, length);
          }

          // The finally block still closes both streams before this true reaches the caller.
          return true;

      } catch (IOException ex) {
          ex.printStackTrace();
      } finally {
          close(is);
          close(os);
      }

      // Reached only after an IOException was caught; runIntent then opens nothing.
      return false;
  }

  /**
   * Carries no flags, so it serves both the resolver query and, with flags added, the launches.
   */
  private Intent getBasePDFIntent(Uri data) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(data, "application/pdf");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      return intent;
  }

  private Intent getDataAndTypePDFIntent(Uri data) {
      Intent intent = getBasePDFIntent(data);
      // setFlags replaces all flags with the read grant, letting the receiving viewer read the
      // FileProvider content URI.
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      return intent;
  }

  boolean isPDFReaderInstalled(Context context, Uri data) {
      if (context != null) {
          Intent intent = getBasePDFIntent(data);
          PackageManager packageManager = context.getPackageManager();
          // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the same set
          // startActivity would pick from.
          List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
          return ( activities != null && !activities.isEmpty() );
      }
      return false;
  }

  void openUsingAdobe(final Context context, final Uri data) {
      if (context != null || data != null) {
          Intent intent = getDataAndTypePDFIntent(data);
          // setPackage limits the launch to that one package, so ActivityNotFoundException means
          // it is not installed.
          intent.setPackage("com.adobe.reader");
          try {
              context.startActivity(intent);
          } catch(ActivityNotFoundException e) {
              try {
                  AlertDialog.Builder dialog = new AlertDialog.Builder( context );
                  dialog.a( "Adobe Reader" )
                      .a().a( true )
                      .a( android.R.string.yes, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick( DialogInterface dialog, int which ) {
                              // The checks run in order isAmazonStore, isSamsungStore, then the
                              // default branch, so one store is opened; each call passes a
                              // store-scheme URI and a web URI.
                              if ( AppStoreLauncher.isAmazonStore() ) {
                                  AppStoreLauncher.openStore( context, "amzn://apps/android?p=com.adobe.reader", "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader" );
                              } else if ( AppStoreLauncher.isSamsungStore() ) {
                                  String storeUrl = AppStoreLauncher.getSamsungStoreUri( "com.adobe.reader" );
                                  AppStoreLauncher.openStore( context, storeUrl, "http://www.samsungapps.com/topApps/search.as?q=PDF" );
                              } else {
                                  AppStoreLauncher.openStore( context, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader" );
                              }
                          }
                      }).b( android.R.string.no, new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick( DialogInterface dialog, int which ) {
                              // Declining only dismisses the dialog; no viewer is opened.
                              dialog.cancel();
                          }
                      });
                  dialog.c().show();
              } catch(ActivityNotFoundException e2) {
                  // Shown when ActivityNotFoundException escapes the dialog code.
                  Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
              }
          }
      }
  }

  void openUsingGenericViewer(Context context, Uri data) {
      if (context != null || data != null) {
          Intent intent = getDataAndTypePDFIntent(data);
          try {
              context.startActivity(intent);
          } catch (ActivityNotFoundException exc) {
              // No viewer took the intent, so the single-package path and its store prompt are
              // tried.
              openUsingAdobe(context, data);
          }
      }
  }

  public void runIntent(Context context) {
    String fileName = context.getApplicationContext().getResources().getString(R.string.Pdf50719_pdf);

    // An empty resource value makes runIntent return before any file work.
    if ("".equals(fileName))
        return;

    if (!createActivityFolder(context)) {
        return;
    }

    // The copy goes directly under getFilesDir(), beside the folder made above.
    File file = new File(context.getFilesDir(), fileName);
    if (createProviderFile(context, fileName, file)) {
      // The authority must match a FileProvider declared for this app, and the file must lie under
      // a path it exposes, or getUriForFile throws IllegalArgumentException.
      Uri uri = FileProvider.getUriForFile(context, "com.mivorio.dev677982.app694974", file);

      // With a resolving viewer the generic path is used; otherwise openUsingAdobe is called
      // directly.
      if(isPDFReaderInstalled(context, uri)) {
          openUsingGenericViewer(context, uri);
      } else {
          openUsingAdobe(context, uri);
      }
    }
  }
}
