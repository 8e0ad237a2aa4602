/*
 * Asks the provider for the current network type on each supply call and maps it to a fixed label,
 * offered as the network.connection.type attribute.
 */
package com.dynatrace.agent.events.enrichment

import com.dynatrace.agent.common.connectivity.NetworkType
import com.dynatrace.agent.metrics.NetworkMetricsProvider

class NetworkMetricsSupplier(
    private val networkMetricsProvider: NetworkMetricsProvider,
) : AttributeSupplier {
    override fun supply(): List<EnrichmentAttribute> =
        buildList {
            val type = networkMetricsProvider.obtainNetworkType()
            // The when has no else branch, so each NetworkType value needs its own label here.
            val s =
                when (type) {
                    NetworkType.WIFI -> "wifi"
                    NetworkType.CELLULAR -> "cell"
                    NetworkType.ETHERNET -> "wired"
                    NetworkType.OTHER -> "unknown"
                    NetworkType.NONE -> "unavailable"
                }
            addAttributeIfValueNotNull("network.connection.type", s)
        }
}
