// Stand-in for the support library's AlertDialog, which this app calls only by shrunk member
// names that no served package has. It hands on to the framework's android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog
{
    private final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    public void show()
    {
        dialog.show();
    }

    public static class Builder
    {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context)
        {
            builder = new android.app.AlertDialog.Builder(context);
        }

        // Title.
        public Builder a(CharSequence title)
        {
            builder.setTitle(title);
            return this;
        }

        // Its argument was shrunk away: applies nothing.
        public Builder a()
        {
            return this;
        }

        // Cancelable.
        public Builder a(boolean cancelable)
        {
            builder.setCancelable(cancelable);
            return this;
        }

        // Positive button.
        public Builder a(int textId, DialogInterface.OnClickListener listener)
        {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        // Negative button.
        public Builder b(int textId, DialogInterface.OnClickListener listener)
        {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        // Creates the dialog.
        public AlertDialog c()
        {
            return new AlertDialog(builder.create());
        }
    }
}
