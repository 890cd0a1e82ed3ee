/*
 * Example: a game's calls to the SDK, under Robolectric, against the API server stand-in.
 * Run: mvn test -Dtest=ExampleGame -Dmaven.test.redirectTestOutputToFile=false
 */
import com.brinoro.sdk.BrinoRoServiceManager;
import com.brinoro.sdk.model.data.BindList;
import com.brinoro.sdk.model.data.Data;
import com.brinoro.sdk.model.data.Payment;
import com.brinoro.sdk.model.data.User;
import com.brinoro.sdk.model.response.GameStatus;
import com.brinoro.sdk.model.response.GameVersion;

import host.GameHost;
import host.GameHost.Answer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric lets the SDK's Android calls run on the JVM. This test asserts nothing; it only
 * prints each answer it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        // Passing true gives the host the meta-data the SDK's initialize reads. InitializeTest
        // shows that with false, initialize only logs a failure.
        GameHost host = new GameHost(true);
        try {
            BrinoRoServiceManager sdk = host.start();

            Answer<User> register = new Answer<>();
            sdk.register("example", "secret1", "secret1", register);
            // A call that goes to the server is followed by host.run() before its Answer is read.
            // Logout, at the end, answers at once without it, as MemberTest also relies on.
            host.run();
            System.out.println("register: " + register + (register.value != null ? " account " + register.value.getAccount() : ""));

            Answer<User> login = new Answer<>();
            sdk.login("example", "secret1", login);
            host.run();
            System.out.println("login: " + login + (login.value != null ? " account " + login.value.getAccount() : ""));

            // The refused login leaves value null and fills error instead (2004 in MemberTest), so
            // only the Answer itself is printed.
            Answer<User> wrongPassword = new Answer<>();
            sdk.login("example", "wrong", wrongPassword);
            host.run();
            System.out.println("login with a wrong password: " + wrongPassword);

            // getBindList needs a logged-in player, which the login above supplies; without one it
            // answers 4101, as PurchaseTest shows.
            Answer<BindList> bindList = new Answer<>();
            sdk.getBindList(bindList);
            host.run();
            System.out.println("getBindList: " + bindList + (bindList.value != null ? " " + bindList.value.getList().size() + " login(s)" : ""));

            Answer<Data> sid = new Answer<>();
            sdk.sendSidToServer("s1", sid);
            host.run();
            System.out.println("sendSidToServer: " + sid);

            // purchase needs both the login and the server id sent just above. With them it places
            // an order, and then billing answers 5100 here.
            Answer<Payment> purchase = new Answer<>();
            sdk.purchase("gem_100", "", purchase);
            host.run();
            System.out.println("purchase: " + purchase);

            Answer<GameVersion> version = new Answer<>();
            sdk.getGameVersion(version);
            host.run();
            System.out.println("getGameVersion: " + version + (version.value != null ? " latest " + version.value.getVersionLast() : ""));

            Answer<GameStatus> status = new Answer<>();
            sdk.getGameStatus(status);
            host.run();
            System.out.println("getGameStatus: " + status + (status.value != null ? " online " + status.value.getOnlineStatus() : ""));

            // logEvent takes no listener. A reserved name such as "login" would only be logged, as
            // LogEventTest checks.
            sdk.logEvent("level_up", "{\"level\":5}");
            Answer<Data> logout = new Answer<>();
            sdk.logout(logout);
            System.out.println("logout: " + logout);
        } finally {
            // host.stop() runs in finally, so the host is stopped even when a call above throws.
            host.stop();
        }
    }
}
