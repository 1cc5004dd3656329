/*
 * Covers the two account actions in settings. Deregister is cancelled at its confirmation, so
 * nothing changes. Logout is then confirmed and must end the session on the server, in the local
 * user store and in the JMessage IM client, landing on the login screen.
 */
package com.brareno.dingteach.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.InfoSettingActivity;
import com.brareno.dingteach.activity.LoginActivity;
import com.brareno.dingteach.dialog.TipsIndicator;
import com.brareno.dingteach.manager.UserManager;

import cn.jpush.im.android.api.JMessageClient;

import org.junit.Test;

public class LogoutTest extends SettingsHarness {

    @Test
    public void logoutEndsTheSessionEverywhereAndDeregisterAsksFirst() {
        InfoSettingActivity settings = openSettings();
        // Kept so that the server can be asked afterwards whether this token still belongs to
        // anyone.
        String token = UserManager.getInstance().getToken();
        assertNotNull(JMessageClient.getMyInfo());

        // deregister asks first; cancel leaves everything as it was
        click(row(settings, R.string.logout_account_2));
        TipsIndicator ask = waitForDialog(settings, TipsIndicator.class);
        assertEquals("确定注销账号吗", ((TextView) ask.getView().findViewById(R.id.content)).getText().toString());
        // btn cancels, and a token that is still present shows nothing was cleared.
        click(ask.getView().findViewById(R.id.btn));
        assertNotNull(UserManager.getInstance().getToken());

        click(row(settings, R.string.logout_account));
        click(waitForDialog(settings, TipsIndicator.class).getView().findViewById(R.id.btn_1));
        nextActivity(LoginActivity.class);
        // The server must no longer map the saved token to a user.
        waitFor("the server's logout", () -> server.store().userOfToken(token) == null);
        assertNull(UserManager.getInstance().getToken());
        assertNull(UserManager.getInstance().getUser());
        assertNull(JMessageClient.getMyInfo());
        // The total of one shows that the cancelled deregister sent nothing to toLogout and that
        // the confirmed logout sent one request.
        assertTrue(server.calls("teacher/toLogout").size() == 1);
    }
}
