/*
 * Holds app-wide static string lists and an insertion-ordered map that any code can read or
 * replace; the getter and setter work only on ChangeList.
 */
package com.lanvaria.stemiapp751652.widget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChangeService {
    public static  List<String> ChangeList = new ArrayList<>();
    public static  List<String> ChangeList1 = new ArrayList<>();
    public static  List<String> ChangeList2 = new ArrayList<>();
    public static  List<String> ChangeList3 = new ArrayList<>();
    public static LinkedHashMap<String,String> ChangeMap = new LinkedHashMap<>();
    public static  List<String> getChangeList() {
        return ChangeList;
    }

    public static void setChangeList(List<String> changeList) {
        // The reference is replaced, so anyone still holding the old list no longer sees later
        // changes.
        ChangeList = changeList;
    }
}
