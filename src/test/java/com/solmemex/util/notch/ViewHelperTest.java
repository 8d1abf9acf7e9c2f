/*
 * Checks ViewHelper's dialog and snackbar helpers inside a launched ActivityMain under
 * Robolectric. Each test calls a helper and then reads back what appeared. Dialogs are read as the
 * latest dialog Robolectric recorded, and the snackbar through its text view in the activity.
 * shown always inspects the newest dialog, so it must follow the helper call whose dialog it
 * checks; it returns that dialog so closes or a test can click its buttons.
 */
package com.solmemex.util.notch;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solmemex.util.notch.lib.helper.ViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.solmemex.util.notch.AndroidHost.app;
import static com.solmemex.util.notch.AndroidHost.idle;
import static com.solmemex.util.notch.AndroidHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {

    @Test
    public void errorDialogOffersOkAndAnErrorReportToTheDeveloper() {
        ActivityMain activity = launch();

        // No icon is passed here, yet the check below expects the dialog's icon view to be
        // visible, so displayErrorDialog supplies an icon of its own.
        ViewHelper.displayErrorDialog(activity, R.string.dialog_title_notch_style, R.string.error_overlay);
        MaterialDialog dialog = shown(R.string.dialog_title_notch_style, app().getString(R.string.error_overlay), R.string.dialog_button_ok);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(com.afollestad.materialdialogs.R.id.md_icon).getVisibility());
        assertEquals(app().getString(R.string.dialog_button_contact_dev), dialog.getActionButton(DialogAction.NEUTRAL).getText().toString());
        // The click must start an email: the next started activity goes to RowsTest.emailIn, and
        // the subject (the app name followed by ": error report") and the body are checked on the
        // intent it returns.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();

        Intent email = RowsTest.emailIn(shadowOf(activity).getNextStartedActivity());
        assertEquals(app().getString(R.string.app_name) + ": error report", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app().getString(R.string.app_email_body_error), email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void alertDialogsShowTheirMessageAndCloseOnTheirButton() {
        ActivityMain activity = launch();

        // The three calls cover a message given as a string resource, a message given as a plain
        // string, and a fifth argument that replaces the OK label on the positive button.
        ViewHelper.displayAlertDialog(activity, R.string.app_name, R.string.error_overlay, R.drawable.dialog_status_info);
        closes(shown(R.string.app_name, app().getString(R.string.error_overlay), R.string.dialog_button_ok));
        ViewHelper.displayAlertDialog(activity, R.string.app_name, "Made at run time", R.drawable.dialog_status_info);
        closes(shown(R.string.app_name, "Made at run time", R.string.dialog_button_ok));
        ViewHelper.displayAlertDialog(activity, R.string.app_name, R.string.error_overlay, R.drawable.dialog_status_info, R.string.dialog_button_contact_dev);
        closes(shown(R.string.app_name, app().getString(R.string.error_overlay), R.string.dialog_button_contact_dev));
    }

    @Test
    public void snackShowsTheMessageWithTheIconForItsLength() {
        ActivityMain activity = launch();

        ViewHelper.displaySnack(activity, R.drawable.dialog_status_info, "Notch drawn", Snackbar.LENGTH_SHORT);
        idle();

        // The snackbar is found by the design library's own text view id, which only works once it
        // has been idled onto the screen.
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Notch drawn", text.getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable, so the icon has to sit before the
        // text.
        assertNotNull(text.getCompoundDrawables()[0]);
        // LENGTH_SHORT lasts 1.5 seconds in the design library, so after 2 seconds of main-looper
        // time the snackbar has been dismissed and its text view is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(activity.findViewById(android.support.design.R.id.snackbar_text));
    }

    /**
     * The title and button are expected as string resources, but the message is a plain string, so
     * messages built at run time can be checked too.
     */
    private static MaterialDialog shown(int title, String message, int button) {
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(title), dialog.getTitleView().getText().toString());
        assertEquals(message, dialog.getContentView().getText().toString());
        assertEquals(app().getString(button), dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        return dialog;
    }

    private static void closes(MaterialDialog dialog) {
        // isShowing is checked straight after the click with no idling, so the click itself must
        // dismiss the dialog.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }
}
