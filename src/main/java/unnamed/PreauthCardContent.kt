package unnamed

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.ui.savecard.PreauthCardActivity

/**
 * Content composable for PreauthCardActivity: a surface in the SDK's background colour.
 */
fun PreauthCardContent(
    navController: NavHostController,
    activity: PreauthCardActivity
): @Composable () -> Unit = {
    Surface(
        color = Color(VelvetecSDK.getAppStyle().background)
    ) {
        SaveCardNavGraph(
            if (VelvetecSDK.isAdditionalCustomize()) "save_card_details_extended_route" else "save_card_details_route",
            navController, activity.paymentViewModel, activity.saveCardViewModel, activity.analyticsViewModel, activity,
        )
    }
}
