/*
 * Drives the contacts import and export from start to end. A DeviceContactsProvider holds the
 * device's contacts, AppRun signs a user in, and the page's bridge calls start each job. The tests
 * then answer the permission request where one is asked, run the services the app starts, and read
 * the dialog that ends the job. Last they check the device's contacts or the CSV the backend
 * stores for that user. The backend is reset before each sign-in, so each test starts from the
 * backend's own contacts.
 */
package com.ixrorex.mykyivstar.contacts;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorex.mykyivstar.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.ixrorex.mykyivstar.AppRun.PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.USER;
import static com.ixrorex.mykyivstar.AppRun.VEON_PASSWORD;
import static com.ixrorex.mykyivstar.AppRun.VEON_USER;
import static com.ixrorex.mykyivstar.AppRun.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page imports the backend's contacts to the device or exports the device's contacts to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    @Test
    public void exportSendsTheDeviceContactsToTheBackendAsCsv() {
        DeviceContactsProvider device = DeviceContactsProvider.install();
        device.add("Taras Melnyk", "+380 67 000 11 22", "050 123 45 67");
        device.add("Oksana Shevchuk", "0979998877");
        AppRun run = signedIn();

        run.bridge().onExportContactsCalled();
        // The first job asks for the contacts permission through the activity, so it must be
        // answered before the job can go on.
        run.answerPermissionRequest(true);
        assertEquals("Export contacts: 2 contacts have been exported.", awaitDialog(run));
        // Each line is name;;numbers; with every number turned into 380 and nine digits and joined
        // by commas, for example 050 123 45 67 becomes 380501234567; here the lines come in name
        // order.
        assertEquals("Oksana Shevchuk;;380979998877;\nTaras Melnyk;;380670001122,380501234567;\n",
                AppRun.backend().getContactsCsv(USER));
    }

    @Test
    public void importAddsTheBackendsNewNumbersToTheDevice() {
        DeviceContactsProvider device = DeviceContactsProvider.install();
        device.add("Olena Koval", "067 111 22 33");
        device.add("Andrii S.", "+380972223344");
        AppRun run = signedIn();

        run.bridge().onImportContactsCalled();
        run.answerPermissionRequest(true);
        assertEquals("Import contacts: The contacts have been imported.", awaitDialog(run));
        // The device's contact keeps its own number and gains the backend's new one, and a contact
        // the device lacked is added.
        Map<String, List<String>> imported = new TreeMap<>();
        imported.put("Andrii S.", Collections.singletonList("+380972223344"));
        imported.put("Iryna Bondarenko", Collections.singletonList("380635556677"));
        imported.put("Olena Koval", Arrays.asList("067 111 22 33", "380501112233"));
        assertEquals(imported, device.contacts());

        // A second import finds nothing new and leaves the contacts as they were, so importing
        // again adds no duplicates; the permission is already granted, so none is asked.
        run.bridge().onImportContactsCalled();
        assertEquals("Import contacts: There are no new contacts to import.", awaitDialog(run));
        assertEquals(imported, device.contacts());
    }

    @Test
    public void aDeniedPermissionNoNetworkAndServerErrorsEndInTheirMessages() {
        DeviceContactsProvider device = DeviceContactsProvider.install();
        device.add("Olena Koval", "0671112233");
        AppRun run = signedIn();

        run.bridge().onImportContactsCalled();
        run.answerPermissionRequest(false);
        // The wait on StartedServices.run comes before the check, so a denied permission is shown
        // to start no service at all.
        run.waitFor(StartedServices::run);
        assertNull(shadowOf(run.activity.getApplication()).peekNextStartedService());
        assertEquals(1, device.contacts().size());

        // Permissions are granted here directly, so the later jobs ask for none and their dialogs
        // depend only on the backend's answers.
        shadowOf(run.activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // A 500 on the contacts path ends an import in the message to try later, while a 400 ends
        // an export in the message about contacts that are not valid.
        AppRun.backend().failPath("/ecare/contacts", 500);
        run.bridge().onImportContactsCalled();
        assertEquals("Import failed: The contacts could not be imported. Please try again later.", awaitDialog(run));

        AppRun.backend().failPath("/ecare/contacts", 400);
        run.bridge().onExportContactsCalled();
        assertEquals("Export failed: The contacts could not be exported: some of them are not valid.", awaitDialog(run));

        // Going offline comes last because nothing in this test brings the network back; the
        // device still holds only its one contact.
        AppRun.goOffline();
        run.bridge().onImportContactsCalled();
        assertEquals("Import failed: No internet connection. Please check your connection and try again.", awaitDialog(run));
        assertEquals(1, device.contacts().size());
    }

    @Test
    public void eachUserImportsAndExportsHisOwnContacts() {
        DeviceContactsProvider device = DeviceContactsProvider.install();
        AppRun.backend().reset();
        AppRun run = AppRun.startSignedIn(VEON_USER, VEON_PASSWORD);
        // This user's sign-in shows a dialog first, which is closed before any bridge call.
        run.waitFor(() -> shownDialog() != null); // the Veon dialog
        shownDialog().dismiss();

        run.bridge().onImportContactsCalled();
        run.answerPermissionRequest(true);
        awaitDialog(run);
        assertEquals(Collections.singletonMap("Mykola Hnatiuk", Collections.singletonList("380931234567")), device.contacts());
        run.bridge().onExportContactsCalled();
        awaitDialog(run);
        assertEquals("Mykola Hnatiuk;;380931234567;\n", AppRun.backend().getContactsCsv(VEON_USER));
        // The export writes only under VEON_USER, so USER's stored CSV still starts with its own
        // first contact.
        assertTrue(AppRun.backend().getContactsCsv(USER).startsWith("Olena Koval"));
    }

    private static AppRun signedIn() {
        // The reset keeps imports and exports from earlier tests out of this one.
        AppRun.backend().reset();
        return AppRun.startSignedIn(USER, PASSWORD);
    }

    /** Waits, running the services the app starts, for the dialog that ends the job; reads it and presses OK. */
    private static String awaitDialog(AppRun run) {
        // The title check waits until the dialog is filled in; pressing OK closes it, so the next
        // call sees only the next job's dialog.
        run.waitFor(() -> StartedServices.run() && shownDialog() != null && shadowOf(shownDialog()).getTitle().length() > 0);
        AlertDialog dialog = shownDialog();
        String text = shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return text;
    }
}
