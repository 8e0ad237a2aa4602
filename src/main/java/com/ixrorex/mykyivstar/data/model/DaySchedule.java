/*
 * Holds one day's opening and closing times as read from JSON by Gson. Instances can be passed in
 * a Parcel and sort into calendar order. Day names map to a private weekday enum, which supplies
 * both the display strings and the sort order. Times are "hour:minute" strings that the getters
 * split when asked.
 */
package com.ixrorex.mykyivstar.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixrorex.mykyivstar.R;

public class DaySchedule implements Comparable, Parcelable {

    /**
     * Rebuilds each instance through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public DaySchedule createFromParcel(Parcel in) {
            return new DaySchedule(in);
        }

        @Override
        public DaySchedule[] newArray(int size) {
            return new DaySchedule[size];
        }
    };
    @SerializedName("Day")
    private String day;
    @SerializedName("OpenH")
    private String openHour;
    @SerializedName("CloseH")
    private String closeHour;

    public DaySchedule(Parcel in) {
        day = in.readString();
        openHour = in.readString();
        closeHour = in.readString();
    }

    public String getDayIdentifier() {
        return day;
    }

    public String getDayToDisplay(Context context) {
        String dayToDisplay;
        if (TextUtils.isEmpty(day)) {
            dayToDisplay = "";
        } else {
            try {
                // Matching ignores case, so "monday" and "Monday" both give MONDAY's localized
                // string. A name outside the enum is shown unchanged.
                Day calendarDay = Day.valueOf(day.toUpperCase());
                dayToDisplay = context.getString(calendarDay.resId);
            } catch (IllegalArgumentException e) {
                dayToDisplay = day;
            }
        }
        return dayToDisplay;
    }

    public String getOpenTime() {
        return openHour;
    }

    public String getCloseTime() {
        return closeHour;
    }

    public String getOpenHour() {
        // Takes the part before the colon, so "09:30" gives "09". Returns null when no time is
        // set.
        return TextUtils.isEmpty(openHour) ? null : openHour.split(":")[0];
    }

    public String getCloseHour() {
        return TextUtils.isEmpty(closeHour) ? null : closeHour.split(":")[0];
    }

    public String getOpenMinute() {
        // Takes the part after the colon, so "09:30" gives "30".
        return TextUtils.isEmpty(openHour) ? null : openHour.split(":")[1];
    }

    public String getCloseMinute() {
        return TextUtils.isEmpty(closeHour) ? null : closeHour.split(":")[1];
    }

    @Override
    public String toString() {
        return "DaySchedule{" +
                "day='" + day + '\'' +
                ", openH='" + openHour + '\'' +
                ", closeH=" + closeHour +
                '}';
    }

    /**
     * Null days sort last. Recognised weekdays sort Monday to Sunday and come before unknown
     * names. Two unknown names compare as plain strings. For example, "sunday" sorts before
     * "Holiday" because only the first is a weekday.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        int value;
        if (this.day == null) {
            value = 1;
        } else {
            if (((DaySchedule) another).day == null)
                value = -1;
            else {
                Day calendarDay = toDay(day);

                Day calendarAnotherDay = toDay(((DaySchedule) another).day);
                if (calendarDay == null || calendarAnotherDay == null)
                    value = calendarDay != null ? -1 : calendarAnotherDay != null ? 1
                            : day.compareTo(((DaySchedule) another).day);
                else
                    //noinspection unchecked
                    value = calendarDay.compareTo(calendarAnotherDay);
            }
        }
        return value;
    }

    /**
     * Returns null instead of throwing for names outside the enum, so compareTo can rank them
     * after real weekdays.
     */
    private static Day toDay(String day) {
        try {
            return Day.valueOf(day.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order day, open, close must match the read order in the Parcel constructor, or the
        // fields come back swapped.
        dest.writeString(day);
        dest.writeString(openHour);
        dest.writeString(closeHour);
    }

    /**
     * The order of the constants is the sort order compareTo uses, so reordering them changes how
     * schedules sort.
     */
    private enum Day {
        MONDAY(R.string.monday),
        TUESDAY(R.string.tuesday),
        WEDNESDAY(R.string.wednesday),
        THURSDAY(R.string.thursday),
        FRIDAY(R.string.friday),
        SATURDAY(R.string.saturday),
        SUNDAY(R.string.sunday);

        @StringRes
        private int resId;

        Day(@StringRes int resId) {
            this.resId = resId;
        }
    }
}
