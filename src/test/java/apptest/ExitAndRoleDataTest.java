package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.manager.EventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.BackendServer;

/** Role data reports and the exit dialog, in one game session (init + one-key login). */
@RunWith(RobolectricTestRunner.class)
public class ExitAndRoleDataTest {

    @Test
    public void roleDataReachesBothBackendsThenExitAsksBeforeEnding() throws Exception {
        BackendServer server = AppHarness.backend();
        // The phone number used to log in is expected as login_account in every report.
        UnityActivity activity = AppHarness.initAndLogIn("13800000007");
        String uid = GameUSDK.getInstance().getGameUser().getUid();

        // SqwanHelper's order: zoneId, zoneName, roleId, roleName, partyName, vipLevel, balance,
        // roleLevel, power, roleCTime, roleLevelMTime
        UnityInterfaceImp unity = UnityInterfaceImp.instance;
        // The balance reaches only the platform's role report; the level change time reaches only
        // the role update.
        unity.SetGameUGameData("9", "S9 风云", "r77", "张三", "龙门", "3", "1200", "56", "880000",
                "1700000000000", "1700000500000");
        unity.ReportSelectServer();
        unity.ReportCreateRole();
        unity.ReportEnterGame();
        unity.ReportRoleUpdate();
        // The result of the wait is not checked; a timeout shows up as a failure in the counts
        // below.
        AppHarness.waitFor(() -> requests(server, "usdk-game-data").size() == 4 && requests(server, "report").size() == 3, 3000);

        List<Map<String, String>> gameData = requests(server, "usdk-game-data");
        // Requests may arrive in any order, so the sids are sorted: 1001 to 1004 are select
        // server, create role, enter game and role update.
        assertEquals("1001,1002,1003,1004", gameData.stream().map(p -> p.get("sid")).sorted().collect(Collectors.joining(",")));
        for (Map<String, String> p : gameData) {
            assertEquals(uid, p.get("uid"));
            assertEquals("13800000007", p.get("login_account"));
            assertEquals("9|S9 风云|r77|张三|龙门|3|56|880000|1700000000000", String.join("|", p.get("zone_id"),
                    p.get("zone_name"), p.get("role_id"), p.get("role_name"), p.get("party_name"),
                    p.get("role_level_vip"), p.get("role_level"), p.get("power"), p.get("role_create_time")));
            // the level change time goes only with the role update
            assertEquals("1004".equals(p.get("sid")) ? "1700000500000" : "-1", p.get("role_upgrade_time"));
        }
        // the platform's role report takes select server, create role and enter game
        List<Map<String, String>> role = requests(server, "report");
        assertEquals("1001,1002,1003", role.stream().map(p -> p.get("data_type")).sorted().collect(Collectors.joining(",")));
        for (Map<String, String> p : role) {
            assertEquals(uid + "|13800000007|9|S9 风云|r77|张三|56|3", String.join("|", p.get("uid"),
                    p.get("login_account"), p.get("server_id"), p.get("server_name"), p.get("role_id"),
                    p.get("role_name"), p.get("role_level"), p.get("vip_level")));
            // Compared as a number, so both "1200" and "1200.0" pass.
            assertEquals(1200f, Float.parseFloat(p.get("balance")), 0f);
        }

        List<Integer> events = new ArrayList<>();
        // Records every SDK event flag raised while the exit dialog is used.
        EventManager.registerEventHandler("exit-test", new EventManager.EventHandler() {
            @Override
            public void onEvent(EventManager.Event event) {
                events.add(event.getFlag());
            }
        });
        // the player declines: the game goes on
        unity.SDKShowExit();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定要退出游戏吗？", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // well past the 600 ms after which a confirmed exit ends the game
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        // 6050 is raised each time the exit dialog opens; 6051 is raised only on confirm.
        assertEquals("[6050]", events.toString());

        // The player confirms. SqwanHelper's own listener then finishes the activity and calls
        // System.exit(0), which a test JVM cannot run: the same SDK call with a listener that
        // records is used for the confirm path.
        List<String> exited = new ArrayList<>();
        GameUSDK.getInstance().exit(activity, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                exited.add("exit");
            }
        });
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != exit && again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the exit report gets 600 ms before the game is told
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        assertFalse(again.isShowing());
        assertTrue(exited.isEmpty());
        // 550 + 100 = 650 ms, which passes the 600 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[exit]", exited.toString());
        assertEquals("[6050, 6050, 6051]", events.toString());
    }

    /**
     * For the "report" route, only /report/role counts. Login reports (sid or data_type 1000) are
     * dropped for both routes.
     */
    private static List<Map<String, String>> requests(BackendServer server, String route) {
        // the login's own report (1000) is not one of these
        return server.requests().stream().filter(r -> route.equals(r.route)
                && (!"report".equals(route) || r.path.equals("/report/role"))
                && !"1000".equals(r.params.get("sid")) && !"1000".equals(r.params.get("data_type")))
                .map(r -> r.params).collect(Collectors.toList());
    }
}
