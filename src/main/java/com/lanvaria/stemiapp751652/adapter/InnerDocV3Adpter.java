package com.lanvaria.stemiapp751652.adapter;

/**
 * The referral screen's doctor list (HospitalReferralActivity): the same department/doctor list,
 * rows, ticks and listener (InnerDocV3Adpter.OnInnerDocClickListener is the inherited
 * InnerDocV2Adpter.OnInnerDocClickListener) as InnerDocV2Adpter.
 */
public class InnerDocV3Adpter extends InnerDocV2Adpter {
}
