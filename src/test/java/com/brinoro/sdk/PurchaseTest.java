/*
 * Tests purchase's guards and the order it places. Each guarded call answers 4101 before login
 * without starting any activity. purchase checks login, then a server id, then the SKU, answering
 * 4101, 4102 and 4103 in turn. With all three met, one order is created on the server before
 * billing, unavailable here, answers 5100.
 */
package com.brinoro.sdk;

import com.brinoro.sdk.model.data.BindList;
import com.brinoro.sdk.model.data.Data;
import com.brinoro.sdk.model.data.Payment;
import com.brinoro.sdk.model.data.User;

import host.GameHost.Answer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends SdkTestBase {

    @Test
    public void purchaseCreatesTheOrderThenBillingAnswersUnavailable() {
        register("player1");
        // This sets the server id purchase requires; without it, purchase would stop at 4102.
        sdk.sendSidToServer("s7", new Answer<>());
        host.run();
        Answer<Payment> answer = new Answer<>();

        sdk.purchase("gem_100", "", answer);
        host.run();

        // The order is created before billing is tried, so the count is 1 even though the purchase
        // fails.
        assertEquals(1, host.server.orderCount());
        assertEquals("5100", answer.error.getErrorCode());
    }

    @Test
    public void everyGuardedCallAnswers4101BeforeLogin() {
        // None of these calls is followed by host.run(): each 4101 answer arrives at once.
        List<Answer<?>> answers = new ArrayList<>();
        sdk.sendSidToServer("s7", add(answers, new Answer<Data>()));
        sdk.logout(add(answers, new Answer<Data>()));
        sdk.bind("player1", "secret1", "secret1", add(answers, new Answer<User>()));
        sdk.facebookBind(add(answers, new Answer<User>()));
        sdk.googleBind(add(answers, new Answer<User>()));
        sdk.getBindList(add(answers, new Answer<BindList>()));
        sdk.autoLogin(add(answers, new Answer<User>()));
        sdk.purchase("gem_100", "role", add(answers, new Answer<Payment>()));

        for (Answer<?> answer : answers) {
            assertEquals("4101", answer.error.getErrorCode());
        }
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    /**
     * Adds the answer to the list and returns it, so each call above can build its listener
     * inline.
     */
    private static <T> Answer<T> add(List<Answer<?>> answers, Answer<T> answer) {
        answers.add(answer);
        return answer;
    }

    @Test
    public void purchaseGuardsLoginThenServerThenSkuInThatOrder() {
        Answer<Payment> notLoggedIn = new Answer<>();
        sdk.purchase("", "", notLoggedIn);
        register("player1");
        Answer<Payment> noServer = new Answer<>();
        sdk.purchase("", "", noServer);
        sdk.sendSidToServer("s7", new Answer<>());
        host.run();
        Answer<Payment> noSku = new Answer<>();
        // A SKU of one space counts as missing and gives 4103.
        sdk.purchase(" ", "role", noSku);

        assertEquals("4101", notLoggedIn.error.getErrorCode());
        assertEquals("4102", noServer.error.getErrorCode());
        assertEquals("4103", noSku.error.getErrorCode());
        // No guard lets an order reach the server or the Purchase activity start.
        assertEquals(0, host.server.orderCount());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }
}
