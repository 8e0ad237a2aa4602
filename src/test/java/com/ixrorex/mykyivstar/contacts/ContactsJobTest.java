package com.ixrorex.mykyivstar.contacts;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.ixrorex.mykyivstar.AppRun;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.templates.bridge.JSBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12: the page imports the backend's contacts to the device or exports the device's contacts to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    @Test
    public void exportSendsTheDeviceContactsToTheBackendAsCsv() {
        DeviceContactsProvider device = DeviceContactsProvider.install();
        device.add("Taras Melnyk", "+380 67 000 11 22", "050 123 45 67");
        device.add("Oksana Shevchuk", "0979998877");
        AppRun run = signedIn();

        bridge(run).onExportContactsCalled();
        answerPermissionRequest(run, true);
        assertEquals("Export contacts: 2 contacts have been exported.", awaitDialog(run));
        assertEquals("Oksana Shevchuk;;380979998877;\nTaras Melnyk;;380670001122,380501234567;\n",
                AppRun.backend().getContactsCsv());
    }

    @Test
    public void importAddsTheBackendsNewNumbersToTheDevice() {
        DeviceContactsProvider device = DeviceContactsProvider.install();
        device.add("Olena Koval", "067 111 22 33");
        device.add("Andrii S.", "+380972223344");
        AppRun run = signedIn();

        bridge(run).onImportContactsCalled();
        answerPermissionRequest(run, true);
        assertEquals("Import contacts: The contacts have been imported.", awaitDialog(run));
        Map<String, List<String>> imported = new TreeMap<>();
        imported.put("Andrii S.", Collections.singletonList("+380972223344"));
        imported.put("Iryna Bondarenko", Collections.singletonList("380635556677"));
        imported.put("Olena Koval", Arrays.asList("067 111 22 33", "380501112233"));
        assertEquals(imported, device.contacts());

        bridge(run).onImportContactsCalled();
        assertEquals("Import contacts: There are no new contacts to import.", awaitDialog(run));
        assertEquals(imported, device.contacts());
    }

    @Test
    public void aDeniedPermissionNoNetworkAndServerErrorsEndInTheirMessages() {
        DeviceContactsProvider device = DeviceContactsProvider.install();
        device.add("Olena Koval", "0671112233");
        AppRun run = signedIn();

        bridge(run).onImportContactsCalled();
        answerPermissionRequest(run, false);
        run.waitFor(StartedServices::run);
        assertNull(shadowOf(run.activity.getApplication()).peekNextStartedService());
        assertEquals(1, device.contacts().size());

        shadowOf(run.activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ConnectivityManager connectivity = (ConnectivityManager) run.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        bridge(run).onImportContactsCalled();
        assertEquals("Import failed: No internet connection. Please check your connection and try again.", awaitDialog(run));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        AppRun.backend().failPath("/ecare/contacts", 500);
        bridge(run).onImportContactsCalled();
        assertEquals("Import failed: The contacts could not be imported. Please try again later.", awaitDialog(run));

        AppRun.backend().failPath("/ecare/contacts", 400);
        bridge(run).onExportContactsCalled();
        assertEquals("Export failed: The contacts could not be exported: some of them are not valid.", awaitDialog(run));
        assertEquals(1, device.contacts().size());
    }

    private static AppRun signedIn() {
        AppRun.backend().reset();
        return AppRun.startSignedIn("380671234567", "kyivstar1");
    }

    /** The person's answer to the permission request the app made last, as the system hands it back. */
    private static void answerPermissionRequest(AppRun run, boolean granted) {
        run.waitFor(() -> shadowOf(run.activity).getLastRequestedPermission() != null);
        PermissionsRequest request = shadowOf(run.activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? 0 : -1);
        if (granted) {
            shadowOf(run.activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        run.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Waits, running the services the app starts, for the dialog that ends the job; reads it and presses OK. */
    private static String awaitDialog(AppRun run) {
        run.waitFor(() -> StartedServices.run() && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().length() > 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return text;
    }

    private static JSBridge bridge(AppRun run) {
        WebView webView = (WebView) run.activity.findViewById(R.id.web_view);
        return (JSBridge) shadowOf(webView).getJavascriptInterface(JSBridge.BRIDGE_OBJ);
    }
}
