/*
 * Immutable pair of a name and an integer weight, both set once in the constructor and only read
 * afterwards.
 */
package com.ixrorex.mykyivstar.presentation.widgets.rest.models.plans;

public class ServiceGroup {

    private final String name;
    private final int weight;

    public ServiceGroup(String name, int weight) {
        this.name = name;
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public int getWeight() {
        return weight;
    }
}
