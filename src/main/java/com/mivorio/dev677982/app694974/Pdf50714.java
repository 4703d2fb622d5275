/*
 * Copies a PDF asset named by a string resource into internal storage, exposes it through a
 * FileProvider content URI and asks the system to show it. runIntent runs the steps in order and
 * returns at the first failed check: asset name, subfolder, copy, URI, viewer query. When a viewer
 * is found it gets a generic view intent. Otherwise an intent aimed at a fixed reader package is
 * sent, and if that package is missing a dialog offers a store page through AppStoreLauncher.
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

public class Pdf50714 {
		/**
		 * Prints an IOException instead of throwing it, so both closes in the finally block of
		 * createProviderFile run even if the first one fails. Null is skipped because a stream may
		 * never have been opened.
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
	
	private boolean createActivityFolder(Context contextParam) {
		// The subfolder is named Pdf50714 under getFilesDir(). True is returned when it already
		// exists, otherwise the result of mkdirs(), and runIntent returns on false.
		String path = contextParam.getFilesDir() + File.separator + "Pdf50714";
		File directory = new File(path);
  
		if (!directory.exists()) {
			return directory.mkdirs();
		}
				
		return true;
	}
	
	/**
	 * Returns false on any IOException, such as a missing asset, which makes runIntent return
	 * before a URI is built.
	 */
	private boolean createProviderFile(Context contextParam, String pFileName, File pFile) {
		if (pFile.exists()) {
			pFile.delete();
		}
		
		InputStream is = null;
		OutputStream os = null;
		try {	
			is = contextParam.getAssets().open(pFileName);
			os = new FileOutputStream(pFile);
			byte[] buffer = new byte[1024];
    		int len;
            // read returns -1 at end of stream, which ends the loop, and only len bytes are
            // written each pass, so a 2348-byte asset is copied as 1024, 1024 and 300 bytes.
            while ((len = is.read(buffer)) > 0) {
            	os.write(buffer, 0, len);
            }
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}  finally {
			close(is);
			close(os);
		}
		
		return true;
	}
	
	private Intent getBasePDFIntent(Uri pUri){
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setDataAndType(pUri, "application/pdf");
	    intent.addCategory(Intent.CATEGORY_DEFAULT);
	    return intent;
	}

	private Intent getDataAndTypePDFIntent(Uri pUri){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(pUri, "application/pdf");
		// Lets the receiving app read the FileProvider content URI; setFlags replaces any flags
		// set earlier.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

	boolean isPDFReaderInstalled(Context pContext, Uri pUri){

		boolean found = false;

		if(pContext != null){
			Intent intent = getBasePDFIntent(pUri);
		    // MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT, the ones an
		    // implicit startActivity can reach. A null or empty list, or a null context, gives
		    // false.
		    List<ResolveInfo> list = pContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		    if ((list != null) && (!list.isEmpty())) {
		        found = true;
		    }
		}

		return found;

	}

	void openUsingAdobe(final Context pContext, Uri pUri){

		 if((pContext != null) || (pUri != null)){
	 	
			 	Intent intent = getDataAndTypePDFIntent(pUri);
				// setPackage limits delivery to that one package, so startActivity throws
				// ActivityNotFoundException when it is absent and the dialog below is built
				// instead.
				intent.setPackage("com.adobe.reader");
				
				try {
					pContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// Create dialog
					
					try {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
						builder.a("Adobe Reader") //$NON-NLS-1$
									.a()
									.a(true)
									.a(android.R.string.yes, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											
											if(AppStoreLauncher.isAmazonStore()){
									               AppStoreLauncher.openStore(pContext, "amzn://apps/android?p=com.adobe.reader",  "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
								             } else {
								            	 if(AppStoreLauncher.isSamsungStore()){
								            		   String samsung = AppStoreLauncher.getSamsungStoreUri("com.adobe.reader"); //$NON-NLS-1$
							        			       AppStoreLauncher.openStore(pContext, samsung, "http://www.samsungapps.com/topApps/search.as?q=PDF");
								            	     } else {
               												AppStoreLauncher.openStore(pContext, "market://details?id=com.adobe.reader", "https://play.google.com/store/apps/details?id=com.adobe.reader"); //$NON-NLS-1$ //$NON-NLS-2$
								                    }
								                 }
										}
									}).b(android.R.string.no, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

						AlertDialog alert = builder.c();
						alert.show();						
					} catch (ActivityNotFoundException ex) {
						// No market installed						
						// Display message
						Toast.makeText(pContext, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
					} 

				
				}
			  }
			}
		void openUsingGenericViewer(Context pContext, Uri pUri){
			if((pContext != null) || (pUri != null)){

				Intent intent = getDataAndTypePDFIntent(pUri);
				try{
					pContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// A viewer that fails to launch hands over to the fixed-package path and its
					// store dialog.
					openUsingAdobe(pContext, pUri);
				}
			}
		}
	 public void runIntent(Context contextParam) {
		String assetName = contextParam.getApplicationContext().getResources().getString(R.string.Pdf50714_pdf);
		if ("".equals(assetName)) {
			return;
		}
		if (!createActivityFolder(contextParam)) {
			return;
		}

		// The copy sits directly under getFilesDir(), named by the asset, and is the file the URI
		// points to.
		File file = new File(contextParam.getFilesDir(), assetName);
		if (!createProviderFile(contextParam, assetName, file)) {
			return;
		}

		Uri uri = FileProvider.getUriForFile(contextParam, "com.mivorio.dev677982.app694974", file);
		if(isPDFReaderInstalled(contextParam, uri)){
			openUsingGenericViewer(contextParam, uri);
		} else {
			openUsingAdobe(contextParam, uri);
		}
	}
}
