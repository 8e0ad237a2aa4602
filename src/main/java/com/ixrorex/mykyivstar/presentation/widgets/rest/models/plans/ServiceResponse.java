/*
 * Immutable record of one plan service as Gson reads it: its id, display name, group id, units and
 * initial volume. Only name, group id and initial volume have getters, while toString prints all
 * five fields.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans;

public class ServiceResponse {

    private final String serviceId;
    private final String name;
    private final String groupId;
    private final String units;
    /**
     * Starting amount of the service, counted in the unit named by units.
     */
    private final long initialVolume;

    public ServiceResponse(String serviceId, String name, String groupId, String units,
                           long initialVolume) {
        this.serviceId = serviceId;
        this.name = name;
        this.groupId = groupId;
        this.units = units;
        this.initialVolume = initialVolume;
    }

    public String getName() {
        return name;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getInitialVolume() {
        return initialVolume;
    }

    @Override
    public String toString() {
        return "ServiceResponse{" +
                "serviceId='" + serviceId + '\'' +
                ", name='" + name + '\'' +
                ", groupId='" + groupId + '\'' +
                ", units='" + units + '\'' +
                ", initialVolume=" + initialVolume +
                '}';
    }
}
