/*
 * Drives the app by hand instead of asserting anything. System properties choose the manufacturer,
 * the apps to install, a menu label to tap and an answer for an alert that follows. It prints the
 * menu, each dialog shown and each activity start the app asked for, and it redraws
 * target/screen.png after each step. dialogsSeen persists across report calls, so each dialog is
 * printed once.
 */
package com.mivorio.dev677982.app694974;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Starts the app in Robolectric, its host here: mvn -B -q test -Dtest=Launch
// [-Dtap=LABEL] [-Danswer=yes|no] [-Dapps=pdf,adobe,store,browser] [-Dmanufacturer=NAME]
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
    private MainActivity activity;
    /**
     * Index into ShadowDialog's list of shown dialogs of the first one not yet printed.
     */
    private int dialogsSeen;

    @Test
    public void run() throws Exception
    {
        Application application = RuntimeEnvironment.getApplication();
        // Makes startActivity throw ActivityNotFoundException when no installed activity matches,
        // so fallbacks such as the web link in AppStoreLauncher.openStore run as they would on a
        // device.
        shadowOf(application).checkActivities(true);
        String manufacturer = System.getProperty("manufacturer");
        if (manufacturer != null)
        {
            // Set before the activity is built, so every Build.MANUFACTURER check during the run
            // sees it.
            ShadowBuild.setManufacturer(manufacturer);
        }
        // With the property unset, split gives one empty string, which the isEmpty check skips;
        // -Dapps=pdf,store installs two apps.
        for (String kind : System.getProperty("apps", "").split(","))
        {
            if (!kind.isEmpty())
            {
                Apps.install(kind);
            }
        }

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup menu = activity.findViewById(R.id.menu);
        System.out.println("menu:");
        Button tapped = null;
        for (int i = 0; i < menu.getChildCount(); i++)
        {
            Button button = (Button) menu.getChildAt(i);
            System.out.println("  [" + button.getText() + "]");
            // Compares the full label exactly; if two labels are equal, the later button wins.
            if (button.getText().toString().equals(System.getProperty("tap")))
            {
                tapped = button;
            }
        }
        saveScreen();

        if (tapped != null)
        {
            System.out.println("tap [" + tapped.getText() + "]");
            tapped.performClick();
            report();
            String answer = System.getProperty("answer");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only an alert that is still showing gets answered; any other dialog, or an alert
            // that has already closed, is left alone.
            if (answer != null && dialog instanceof android.app.AlertDialog && dialog.isShowing())
            {
                // Any answer other than yes presses the negative button.
                int which = answer.equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
                System.out.println("answer " + answer);
                ((android.app.AlertDialog) dialog).getButton(which).performClick();
                report();
            }
        }
        else if (System.getProperty("tap") != null)
        {
            System.out.println("no button [" + System.getProperty("tap") + "]");
        }
    }

    // Lets the main looper run, then prints what the app asked Android to do, and saves the screen.
    private void report() throws Exception
    {
        // Idling first lets posted work, such as a deferred action, start its activities before
        // the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++)
        {
            Dialog dialog = dialogs.get(dialogsSeen);
            StringBuilder line = new StringBuilder("  dialog: \"" + shadowOf(dialog).getTitle() + "\"");
            if (dialog instanceof android.app.AlertDialog)
            {
                // Only visible buttons are listed, so a one-button alert prints one bracket.
                for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE})
                {
                    Button button = ((android.app.AlertDialog) dialog).getButton(which);
                    if (button != null && button.getVisibility() == View.VISIBLE)
                    {
                        line.append(" [").append(button.getText()).append("]");
                    }
                }
            }
            System.out.println(line.append(dialog.isShowing() ? "" : " (closed)"));
        }
        Intent intent;
        // Pops starts off the queue until it is empty, so each start is printed once across report
        // calls.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
        {
            System.out.println("  start: action=" + intent.getAction() + " data=" + intent.getData()
                    + " type=" + intent.getType() + " flags=0x" + Integer.toHexString(intent.getFlags())
                    + " package=" + intent.getPackage());
        }
        // Only the latest toast is printed; reset clears it so the next report does not print it
        // again.
        if (ShadowToast.getLatestToast() != null)
        {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        saveScreen();
    }

    // Draws the activity's window, and a showing dialog's on top, into target/screen.png.
    private void saveScreen() throws Exception
    {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
        {
            View dialogRoot = dialog.getWindow().getDecorView();
            // Centres the dialog by offsetting it by half of each size difference, so a 1080-wide
            // root and an 800-wide dialog give an x offset of 140.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        // Overwrites the file on each call, so it shows the latest step; FileOutputStream throws
        // if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
