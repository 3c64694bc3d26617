/*
 * String helpers for formatting a seconds count as minutes and seconds, stripping whitespace,
 * punctuation or spaces, and mapping a month and day to a star-sign name written in Chinese.
 */
package app.util;

import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {
    public static String formatMinutesSeconds(int duration) {
        // duration is in seconds and whole hours are dropped: 3725 gives 3725 % 3600 = 125, so 2
        // minutes and 5 seconds, formatted as 02:05.
        int minute = (duration % 3600) / 60;
        int second = duration % 60;
        // A fixed locale keeps the output independent of the device's locale settings.
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    /**
     * 去除换行，回车，tab
     */
    public static String removeLineBreaks(String content) {
        // Only tab, carriage return and line feed are removed, and null becomes an empty string.
        return content != null ? content.replaceAll("\t|\r|\n", "") : "";
    }

    /**
     * 去除符号
     **/
    public static String removePunctuation(String content) {
        // ASCII and full-width punctuation are stripped, while spaces, letters and digits stay.
        // The pattern is compiled on every call, and null content throws.
        return Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\\\\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？]").matcher(content).replaceAll("");
    }

    /**
     * 去除空格
     */
    public static String removeSpaces(String content) {

        String s = "";
        // Only the ASCII space character is removed; null content throws a NullPointerException
        // here.
        if (content.contains(" ")) {

            // split drops trailing empty strings, and the empty strings it keeps between
            // consecutive spaces add nothing to the result.
            String[] split = content.split(" ");
            for (int i = 0; i < split.length; i++) {
                s = s + split[i];
            }
            return s;
        }
        return content;

    }

    /** 根据出生月日计算星座 */
    public static String getZodiacSign(int month, int day) {
        String sign = null;
        // day is not range-checked; only month selects the case, and within it the day decides
        // between two adjacent signs.
        switch (month) {
            case 1:
                // January alone uses a strict comparison: day 22 gives 水瓶座, while day 21 stays
                // 魔羯座. Other months switch on the boundary day itself.
                if (day > 21) {
                    sign = "水瓶座";
                } else {
                    sign = "魔羯座";
                }
                break;
            case (2):
                if (day >= 20) {
                    sign = "双鱼座";
                } else {
                    sign = "水瓶座";
                }
                break;
            case (3):
                if (day >= 21) {
                    sign = "白羊座";
                } else {
                    sign = "双鱼座";
                }
                break;
            case (4):
                if (day >= 21) {
                    sign = "金牛座";
                } else {
                    sign = "白羊座";
                }
                break;
            case (5):
                if (day >= 22) {
                    sign = "双子座";
                } else {
                    sign = "金牛座";
                }
                break;
            case (6):
                if (day >= 22) {
                    sign = "巨蟹座";
                } else {
                    sign = "双子座";
                }
                break;
            case (7):
                if (day >= 23) {
                    sign = "狮子座";
                } else {
                    sign = "巨蟹座";
                }
                break;
            case (8):
                if (day >= 24) {
                    sign = "处女座";
                } else {
                    sign = "狮子座";
                }
                break;
            case (9):
                if (day >= 24) {
                    sign = "天秤座";
                } else {
                    sign = "处女座";
                }
                break;
            case (10):
                if (day >= 24) {
                    sign = "天蝎座";
                } else {
                    sign = "天秤座";
                }
                break;
            case (11):
                if (day >= 23) {
                    sign = "射手座";
                } else {
                    sign = "天蝎座";
                }
                break;
            case (12):
                if (day >= 22) {
                    sign = "魔羯座";
                } else {
                    sign = "射手座";
                }
                break;

        }
        // A month outside 1 to 12 leaves sign null, so the fallback text 没有值 is returned instead
        // of null.
        if (sign == null) {
            sign = "没有值";
        }
        return sign;

    }

}
