/*
 * Navigation route named error_route whose argument is an SdkException serialized with its
 * serializer.
 */
package unnamed

import com.velvetec.ecomsdk.data.error.SdkException

class ErrorRoute(error: SdkException) : RouteWithArgs<SdkException>(
  route = "error_route",
  serializer = SdkException.serializer(),
  arg = error
)
