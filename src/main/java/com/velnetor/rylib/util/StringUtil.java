/*
 * String checks for blank text, phone, ID and bank-card numbers, plus masking of all but the first
 * and last character.
 */
package com.velnetor.rylib.util;

/**
 * 字符串校验
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty; for example, "  " returns true.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 手机号码：1开头的11位数字
     */
    public static boolean isMobile(String str) {
        return str != null && str.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 身份证号：15位数字，或17位数字加校验位（数字或X）
     */
    public static boolean isIDCard(String str) {
        return str != null && str.matches("^(\\d{15}|\\d{17}[\\dXx])$");
    }

    /**
     * 银行卡号：16到19位数字，末位为Luhn校验位
     */
    public static boolean checkBankCard(String cardNo) {
        if (cardNo == null || !cardNo.matches("^\\d{16,19}$")) {
            return false;
        }
        int sum = 0;
        // Walks from the last digit. Every second digit (n odd) is doubled, and 9 is subtracted
        // when the result is over 9, so 7 becomes 14 and then 5. The total must be a multiple of
        // 10.
        for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = cardNo.charAt(i) - '0';
            if (n % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * 证件号只显示首尾各一位，中间以*代替
     */
    public static String replace(String str) {
        // Strings under three characters are returned unchanged; otherwise, for example, abcd
        // becomes a**d.
        if (str == null || str.length() < 3) {
            return str;
        }
        StringBuilder sb = new StringBuilder().append(str.charAt(0));
        for (int i = 1; i < str.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(str.charAt(str.length() - 1)).toString();
    }
}
