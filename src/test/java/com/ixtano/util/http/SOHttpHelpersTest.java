/*
 * Checks that SOJsonMapper.fromJson turns a zero-errcode envelope into errmsg, the data as JSON
 * text and the errcode as text, and throws with the server's errmsg otherwise, and that
 * SORequestParams form-encodes its parameters.
 */
package com.ixtano.util.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The answer envelope read by SOJsonMapper and the form encoding of SORequestParams.
 */
public class SOHttpHelpersTest {

    @Test
    public void fromJson_success_givesMessageDataAndCode() throws Exception {
        String[] result = SOJsonMapper.fromJson("{\"errcode\":0,\"errmsg\":\"ok\",\"data\":{\"channel\":\"c1\"}}");

        assertEquals(3, result.length);
        assertEquals("ok", result[0]);
        assertEquals("c1", new JSONObject(result[1]).getString("channel"));
        assertEquals("0", result[2]);
    }

    @Test
    public void fromJson_nullData_givesNullText() throws Exception {
        // A JSON null data field comes back as the four-letter text null, not as a Java null.
        assertArrayEquals(new String[]{"ok", "null", "0"}, SOJsonMapper.fromJson("{\"errcode\":0,\"errmsg\":\"ok\",\"data\":null}"));
    }

    @Test
    public void fromJson_nonZeroErrcode_throwsServerMessage() throws Exception {
        try {
            SOJsonMapper.fromJson("{\"errcode\":1001,\"errmsg\":\"Wrong password\",\"data\":null}");
            fail("a refusal must throw");
        } catch (SOServertReturnErrorException e) {
            assertEquals("Wrong password", e.getMessage());
        }
    }

    @Test
    public void getParamsStr_urlEncodesKeysAndValues() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user name", "a b&c=d/é+");
        params.put("app_id", "42");

        // Spaces become +, the reserved &, = and / and the literal + are percent-escaped, é
        // becomes its two UTF-8 bytes, and the pairs keep the LinkedHashMap's insertion order,
        // joined by &.
        assertEquals("user+name=a+b%26c%3Dd%2F%C3%A9%2B&app_id=42",
                new SORequestParams("https://api.sdk.example/v1/user/login", params).getParamsStr());
    }
}
