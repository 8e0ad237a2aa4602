/*
 * Holds one subscription as the widgets show it: number, name, state, account type, balance,
 * status message and bonuses. Identity rests on the number alone, since equals and hashCode
 * compare only it, so two entries with one number match in sets and maps whatever their balances
 * or bonuses.
 */
package com.ixrorex.mykyivstar.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A subscription as shown in the widgets: its state, main balance and bonuses
 */
public class WidgetSubscription {
    private String number;
    private LocalizedName name;
    private SubscriptionState state;
    private AccountType type;
    private Balance balance;
    private LocalizedName statusMessage;
    /**
     * Starts as an empty list, so an instance built by the constructor never has a null bonus
     * list.
     */
    private List<Bonus> bonuses = new ArrayList<>();

    public String getNumber() {
        return number;
    }

    public LocalizedName getName() {
        return name;
    }

    public SubscriptionState getState() {
        return state;
    }

    public AccountType getType() {
        return type;
    }

    public Balance getBalance() {
        return balance;
    }

    public LocalizedName getStatusMessage() {
        return statusMessage;
    }

    public List<Bonus> getBonuses() {
        return bonuses;
    }

    /**
     * @return the {@link Subscription} with the number and the name of this subscription
     */
    public Subscription toSubscription() {
        // Carries over only the number and the name; state, type, balance and bonuses are left
        // behind.
        return new Subscription(number, name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WidgetSubscription that = (WidgetSubscription) o;

        // Two subscriptions with null numbers are equal, matching the hash code of 0 below.
        return number != null ? number.equals(that.number) : that.number == null;
    }

    @Override
    public int hashCode() {
        return number != null ? number.hashCode() : 0;
    }
}
