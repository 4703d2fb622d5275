/*
 * Checks each Pdf entry's VIEW intent: type, exact flags, content URI, and that reading the URI
 * back gives the bundled asset's bytes. With no viewer installed, it checks the Adobe Reader
 * dialog: the positive button opens Adobe Reader's listing in the manufacturer's store, or on the
 * Play website when no store app exists, and the negative one closes the dialog without starting
 * anything.
 */
package com.mivorio.dev677982.app694974;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import java.io.InputStream;
import java.lang.reflect.Method;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

// Every Pdf entry, through its button on the menu (entries 1 to 20).
@RunWith(RobolectricTestRunner.class)
public class PdfTest
{
    private final Application application = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void start()
    {
        shadowOf(application).checkActivities(true);
        // Must run before the activity is built, so no root cached by an earlier test is used for
        // this test's files.
        Apps.clearFileProviderCache();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tap(int entry)
    {
        ((ViewGroup) activity.findViewById(R.id.menu)).getChildAt(entry).performClick();
        // Idling runs the posted interstitial work, so the entry's action has run by the time tap
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Presses a button of the latest dialog, the Adobe Reader one, and returns that dialog.
    private AlertDialog answer(int which)
    {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails early if another dialog, such as the ad, is the latest one.
        assertEquals("Adobe Reader", shadowOf(dialog).getTitle().toString());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private Intent started()
    {
        return shadowOf(application).getNextStartedActivity();
    }

    private static byte[] read(InputStream in) throws Exception
    {
        // try-with-resources closes the stream even when reading throws.
        try (InputStream stream = in)
        {
            return stream.readAllBytes();
        }
    }

    @Test
    public void eachEntryOpensItsOwnPdfInAViewerWithReadGrant() throws Exception
    {
        Apps.install("pdf");
        for (int entry = 1; entry <= 20; entry++)
        {
            // Entry 1 maps to Pdf50703.pdf and entry 20 to Pdf50722.pdf.
            String name = "Pdf" + (50702 + entry) + ".pdf";
            tap(entry);
            Intent intent = started();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("application/pdf", intent.getType());
            // Comparing the whole flag word means no other flag is set besides the read grant.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
            assertNull(intent.getPackage());
            assertEquals("content://com.mivorio.dev677982.app694974/files/" + name, intent.getDataString());
            // Reading through the content resolver proves FileProvider serves a file with the same
            // bytes as the asset.
            assertArrayEquals(name, read(application.getAssets().open(name)),
                    read(application.getContentResolver().openInputStream(intent.getData())));
        }
    }

    // On a device the viewer query can miss Adobe Reader (package visibility), so each entry
    // starts it by package; that start needs the read grant as well.
    @Test
    public void adobeReaderGetsTheReadGrant() throws Exception
    {
        Apps.install("adobe");
        // One URI serves every class, since only the intent's package and flags are checked.
        Uri uri = Uri.parse("content://com.mivorio.dev677982.app694974/files/Pdf50703.pdf");
        for (int entry = 1; entry <= 20; entry++)
        {
            // Each Pdf class is found by name and its openUsingAdobe(Context, Uri) is called by
            // reflection.
            Class<?> type = Class.forName(getClass().getPackage().getName() + ".Pdf" + (50702 + entry));
            Method open = type.getDeclaredMethod("openUsingAdobe", Context.class, Uri.class);
            open.invoke(type.getDeclaredConstructor().newInstance(), activity, uri);
            Intent intent = started();
            assertEquals("com.adobe.reader", intent.getPackage());
            assertEquals(type.getSimpleName(), Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
        }
    }

    @Test
    public void withoutViewersEachEntryOffersAdobeReaderFromTheDevicesStore() throws Exception
    {
        Apps.install("store");
        String[][] stores = {
                {"Google", "market://details?id=com.adobe.reader"},
                {"AMAZON", "amzn://apps/android?p=com.adobe.reader"},
                {"Samsung", "samsungapps://ProductDetail/com.adobe.reader"}};
        for (String[] store : stores)
        {
            // The manufacturer changes between taps without rebuilding the activity, so each tap's
            // store choice reflects it.
            ShadowBuild.setManufacturer(store[0]);
            for (int entry = 1; entry <= 20; entry++)
            {
                tap(entry);
                answer(DialogInterface.BUTTON_POSITIVE);
                // The message names the manufacturer and entry that failed.
                assertEquals(store[0] + " " + entry, store[1], started().getDataString());
            }
        }
    }

    @Test
    public void storeListingFallsBackToTheWebWithoutAStoreApp() throws Exception
    {
        Apps.install("browser");
        // Entry 10 stands for all the entries; only a browser is installed, so the store link
        // cannot open.
        tap(10);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.adobe.reader", started().getDataString());
    }

    @Test
    public void noClosesTheAdobeDialogAndStartsNothing() throws Exception
    {
        Apps.install("store");
        tap(10);
        // The dialog has closed, and the started-activity queue is empty.
        assertFalse(answer(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertNull(started());
    }
}
