package com.ixrorex.mykyivstar.data.model;

import java.util.List;
import java.util.Set;

/**
 * Configuration of a widget: the subscription it shows, its background transparency
 * and the bonuses selected for each subscription
 */
public class WidgetConfiguration {
    private String selectedSubscriptionNumber;
    private WidgetTransparency transparency = WidgetTransparency.TRANSPARENCY_0;
    private Set<SubscriptionBonuses> subscriptionsBonuses;

    public String getSelectedSubscriptionNumber() {
        return selectedSubscriptionNumber;
    }

    public void setSelectedSubscriptionNumber(String selectedSubscriptionNumber) {
        this.selectedSubscriptionNumber = selectedSubscriptionNumber;
    }

    public WidgetTransparency getTransparency() {
        return transparency;
    }

    public void setTransparency(WidgetTransparency transparency) {
        this.transparency = transparency;
    }

    public Set<SubscriptionBonuses> getSubscriptionsBonuses() {
        return subscriptionsBonuses;
    }

    public void setSubscriptionsBonuses(Set<SubscriptionBonuses> subscriptionsBonuses) {
        this.subscriptionsBonuses = subscriptionsBonuses;
    }

    /**
     * @param number subscription number
     * @return ids of the bonuses selected for the subscription, null if none were selected
     */
    public List<String> getBonusIdsForNumber(String number) {
        if (subscriptionsBonuses != null) {
            for (SubscriptionBonuses subscriptionBonuses : subscriptionsBonuses) {
                if (subscriptionBonuses.getNumber() != null && subscriptionBonuses.getNumber().equalsIgnoreCase(number)) {
                    return subscriptionBonuses.getBonusIds();
                }
            }
        }
        return null;
    }
}
