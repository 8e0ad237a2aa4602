package unnamed

import com.velvetec.ecomsdk.data.error.SdkException

class ErrorRoute(error: SdkException) : RouteWithArgs(
  route = "error_route",
  serializer = SdkException.serializer(),
  args = arrayOf(error),
  0
)
