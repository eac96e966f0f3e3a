/*
 * Drives an H5 game from the identity dialog back to the base layer's own login dialog, using an
 * account the test first registers with the server run with console-notices.json. The game's next
 * login, through the login choice's new-login button, then shows the bind phone dialog. The test
 * types the number and the SMS code that the server logged. After binding, the image announcement
 * activity is started for a result. The game must not get loginSuccess until that notice is closed
 * and its result has been handed back to the game, which the test does by hand.
 */
package com.ixtano.hc.a;

import static com.ixtano.hc.d.RegisterJobsTest.click;
import static com.ixtano.hc.d.RegisterJobsTest.smsCode;
import static com.ixtano.hc.d.RegisterJobsTest.type;
import static com.ixtano.tsdk.common.view.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.d.HCBindIdentityDialog;
import com.ixtano.hc.d.HCBindPhoneDialog;
import com.ixtano.hc.d.HCLoginDialog;
import com.ixtano.hc.d.OwnAccountJobsTest;
import com.ixtano.hc.m.AnnouncementModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.dialog.OXiPuLoginDialog;
import com.ixtano.tsdk.common.view.Ui;
import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.util.common.SOCommonUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The post-login notices (console needbind "1" and an image announcement). Only the base layer's own login answer is read for
 * them, and the overseas login never opens that dialog: an H5 game's player reaches it through the identity dialog's
 * back-to-login, and the game's next login then shows the notices before the game gets its login.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule("src/test/resources/console-notices.json");

    @Test
    public void bindPhoneThenImageNoticeBeforeLoginReachesGame() throws Exception {
        // Registers own3 on the server before the game starts, so the login below has an account
        // to use.
        OwnAccountJobsTest.post("user/register", "username=own3&password=pw3");
        // Set on the static model before start, so onCreate passes the H5 setting to OSDK.
        Game.appModel.setH5(true);
        Game game = Game.start();
        OSDK.getInstance().identity(game);
        click(waitFor(HCBindIdentityDialog.class), "hc_ib_login_back_img_back");
        HCLoginDialog hcLogin = waitFor(HCLoginDialog.class);
        type(hcLogin, "hc_et_login_account", "own3");
        type(hcLogin, "hc_et_login_password", "pw3");
        click(hcLogin, "hc_tv_login_confirm");
        // Waits on the user model instead of on a game result, because this own login does not
        // reach the game, as the later check for loginSuccess confirms.
        Game.waitUntil("own login", () -> HCUtils.getUserModel() != null);

        OSDK.getInstance().login(game);
        Ui.tap(waitFor(OXiPuLoginDialog.class), "o_new_login");
        HCBindPhoneDialog bind = waitFor(HCBindPhoneDialog.class);
        type(bind, "hc_et_bind_phone", "13700137000");
        click(bind, "hc_tv_bind_sendcode");
        // Gives the send-code request time to reach the server, whose log then holds the code that
        // smsCode reads.
        Game.idle(500);
        type(bind, "hc_et_bind_code", smsCode("13700137000"));
        click(bind, "hc_tv_bind_phone_confirm");
        // The notice is started for a result, so this looks in the queue of activities started for
        // a result, not the plain queue.
        Game.waitUntil("image notice", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        assertFalse(bind.isShowing());
        assertEquals("13700137000", HCUtils.getUserModel().getPhone());

        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("News", ((AnnouncementModel) intent.getSerializableExtra("announcement_model")).getTitle());
        // Built by hand from the recorded intent, because Robolectric only records the start.
        ImageNotifyActivity notice = Robolectric.buildActivity(ImageNotifyActivity.class, intent).setup().get();
        // Still no loginSuccess, because the game's login waits on the notice.
        assertFalse(Game.results.contains("loginSuccess"));
        View close = notice.findViewById(SOCommonUtil.getRes4Id(notice, "hc_tv_notify_close"));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(notice.isFinishing());
        // Robolectric does not return the result by itself; handing it to the game is what lets
        // the login finish and reach the game.
        shadowOf(game).receiveResult(intent, Activity.RESULT_OK, null);
        Game.waitUntil("loginSuccess", () -> Game.results.contains("loginSuccess"));
    }
}
