/*
 * Navigation destination for the verify_2d_route route, carrying Verify2dData encoded with its
 * companion serializer.
 */
package unnamed

import com.velvetec.ecomsdk.data.inner.Verify2dData

class Verify2dDestination(verify2dData: Verify2dData) : RouteWithArgs<Verify2dData>(
    route = "verify_2d_route",
    serializer = Verify2dData.Companion.serializer(),
    arg = verify2dData
)
