package com.ixtano.tsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** Sharing files and text from a game after a guest login: a chooser with content:// URIs, its result told to the game. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    /** The shared Intent inside the chooser the SDK started; the chooser's result is then handed back to the game. */
    private static Intent chooserResult(Game game) {
        // Each call takes one started activity off the shadow's queue, so one share can be read
        // back only once.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // Handing RESULT_OK back is followed by a shareSuccess result for the game, as the
        // assertions below expect.
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, null);
        return started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareStartsChooserWithContentUris() throws Exception {
        Game.appModel = Game.newAppModel("APP_ID_PLACEHOLDER_1");
        Game game = Game.start();
        OSDK.getInstance().login(game);
        Game.waitUntil("guest login", () -> Game.results.contains("loginSuccess"));
        File one = new File(game.getCacheDir(), "shot1.png"), two = new File(game.getCacheDir(), "shot2.png");
        // Each file gets one byte, so it exists and is not empty.
        Files.write(one.toPath(), new byte[]{1});
        Files.write(two.toPath(), new byte[]{2});

        OSDK.getInstance().shareRes(Arrays.asList(one.getPath(), two.getPath()), "Look", "image/*");
        Intent shared = chooserResult(game);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        // The cache directory maps to the provider path cache/, so shot1.png in the cache becomes
        // a URI ending in /cache/shot1.png.
        assertEquals(Arrays.asList(Uri.parse("content://com.valtavo.cwqmx.vnaab.provider/cache/shot1.png"),
                Uri.parse("content://com.valtavo.cwqmx.vnaab.provider/cache/shot2.png")), shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // The receiving app can read the URIs only because the read-permission grant flag is set.
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // shareSuccess carries a trailing space with nothing after it.
        assertEquals(Arrays.asList("loginSuccess", "shareSuccess "), Game.results);

        OSDK.getInstance().shareRes(Collections.singletonList(""), "Look", "image/*");
        // An empty path fails without a chooser, and the message gives the mime type and a size of
        // 0.
        assertEquals("shareFailure share error: image/* size 0", Game.results.get(2));
        OSDK.getInstance().shareRes(Collections.singletonList("/data/local/tmp/shot.png"), "Look", "image/*");
        // A path outside the provider's configured roots makes FileProvider throw, and its message
        // reaches the game after the share error prefix.
        assertEquals("shareFailure share error: Failed to find configured root that contains /data/local/tmp/shot.png", Game.results.get(3));

        OSDK.getInstance().shareLine(one.getPath(), "Look", "image/*");
        shared = chooserResult(game);
        assertEquals(Uri.parse("content://com.valtavo.cwqmx.vnaab.provider/cache/shot1.png"), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        // The bitmap is shared through a cache file whose name starts with share_, so its URI has
        // that prefix.
        OSDK.getInstance().shareFacebook(Collections.singletonList(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), null,
                "https://example.org", "Look", "#game", "image/*");
        shared = chooserResult(game);
        assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.valtavo.cwqmx.vnaab.provider/cache/share_"));
        // Game.results.get(3) serves as its own expected value here, so the fourth entry is pinned
        // only by the earlier assertion on it.
        assertEquals(Arrays.asList("loginSuccess", "shareSuccess ", "shareFailure share error: image/* size 0", Game.results.get(3), "shareSuccess ",
                "shareSuccess "), Game.results);
    }
}
