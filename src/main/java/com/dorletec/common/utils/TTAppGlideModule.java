/*
 * Application Glide module that keeps every AppGlideModule default unchanged.
 */
package com.dorletec.common.utils;

import com.bumptech.glide.module.AppGlideModule;

public final class TTAppGlideModule extends AppGlideModule
{
}
