package unnamed

import com.velvetec.ecomsdk.data.error.SdkException

/**
 * The mass payment screen to show.
 * @param route The screen's route.
 * @param args The error the error screen shows.
 */
class NavigationEvent(val route: String, val args: SdkException? = null)
