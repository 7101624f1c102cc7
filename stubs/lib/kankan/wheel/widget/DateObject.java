// Stand-in for the kankan wheel library's list item (that library is not available from any
// registry): one entry of a picker wheel, either a time part (an hour or a minute, as TimePicker
// builds them) or a date (as DatePicker builds them), with the text the wheel shows.
package kankan.wheel.widget;

public class DateObject {
    private static final String[] WEEK_CN = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private int year = -1;
    private int month = -1;
    private int day = -1;
    private int week = -1;
    private int hour = -1;
    private int minute = -1;
    private final String listItem;

    /**
     * A time part. With isHourType the entry is the hour (text "8点"), otherwise the minute
     * (text "05分"); the other value is normally -1.
     */
    public DateObject(int hour, int minute, boolean isHourType) {
        this.hour = hour;
        this.minute = minute;
        if (isHourType) {
            listItem = hour + "点";
        } else {
            listItem = (minute < 10 ? "0" + minute : String.valueOf(minute)) + "分";
        }
    }

    /**
     * A date. month is 1-based (1 = January); week is Calendar.DAY_OF_WEEK (1 = Sunday ...
     * 7 = Saturday). Text: "12月15日 周二".
     */
    public DateObject(int year, int month, int day, int week) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        String weekText = week >= 1 && week <= 7 ? WEEK_CN[week - 1] : "";
        listItem = month + "月" + day + "日 " + weekText;
    }

    public int getYear() {
        return year;
    }

    /** 1-based month; -1 for a time part. */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** Calendar.DAY_OF_WEEK (1 = Sunday); -1 for a time part. */
    public int getWeek() {
        return week;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    /** The text the wheel shows for this entry. */
    public String getListItem() {
        return listItem;
    }

    @Override
    public String toString() {
        return listItem;
    }
}
