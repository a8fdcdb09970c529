package com.netease.nim.uikit.crossmodule;

import android.app.Activity;

/**
 * 跨模块交互Activity.
 */
public class CrossModuleActivity extends Activity {

}
