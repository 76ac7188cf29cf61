package com.dorletec.ttmall.mall.category.util;

import com.dorletec.common.utils.CommonUtils;

/**
 * Pinyin of a name (pinyin4j through {@link CommonUtils#toPinyin}).
 */
public class PinyinUtils {

    /** The name's pinyin in lower case without tones; a name not starting with a letter or a Chinese character gives "z". */
    public static String getPinyin(String name) {
        return CommonUtils.toPinyin(name);
    }
}
