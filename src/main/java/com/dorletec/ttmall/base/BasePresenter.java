package com.dorletec.ttmall.base;

/**
 * What the earlier group-buy screens hand their fragments and popups as "the presenter"; each
 * receiver casts it to the presenter it works with.
 */
public interface BasePresenter {
}
