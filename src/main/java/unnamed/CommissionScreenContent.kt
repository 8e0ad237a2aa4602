/*
 * Navigation destination that decodes CommissionScreenData from the back-stack entry's
 * "commission_key" argument and shows CommissionScreen. When the data cannot be decoded, it
 * reports SdkException.noScreenData through the error handler.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.inner.CommissionScreenData
import kotlinx.serialization.serializer

class CommissionScreenContent(
    private val navController: NavHostController,
    private val errorHandler: ErrorHandler,
    private val listener: AnalyticsListener,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        // Any failure while building the serializer or decoding becomes null, so a malformed
        // argument leads to the no-data path and not to a crash.
        val data = runCatching {
            val serializer = JsonHolder.json.serializersModule.serializer<CommissionScreenData>()
            // A missing argument becomes an empty string, which fails to decode and so also ends
            // in showNoData.
            val json = entry.arguments?.getString("commission_key") ?: ""

            JsonHolder.json.decodeFromString(serializer, json)
        }.getOrNull()
        if (data == null) {
            errorHandler.showNoData(SdkException.noScreenData)
        } else {
            CommissionScreen(
                navController,
                data,
                errorHandler,
                listener
            )
        }
    }
}
