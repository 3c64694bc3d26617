/*
 * Parses, compares and formats dates and durations, mostly from "yyyy-MM-dd HH:mm:ss" strings. A
 * new SimpleDateFormat is created on every call.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class TimeUtils {

    /**
     * Returns false when either string fails to parse, and also when srcTime is equal to or later
     * than cmpTime.
     */
    public static boolean isBefore(String sSrcTime, String sCmpTime) {
        boolean bIsBefore = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date srcTime;
        Date cmpTime;
        try {
            srcTime = df.parse(sSrcTime);
            cmpTime = df.parse(sCmpTime);
            if (srcTime.before(cmpTime)) {
                bIsBefore = true;
            }
        } catch (ParseException e) {
        }

        return bIsBefore;
    }

    /**
     * Converts seconds to HH:MM:SS, e.g. 3725 gives 01:02:05. Hours are not wrapped, so 90000
     * gives 25:00:00.
     */
    public static String formatDuration(int duration) {
        int hour = duration / 3600;
        int minute = duration % 3600 / 60;
        int second = duration % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    public static String getCurrentTimeString() {
        return com.blankj.utilcode.util.TimeUtils.getNowString();
    }

    /**
     * Formats the instant's minute and second, so the hours are dropped. In zones with a
     * whole-hour offset, 125000 ms gives 02:05, and so does 3725000.
     */
    public static String formatMinuteSecond(long millisecond) {
        SimpleDateFormat inFormat = new SimpleDateFormat("mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond);
        String time = inFormat.format(calendar.getTime());
        return time;
    }

    /**
     * max must be 0 or more, because nextInt rejects a bound of 0 or less.
     */
    public static int subtractRandomOffset(int duration, int max) {
        Random random = new Random();
        // Subtracts a random 0 to max inclusive, e.g. 60 with max 10 gives a value from 50 to 60.
        return duration - random.nextInt(max + 1);
    }

    /**
     * The randomised value is treated as hours (unit 3600000 ms) and added to strTime.
     */
    public static String shiftTimeWithOffset(String strTime, int duration, int max) {
        int offset = subtractRandomOffset(duration, max);
        return com.blankj.utilcode.util.TimeUtils.getString(strTime, offset, 3600000);
    }

    /**
     * Returns time1 minus time0 in milliseconds; the result is negative when time1 is earlier, and
     * 0 when either string fails to parse.
     */
    public static long getMillisBetween(String time0, String time1) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date cmpTime0 = null;
        Date cmpTime1 = null;
        try {
            cmpTime0 = df.parse(time0);
            cmpTime1 = df.parse(time1);
            return cmpTime1.getTime() - cmpTime0.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static String getTodayCompact() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String time = format.format(new Date().getTime());
        return time;
    }

    /** Today as a number, e.g. 20240131: what the once-a-day checks compare. */
    public static int now() {
        return Integer.parseInt(getTodayCompact());
    }

    /**
     * Uses the default locale and time zone.
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** Seconds since the epoch. */
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }
}
