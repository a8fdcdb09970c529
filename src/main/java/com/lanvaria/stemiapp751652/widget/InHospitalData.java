/*
 * Static lists shared by the whole process: one list of strings, five parallel lists of Boolean
 * click flags and six more string lists. Nothing here keeps them the same length, so code that
 * indexes one list by another's position must fill them together.
 */
package com.lanvaria.stemiapp751652.widget;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InHospitalData {

    /**
     * A LinkedList, unlike the other fields, so get(index) walks the list.
     */
    public static List<String> InHospitalList=new LinkedList<>();
    public static List<Boolean> ZGZisClicks=new ArrayList<>();
    public static List<Boolean> RefuseisClicks=new ArrayList<>();
    public static List<Boolean> DeadisClicks=new ArrayList<>();
    public static List<Boolean> Spare1isClicks=new ArrayList<>();
    public static List<Boolean> IHFisClicks=new ArrayList<>();
    public static List<String> tfadd1 =new ArrayList<>();
    public static List<String> tfadd2 =new ArrayList<>();
    public static List<String> tfadd3 =new ArrayList<>();
    public static List<String> tfadd4 =new ArrayList<>();
    public static List<String> tfadd5 =new ArrayList<>();
    public static List<String> tfchild=new ArrayList<>();
}
