/*
 * Empty abstract adapter base that extends MultiTypeAdapter with an item type T.
 */
package com.dorletec.common.widget.swipetoload.swipetoloadlist.SimpleAdapter;

public abstract class SimpleAdapter<T> extends MultiTypeAdapter {

}
