package com.ixtano.tsdk.common.callback;

/**
 * Long press on a row of the developer panel; dataType is the menu entry the row belongs to.
 */
public interface ODevInfoItemClickListener {
    void onItemLongClickListener(String itemText, String dataType, int position);
}
