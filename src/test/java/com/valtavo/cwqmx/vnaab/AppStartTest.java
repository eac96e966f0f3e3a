/*
 * Boots the launcher activity under the SDK's application class and waits for its first dialog to
 * show. It then checks the server log for three start-up calls and saves the activity with the
 * dialog as one PNG. The log and the picture both live under the directory named by the buildDir
 * system property, which must be set.
 */
package com.valtavo.cwqmx.vnaab;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.tsdk.osdk.OSDKApplication;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The app's start (the README's start command): the launcher boots the SDK up to its login UI, shown in target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    @Test
    public void launcherShowsLoginAfterStartUpRequests() throws Exception {
        // Routes android.util.Log output to standard out so the SDK's log lines appear alongside
        // the test's own.
        ShadowLog.stream = System.out;
        assertTrue(RuntimeEnvironment.getApplication() instanceof OSDKApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Game.waitUntil("the login UI", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The extra second gives start-up requests made after the dialog appears a chance to reach
        // the log.
        Game.idle(1000);

        String log = new String(Files.readAllBytes(Paths.get(System.getProperty("buildDir"), "sdkserver.log")));
        System.out.print("Backend stand-in:\n" + log);
        // These are substring checks, so any logged line that contains the path counts.
        for (String path : new String[]{"app/upgrade", "third/activate", "app/config"}) {
            assertTrue(path + " not requested", log.contains(path));
        }
        screenshot(activity.getWindow().getDecorView(), ShadowDialog.getLatestDialog(), new File(System.getProperty("buildDir"), "start.png"));
    }

    private static void screenshot(View game, Dialog dialog, File file) throws Exception {
        View sdk = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        game.draw(canvas);
        // Centres the dialog on the activity: a 1080x1920 activity with an 800x600 dialog draws
        // the dialog from (140, 660).
        canvas.translate((game.getWidth() - sdk.getWidth()) / 2f, (game.getHeight() - sdk.getHeight()) / 2f);
        sdk.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
