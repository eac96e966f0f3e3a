package com.ixtano.tsdk.common;

import static org.junit.Assert.assertEquals;

import com.ixtano.Game;
import com.ixtano.SdkServerRule;
import com.ixtano.hc.c.HCOSkuDetailsCallBack;
import com.ixtano.hc.m.OSkuDetails;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.tsdk.osdk.OSDK;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Product prices as a game asks for them after a guest login, answered from stubs/billing-catalogue.json. */
@RunWith(RobolectricTestRunner.class)
public class PriceQueryTest {
    @ClassRule
    public static final SdkServerRule SERVER = new SdkServerRule();

    @Test
    public void pricesComeFromTheCatalogue() {
        Game.appModel = Game.newAppModel("APP_ID_PLACEHOLDER_1");
        Game game = Game.start();
        OSDK.getInstance().login(game);
        Game.waitUntil("guest login", () -> Game.results.contains("loginSuccess"));
        List<String> answers = new ArrayList<>();
        HCOSkuDetailsCallBack callback = new HCOSkuDetailsCallBack() {
            @Override
            public void onSkuDetailsResponse(List<OSkuDetails> list) {
                for (OSkuDetails d : list) {
                    answers.add(d.getProductId() + " " + d.getPrice() + " " + d.getPrice_amount_micros() + " " + d.getPrice_currency_code());
                }
            }

            @Override
            public void onSkuDetailsFailed(String msg) {
                answers.add("failed " + msg);
            }
        };
        // An unknown id is left out of the answer.
        OSDK.getInstance().querySkuListDetails(Arrays.asList("gem_1", "nope", "gem_3"), callback);
        Game.waitUntil("prices", () -> !answers.isEmpty());
        assertEquals(Arrays.asList("gem_1 $4.99 4990000 USD", "gem_3 $39.99 39990000 USD"), answers);
        answers.clear();
        OSDK.getInstance().querySkuListDetails(Collections.singletonList("vip_month"), "subs", callback);
        Game.waitUntil("subscription price", () -> !answers.isEmpty());
        assertEquals(Collections.singletonList("vip_month $9.99 9990000 USD"), answers);

        // The subscription query must not turn the next in-app purchase into a subscription one (it then ends canceled),
        // and after a purchase a query that finds nothing must not reach the game as a pay failure.
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", "gem_2");
        OSDK.getInstance().pay(game, new RoleModel.Builder().setServerid("s1").setServername("One").setRoleid("r1").setRolename("Hero")
                .setRolelevel("3").setViplevel("0").setRemainder("0").build(), params);
        Game.waitUntil("pay result", () -> Game.results.size() > 1);
        answers.clear();
        OSDK.getInstance().querySkuListDetails(Collections.singletonList("nope"), callback);
        Game.idle(1000);
        assertEquals(Arrays.asList("loginSuccess", "payCancel"), Game.results);
    }
}
