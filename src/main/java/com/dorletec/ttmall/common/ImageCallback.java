package com.dorletec.ttmall.common;

import android.net.Uri;

/**
 * The answer of an image fetched by address ({@code ImageLoader.loadBitmap}/{@code fetchBitmap}):
 * the decoded image, the failure, or the cancelled request, each with the image's address.
 */
public interface ImageCallback<T> {
    void onSuccess(Uri uri, T result);

    void onFailure(Uri uri, Throwable throwable);

    void onCancel(Uri uri);
}
