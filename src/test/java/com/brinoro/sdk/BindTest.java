/*
 * Tests binding a normal login to a guest player. The answer to bind and a later login with the
 * new credentials both give the guest's own account. The bind list shows both logins in the order
 * they were added. A taken account or a mismatched confirmation is answered on the bind listener
 * with the server's code.
 */
package com.brinoro.sdk;

import com.brinoro.sdk.model.data.BindList;
import com.brinoro.sdk.model.data.User;
import com.brinoro.sdk.model.response.MappingList;

import host.GameHost.Answer;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class BindTest extends SdkTestBase {

    /**
     * A guest login creates a new player each time and makes it the logged-in one, which bind and
     * getBindList both require.
     */
    private User guest() {
        Answer<User> answer = new Answer<>();
        sdk.guestLogin(answer);
        host.run();
        return answer.value;
    }

    @Test
    public void bindAddsAnAccountTheGuestCanLogInWith() {
        User guest = guest();
        Answer<User> bound = new Answer<>();

        sdk.bind("player1", "secret1", "secret1", bound);
        host.run();
        Answer<User> login = new Answer<>();
        sdk.login("player1", "secret1", login);
        host.run();

        // bind answers with the player the login was added to, so its account is the guest's id,
        // not "player1". A login with the new credentials reaches that same player.
        assertEquals(guest.getAccount(), bound.value.getAccount());
        assertEquals(guest.getAccount(), login.value.getAccount());
    }

    @Test
    public void getBindListListsThePlayersLogins() {
        User guest = guest();
        sdk.bind("player1", "secret1", "secret1", new Answer<>());
        host.run();
        Answer<BindList> answer = new Answer<>();

        sdk.getBindList(answer);
        host.run();

        List<MappingList> list = answer.value.getList();
        assertEquals(2, list.size());
        // Entry 0 is the guest's own login (type 0) and entry 1 the bound normal login (type 1),
        // in the order they were added.
        assertEquals(0, list.get(0).getType());
        assertEquals(guest.getAccount(), list.get(0).getAccount());
        assertEquals(1, list.get(1).getType());
        assertEquals("player1", list.get(1).getAccount());
    }

    @Test
    public void bindRefusalsReachTheBindListener() {
        // register leaves player1 held by another player, and guest() then logs in as a fresh
        // guest. Binding player1 to that guest is therefore refused as taken.
        register("player1");
        guest();
        Answer<User> taken = new Answer<>();
        sdk.bind("player1", "secret1", "secret1", taken);
        host.run();
        Answer<User> mismatch = new Answer<>();
        sdk.bind("player2", "secret1", "secret2", mismatch);
        host.run();

        assertEquals("2006", taken.error.getErrorCode());
        assertEquals("2002", mismatch.error.getErrorCode());
    }
}
