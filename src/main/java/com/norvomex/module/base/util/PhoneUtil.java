/*
 * Accepts only strings made of a 1 followed by exactly ten digits.
 */
package com.norvomex.module.base.util;

import java.util.regex.Pattern;

/**
 * 手机校验工具
 */

public class PhoneUtil {
    public static boolean isValidPhone(String phone) {
        return Pattern.compile("^1\\d{10}$").matcher(phone).matches();
    }
}
