/*
 * Serializable holder carrying a Class reference, exposed through a plain getter and setter.
 */
package com.netease.nim.uikit.crossmodule;

import java.io.Serializable;

public class BridgeKit implements Serializable{

    private Class jumpActivity;


   public Class getJumpActivity() {
        return jumpActivity;
    }

    public void setJumpActivity(Class jumpActivity) {
        this.jumpActivity = jumpActivity;
    }

}
