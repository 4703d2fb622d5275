/*
 * Copies a PDF asset, whose name comes from a string resource, into internal storage and opens it
 * through a FileProvider URI. runIntent runs each step in order: it reads the name, ensures a
 * per-class folder exists, copies the asset, and then resolves a URI. A PackageManager query
 * decides between launching any PDF viewer and targeting one fixed reader package. When that
 * package is missing too, a dialog lets the user jump to a store listing chosen through
 * AppStoreLauncher.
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

public class Pdf50716
{
	/**
	 * Succeeds when the class-named folder is already present or mkdirs() creates it; a false
	 * result ends runIntent early.
	 */
	private boolean createActivityFolder(Context context)
	{
		String folder = context.getFilesDir()+File.separator+"Pdf50716";
		File folderFile = new File(folder);
		
		if (folderFile.exists())
		{
			return true;
		}
		
		if (folderFile.mkdirs())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Lets the finally block close both streams without null checks, and logs rather than throws
	 * close failures.
	 */
	private void close(Closeable stream)
	{
		if (stream == null)
			return;
		
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	// Copies the bundled asset into app storage so it can be shared through the FileProvider.
	private boolean createProviderFile(Context context, String assetName, File providerFile)
	{
		// Every call starts from a fresh file copied out of the asset; whether delete succeeded is
		// ignored.
		if (providerFile.exists())
			providerFile.delete();
		
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(providerFile);
			// With a 1024-byte buffer, a 3000-byte asset copies as 1024, 1024 and 952 bytes, then
			// read returns -1 and the loop stops.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) > 0)
	        {
	            out.write(buffer, 0, read);
	        }
			return true;
		}
		catch (IOException e)
		{
			// Missing assets and write errors both end here, and the method returns false, which
			// skips opening entirely.
			e.printStackTrace();
		}
		finally
		{
			close(in);
			close(out);
		}
		return false;
	}
	
	/**
	 * Query-only intent with no grant flag; it shares action, MIME type and category with the
	 * launch intent, so the PackageManager check matches what will be started.
	 */
	private Intent getBasePDFIntent(Uri providerUri)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(providerUri, "application/pdf");
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		return intent;
	}
	
	/**
	 * Adds FLAG_GRANT_READ_URI_PERMISSION so the chosen viewer may read the content URI; setFlags
	 * overwrites any flags set before it.
	 */
	private Intent getDataAndTypePDFIntent(Uri providerUri)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(providerUri, "application/pdf");
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		return intent;
	}
	
	// True when at least one installed activity can view the PDF.
	boolean isPDFReaderInstalled(Context context, Uri providerUri)
	{
		if (context != null)
		{
			Intent intent = getBasePDFIntent(providerUri);
			
			PackageManager pm = context.getPackageManager();
			// MATCH_DEFAULT_ONLY restricts the answer to activities with CATEGORY_DEFAULT,
			// matching what an implicit launch can reach.
			List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			return activities != null && !activities.isEmpty();
		}
		else
			return false;
	}
	
	void openUsingAdobe(final Context context, Uri providerUri)
	{
		if (context == null && providerUri == null)
			return;

		Intent intent = getDataAndTypePDFIntent(providerUri);
		// With a package set, an uninstalled target throws ActivityNotFoundException instead of
		// showing a chooser, which triggers the store dialog.
		intent.setPackage("com.adobe.reader");
		
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
            // Adobe Reader is missing: offer to open the matching app store.
            try
            {
            	android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                builder.a("Adobe Reader").a().a(true)
                        .a(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Store order decides the link: Amazon first, Samsung next, and
                                // the default market otherwise, each with a store URI and a web
                                // URL.
                                if (AppStoreLauncher.isAmazonStore())
                                {
                                    AppStoreLauncher.openStore(context,
                                            "amzn://apps/android?p=com.adobe.reader",
                                            "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                }
                                else if (AppStoreLauncher.isSamsungStore())
                                {
                                    // The Samsung branch gets its store URI from a helper, not a
                                    // literal.
                                    String productID = AppStoreLauncher.getSamsungStoreUri("com.adobe.reader");
                                    AppStoreLauncher.openStore(context, productID,
                                            "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                }
                                else
                                {
                                    AppStoreLauncher.openStore(context, "market://details?id=com.adobe.reader",
                                            "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                }
                            }
                        })
                        .b(android.R.string.no, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel();
                            }
                        });
                builder.c().show();
            }
            catch (ActivityNotFoundException anf)
            {
				Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
            }
		}
	}
	
	void openUsingGenericViewer(Context context, Uri providerUri)
	{
		if (context == null && providerUri == null)
			return;

		Intent intent = getDataAndTypePDFIntent(providerUri);
		
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			// A failed generic launch falls through to the fixed-package attempt.
			openUsingAdobe(context, providerUri);
		}
	}
	
	public void runIntent(Context context)
	{
		// Asset name is read from resources; an empty string stops the flow at once.
		final String assetFileName = context.getApplicationContext().getResources().getString(R.string.Pdf50716_pdf);
		if ("".equals(assetFileName))
		{
			return;
		}
		
		if (createActivityFolder(context) == false)
		{
			return;
		}
		
		// The provider file sits directly in getFilesDir(), not in the folder made above, and
		// getUriForFile only accepts paths its provider configuration exposes.
		File providerFile = new File(context.getFilesDir(), assetFileName);
		
		if (createProviderFile(context, assetFileName, providerFile))
		{
			// The authority must equal the one declared for the FileProvider, or getUriForFile
			// throws IllegalArgumentException.
			Uri providerUri = FileProvider.getUriForFile(context, "com.mivorio.dev677982.app694974", providerFile);
			// A resolvable viewer goes through the generic launch; otherwise control skips
			// straight to the fixed reader package.
			if (isPDFReaderInstalled(context, providerUri))
			{
				openUsingGenericViewer(context, providerUri);
			}
			else
			{
				openUsingAdobe(context, providerUri);
			}
		}
	}
}
