/*
 * Converts Chinese text to lowercase, toneless pinyin with pinyin4j and derives an index letter
 * from it; getSortLetter builds on getSelling.
 */
package com.xc.app.two_two_two.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调），其他字符原样保留
 */
public class CharacterParser {

    /**
     * Set up once in the constructor and reused for every character that is converted.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                // A character with several readings contributes only its first reading.
                sb.append(pinyin[0]);
            } else {
                // Characters without a reading stay as they are, so 'A1' yields 'A1' and its sort
                // letter is 'A'.
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 拼音首字母（大写）；不是字母时为 "#"
     */
    public String getSortLetter(String chs) {
        String selling = getSelling(chs);
        // Empty input gives '#' instead of failing in substring.
        String letter = selling.isEmpty() ? "#" : selling.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }
}
