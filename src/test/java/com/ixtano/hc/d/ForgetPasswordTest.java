/*
 * Registers a phone account on the server, then resets its password through the SDK's forget
 * dialog and logs in with the new one. The SMS code at each step is read back from the server log
 * by RegisterJobsTest.smsCode. That helper keeps the last match, so the code sent for the reset
 * replaces the one used at registration.
 */
package com.ixtano.hc.d;

import static com.ixtano.hc.d.RegisterJobsTest.click;
import static com.ixtano.hc.d.RegisterJobsTest.confirmPrompt;
import static com.ixtano.hc.d.RegisterJobsTest.serverLog;
import static com.ixtano.hc.d.RegisterJobsTest.smsCode;
import static com.ixtano.hc.d.RegisterJobsTest.type;
import static com.ixtano.tsdk.common.view.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.common.SOCommonUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A player of an H5 game who registered by phone resets the password with an SMS code, then logs in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    @Test
    public void resetPasswordByPhoneThenLogInWithIt() throws Exception {
        // Asks for a code first, so the registration below can use the code the server logged.
        OwnAccountJobsTest.post("user/send_verifycode", "phone=13900139000");
        OwnAccountJobsTest.post("user/phone_register", "phone=13900139000&password=old&verify_code=" + smsCode("13900139000"));
        // Set before the login dialog opens, because loginDialog() reaches it the way an H5 game
        // does.
        Game.appModel.setH5(true);
        click(RegisterJobsTest.loginDialog(), "hc_tv_login_forget");
        HCForgetDialog forget = waitFor(HCForgetDialog.class);
        type(forget, "hc_et_forget_phone", "13900139000");
        click(forget, "hc_tv_forget_sendcode");
        // Gives the server time to log the new code; reading earlier would return the registration
        // code.
        Game.idle(500);
        type(forget, "hc_et_forget_code", smsCode("13900139000"));
        type(forget, "hc_et_forget_password", "new1");
        click(forget, "hc_tv_forget_confirm");
        // Dismisses the "password changed" prompt, after which the login dialog shows.
        confirmPrompt();

        HCLoginDialog login = waitFor(HCLoginDialog.class);
        TextView account = login.findViewById(SOCommonUtil.getRes4Id(login.getContext(), "hc_et_login_account"));
        // The login dialog comes back with the reset phone already filled in.
        assertEquals("13900139000", account.getText().toString());
        type(login, "hc_et_login_password", "new1");
        click(login, "hc_tv_login_confirm");
        Game.waitUntil("login", () -> HCUtils.getUserModel() != null);
        assertEquals("13900139000", HCUtils.getUserModel().getUsername());
        // The server log must show a phone login for the same openid the SDK now holds.
        assertTrue(serverLog().contains("login " + HCUtils.getUserModel().getOpenid() + " (phone)"));
    }
}
