/*
 * The main-flow activity builds on the base lifecycle wiring. It inflates the main layout, and in
 * onStart it attaches a further set of controllers, which its onStop detaches before the base
 * class detaches its own. Fragments report their visibility through FragmentVisibilityListener, so
 * the toolbar controller applies each fragment's ToolbarConfig. Back presses go to the navigation
 * controller first. Activity and permission results are routed to the current fragment or to the
 * matching controller.
 */
package com.ixrorex.mykyivstar.presentation;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;

import com.ixrorex.mykyivstar.R;
import com.ixrorex.mykyivstar.data.model.ToolbarConfig;
import com.ixrorex.mykyivstar.domain.browser.BrowserController;
import com.ixrorex.mykyivstar.domain.contacts.ContactsController;
import com.ixrorex.mykyivstar.domain.tabs.TabsController;
import com.ixrorex.mykyivstar.domain.upload.UploadController;
import com.ixrorex.mykyivstar.presentation.actionbar.ToolbarController;
import com.ixrorex.mykyivstar.presentation.init.IxrorexActionResolver;
import com.ixrorex.mykyivstar.presentation.login.IxrorexLoginListener;
import com.ixrorex.mykyivstar.presentation.navigation.BaseFragment;
import com.ixrorex.mykyivstar.presentation.navigation.FragmentVisibilityListener;
import com.ixrorex.mykyivstar.presentation.shops.ShopsController;

/**
 * Main activity of the presentation layer.
 * Attaches the screen controllers and
 * handles the specific of Android API
 */
public class MainActivity extends IxrorexInitActivity implements FragmentVisibilityListener {

    private BrowserController browserController;

    /**
     * The toolbar is found once in onCreate and handed to toolbarController on every attach,
     * because the controller receives it only through attach.
     */
    private Toolbar toolbar;

    private TabsController tabsController;
    private ShopsController shopsController;
    private ToolbarController toolbarController;
    private ContactsController contactsController;
    private IxrorexActionResolver ixrorexActionResolver;
    private UploadController uploadController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void onStart() {
        // super.onStart runs first so that ixrorexApplication is assigned and the base controllers
        // are attached before these fields are read. As a result, these controllers attach only
        // after the framework's own onStart has run inside the base class.
        super.onStart();

        tabsController = ixrorexApplication.getTabsController();
        shopsController = ixrorexApplication.getShopsController();
        toolbarController = ixrorexApplication.getToolbarController();
        contactsController = ixrorexApplication.getContactsController();
        browserController = ixrorexApplication.getBrowserController();
        uploadController = ixrorexApplication.getUploadController();
        ixrorexActionResolver = ixrorexApplication.getIxrorexActionResolver();

        tabsController.attach(this);
        shopsController.attach(this);
        ixrorexActionResolver.attach(this);
        contactsController.attach(this);
        uploadController.attach(this);
        toolbarController.attach(this, toolbar);
        browserController.attach(this);
    }

    @Override
    protected void onStop() {
        // These are detached before super.onStop, so the teardown runs in the reverse of the order
        // set up in onStart.
        toolbarController.detach(this);
        ixrorexActionResolver.detach(this);
        tabsController.detach(this);
        shopsController.detach(this);
        contactsController.detach(this);
        browserController.detach(this);
        uploadController.detach(this);
        super.onStop();
    }

    @Override
    public IxrorexLoginListener getLoginListener() {
        // In the main flow the application's initializer itself receives the login callbacks.
        return ixrorexApplication.getIxrorexInitializer();
    }

    @Override
    public void onBackPressed() {
        LOGGER.i("onBackPressed()");
        // The extra flow is reset on every back press, whether or not navigation consumes it. When
        // navigationController returns false, the default back behaviour of AppCompatActivity
        // runs.
        ixrorexInitializer.resetExtraFlow();
        if (navigationController.onBackPressed()) {
            LOGGER.d("back action handled by navigation controller");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentResumed(BaseFragment fragment) {
        LOGGER.v("onFragmentResumed(fragment=%s)", fragment.getClass().getSimpleName());
        ToolbarConfig config = fragment.getToolbarConfig();
        // A fragment without a ToolbarConfig leaves the toolbar exactly as the previous fragment
        // set it.
        if (config != null) {
            toolbarController.onResume(config);
        }
    }

    @Override
    public void onFragmentPaused(BaseFragment fragment) {
        LOGGER.v("onFragmentPaused(fragment=%s)", fragment.getClass().getSimpleName());
        ToolbarConfig config = fragment.getToolbarConfig();
        if (config != null) {
            toolbarController.onPause(config);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.d("onActivityResult(%d, %d)", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment baseFragment = fragmentController.getCurrentPage(this);

        // Only request codes 101 and 1 are forwarded, to the page that fragmentController reports
        // as current; any other result stops at the framework call above. Code 1 here is a
        // separate channel from permission request code 1.
        if (requestCode == 101 || requestCode == 1) {
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The super call runs the base class's handling first, which covers code 105. Each case
        // below acts only when a first result exists and it is PERMISSION_GRANTED.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LOGGER.d("onRequestPermissionsResult(requestCode=%d)", requestCode);
        switch (requestCode) {
            case 104: // upload permission request
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The upload controller is attached to this activity again before selectImage
                    // is called.
                    uploadController.attach(this);
                    uploadController.selectImage();
                }
                break;
            case 1: // contacts import permission request
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ixrorexActionResolver.importContacts();
                }
                break;
            case 2: // contacts export permission request
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ixrorexActionResolver.exportContacts();
                }
                break;
        }
    }

}
