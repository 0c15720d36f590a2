package com.belbevik.myfleetvigil.webservice;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belbevik.testsupport.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @ClassRule
    public static StandIn standIn = new StandIn();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginChecksThePassword() {
        Api api = new Api();
        String url = "http://203.0.113.10:7000/Service.asmx";
        String wrong = api.userLoginLogOut("DEMO", "nope", "", "5551000101", "L", "2.1", "MYFLEETVIGIL", "A", "", url, context);
        assertTrue(wrong, wrong.contains("Invalid password"));
    }
}
