/*
 * Callback carrying the string of a clicked config list item.
 */
package com.valtavo.msdk.callback;

public interface XiPuConfigCallback {

    void configListItemClick(String string);
}
