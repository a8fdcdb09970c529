package com.lanvaria.stemiapp751652.adapter;

/**
 * The transport tab's patient list: the same rows and click report as the in-hospital tab.
 */
public class FirstPeopleAdapter extends InnerPeopleAdater {
}
