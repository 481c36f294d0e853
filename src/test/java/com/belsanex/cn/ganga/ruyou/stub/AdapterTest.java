/*
 * Robolectric tests that take the user manager, charger and exiter from AdapterFactory, drive them
 * against a game activity and a simulated phone from GameHarness, and check the events recorded by
 * the harness listener. Login and logout, pay and charge with each result code, and exit are
 * covered; GameHarness.finish runs after each test.
 */
package com.belsanex.cn.ganga.ruyou.stub;

import static com.selvoRa.warofempire.GameHarness.events;
import static com.selvoRa.warofempire.GameHarness.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsanex.cn.ganga.base.PayInfo;
import com.selvoRa.warofempire.GameActivity;
import com.selvoRa.warofempire.GameHarness;
import com.selvoRa.warofempire.GameHarness.Phone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel adapter's jobs, reached the way the channel core hands them out. */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
    /**
     * JUnit builds a new test instance, and so a new factory, for every test.
     */
    private final AdapterFactory factory = new AdapterFactory();

    @After
    public void tearDown() {
        GameHarness.finish();
    }

    @Test
    public void phoneLoginEndsInTheUserListener() throws Exception {
        GameActivity activity = launch();
        factory.userManager().login(activity, null);
        try (Phone phone = new Phone()) {
            phone.send("login", "token", "T", "uid", "U");
            // The user event must carry the token T that the phone sent.
            events.waitFor("user:ruyou,VQ,T");

            factory.userManager().logout(activity, "game");
            // A game-side logout is reported at once with its reason; the phone's own logout
            // arrives later as a separate event.
            assertTrue(events.contains("userLogout:game"));
            phone.send("logout", "token", "T");
            events.waitFor("userLogout:Logout");
        }
    }

    @Test
    public void payAndChargeSendTheOrderAndAnswerByResultCode() throws Exception {
        GameActivity activity = launch();
        try (Phone phone = new Phone()) {
            phone.login("T", "U");
            // Each row holds the result code the phone sends, then the two events the listener
            // must get, or nulls for none; row 1 goes through charge, the others through pay.
            String[][] cases = {{"0", "paySuccess:success", "payExtend:pay_success"},
                    {"2", "payFailed:fail", "payExtend:pay_fail"}, {"1", null, null}};
            for (int i = 0; i < cases.length; i++) {
                PayInfo info = new PayInfo();
                info.itemName = "gems";
                info.unitPrice = 150;
                info.defaultCount = 3;
                info.payCallback = events;
                if (i == 1) {
                    factory.charger().charge(activity, info);
                } else {
                    factory.charger().pay(activity, info);
                }
                assertEquals(i == 1, info.isCharge);
                JSONObject pay = phone.nextData("pay");
                // money is unitPrice times defaultCount: 150 * 3 = 450.
                assertEquals(450, pay.getInt("money"));
                assertEquals(3, pay.getInt("count"));
                assertEquals(150, pay.getInt("price"));
                assertEquals(pay.getString("orderId"), pay.getString("extra"));
                assertEquals("http://api.tvgame.example/game-api/pay/notify", pay.getString("notifyUrl"));

                // Clearing limits each round's checks to its own result.
                events.clear();
                phone.send("pay_result", "orderId", pay.getString("orderId"), "payresult", Integer.parseInt(cases[i][0]));
                events.waitFor("payResult:" + pay.getString("orderId") + "," + cases[i][0]);
                if (cases[i][1] != null) {
                    assertTrue(events.contains(cases[i][1]));
                    assertTrue(events.contains(cases[i][2]));
                } else {
                    // For code 1 only payResult may appear; if any other pay event shows up, the
                    // failure message lists the events.
                    assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("pay") && !e.startsWith("payResult")));
                }
            }
        }
    }

    @Test
    public void exitLeavesItToTheGame() {
        // With a null activity the exiter must report noExiter to the listener.
        factory.exiter().exit(null, events);
        assertTrue(events.contains("noExiter"));
    }
}
