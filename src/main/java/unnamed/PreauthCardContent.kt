package unnamed

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.ui.savecard.PreauthCardActivity

/**
 * Content composable for PreauthCardActivity: its payment graph.
 */
fun PreauthCardContent(
    navController: NavHostController,
    activity: PreauthCardActivity
): @Composable () -> Unit = {
    SaveCardNavGraph(
        if (VelvetecSDK.isAdditionalCustomize()) "save_card_details_extended_route" else "save_card_details_route",
        navController, activity.paymentViewModel, activity.saveCardViewModel, activity.analyticsViewModel, activity,
    )
}
