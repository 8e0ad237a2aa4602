/*
 * Stand-in for AndroidX Activity's androidx.activity.ComponentActivity, on the lifecycle, view model and
 * saved state libraries. It builds on the support library's FragmentActivity stand-in, so that the
 * AndroidX FragmentActivity, which extends it, stays one for the support fragments.
 */
package androidx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import androidx.compose.ui.ImageComposeScene;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;
import androidx.savedstate.SavedState;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * An activity that is a lifecycle, view model store and saved state registry owner. Its lifecycle
 * follows the activity callbacks; its view models get a {@link SavedStateHandle} holding the intent
 * extras, and are kept across a configuration change.
 */
public class ComponentActivity extends FragmentActivity implements LifecycleOwner, ViewModelStoreOwner,
        SavedStateRegistryOwner {

    /** The off-screen scene that setContent composes the content in (rendering it lays out and recomposes); null before that. */
    public ImageComposeScene composeScene;

    /** The back callbacks of the content's BackHandlers, the innermost last. */
    public final List<Runnable> backCallbacks = new ArrayList<>();

    /** The result callbacks of the content's launchers (result code, data), by request code. */
    public final Map<Integer, Function2<Integer, Intent, Unit>> resultCallbacks = new HashMap<>();

    /** The request code of the next launcher. */
    public int nextRequestCode = 0x10000;

    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private final SavedStateRegistryController savedStateRegistryController = SavedStateRegistryController.create(this);
    private ViewModelStore viewModelStore;

    public ComponentActivity() {
        savedStateRegistryController.performAttach();
        SavedStateHandleSupport.enableSavedStateHandles(this);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public SavedStateRegistry getSavedStateRegistry() {
        return savedStateRegistryController.getSavedStateRegistry();
    }

    @Override
    public ViewModelStore getViewModelStore() {
        if (viewModelStore == null) {
            Object retained = getLastNonConfigurationInstance();
            viewModelStore = retained instanceof ViewModelStore ? (ViewModelStore) retained : new ViewModelStore();
        }
        return viewModelStore;
    }

    /**
     * @return What a view model factory gets: this activity, and the intent extras for the SavedStateHandle.
     */
    public CreationExtras getDefaultViewModelCreationExtras() {
        MutableCreationExtras extras = new MutableCreationExtras();
        extras.set(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, this);
        extras.set(SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, this);
        Bundle arguments = getIntent() == null ? null : getIntent().getExtras();
        if (arguments != null) {
            Map<String, Object> values = new HashMap<>();
            for (String key : arguments.keySet()) {
                values.put(key, arguments.get(key));
            }
            extras.set(SavedStateHandleSupport.DEFAULT_ARGS_KEY, new SavedState(values));
        }
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedStateRegistryController.performRestore(null);
        super.onCreate(savedInstanceState);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (composeScene != null) {
            composeScene.close();
        }
        if (!isChangingConfigurations()) {
            getViewModelStore().clear();
        }
        super.onDestroy();
    }

    /**
     * @return The view models, kept for the activity made after a configuration change.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return getViewModelStore();
    }

    /**
     * Hands a back press to the innermost enabled BackHandler, else to the platform (which finishes).
     */
    @Override
    public void onBackPressed() {
        if (backCallbacks.isEmpty()) {
            super.onBackPressed();
        } else {
            backCallbacks.get(backCallbacks.size() - 1).run();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Function2<Integer, Intent, Unit> callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            callback.invoke(resultCode, data);
        }
    }
}
