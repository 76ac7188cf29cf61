package com.dorletec.ttmall.mall.category.util;

import com.dorletec.common.utils.CommonUtils;

/**
 * Numbers as Chinese text.
 */
public class NumberConverter {

    /** A digit 0-9 as its Chinese numeral; any other value gives "". */
    public static String toText(int digit) {
        return CommonUtils.numberToChinese(digit);
    }
}
