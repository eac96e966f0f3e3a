package com.ixtano.tsdk.common.view;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixtano.Game;
import com.ixtano.tsdk.common.dialog.OGuestHintDialog;
import com.ixtano.tsdk.common.dialog.OLoginDialog;
import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.util.common.SOCommonUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

/** The player's hands for the user-center tests: finds the SDK's views by the text or hint they show and taps them. */
public final class Ui {
    private Ui() {
    }

    public static String s(String name) {
        return SOCommonUtil.getRes4LocaleStr(RuntimeEnvironment.getApplication(), name);
    }

    /** The last shown dialog of this class that is still showing, or null. */
    public static <T extends Dialog> T showing(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = type.cast(d);
            }
        }
        return found;
    }

    public static <T extends Dialog> T waitFor(Class<T> type) {
        Game.waitUntil(type.getSimpleName(), () -> showing(type) != null);
        return showing(type);
    }

    public static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view whose text or hint is the string resource name. */
    public static TextView text(Dialog dialog, String name) {
        String text = s(name);
        return (TextView) find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                && (text.contentEquals(((TextView) v).getText()) || text.contentEquals(String.valueOf(((TextView) v).getHint()))));
    }

    /** Taps the shown text (or the nearest parent that listens for taps). */
    public static void tap(Dialog dialog, String name) {
        View view = text(dialog, name);
        while (!view.hasOnClickListeners()) {
            View parent = (View) view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                Game.idle(100);
                return;
            }
            view = parent;
        }
        view.performClick();
        Game.idle(100);
    }

    public static void type(Dialog dialog, String hint, String value) {
        text(dialog, hint).setText(value);
    }

    /** Starts the game, opens the login chooser and plays as a new guest until the game has its login. */
    public static Game guestLogin() {
        Game game = Game.start();
        OSDK.getInstance().login(game);
        OLoginDialog login = waitFor(OLoginDialog.class);
        tap(login, "o_more_login");
        tap(login, "o_new_guest_login");
        tap(waitFor(OGuestHintDialog.class), "o_confirm");
        Game.waitUntil("loginSuccess", () -> Game.results.contains("loginSuccess"));
        return game;
    }

    /** A finger down on the ball, moved by dx, dy, and up: (0, 0) is a tap. */
    public static void touch(View ball, int dx, int dy) {
        int[] at = new int[2];
        ball.getLocationOnScreen(at);
        float x = at[0] + ball.getWidth() / 2f, y = at[1] + ball.getHeight() / 2f;
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0) {
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        Game.idle(300);
    }
}
