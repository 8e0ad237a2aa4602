/*
 * Defines the 3-D verification route, whose Verify3dData argument is carried with its serializer.
 */
package unnamed

import com.velvetec.ecomsdk.data.inner.Verify3dData

class Verify3dRoute(
    verify3dData: Verify3dData
) : RouteWithArgs<Verify3dData>(
    "verify_3d_route",
    Verify3dData.serializer(),
    verify3dData
)
