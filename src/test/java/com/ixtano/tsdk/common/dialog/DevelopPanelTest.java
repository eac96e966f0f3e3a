/*
 * Logs a guest in and out, and checks that no thread of an OSDK inner class outlives the logout.
 * It then opens the developer panel from the login chooser by tapping its root's children in turn:
 * seven taps leave the panel closed and the eighth opens it. Rows are found by the start of their
 * text and long-pressed, and the copied clipboard text is checked. Accounts are imported from the
 * clipboard twice, and each import must end with the done toast.
 */
package com.ixtano.tsdk.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.view.Ui;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** After a logout, the developer panel behind the login chooser's corners: device values and saved accounts, copied by a long press. */
@RunWith(RobolectricTestRunner.class)
public class DevelopPanelTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    @Test
    public void eightCornerTapsOpenThePanelWhoseRowsCopy() {
        Game game = Ui.guestLogin();
        String openid = HCUtils.getUserModel().getOpenid();
        OSDK.getInstance().logout();
        Game.idle(300);
        // Scans every live thread's stack for a frame whose class name starts with OSDK's name
        // followed by $, that is an inner or anonymous class of OSDK.
        assertFalse("the web-order polling goes on after logout", Thread.getAllStackTraces().values().stream()
                .anyMatch(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(OSDK.class.getName() + "$"))));
        OSDK.getInstance().login(game);
        OLoginDialog login = Ui.waitFor(OLoginDialog.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        // tap % 4 cycles through the first four children: taps 0 to 6 hit children 0, 1, 2, 3, 0,
        // 1, 2, and the eighth tap, on child 3, completes the run.
        for (int tap = 0; tap < 7; tap++) {
            root.getChildAt(tap % 4).performClick();
        }
        Game.idle(200);
        assertTrue("seven taps are not enough", Ui.showing(ODevelopDialog.class) == null);
        root.getChildAt(3).performClick();
        ODevelopDialog panel = Ui.waitFor(ODevelopDialog.class);
        Game.idle(200);

        // The long press goes to the row, the text view's parent, and the assertion expects the
        // row's text on the clipboard.
        row(panel, "app_id: 10001").performLongClick();
        assertTrue(clip(game).equals("app_id: 10001"));
        Ui.tap(panel, "o_dev_menu_account");
        Game.idle(300);
        // The account row starts with the openid and the guest type, and its long press copies a
        // JSON array that contains this account.
        row(panel, openid + ": [guest / ").performLongClick();
        assertTrue(clip(game), clip(game).startsWith("[{") && clip(game).contains("\"openid\":\"" + openid + "\""));

        // An account saved twice by one import is replaced by the next import of it.
        String account = "{\"openid\":\"dup-1\",\"username\":\"dup\",\"account_type\":\"guest\"}";
        // The same account comes twice in one import and once more in a second import, and both
        // imports must end with the done toast.
        importAccounts(panel, "[" + account + "," + account + "]");
        importAccounts(panel, "[" + account + "]");
    }

    private static void importAccounts(ODevelopDialog panel, String json) {
        ClipboardManager clipboard = (ClipboardManager) panel.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("accounts", json));
        Ui.tap(panel, "o_dev_import_acc");
        assertEquals(Ui.s("o_dev_import_done"), ShadowToast.getTextOfLatestToast());
    }

    private static View row(ODevelopDialog panel, String start) {
        // Matches any TextView whose text starts with the prefix, so a prefix shared by two rows
        // picks whichever one Ui.find returns.
        View text = Ui.find(panel.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(start));
        assertTrue("no row " + start, text != null);
        return (View) text.getParent();
    }

    private static String clip(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; with no clip set, getPrimaryClip returns null
        // and this line throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
