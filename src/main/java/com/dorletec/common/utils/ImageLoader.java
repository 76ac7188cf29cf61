package com.dorletec.common.utils;

/**
 * GlideUtil under the name the goods part's adapters load pictures with (ImageLoader.with(...)).
 */
public class ImageLoader extends GlideUtil {
}
