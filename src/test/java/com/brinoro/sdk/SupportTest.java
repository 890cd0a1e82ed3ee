/*
 * Tests the calls that report to the server or ask it about the game. sendSidToServer stores the
 * server id locally and has the server record it for the player. getGameVersion returns the latest
 * version with its force-update flag, and getGameStatus returns the online flag.
 */
package com.brinoro.sdk;

import com.brinoro.sdk.model.data.Data;
import com.brinoro.sdk.model.data.User;
import com.brinoro.sdk.model.response.GameStatus;
import com.brinoro.sdk.model.response.GameVersion;

import host.GameHost.Answer;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SupportTest extends SdkTestBase {

    @Test
    public void sendSidToServerRecordsTheServerOfThePlayer() {
        User user = register("player1");
        Answer<Data> answer = new Answer<>();

        sdk.sendSidToServer("s7", answer);
        host.run();

        assertNotNull(answer.value);
        assertEquals("s7", stored("sdk_server_id"));
        // The server keeps the ids it receives for each player in order, so one call gives exactly
        // one entry.
        assertEquals(Collections.singletonList("s7"), host.server.serverIds(user.getAccount()));
    }

    @Test
    public void getGameVersionAnswersTheLatestVersion() {
        Answer<GameVersion> answer = new Answer<>();

        sdk.getGameVersion(answer);
        host.run();

        assertEquals("1.1.1", answer.value.getVersionLast());
        // The app's own version is unknown here, so it is older and the update is forced.
        assertEquals(1, answer.value.getForceUpdate());
    }

    @Test
    public void getGameStatusAnswersWhetherTheGameIsOnline() {
        Answer<GameStatus> answer = new Answer<>();

        sdk.getGameStatus(answer);
        host.run();

        assertEquals(1, answer.value.getOnlineStatus());
    }
}
