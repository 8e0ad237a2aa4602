package unnamed

import com.velvetec.ecomsdk.data.inner.Verify2dData

class Verify2dDestination(verify2dData: Verify2dData) : RouteWithArgs(
    route = "verify_2d_route",
    serializationStrategy = Verify2dData.Companion.serializer(),
    data = arrayOf(verify2dData)
)
