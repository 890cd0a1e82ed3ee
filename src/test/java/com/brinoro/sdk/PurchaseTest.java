package com.brinoro.sdk;

import com.brinoro.sdk.model.data.Payment;

import host.GameHost.Answer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PurchaseTest extends SdkTestBase {

    @Test
    public void purchaseCreatesTheOrderThenBillingAnswersUnavailable() {
        register("player1");
        sdk.sendSidToServer("s7", new Answer<>());
        host.run();
        Answer<Payment> answer = new Answer<>();

        sdk.purchase("gem_100", "", answer);
        host.run();

        assertEquals(1, host.server.orderCount());
        assertEquals("5100", answer.error.getErrorCode());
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
        sdk.purchase(" ", "role", noSku);

        assertEquals("4101", notLoggedIn.error.getErrorCode());
        assertEquals("4102", noServer.error.getErrorCode());
        assertEquals("4103", noSku.error.getErrorCode());
        assertEquals(0, host.server.orderCount());
        assertNull(org.robolectric.Shadows.shadowOf(host.app).getNextStartedActivity());
    }
}
