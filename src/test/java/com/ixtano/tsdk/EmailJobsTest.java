/*
 * Runs one email account through the login chooser's email path against the local SDK server. It
 * registers, gets refused until the activation link from the server's mail log is opened, and then
 * logs in. It then covers the automatic login that follows without a logout, a manual login, and a
 * password reset that needs the captcha and the reset link. openEmailLogin() opens the email
 * dialog from the chooser, openMailLink() fetches the newest mailed link of a kind, and
 * lastShown() finds the top visible view by text or hint. The forgot dialog keeps earlier pages
 * shown under later ones, so these lookups rely on lastShown() returning the last view found.
 */
package com.ixtano.tsdk;

import static com.ixtano.tsdk.LoginJobsTest.serverLog;
import static com.ixtano.tsdk.common.view.Ui.find;
import static com.ixtano.tsdk.common.view.Ui.s;
import static com.ixtano.tsdk.common.view.Ui.showing;
import static com.ixtano.tsdk.common.view.Ui.tap;
import static com.ixtano.tsdk.common.view.Ui.type;
import static com.ixtano.tsdk.common.view.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.CMSDK;
import com.ixtano.tsdk.common.dialog.OForgotPawDialog;
import com.ixtano.tsdk.common.dialog.OLoginDialog;
import com.ixtano.tsdk.common.dialog.OPlatformLoginDialog;
import com.ixtano.tsdk.common.view.AuthCodeView;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/** Issue 7: an email account through the chooser's email login: register with the mailed link, log in, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class EmailJobsTest {
    /**
     * A server started once for the class; its log file holds the mails the test reads links from.
     */
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    /**
     * Quoted in the mail pattern, since the dot would otherwise match any character.
     */
    private static final String EMAIL = "ann@example.com";

    @Test
    public void registerLogInAndResetPasswordByEmail() throws Exception {
        Game game = Game.start();

        // Register: the next step waits until the activation link in the mail has been opened.
        final OPlatformLoginDialog register = openEmailLogin(game);
        tap(register, "o_register");
        type(register, "o_input_email_hint", EMAIL);
        type(register, "o_input_set_paw_hint", "first-pw");
        tap(register, "o_next");
        // Waits for the confirm page's hint; tapping next before it shows would act on the form
        // page.
        Game.waitUntil("confirm page", () -> lastShown(register, "o_confirm_register_hint") != null);
        tap(register, "o_next");
        // Before activation the server refuses the login and the game gets no result.
        Game.waitUntil("refusal", () -> serverLog().contains("refused: Please open the link"));
        assertTrue(Game.results.isEmpty());
        openMailLink("activate");
        tap(register, "o_next");
        Game.waitUntil("loginSuccess after register", () -> Game.results.contains("loginSuccess"));
        assertEquals("email", HCUtils.getUserModel().getAccount_type());
        Object openid = Game.loginMap.get("openid");

        // The game's next login without a logout: the kept email account logs in by itself.
        Game.results.clear();
        // A second login without a logout must succeed with no chooser shown.
        OSDK.getInstance().login(game);
        Game.waitUntil("automatic loginSuccess", () -> Game.results.contains("loginSuccess"));
        assertNull(showing(OLoginDialog.class));

        // Log in: the dialog comes back filled with the kept account.
        OSDK.getInstance().logout();
        Game.results.clear();
        // The dialog is prefilled with the kept account, so a tap on login is all it needs.
        tap(openEmailLogin(game), "o_new_login");
        Game.waitUntil("loginSuccess by email", () -> Game.results.contains("loginSuccess"));
        assertEquals(openid, Game.loginMap.get("openid"));
        // The token passed to the game in third_ext must be the SDK's current access token.
        assertEquals(HCUtils.getAccesstoken(), JSON.parseObject(CMSDK.mLoginMap.get("third_ext")).getString("accesstoken"));

        // Forgot password: email and the captcha shown, the reset link, then a new password.
        OSDK.getInstance().logout();
        Game.results.clear();
        tap(openEmailLogin(game), "o_forgot_paw");
        OForgotPawDialog forgot = waitFor(OForgotPawDialog.class);
        type(forgot, "o_input_email_hint", EMAIL);
        tap(forgot, "o_next");
        // With an empty captcha the dialog stops at a toast.
        assertEquals(s("o_input_auth_null"), ShadowToast.getTextOfLatestToast());
        // A wrong captcha is refused on the device; the next assert shows no reset mail was asked
        // for.
        type(forgot, "o_input_auth_hint", "????");
        tap(forgot, "o_next");
        assertEquals(s("o_input_auth_no_equals_auth"), ShadowToast.getTextOfLatestToast());
        assertFalse(serverLog().contains("send_reset_email"));
        // The captcha's code is lowercased, and the dialog still accepts it.
        type(forgot, "o_input_auth_hint", AuthCodeView.getInstance().getCode().toLowerCase());
        tap(forgot, "o_next");
        Game.waitUntil("mail sent page", () -> lastShown(forgot, "o_confirm_retrieve_paw_hint") != null);
        openMailLink("reset");
        // The earlier page's next button is still shown below, so the top one is clicked directly.
        lastShown(forgot, "o_next").performClick();
        Game.waitUntil("new password page", () -> lastShown(forgot, "o_input_again") != null);
        type(forgot, "o_input_paw_hint", "second-pw");
        type(forgot, "o_input_again", "second-pw");
        lastShown(forgot, "o_next").performClick();
        OPlatformLoginDialog platform = waitFor(OPlatformLoginDialog.class);
        // Saving the new password closes the forgot dialog and returns to email login.
        assertNull(showing(OForgotPawDialog.class));
        type(platform, "o_input_paw_hint", "first-pw");
        tap(platform, "o_new_login");
        // The old password must now be refused by the server.
        Game.waitUntil("refusal of the old password", () -> serverLog().contains("refused: Wrong password"));
        type(platform, "o_input_paw_hint", "second-pw");
        tap(platform, "o_new_login");
        Game.waitUntil("loginSuccess with the new password", () -> Game.results.contains("loginSuccess"));
        assertEquals(openid, Game.loginMap.get("openid"));
    }

    /** The game's login, then the chooser's "more" panel and its email button. */
    private static OPlatformLoginDialog openEmailLogin(Game game) {
        OSDK.getInstance().login(game);
        OLoginDialog chooser = waitFor(OLoginDialog.class);
        tap(chooser, "o_more_login");
        tap(chooser, "o_platform_login");
        return waitFor(OPlatformLoginDialog.class);
    }

    /** The player opens the newest mail link of this kind, as a browser would. */
    private static void openMailLink(String kind) throws Exception {
        // kind is used unquoted; \S+ captures the link up to the next whitespace.
        Matcher m = Pattern.compile("MAIL to " + Pattern.quote(EMAIL) + " \\(" + kind + "\\): (\\S+)").matcher(serverLog());
        String link = null;
        // Keeps the last match, so the newest mail of this kind wins; with no match link stays
        // null and building the URL fails the test.
        while (m.find()) {
            link = m.group(1);
        }
        HttpsURLConnection connection = (HttpsURLConnection) new URL(link).openConnection();
        // The server answers the link with 200 and a page saying the action is confirmed.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("is confirmed"));
        }
    }

    /** The last shown view with this text or hint: a page that opens over another leaves the one below shown. */
    private static View lastShown(Dialog dialog, String name) {
        List<View> found = new ArrayList<>();
        find(dialog.getWindow().getDecorView(), v -> {
            // A field matches by its hint as well as its text, so empty input fields can be found
            // by their placeholder string.
            if (v instanceof TextView && v.isShown() && (s(name).contentEquals(((TextView) v).getText())
                    || s(name).contentEquals(String.valueOf(((TextView) v).getHint())))) {
                found.add(v);
            }
            return false;
        });
        // The last match is the view of the page opened last.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }
}
