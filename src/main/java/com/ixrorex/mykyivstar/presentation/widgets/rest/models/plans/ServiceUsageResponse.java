/*
 * Immutable record of one service's current usage as Gson reads it from the plan response: the
 * service and group ids and names, the leftover amount and its units. groupName has no getter and
 * appears only in toString.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans;

public class ServiceUsageResponse {

    private final String id;
    private final String name;
    private final String groupId;
    private final String groupName;
    /**
     * Remaining amount of the service, counted in the unit named by units.
     */
    private final long leftover;
    private final String units;

    public ServiceUsageResponse(String id, String name, String groupId, String groupName,
                                long leftover, String units) {
        this.id = id;
        this.name = name;
        this.groupId = groupId;
        this.groupName = groupName;
        this.leftover = leftover;
        this.units = units;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getLeftover() {
        return leftover;
    }

    public String getUnits() {
        return units;
    }

    @Override
    public String toString() {
        return "ServiceUsageResponse{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", leftover=" + leftover +
                ", units='" + units + '\'' +
                '}';
    }
}
