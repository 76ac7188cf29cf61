package com.dorletec.ttmall.mall.category.widget;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The cached picture of the goods being opened, handed from a list to the details screen.
 */
public class BigImageCache {
    public static List<Bitmap> bitmaps = new ArrayList<>();
}
