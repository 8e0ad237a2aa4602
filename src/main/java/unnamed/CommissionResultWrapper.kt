package unnamed

import com.velvetec.ecomsdk.data.inner.CommissionScreenData

/** The commission screen, with the commission the payment has to pay. */
class CommissionResultWrapper(commissionScreenData: CommissionScreenData) : RouteWithArgs<CommissionScreenData>(
    "commission_route",
    CommissionScreenData.serializer(),
    commissionScreenData
)
