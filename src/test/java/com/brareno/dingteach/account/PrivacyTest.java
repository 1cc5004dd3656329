/*
 * Checks the consent dialog shown on the login screen. Confirming it removes it, the privacy link
 * opens the policy screen whose back button finishes it, and after a simulated restart a fresh
 * login screen no longer shows the dialog, so the consent is kept across starts.
 */
package com.brareno.dingteach.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.LoginActivity;
import com.brareno.dingteach.activity.PrivacyActivity;
import com.brareno.dingteach.dialog.PrivacyIndicator;
import com.brareno.dingteach.testing.AppHarness;

import org.junit.Test;

public class PrivacyTest extends AppHarness {

    @Test
    public void consentIsAskedOnceAndThePolicyOpensFromTheLink() {
        LoginActivity login = startApp(LoginActivity.class);
        PrivacyIndicator privacy = waitForDialog(login, PrivacyIndicator.class);
        click(privacy.getView().findViewById(R.id.confirm));
        assertNull(fragment(login, PrivacyIndicator.class));

        click(login, R.id.privacy_info);
        PrivacyActivity policy = nextActivity(PrivacyActivity.class);
        assertNotNull(policy.findViewById(R.id.back));
        click(policy, R.id.back);
        assertTrue(policy.isFinishing());

        // restart destroys every live screen, so the second login screen is built from scratch and
        // can only skip the dialog through state stored by the first run.
        StartUpTest.restart();
        LoginActivity again = startApp(LoginActivity.class);
        assertNull(fragment(again, PrivacyIndicator.class));
    }
}
