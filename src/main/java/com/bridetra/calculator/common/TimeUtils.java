/*
 * Formats the current time in a Chinese year-month-day-time pattern and turns such strings back
 * into relative labels. getCurrentTime writes the same pattern that formatRelativeTime parses, so
 * its output can be fed straight back in. All formatters are shared static instances.
 */
package com.bridetra.calculator.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 处理时间相关的操作.
 */
public class TimeUtils {
    static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
    private static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    private static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");

    public static String getCurrentTime() {
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return chineseDateTimeFormat.format(curDate);
    }

    /**
     * 传入"yyyy年MM月dd日 HH:mm:ss"格式的时间,将其转换为相对时间
     * <p>
     * <li>早于今年或晚于当前时间，显示为yyyy年MM月dd日</li>
     * <li>一分钟之内，显示为刚刚</li>
     * <li>一小时之内，显示为n分钟前</li>
     * <li>今天以内，显示为n小时前</li>
     * <li>昨天，显示为昨天 HH:mm</li>
     * <li>其余显示为MM月dd日</li>
     * </p>
     */
    public static String formatRelativeTime(String time) {
        try {
            // A string in any other pattern throws here, and the catch returns "".
            Date date = chineseDateTimeFormat.parse(time);
            Date curDate = new Date();
            // 通过date获取当前时间的年，转换为时间格式之后 ，再次转换为date
            Date yearDate = new Date(yearFormat.parse(yearFormat.format(curDate)).getTime());

            // Truncates now to today's midnight in the same way.
            Date curDay = new Date(chineseDateFormat.parse(chineseDateFormat.format(curDate)).getTime());

            // Midnight yesterday, exactly 86,400,000 ms before curDay.
            Date prevDay = new Date(curDay.getTime() - 86400000);

            if (date != null) {
                long elapsedMillis = curDate.getTime() - date.getTime();
                SimpleDateFormat format = null;
                // Branch order matters: earlier-year and future times get the full date before any
                // elapsed-time rule is tested.
                if (date.before(yearDate)) { // 比当前年要早，则直接显示日期
                    format = chineseDateFormat;
                } else if (elapsedMillis < 0) { // 比当前时间晚，则显示完整日期
                    format = chineseDateFormat;
                } else if (elapsedMillis < 60 * 1000) {
                    return "刚刚";
                } else if (elapsedMillis < 60 * 60 * 1000) {
                    // Long division truncates first, e.g. 150,000 ms / 60,000 = 2, giving "2分钟前".
                    return (int) Math.ceil(elapsedMillis / (1000 * 60)) + "分钟前";
                } else if (elapsedMillis < 86400000 && date.after(curDay)) { // 如果是今天
                    // E.g. 5,400,000 ms / 3,600,000 = 1, giving "1小时前"; this applies only when the
                    // time is after today's midnight.
                    int hour = (int) Math.ceil(elapsedMillis / (60 * 60 * 1000));
                    return hour + "小时前";
                } else {
                    // Times between yesterday's midnight and today's midnight show as yesterday
                    // plus the hour and minute; older times this year show only the month and day.
                    if (date.after(prevDay) && date.before(curDay)) {
                        return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
                    }
                    format = monthDayFormat;
                }
                return format.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
