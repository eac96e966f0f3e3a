package com.ixtano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.http.SOServertReturnErrorException;
import com.ixtano.util.log.SOLogUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/** The SDK's HTTP client and envelope reader against the backend stand-in (issue 4). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkServerTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    @Before
    public void setUp() {
        // As HCApplication does: SOHttpConnection logs through SOLogUtil, which needs its log path.
        SOLogUtil.setWriteLog(true, RuntimeEnvironment.getApplication());
    }

    @Test
    public void configComesFromConsole() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", "1");
        JSONObject data = new JSONObject(SOJsonMapper.fromJson(get("https://api.sdk.example/v1/app/config", params))[1]);

        File console = new File(System.getProperty("basedir", "."), "stubs/server/console.json");
        JSONObject expected = new JSONObject(new String(Files.readAllBytes(console.toPath()), StandardCharsets.UTF_8))
                .getJSONObject("config");
        assertEquals(expected.length(), data.length());
        for (Iterator<String> keys = expected.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(key, expected.get(key).toString(), data.get(key).toString());
        }
    }

    @Test
    public void loginWithWrongPasswordGetsServerRefusal() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", "1");
        params.put("username", "t" + UUID.randomUUID().toString().substring(0, 8));
        params.put("password", "right-pw");
        String[] registered = SOJsonMapper.fromJson(get("https://api.sdk.example/v1/user/register", params));
        assertFalse(new JSONObject(registered[1]).getJSONObject("userentity").getString("openid").isEmpty());

        params.put("password", "wrong-pw");
        String body = get("https://api.sdk.example/v1/user/login", params);
        JSONObject raw = new JSONObject(body);
        assertNotEquals(0, raw.getInt("errcode"));
        SOServertReturnErrorException e = assertThrows(SOServertReturnErrorException.class, () -> SOJsonMapper.fromJson(body));
        assertEquals(raw.getString("errmsg"), e.getMessage());
        assertEquals("Wrong password", e.getMessage());
    }

    /** SOHttpConnection.get, idling the main looper (where its callbacks arrive) until it has finished. */
    private static String get(String url, HashMap<String, String> params) throws InterruptedException {
        final String[] result = new String[1];
        final boolean[] finished = new boolean[1];
        SOHttpConnection.get(RuntimeEnvironment.getApplication(), new SORequestParams(url, params),
                new SOCallBack.SOCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String r) {
                        result[0] = r;
                    }

                    @Override
                    public void onHttpError(Throwable ex, boolean isOnCallback) {
                        result[0] = "onHttpError: " + ex;
                    }

                    @Override
                    public void onCodeError(SOCallBack.CodeErrorException cex) {
                        result[0] = "onCodeError: " + cex.getMessage();
                    }

                    @Override
                    public void onFinished() {
                        finished[0] = true;
                    }
                });
        for (int i = 0; i < 400 && !finished[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("no answer from " + url, finished[0]);
        assertTrue(url + ": " + result[0], result[0] != null && result[0].startsWith("{"));
        return result[0];
    }
}
