/*
 * An activity with no behaviour beyond what BaseActivity provides.
 */
package com.lanvaria.stemiapp751652;

import com.lanvaria.stemiapp751652.base.BaseActivity;

public class JumpActivity extends BaseActivity {


}
