/*
 * Logs in a guest, then creates and upgrades a role and checks three things the SDK reports. The
 * first is the analytics event names sent to Firebase and AppsFlyer. The second is the push token
 * that reaches the server, read from the log file under the buildDir property. The third is how
 * push messages become stored red-dot types. Events are compared by name only, through names,
 * which cuts each recorded entry at its first space.
 */
package com.ixtano.tsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.common.manager.OFloatMenuManager;
import com.ixtano.tsdk.common.service.HCFirebaseMessagingService;
import com.ixtano.tsdk.common.utils.Utils;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Analytics events, the push token and push messages of a game after a guest login. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsPushTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    private static List<String> names(List<String> events) {
        List<String> names = new ArrayList<>();
        // Keeps the text before the first space, so every recorded entry must contain a space;
        // without one, indexOf gives -1 and substring throws.
        for (String e : events) names.add(e.substring(0, e.indexOf(' ')));
        return names;
    }

    @Test
    public void eventsTokenAndMessages() throws Exception {
        Game.appModel = Game.newAppModel("APP_ID_PLACEHOLDER_1");
        Game game = Game.start();
        OSDK.getInstance().login(game);
        Game.waitUntil("guest login", () -> Game.results.contains("loginSuccess"));
        String openid = HCUtils.getUserModel().getOpenid();
        RoleModel.Builder role = new RoleModel.Builder().setServerid("s1").setServername("One").setRoleid("r1").setRolename("Hero")
                .setViplevel("0").setRemainder("0");
        OSDK.getInstance().createRole(game, role.setRolelevel("1").build());
        // The same role is created a second time, yet the expected list holds a single createRole,
        // so this call must add no event.
        OSDK.getInstance().createRole(game, role.setRolelevel("1").build());
        // Level 9 and then level 10: only the second upgrade shows up, as achieve_level_10.
        OSDK.getInstance().upgradeRole(game, role.setRolelevel("9").build());
        OSDK.getInstance().upgradeRole(game, role.setRolelevel("10").build());
        // Activation, the new guest's sign-up and login, the role created once (the repeat is dropped), level 10 only.
        assertEquals(Arrays.asList("activate", "sign_up", "login", "createRole", "achieve_level_10"),
                names(FirebaseAnalytics.getInstance(game).events));
        // AppsFlyer gets the same five steps in the same order, under its af_ names.
        assertEquals(Arrays.asList("af_activate", "af_complete_registration", "af_login", "af_create_role", "af_achieve_level_10"),
                names(AppsFlyerLib.getInstance().events));

        // The token goes to push/token at start and again after login, the same both times.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The pause comes before the log is read, so that the token line sent after login is
        // already in it.
        Game.idle(500);
        String log = new String(Files.readAllBytes(Paths.get(System.getProperty("buildDir"), "sdkserver.log")));
        // The line from start has nothing after "for ", the line from after login has the guest's
        // openid.
        assertTrue(log.contains("push token " + token + " for \n"));
        assertTrue(log.contains("push token " + token + " for " + openid + "\n"));
        // split gives one more piece than there are matches, so minus one counts the token lines:
        // exactly two.
        assertEquals(2, log.split("push token ").length - 1);

        // A push message of type 2 (password) for this player is stored as his red-dot type; one without open_id is dropped.
        HCFirebaseMessagingService service = Robolectric.buildService(HCFirebaseMessagingService.class).create().get();
        Bundle data = new Bundle();
        data.putString("type", "2");
        // This first message has type 2 but no open_id and stores nothing. Only the second one,
        // with open_id added, counts.
        service.onMessageReceived(new RemoteMessage(data));
        data.putString("open_id", openid);
        service.onMessageReceived(new RemoteMessage(data));
        // The stored type is the openid joined directly to change_paw, and Utils and
        // OFloatMenuManager must each hold that single entry.
        assertEquals(Collections.singletonList(openid + "change_paw"), Utils.getInstance().getOFloatMessageTypeList());
        assertEquals(Collections.singletonList(openid + "change_paw"), OFloatMenuManager.getInstance().getMessageTypeList());
    }
}
