package com.lanvaria.stemiapp751652;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanvaria.stemiapp751652.bean.UserInfoBean;
import com.lanvaria.stemiapp751652.ui.sidemenu.LoginActivity;

import org.junit.Test;

/** A: start and account. */
public class AccountTest extends AppTest {

    @Test
    public void startWithoutTokenOpensLogin() {
        MainActivity main = start(MainActivity.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void passwordLoginFillsTheDrawerHeader() {
        MainActivity main = login(HOSPITAL);
        waitFor(() -> ((TextView) main.findViewById(R.id.tvHospitalName)).getText().length() > 0);
        assertEquals(2, UserInfoBean.getInstance().getDocType());
        assertTrue(((TextView) main.findViewById(R.id.tvTitleAndName)).getText().toString().contains("李心内"));
    }
}
