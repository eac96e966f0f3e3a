/*
 * Covers the floating ball in two tests. The first logs a guest in, puts the ball at the right
 * bottom and touches it to open the user center, then goes into the account-upgrade dialog and
 * back. It raises and clears a red dot from a push, drags the ball and checks that the saved place
 * survives a hide and a show. Finally it drops the ball on the centre to dismiss it. The second
 * test starts a new game activity during login and again between ball shows, and checks that the
 * hint, the ball and the center attach to the newest activity. Ui.touch with offset 0,0 acts as a
 * tap, and a non-zero offset as a drag.
 */
package com.ixtano.tsdk.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.dialog.OAccUpgradeDialog;
import com.ixtano.tsdk.common.dialog.OChangePawDialog;
import com.ixtano.tsdk.common.dialog.OGuestHintDialog;
import com.ixtano.tsdk.common.dialog.OLoginDialog;
import com.ixtano.tsdk.common.dialog.OUserCenterDialog;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The floating ball after a login: shown, tapped into the user center, marked by a push's red dot, dragged, hidden. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    @Test
    public void ballOpensUserCenterShowsRedDotsAndKeepsItsPlace() {
        Game game = Ui.guestLogin();
        OSDK.getInstance().showBallMenu(game, OFloatMenuManager.RIGHT_BOTTOM);
        Game.idle(300);
        MenuBallImageView ball = OFloatMenuManager.getInstance().getMenuView();
        assertTrue(ball.isShown());
        View content = game.findViewById(android.R.id.content);
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) ball.getLayoutParams();
        // At RIGHT_BOTTOM the ball's top margin is the content height minus its own height, so its
        // bottom edge sits on the bottom of the content.
        assertEquals(content.getHeight() - place.height, place.topMargin);

        Ui.touch(ball, 0, 0);
        OUserCenterDialog center = Ui.waitFor(OUserCenterDialog.class);
        assertNotNull(Ui.text(center, "o_customer_service"));
        // A guest has no change-password entry; the push below makes one appear.
        assertNull("a guest has no password to change", Ui.text(center, "o_change_paw"));
        Ui.tap(center, "o_acc_upgrade");
        OAccUpgradeDialog upgrade = Ui.waitFor(OAccUpgradeDialog.class);
        assertNotNull(Ui.text(upgrade, "o_google_upgrade"));
        // The close control is the first ImageView in the upgrade window that has a click
        // listener.
        Ui.find(upgrade.getWindow().getDecorView(), v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        assertTrue("closing the upgrade returns to the user center", Ui.waitFor(OUserCenterDialog.class) == center);

        // A push for the change-password entry: the ball and the entry show a red dot until the entry is tapped.
        OSDK.getInstance().onNewIntent(new Intent().putExtra("type", "2").putExtra("open_id", "another-player"));
        Game.idle(300);
        assertFalse("a push for another player", ball.isShowRedDot());
        OSDK.getInstance().onNewIntent(new Intent().putExtra("type", "2").putExtra("open_id", HCUtils.getUserModel().getOpenid()));
        Game.idle(300);
        assertTrue(ball.isShowRedDot());
        UserCenterMenuView entry = (UserCenterMenuView) Ui.text(center, "o_change_paw").getParent().getParent();
        // The entry has two children: its icon and name, and the red dot added by the push.
        assertEquals("icon and name, and the red dot", 2, entry.getChildCount());
        // Tapping the entry clears the ball's red dot and opens the change-password dialog.
        Ui.tap(center, "o_change_paw");
        assertFalse(ball.isShowRedDot());
        Ui.waitFor(OChangePawDialog.class).onBackPressed();
        Game.idle(300);
        // After backing out, the guest's user center no longer lists change-password, so the entry
        // lasts only while the push mark does.
        assertNull(Ui.text(Ui.waitFor(OUserCenterDialog.class), "o_change_paw"));
        center.dismiss();

        // A drag by -40, -200 moves the ball left and up, and its new top margin is the place that
        // gets saved.
        Ui.touch(ball, -40, -200);
        int top = ((RelativeLayout.LayoutParams) ball.getLayoutParams()).topMargin;
        assertEquals(top, HCUtils.getSpMenuLocation().getTop());
        OSDK.getInstance().hideBallMenu();
        Game.idle(300);
        assertFalse(ball.isShown());
        // Shown again at LEFT_TOP, the ball keeps the saved top from the drag instead of moving to
        // the new corner's top.
        OSDK.getInstance().showBallMenu(game, OFloatMenuManager.LEFT_TOP);
        Game.idle(300);
        assertTrue(ball.isShown());
        assertEquals("the dragged place is kept", top, ((RelativeLayout.LayoutParams) ball.getLayoutParams()).topMargin);

        // Dropped on the screen's centre, the ball says goodbye: hidden, and its place not saved.
        int[] at = new int[2];
        ball.getLocationOnScreen(at);
        // Each offset is the content centre minus the ball's screen position and half its size, so
        // the ball's centre lands on the centre of the content.
        Ui.touch(ball, content.getWidth() / 2 - at[0] - ball.getWidth() / 2, content.getHeight() / 2 - at[1] - ball.getHeight() / 2);
        assertFalse(ball.isShown());
        assertEquals(Ui.s("o_float_tip_good_bye"), ShadowToast.getTextOfLatestToast());
        // The saved top is still the dragged one, so the drop in the centre stored no place.
        assertEquals(top, HCUtils.getSpMenuLocation().getTop());
    }

    /** Another game activity gets the guest hint, the ball and the user center on its own screen, not the first one's. */
    @Test
    public void anotherGameActivityShowsGuestHintBallAndCenterOnItsOwnScreen() {
        Game game = Game.start();
        // On pass 0 the guest hint opens on the first activity, is backed out and a new activity
        // starts. On pass 1 the hint must belong to that new activity, and it is confirmed.
        for (int start = 0; start < 2; start++) {
            OSDK.getInstance().login(game);
            OLoginDialog login = Ui.waitFor(OLoginDialog.class);
            Ui.tap(login, "o_more_login");
            Ui.tap(login, "o_new_guest_login");
            OGuestHintDialog hint = Ui.waitFor(OGuestHintDialog.class);
            assertTrue(hint.getOwnerActivity() == game);
            if (start == 0) {
                hint.onBackPressed();
                game = Game.start();
            } else {
                Ui.tap(hint, "o_confirm");
            }
        }
        Game.waitUntil("loginSuccess", () -> Game.results.contains("loginSuccess"));
        // Each pass shows the ball and opens the center on the current activity, then starts
        // another activity for the next pass.
        for (int start = 0; start < 2; start++) {
            OSDK.getInstance().showBallMenu(game, OFloatMenuManager.LEFT_TOP);
            Game.idle(300);
            MenuBallImageView ball = OFloatMenuManager.getInstance().getMenuView();
            // The ball must sit in the current activity's window, not in an earlier one's.
            assertTrue(ball.isShown() && ball.getRootView() == game.getWindow().getDecorView());
            Ui.touch(ball, 0, 0);
            OUserCenterDialog center = Ui.waitFor(OUserCenterDialog.class);
            assertTrue(center.getOwnerActivity() == game);
            center.dismiss();
            game = Game.start();
        }
    }
}
