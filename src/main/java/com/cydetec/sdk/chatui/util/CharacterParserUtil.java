package com.cydetec.sdk.chatui.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Spells Chinese text in pinyin (through pinyin4j) for the alphabetical contact lists; other
 * characters stay as they are.
 */
public class CharacterParserUtil {

    private static final CharacterParserUtil INSTANCE = new CharacterParserUtil();
    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private CharacterParserUtil() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParserUtil getInstance() {
        return INSTANCE;
    }

    /** The pinyin of each Chinese character, the rest unchanged; "#" for empty text. */
    public String getSelling(String chs) {
        if (chs == null || chs.isEmpty()) {
            return "#";
        }
        StringBuilder builder = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (Exception ignored) {
                // not a Chinese character
            }
            if (pinyin != null && pinyin.length > 0) {
                builder.append(pinyin[0]);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
