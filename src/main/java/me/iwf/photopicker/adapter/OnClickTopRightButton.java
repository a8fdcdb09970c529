/*
 * Declares one callback method that receives a PhotoPickerActivity and a list of path strings.
 */
package me.iwf.photopicker.adapter;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;

public interface OnClickTopRightButton {
    public void onClickRight(PhotoPickerActivity activity, ArrayList<String> paths);
}
