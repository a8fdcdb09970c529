package com.lanvaria.stemiapp751652.bean;

/**
 * Reply of patient/setMessageMute and patient/cancelMessageMute: code and msg only.
 */
public class setMessageMute extends BaseResp {
}
