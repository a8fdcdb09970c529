package com.lanvaria.stemiapp751652.bean;

/**
 * Older push-right reply: one switch per source, 1 on and 2 off.
 */
public class QueryPushResp extends BaseResp {
    private int yuanjian;
    private int jizhenke;
    private int jiuhuche;

    public int getYuanjian() {
        return yuanjian;
    }

    public int getJizhenke() {
        return jizhenke;
    }

    public int getJiuhuche() {
        return jiuhuche;
    }
}
