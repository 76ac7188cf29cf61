package com.dorletec.common.utils;

import android.content.Context;

/**
 * The chat SDK's image loader under the name OrderDetailsActivity uses; GlideImageLoader does the
 * work.
 */
public class CustomerServiceImageLoader extends GlideImageLoader {

    public CustomerServiceImageLoader(Context context) {
        super(context);
    }
}
