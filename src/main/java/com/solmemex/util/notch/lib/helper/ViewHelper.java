/*
 * Static helpers that show Material Dialogs alerts and a Snackbar with an icon. All dialogs are
 * non-cancelable, so back presses and outside taps do not close them and the user must press a
 * button. The error dialog adds a neutral button that opens an email chooser filled from string
 * resources. The three displayAlertDialog overloads differ only in whether the message is a
 * resource id or a string, and in an optional custom label for the positive button.
 */
package com.solmemex.util.notch.lib.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solmemex.util.notch.R;

public class ViewHelper {

    public static void displayErrorDialog(final Context context, int titleId, int messageId) {
        new MaterialDialog.Builder(context)
                .title(titleId)
                .content(messageId)
                .iconRes(R.drawable.dialog_status_error)
                .cancelable(false)
                .positiveText(R.string.dialog_button_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //Do Nothing
                    }
                })
                .neutralText(R.string.dialog_button_contact_dev)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        //Send an email to the developer
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        // EXTRA_EMAIL takes a String array, even for a single recipient.
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.dev_email)});
                        // The subject resource is a format string whose placeholder receives the
                        // app name.
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getString(R.string.app_email_subject_error), context.getString(R.string.app_name)));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_email_body_error));
                        // The message/rfc822 MIME type limits the chooser to apps that handle
                        // email messages.
                        emailIntent.setType("message/rfc822");
                        // The chooser lets the user pick an email app each time, titled by the
                        // app_complete_action string.
                        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.app_complete_action)));
                    }
                })
                .show();
    }

    public static void displayAlertDialog(Context context, int titleId, int messageId, int iconId) {
        new MaterialDialog.Builder(context)
                .title(titleId)
                .content(messageId)
                .iconRes(iconId)
                .cancelable(false)
                .positiveText(R.string.dialog_button_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same dialog as the resource-id overload, for message text that is built at runtime.
     */
    public static void displayAlertDialog(Context context, int titleId, String message, int iconId) {
        new MaterialDialog.Builder(context)
                .title(titleId)
                .content(message)
                .iconRes(iconId)
                .cancelable(false)
                .positiveText(R.string.dialog_button_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same as the resource-id overload, but buttonId supplies the positive button's label instead
     * of the default OK text.
     */
    public static void displayAlertDialog(Context context, int titleId, int messageId, int iconId, int buttonId) {
        new MaterialDialog.Builder(context)
                .title(titleId)
                .content(messageId)
                .iconRes(iconId)
                .cancelable(false)
                .positiveText(buttonId)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Snackbar on the activity's content view, with the icon at the start of its text.
     */
    public static void displaySnack(Activity activity, int iconId, String message, int length) {
        // Anchored to android.R.id.content, so the activity must have set its content view.
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, length);
        // Reaches the message TextView through the design support library's internal snackbar_text
        // id.
        TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        // The icon goes in the left slot, which is fixed and not start-relative, and the zeros
        // leave the top, right and bottom slots empty. An iconId of 0 shows no icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        snackbar.show();
    }
}
