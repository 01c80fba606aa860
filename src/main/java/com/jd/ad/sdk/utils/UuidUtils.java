/*
 * Generates a random UUID as 32 hex characters with its hyphens removed.
 */
package com.jd.ad.sdk.utils;

import java.util.UUID;

/**
 * 生成唯一id工具
 */
public class UuidUtils {


    /**
     * 获得唯一的id
     *
     * @return 唯一id
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

}
