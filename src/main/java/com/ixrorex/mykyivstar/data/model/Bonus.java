/*
 * Holds one bonus balance: its id, localized name, value and unit, with value and unit settable
 * after construction. Equality and hash code depend on the id alone, so two bonuses with the same
 * id count as one element in sets and maps even when their values differ.
 */
package com.ixrorex.mykyivstar.data.model;

/**
 * A bonus balance of a subscription, shown in the widgets
 */
public class Bonus {
    private String id;
    private LocalizedName name;
    private String value;
    private Unit unit;

    public Bonus(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public LocalizedName getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Bonus bonus = (Bonus) o;

        // Two bonuses whose ids are both null are equal, matching the hash code of 0 below.
        return id != null ? id.equals(bonus.id) : bonus.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
