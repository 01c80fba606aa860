package com.jd.ad.sdk.utils;

import java.text.DecimalFormat;

/**
 * 随机抖动格式化工具
 */
public class RandomJitterFormatter {

    public static final float THOUSAND = 1000f;
    public static final float ONE = 1.0f;

    /**
     * 随机数 + 抖动 double 格式化工具<p/>
     * 对随机数调用Math.log()并乘以0.001生成抖动，与输入值相加后格式化为6位小数
     *
     * @param value 需添加抖动并格式化的数值
     * @return 添加随机抖动后的小数字符串，格式化失败时返回"-1"
     */
    public static String formatWithJitter(final double value) {
        float random = (float) Math.random();
        // The jitter always stays within about ±0.000693 (0.001 * ln 2). Values of random up to
        // 0.5 give a non-negative offset, and larger values give a negative one. For example,
        // random 0.25 gives -0.001 * ln(0.75), about +0.000288.
        float nonUniformRandom = (random <= 0.5f) ? (float) (-0.001f * Math.log(ONE - random)) : (float) (0.001f * Math.log(random));
        String strResult;
        try {
            // With six fixed decimals the jitter stays visible. For example, 1.5 + 0.000288
            // formats as "1.500288".
            DecimalFormat df = new DecimalFormat("0.000000");
            strResult = df.format(value + nonUniformRandom);
        } catch (Exception e) {
            e.printStackTrace();
            strResult = "-1";
        }
        return strResult;
    }

}
