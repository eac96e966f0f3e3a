/*
 * Logs in as a new guest, then opens four dialogs and the base layer's floating ball on that game
 * activity. The look helper shows each dialog, searches its window depth-first through Ui.find,
 * asserts on its title and images, and dismisses it before the next one opens. The top-up dialog
 * is checked through its web view's address instead, and the ball is reached by reflection,
 * tapped, and its bubble menu counted.
 */
package com.ixtano.tsdk.common.view;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.m.BallMenuModel;
import com.ixtano.hc.sdk.BSDK;
import com.ixtano.hc.u.HCDialogUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.v.HintRadioButton;
import com.ixtano.hc.v.MenuBallImageView;
import com.ixtano.tsdk.common.callback.OBindCallBack;
import com.ixtano.tsdk.common.dialog.OBindHintDialog;
import com.ixtano.tsdk.common.dialog.OReplenishPayDialog;
import com.ixtano.tsdk.common.model.ORepayModel;
import com.ixtano.tsdk.common.utils.Utils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The first-commit screens no job test opens: each shows its title and art. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    @Test
    public void screensShowTitlesAndArt() throws Exception {
        Game game = Ui.guestLogin();
        Handler handler = new Handler(Looper.getMainLooper());
        // The callbacks are empty because this dialog is only looked at, never tapped.
        look(new OBindHintDialog(game, new OBindCallBack() {
            public void onBind() {
            }

            public void onChoose() {
            }

            public void onJump() {
            }
        }), "bind-hint");
        look(HCDialogUtils.getInstance().createBindPhoneDialog(game, handler), "bind-phone");
        look(HCDialogUtils.getInstance().createBindIdentityDialog(game, handler), "bind-identity");

        // The repay model goes on the Utils singleton before the dialog is built; the assertion
        // then expects the web view's address to hold the current access token as an accesstoken
        // parameter.
        ORepayModel repay = new ORepayModel();
        repay.setOpen_url("https://api.sdk.example/repay");
        Utils.getInstance().setRepayModel(repay);
        OReplenishPayDialog replenish = new OReplenishPayDialog(game);
        replenish.show();
        assertTrue(replenish.getWebView().getUrl().contains("accesstoken=" + HCUtils.getAccesstoken()));

        // The base layer's ball and its bubble menu, which OSDK's own ball replaces (so reached here by reflection).
        List<BallMenuModel> menus = new ArrayList<>();
        for (String name : new String[]{"Forum", "Help"}) {
            BallMenuModel menu = new BallMenuModel();
            menu.setMenu_name(name);
            menu.setIs_show(1);
            menu.setBadge(1);
            menu.setIcon("https://api.sdk.example/icon.png");
            menus.add(menu);
        }
        HCUtils.setMenuModelList(menus);
        // showSDKBall is private and static, hence setAccessible and a null receiver on invoke.
        Method show = BSDK.class.getDeclaredMethod("showSDKBall", android.app.Activity.class, int.class);
        show.setAccessible(true);
        show.invoke(null, game, 101);
        Game.idle(300);
        Field field = BSDK.class.getDeclaredField("mBallIV");
        field.setAccessible(true);
        MenuBallImageView ball = (MenuBallImageView) field.get(null);
        ball.performClick();
        Game.idle(300);
        // The popup's content must be a RadioGroup with one bubble per stored menu, so two menus
        // give a count of 2 and child 0 should read Forum.
        RadioGroup bubbles = (RadioGroup) ball.popupWindow.getContentView();
        assertTrue(ball.popupWindow.isShowing() && bubbles.getChildCount() == 2);
        HintRadioButton forum = (HintRadioButton) bubbles.getChildAt(0);
        // Index 1 of getCompoundDrawables is the top drawable, so the bubble must show an image
        // above its label.
        assertTrue("Forum".contentEquals(forum.getText()) && forum.getCompoundDrawables()[1] != null);
    }

    /**
     * The title is the first shown TextView in depth-first order; the art check fails on any shown
     * ImageView that has neither a drawable nor a background.
     */
    private static void look(Dialog dialog, String name) {
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        TextView title = (TextView) Ui.find(root, v -> v instanceof TextView && v.isShown());
        assertTrue(name + " has no title", title.getText().length() > 0);
        View bare = Ui.find(root, v -> v.isShown() && v instanceof ImageView && ((ImageView) v).getDrawable() == null && v.getBackground() == null);
        assertTrue(name + " misses art", bare == null);
        dialog.dismiss();
    }
}
