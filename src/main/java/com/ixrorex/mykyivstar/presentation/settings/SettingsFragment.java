/*
 * Settings screen with three language checkboxes and switches for notifications and automatic
 * contacts import/export, all handled in onCheckedChanged. A switch writes its value straight to
 * PushController or ContactsController. Turning import/export on without contacts permissions asks
 * for them first. Checking a different language box opens LanguageChangeDialog: confirming hands
 * the locale to a new SettingsController, and cancelling re-checks the current locale's box. The
 * language boxes are set from LocaleController in onResume, after onViewCreated has attached the
 * listeners.
 */
package com.ixrorex.mykyivstar.presentation.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ixrorex.mykyivstar.IxrorexApplication;
import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.drawable.DrawableIconResolver;
import com.ixrorex.mykyivstar.data.model.IxrorexLocale;
import com.ixrorex.mykyivstar.data.model.ToolbarConfig;
import com.ixrorex.mykyivstar.domain.contacts.ContactsController;
import com.ixrorex.mykyivstar.domain.locale.LocaleController;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;
import com.ixrorex.mykyivstar.pushnotifications.PushController;

public class SettingsFragment extends BaseFragment implements AppCompatCheckBox.OnCheckedChangeListener, LanguageChangeListener {

    private AppCompatCheckBox ukrainianCheckbox;
    private AppCompatCheckBox russianCheckbox;
    private AppCompatCheckBox englishCheckbox;
    private Switch automaticExportImportSwitch;

    private LocaleController localeController;
    private PushController pushController;
    private ContactsController contactsController;

    /**
     * Kept so onDestroy can dismiss a dialog that is still showing.
     */
    private LanguageChangeDialog dialog;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The controllers are fetched here, before onViewCreated uses them to set the initial
        // states.
        localeController = IxrorexApplication.getLocaleController();
        pushController = ixrorexApplication.getPushController();
        contactsController = ixrorexApplication.getContactsController();
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ukrainianCheckbox = (AppCompatCheckBox) view.findViewById(R.id.ukrainian_checkbox);
        russianCheckbox = (AppCompatCheckBox) view.findViewById(R.id.russian_checkbox);
        englishCheckbox = (AppCompatCheckBox) view.findViewById(R.id.english_checkbox);

        ukrainianCheckbox.setOnCheckedChangeListener(this);
        russianCheckbox.setOnCheckedChangeListener(this);
        englishCheckbox.setOnCheckedChangeListener(this);

        Switch notificationSwitch = (Switch) view.findViewById(R.id.notification_switch);
        // Each switch gets its stored state before its listener is attached, so setting it does
        // not write the value back.
        notificationSwitch.setChecked(pushController.isNotificationEnabled());
        notificationSwitch.setOnCheckedChangeListener(this);
        automaticExportImportSwitch = (Switch) view.findViewById(R.id.automatic_export_import_switch);
        automaticExportImportSwitch.setChecked(contactsController.isAutomaticImportExportEnabled());
        automaticExportImportSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        LOGGER.d("onResume()");
        super.onResume();
        // Runs after the listeners are attached. Checking the current locale's box calls
        // onCheckedChanged, which does nothing because the locale matches.
        updateSelectionValues();
    }

    private void updateSelectionValues() {
        IxrorexLocale applicationLocale = localeController.getCurrentApplicationLocale();
        selectLanguage(applicationLocale);
    }

    private void selectLanguage(IxrorexLocale language) {
        deselectAllLanguages();
        switch (language) {
            case UK:
                ukrainianCheckbox.setChecked(true);
                break;
            case RU:
                russianCheckbox.setChecked(true);
                break;
            case EN:
                englishCheckbox.setChecked(true);
                break;
            // Any other locale leaves every box unchecked.
            default:
        }
    }

    /**
     * Unchecking calls onCheckedChanged with isChecked false, which the language branch ignores.
     */
    private void deselectAllLanguages() {
        ukrainianCheckbox.setChecked(false);
        russianCheckbox.setChecked(false);
        englishCheckbox.setChecked(false);
    }

    private void showLanguageConfirmationDialog(IxrorexLocale locale) {
        dialog = LanguageChangeDialog.newInstance(locale);
        dialog.setListener(this);
        dialog.show(getActivity().getSupportFragmentManager(), dialog.getDialogTag());
    }

    @Override
    public ToolbarConfig getToolbarConfig() {
        return new ToolbarConfig.Builder()
            .setTitle(getString(R.string.settings))
            .setShouldShowBackButton(true)
            .setBackButtonIcon(new DrawableIconResolver().getDrawableIcon(getResources(), R.drawable.action_return))
            .create();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switch ids are tested first; any other id is a language checkbox. Only checking a box
        // acts, since boxes are also unchecked whenever another is selected.
        if (R.id.notification_switch == buttonView.getId()) {
            pushController.setNotificationEnabled(isChecked);
        } else if (R.id.automatic_export_import_switch == buttonView.getId()) {
            setAutomaticImportExport(isChecked);
        } else if (isChecked) {
            IxrorexLocale locale;
            switch (buttonView.getId()) {
                case R.id.russian_checkbox:
                    locale = IxrorexLocale.RU;
                    break;
                case R.id.english_checkbox:
                    locale = IxrorexLocale.EN;
                    break;
                default:
                    // Only the Ukrainian box reaches here.
                    locale = IxrorexLocale.UK;
            }
            IxrorexLocale currentLocale = localeController.getCurrentApplicationLocale();
            // Picking the current locale does nothing. Otherwise only the new box is left checked
            // and the dialog asks for confirmation. The stored locale stays unchanged until then,
            // so a cancel can restore the old selection.
            if (!currentLocale.equals(locale)) {
                deselectAllLanguages();
                selectLanguage(locale);
                showLanguageConfirmationDialog(locale);
            }
        }
    }

    @Override
    public void onLanguageChanged(@NonNull IxrorexLocale newLocale) {
        // A new controller is built for each confirmation; the hosting activity must be an
        // AppCompatActivity for the cast.
        SettingsController settingsController =
            new SettingsController((AppCompatActivity) getActivity(), localeController, ixrorexApplication.getIxrorexInitializer(), ixrorexApplication.getDialogController(), ixrorexApplication.getWidgetController());
        settingsController.changeLocale(newLocale);
    }

    @Override
    public void onCancelLanguageChanged() {
        // Re-checks the box of the stored locale, which is still unchanged, undoing the tentative
        // selection.
        updateSelectionValues();
    }

    private void setAutomaticImportExport(boolean isChecked) {
        // Only turning the feature on needs permission; turning it off is stored at once. While
        // the request is pending, nothing is stored.
        if (!contactsController.hasReadWriteContactsPermissions() && isChecked) {
            requestReadWriteContactsPermissions();
        } else {
            contactsController.setAutomaticImportExportEnabled(isChecked);
        }
    }

    private void requestReadWriteContactsPermissions() {
        // The same literal 1 is matched in onRequestPermissionsResult.
        int readWriteContactsRequest = 1;
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, readWriteContactsRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LOGGER.d("onRequestPermissionsResult(requestCode=%d)", requestCode);
        if (requestCode == 1) {
            // Only the first result, for READ_CONTACTS, is checked. An empty array, as for an
            // interrupted request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                contactsController.setAutomaticImportExportEnabled(true);
            } else {
                // Unchecking fires onCheckedChanged with false, which goes through
                // setAutomaticImportExport and stores the feature as disabled.
                automaticExportImportSwitch.setChecked(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes a language dialog left open when this fragment is destroyed.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
