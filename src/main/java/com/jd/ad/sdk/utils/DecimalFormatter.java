/*
 * Formats a double as a string with two decimal places, and picks the pattern by the size of the
 * value.
 */
package com.jd.ad.sdk.utils;

import java.text.DecimalFormat;

/**
 * double小数格式化:保留2位小数
 */
public class DecimalFormatter {

    /**
     * 小数格式化工具
     * @param value 需格式化为2位小数的double类型数值
     * @return 大于等于1时按"#.00"格式化，否则按"0.00"格式化
     */
    public static String formatDecimal(final double value) {
        DecimalFormat df;
        // Values below 1, including negatives, use "0.00", which keeps the leading zero. So 0.5
        // gives "0.50" rather than the ".50" that "#.00" would produce.
        if (value >= 1.0) {
            df = new DecimalFormat("#.00");
        } else {
            df = new DecimalFormat("0.00");
        }
        return df.format(value);
    }

}
