/*
 * Holds one shop as read from JSON through the Gson field names, shown on a map as a cluster item
 * and passed between Android components as a Parcelable. From the per-day schedule it works out
 * whether the shop is open now and builds display strings that merge runs of days with the same
 * hours. matchesFilter checks the shop against a ShopsFilter. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.ixrorex.mykyivstar.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Shop implements ClusterItem, Parcelable {
    @SerializedName("Address")
    private String address;
    @SerializedName("City")
    private String city;
    @SerializedName("Schedule")
    private List<DaySchedule> schedule = new ArrayList<>();
    @SerializedName("Services")
    private List<String> services = new ArrayList<>();
    @SerializedName("PhotoURL")
    private String photoUrl;
    @SerializedName("Location")
    private Location location;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to one method
     * must be made in the other.
     */
    public Shop(Parcel in) {
        address = in.readString();
        city = in.readString();
        in.readList(schedule, DaySchedule.class.getClassLoader());
        in.readStringList(services);
        photoUrl = in.readString();
        location = in.readParcelable(Location.class.getClassLoader());
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public List<String> getServices() {
        return services;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Looks up today by its full English day name, matched without case against each entry's day
     * identifier. It returns false when no entry matches or when isOpen rejects the current time.
     */
    public boolean isOpened() {
        Calendar calendar = Calendar.getInstance();
        String today = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
        DaySchedule scheduleForDay = getScheduleForDay(today);
        Date currentTime = calendar.getTime();

        return scheduleForDay != null && isOpen(scheduleForDay, currentTime);
    }

    /**
     * Joins each group as "days hours; " and then cuts off the final two characters, so two groups
     * come out as "D1 - D2 09:00-18:00; D3 10:00-16:00". It returns null when there is no
     * schedule.
     */
    public String getScheduleToDisplay(Context context) {
        String result = null;
        Map<String, String> schedule = getMatchedSchedule(context);
        if (schedule != null && !schedule.isEmpty()) {
            result = "";
            for (String days : schedule.keySet()) {
                result += days + " " + schedule.get(days) + "; ";
            }
            result = result.substring(0, result.length() - 2);
        }
        return result;
    }

    /**
     * Same grouping as getScheduleToDisplay, but one group per line, and the last newline is kept.
     */
    public String getWorkingHoursToDisplay(Context context) {
        String result = null;
        Map<String, String> schedule = getMatchedSchedule(context);
        if (schedule != null && !schedule.isEmpty()) {
            result = "";
            for (String days : schedule.keySet()) {
                result += days + " " + schedule.get(days) + "\n";
            }
        }
        return result;
    }

    /**
     * Prefixes each service with a bullet and ends it with a newline, giving "• A\n• B\n" for [A,
     * B]. It returns null for a null or empty list.
     */
    public String getServicesToDisplay() {
        String result = null;
        if (services != null && !services.isEmpty()) {
            result = "";
            for (String service : services) {
                result += "\u2022 " + service + "\n";
            }
        }
        return result;
    }

    /**
     * A criterion passes when the filter leaves it unset (status flag false, or city or service
     * null). City is compared without case; service needs an exact list entry. Example: city
     * filter "kyiv" matches city "Kyiv", but service filter "sim" does not match "SIM".
     */
    public boolean matchesFilter(ShopsFilter filter) {
        String cityFilter = filter.getCityFilter();
        String servicesFilter = filter.getServicesFilter();
        boolean openedMatched = !filter.isFilteredByStatus() || isOpened();
        boolean cityMatched = cityFilter == null || cityFilter.equalsIgnoreCase(city);
        boolean serviceMatched = servicesFilter == null || (services != null && services.contains(servicesFilter));

        return openedMatched && cityMatched && serviceMatched;
    }

    /**
     * Needs a non-null location, since it is dereferenced directly.
     */
    @Override
    public LatLng getPosition() {
        return location.toLatLng();
    }

    /**
     * Builds open and close instants on the current date from the hour and minute strings, with
     * seconds zeroed but milliseconds left from now. Both bounds are exclusive: with 09:00–18:00,
     * 12:30 is open but exactly 09:00:00.000 is not. A missing part gives false; a non-numeric
     * string makes Integer.valueOf throw NumberFormatException.
     */
    boolean isOpen(DaySchedule scheduleForDay, Date currentDate) {
        if (scheduleForDay.getOpenHour() != null && scheduleForDay.getCloseHour() != null &&
                scheduleForDay.getOpenMinute() != null && scheduleForDay.getCloseMinute() != null) {
            Calendar openCalendar = Calendar.getInstance();
            openCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(scheduleForDay.getOpenHour()));
            openCalendar.set(Calendar.MINUTE, Integer.valueOf(scheduleForDay.getOpenMinute()));
            openCalendar.set(Calendar.SECOND, 0);
            Date openTime = openCalendar.getTime();

            Calendar closeCalendar = Calendar.getInstance();
            closeCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(scheduleForDay.getCloseHour()));
            closeCalendar.set(Calendar.MINUTE, Integer.valueOf(scheduleForDay.getCloseMinute()));
            closeCalendar.set(Calendar.SECOND, 0);
            Date closeTime = closeCalendar.getTime();

            return currentDate.after(openTime) && currentDate.before(closeTime);
        }
        return false;
    }

    /**
     * Groups consecutive days whose open and close strings are equal into one entry of "days" to
     * "open-close". The LinkedHashMap keeps the sorted order. Returns null when the schedule is
     * null or empty.
     */
    LinkedHashMap<String, String> getMatchedSchedule(Context context) {
        LinkedHashMap<String, String> result = null;
        if (schedule != null && !schedule.isEmpty()) {
            result = new LinkedHashMap<>();
            DaySchedule start, next, end;
            // Sorts the shared field in place using DaySchedule's ordering, so later parceling and
            // lookups also see the sorted order.
            Collections.sort(schedule);
            start = end = next = schedule.get(0);
            for (int i = 0; i < schedule.size(); i++) {
                next = schedule.get(i);
                // Entries with no hours are skipped without ending the current run. So days on
                // either side of a skipped day with equal hours fall into the same group.
                if (next == null || TextUtils.isEmpty(next.getOpenTime()) || TextUtils.isEmpty(next.getCloseTime())) {
                    continue;
                }

                // A change of hours ends the run from start to end. The run is written only if it
                // is valid, which drops an invalid first element taken before the loop.
                if (!isSameSchedule(start, next)) {
                    if (isValidSchedule(start)) {
                        String days = getDaysForSchedule(start, end, context);
                        String hours = getHoursForSchedule(start);
                        result.put(days, hours);
                    }
                    start = next;
                    end = next;
                } else {
                    end = next;
                }
            }
            // Flushes the last run, which the loop never writes because no later change of hours
            // follows it.
            if (isValidSchedule(start)) {
                String days = getDaysForSchedule(start, end, context);
                String hours = getHoursForSchedule(start);
                result.put(days, hours);
            }
        }
        return result;
    }

    /**
     * Treats two null time strings as equal through TextUtils.equals, but any null DaySchedule
     * makes the result false.
     */
    boolean isSameSchedule(DaySchedule daySchedule1, DaySchedule daySchedule2) {
        return daySchedule1 != null && daySchedule2 != null && TextUtils.equals(daySchedule1.getOpenTime(), daySchedule2.getOpenTime()) &&
                TextUtils.equals(daySchedule1.getCloseTime(), daySchedule2.getCloseTime());
    }

    private boolean isValidSchedule(DaySchedule schedule) {
        return schedule != null && !TextUtils.isEmpty(schedule.getOpenTime()) && !TextUtils.isEmpty(schedule.getCloseTime());
    }

    /**
     * Shows a single day when start and end are equal by DaySchedule.equals, otherwise "start -
     * end".
     */
    private String getDaysForSchedule(DaySchedule start, DaySchedule end, Context context) {
        return start.equals(end) ? start.getDayToDisplay(context) : start.getDayToDisplay(context) + " - " + end.getDayToDisplay(context);
    }

    private String getHoursForSchedule(DaySchedule schedule) {
        return schedule.getOpenTime() + "-" + schedule.getCloseTime();
    }

    /**
     * Returns the first entry whose identifier equals the given name without case, or null. Each
     * identifier must be non-null.
     */
    DaySchedule getScheduleForDay(String weekDayId) {
        for (DaySchedule daySchedule : schedule) {
            if (daySchedule.getDayIdentifier().equalsIgnoreCase(weekDayId)) {
                return daySchedule;
            }
        }
        return null;
    }

    /**
     * Two shops are equal when their addresses match without case. The address must be non-null on
     * both sides.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Shop shop = (Shop) o;

        return shop.address.equalsIgnoreCase(address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return "Shop{" +
                "address=" + address +
                ", city=" + city +
                ", schedule='" + schedule + '\'' +
                ", services='" + services + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", location='" + location + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(city);
        dest.writeList(schedule);
        dest.writeStringList(services);
        dest.writeString(photoUrl);
        dest.writeParcelable(location, flags);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Shop createFromParcel(Parcel parcel) {
            return new Shop(parcel);
        }

        @Override
        public Shop[] newArray(int i) {
            return new Shop[i];
        }
    };
}
