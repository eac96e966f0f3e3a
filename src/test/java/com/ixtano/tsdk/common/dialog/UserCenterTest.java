/*
 * Walks one email account through the user center. It registers with mail activation, opens
 * customer service, tries a rejected and then an accepted password change, logs in again with the
 * new password, and logs out. The server rule gets its own console file, and the server's log
 * doubles as the mailbox from which openMailLink takes the activation link. openEmailLogin and
 * openCenter lead back into the dialogs, and are used again after the password change logs the
 * player out. Game.results is cleared midway, so the later waits are not met by the first
 * loginSuccess and switchAccount.
 */
package com.ixtano.tsdk.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.ixtano.tsdk.common.utils.CMDialogUtils;
import com.ixtano.tsdk.common.view.Ui;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The user center of an email account: customer service, change password (which logs out) and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule("src/test/resources/usercenter-console.json");

    private static final String EMAIL = "center@mail.example";

    @Test
    public void emailAccountChangesPasswordAndLogsOut() throws Exception {
        Game game = Game.start();
        OPlatformLoginDialog register = openEmailLogin(game);
        Ui.tap(register, "o_register");
        Ui.type(register, "o_input_email_hint", EMAIL);
        Ui.type(register, "o_input_set_paw_hint", "first1");
        Ui.tap(register, "o_next");
        // The flow goes on only once the confirm-register hint shows, and by then the activation
        // mail is in the log.
        Game.waitUntil("the activation mail", () -> Ui.text(register, "o_confirm_register_hint") != null);
        // Opening the link activates the account on the server, so the next tap on o_next logs in.
        openMailLink();
        Ui.tap(register, "o_next");
        Game.waitUntil("loginSuccess", () -> Game.results.contains("loginSuccess"));

        OUserCenterDialog center = openCenter(game);
        // Ui.text returning null means the upgrade entry is not in the dialog.
        assertNull("an email account has nothing to upgrade", Ui.text(center, "o_acc_upgrade"));
        Ui.tap(center, "o_customer_service");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The opened page must carry the access token as a query parameter.
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://api.sdk.example/service?")
                && page.getDataString().contains("accesstoken="));

        Ui.tap(center, "o_change_paw");
        OChangePawDialog change = Ui.waitFor(OChangePawDialog.class);
        Ui.type(change, "o_input_old_paw_hint", "wrong");
        Ui.type(change, "o_input_new_paw_hint", "second2");
        Ui.type(change, "o_input_again", "second2");
        Ui.tap(change, "o_confirm");
        // The wrong old password is refused with a toast; the next line checks that the dialog
        // stays open and the game heard nothing beyond loginSuccess.
        Game.waitUntil("the refusal", () -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.isShowing() && Game.results.equals(Collections.singletonList("loginSuccess")));
        // Only the old password is retyped, while the new and repeat fields keep second2.
        Ui.type(change, "o_input_old_paw_hint", "first1");
        Ui.tap(change, "o_confirm");
        Game.waitUntil("switchAccount", () -> Game.results.contains("switchAccount"));
        // The accepted change logs out: the game gets switchAccount, the dialog closes and the
        // ball is hidden.
        assertTrue(!change.isShowing() && !OFloatMenuManager.getInstance().getMenuView().isShown());

        // The game logs in again: the saved account lost its old password, the new one works.
        Game.results.clear();
        OPlatformLoginDialog platform = openEmailLogin(game);
        assertEquals(EMAIL, Ui.text(platform, "o_input_email_hint").getText().toString());
        // The saved account keeps its email, but its password field is now blank.
        assertEquals("", Ui.text(platform, "o_input_paw_hint").getText().toString());
        Ui.type(platform, "o_input_paw_hint", "second2");
        Ui.tap(platform, "o_new_login");
        Game.waitUntil("loginSuccess", () -> Game.results.contains("loginSuccess"));

        Ui.tap(openCenter(game), "o_logout");
        Game.waitUntil("switchAccount", () -> Game.results.contains("switchAccount"));
        // The user center is read from CMDialogUtils' static field, as the dialog that openCenter
        // returned is not kept here.
        assertTrue(!CMDialogUtils.mOUserCenterDialog.isShowing() && !OFloatMenuManager.getInstance().getMenuView().isShown());
    }

    private static OPlatformLoginDialog openEmailLogin(Game game) {
        OSDK.getInstance().login(game);
        OLoginDialog login = Ui.waitFor(OLoginDialog.class);
        Ui.tap(login, "o_more_login");
        Ui.tap(login, "o_platform_login");
        return Ui.waitFor(OPlatformLoginDialog.class);
    }

    private static OUserCenterDialog openCenter(Game game) {
        // Shows the ball at the left centre, and the touch at offset 0,0 acts as a tap that opens
        // the user center.
        OSDK.getInstance().showBallMenu(game, OFloatMenuManager.LEFT_CENTER);
        Game.idle(300);
        Ui.touch(OFloatMenuManager.getInstance().getMenuView(), 0, 0);
        return Ui.waitFor(OUserCenterDialog.class);
    }

    /** The player opens the link of the activation mail (the server's log is its mailbox). */
    private static void openMailLink() throws Exception {
        String log = new String(Files.readAllBytes(Paths.get(System.getProperty("buildDir"), "sdkserver.log")));
        // Pattern.quote keeps the dots in the address literal, and the link is the run of
        // non-space characters after "(activate): ".
        Matcher link = Pattern.compile("MAIL to " + Pattern.quote(EMAIL) + " \\(activate\\): (\\S+)").matcher(log);
        assertTrue(link.find());
        // Opening the stream sends the request, and the body is never read.
        new URL(link.group(1)).openStream().close();
    }
}
