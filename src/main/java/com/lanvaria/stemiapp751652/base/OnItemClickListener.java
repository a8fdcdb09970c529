/*
 * Callback that receives the position of a clicked item.
 */
package com.lanvaria.stemiapp751652.base;

public interface OnItemClickListener {
    void onItemClick(int position);
}
