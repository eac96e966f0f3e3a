package com.ixtano.hc.d;

import static com.ixtano.tsdk.common.view.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.util.common.SOCommonUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The base layer's own register screens, reached as an H5 game reaches them: its identity request, back to the login dialog,
 * then the phone and the quick (account) register links, with the agreement from the register dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    /** Taps the view; a second apart, as a player taps (a button ignores a second tap within a second). */
    public static void click(Dialog dialog, String id) {
        dialog.findViewById(SOCommonUtil.getRes4Id(dialog.getContext(), id)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Game.idle(100);
    }

    public static void type(Dialog dialog, String id, String text) {
        ((TextView) dialog.findViewById(SOCommonUtil.getRes4Id(dialog.getContext(), id))).setText(text);
    }

    public static String serverLog() {
        try {
            return new String(Files.readAllBytes(Paths.get(System.getProperty("buildDir"), "sdkserver.log")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The last SMS code the server sent to the phone, or null. */
    public static String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS to " + phone + ": verification code (\\d+)").matcher(serverLog());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Confirms the "registered" (or "password changed") prompt that a request showed last. */
    static void confirmPrompt() {
        Game.waitUntil("prompt", () -> ShadowDialog.getLatestDialog() instanceof HCDialog && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "hc_btn_dialog_cancel");
    }

    /** Opens the login dialog as a player of an H5 game does: the identity dialog's back button. */
    static HCLoginDialog loginDialog() {
        OSDK.getInstance().identity(Game.start());
        click(waitFor(HCBindIdentityDialog.class), "hc_ib_login_back_img_back");
        return waitFor(HCLoginDialog.class);
    }

    @Test
    public void registerByPhoneWithCodeAndAgreementThenByAccountName() throws Exception {
        Game.appModel.setH5(true);
        HCLoginDialog login = loginDialog();
        click(login, "hc_tv_login_phone_register");
        HCRegisterDialog register = waitFor(HCRegisterDialog.class);
        type(register, "hc_et_register_phone", "13800138000");
        click(register, "hc_tv_register_sendcode");
        Game.waitUntil("SMS code", () -> smsCode("13800138000") != null);
        type(register, "hc_et_register_code", smsCode("13800138000"));
        type(register, "hc_et_register_password", "pw2");
        click(register, "hc_cb_register_protocol");
        click(register, "hc_tv_register_confirm");
        assertEquals(SOCommonUtil.S(register.getContext(), "hc_tip_agree_protocol"), ShadowToast.getTextOfLatestToast());

        click(register, "hc_tv_register_protocol");
        HCProtocolDialog protocol = waitFor(HCProtocolDialog.class);
        WebView text = protocol.findViewById(SOCommonUtil.getRes4Id(protocol.getContext(), "hc_wv_protocol_content"));
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("terms of service"));
        click(protocol, "hc_tv_protocol_confirm");
        assertFalse(protocol.isShowing());

        click(register, "hc_cb_register_protocol");
        click(register, "hc_tv_register_confirm");
        confirmPrompt();
        assertFalse(register.isShowing());
        assertEquals("13800138000", HCUtils.getUserModel().getUsername());
        assertTrue(serverLog().contains("new account " + HCUtils.getUserModel().getOpenid() + " (phone) 13800138000"));

        click(waitFor(HCBindIdentityDialog.class), "hc_ib_login_back_img_back");
        click(waitFor(HCLoginDialog.class), "hc_tv_login_quick_register");
        register = waitFor(HCRegisterDialog.class);
        type(register, "hc_et_register_account", "acct2");
        type(register, "hc_et_register_password", "pw3");
        click(register, "hc_tv_register_confirm");
        confirmPrompt();
        assertEquals("acct2", HCUtils.getUserModel().getUsername());
        assertTrue(serverLog().contains("(username) acct2"));
    }
}
