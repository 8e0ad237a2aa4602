/*
 * Top-level composable content for MassPayActivity. It sets the status bar color to the theme's
 * background color, then hosts MassPayContentLambda inside ProvideWindowInsets so the inner screen
 * can read window insets. Skipping and tracing follow the usual Compose runtime pattern.
 */
package unnamed

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.velvetec.ecomsdk.ui.masspay.MassPayActivity

class MassPayActivityContent2(
    private val model: MassPayViewModelHolder,
    private val activity: MassPayActivity,
) : Function2<Composer, Int, Unit> {

    // MassPayActivity.onCreate.<anonymous>.<anonymous>.<no name provided>.emit.<anonymous>.<anonymous> (MassPayActivity.kt:85)
    override fun invoke(p1: Composer, p2: Int) {

        // When the masked changed flags show that nothing changed and the composer is skipping,
        // the earlier output is reused and nothing below runs.
        if ((p2 and 0x0000_000B) == 0x0000_0002 && p1.skipping) {
            p1.skipToGroupEnd()
            return
        }

        // Trace events are sent only while a trace is recording, and the matching end call at the
        // bottom uses the same check.
        if (isTraceInProgress()) {
            traceEventStart(
                -0x010B_5933,
                p2,
                -1,
                "com.velvetec.ecomsdk.ui.masspay.MassPayActivity.onCreate.<anonymous>.<anonymous>.<no name provided>.emit.<anonymous>.<anonymous> (MassPayActivity.kt:85)"
            )
        }

        rememberSystemUiController(null, p1, 0, 1).setStatusBarColor(
            MaterialTheme.colors.background
        )

        // The inner content is wrapped with composableLambda under a fixed key, so Compose tracks
        // it as the same group across recompositions.
        ProvideWindowInsets(
            false,
            true,
            composableLambda(
                p1,
                0x5957_6D27,
                true,
                MassPayContentLambda(model, activity)
            ),
            p1,
            432,
            1
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
