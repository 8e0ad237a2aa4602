// Stand-in for AndroidX Activity Compose (androidx.activity.compose): setContent composes with desktop Compose off-screen; BackHandler and result launchers go through the activity.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Density
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import kotlinx.coroutines.Dispatchers

/**
 * Composes [content] in an off-screen scene the size of the activity's display, kept in
 * [ComponentActivity.composeScene], with the activity as its context, lifecycle and view model store owner;
 * its effects run on the main thread.
 */
fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    val metrics = resources.displayMetrics
    composeScene?.close()
    composeScene = ImageComposeScene(
        metrics.widthPixels, metrics.heightPixels, Density(metrics.density, resources.configuration.fontScale), Dispatchers.Main,
    ) {
        CompositionLocalProvider(
            LocalContext provides this,
            LocalLifecycleOwner provides this,
            LocalViewModelStoreOwner provides this,
            content = content,
        )
    }
}

/** Calls [onBack] for the activity's back presses while [enabled]; the innermost handler wins. */
@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val activity = LocalContext.current as ComponentActivity
    val currentOnBack by rememberUpdatedState(onBack)
    DisposableEffect(activity, enabled) {
        val callback = Runnable { currentOnBack() }
        if (enabled) activity.backCallbacks += callback
        onDispose { activity.backCallbacks -= callback }
    }
}

/** Starts the activity of [contract] for a result, which comes back to the launcher's `onResult`. */
class ManagedActivityResultLauncher<I, O> internal constructor(
    private val activity: ComponentActivity,
    private val requestCode: Int,
    private val contract: ActivityResultContract<I, O>,
) {
    fun launch(input: I) {
        @Suppress("DEPRECATION")
        activity.startActivityForResult(contract.createIntent(activity, input), requestCode)
    }
}

/** A launcher for [contract] whose results, parsed by the contract, go to [onResult]. */
@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ManagedActivityResultLauncher<I, O> {
    val activity = LocalContext.current as ComponentActivity
    val currentOnResult by rememberUpdatedState(onResult)
    val requestCode = remember(activity) { activity.nextRequestCode++ }
    DisposableEffect(activity, requestCode) {
        activity.resultCallbacks[requestCode] = { resultCode, data -> currentOnResult(contract.parseResult(resultCode, data)) }
        onDispose { activity.resultCallbacks.remove(requestCode) }
    }
    return remember(activity, contract) { ManagedActivityResultLauncher(activity, requestCode, contract) }
}
