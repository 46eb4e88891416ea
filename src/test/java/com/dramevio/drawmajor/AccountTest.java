/*
 * Drives the account screens through real activities under Robolectric, against the test server
 * that AppTestBase starts. Each test opens the My tab or a related page, acts on its views, and
 * then checks the views, SharedUtil storage and the requests the server received. The helpers
 * share the controller and activity fields, so myTab must run before pull, text, vis or next.
 * Replies arrive on network threads, so every check that follows a request goes through waitUntil,
 * which idles the main looper until the condition holds.
 */
package com.dramevio.drawmajor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.view.main.activity.MainActivity;
import com.dramevio.drawmajor.view.sonview.home.MyImageActivity;
import com.dramevio.drawmajor.view.sonview.my.MemberActivity;
import com.dramevio.drawmajor.view.sonview.my.SetcentreActivity;
import com.dramevio.drawmajor.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Sign-in, the My tab (profile, membership card, refresh, entries, share link), log out, pay, version. */
public class AccountTest extends AppTestBase {

    /**
     * Path of the profile request; tests count requests on it and switch it to failing.
     */
    private static final String USERINFO = "/Newtool/Wtypro/obtainUserInfo";
    /**
     * One day in milliseconds, used to build due times relative to now.
     */
    private static final long DAY = 86400000L;

    /**
     * Set by myTab and read by every helper; a test that builds its own activity must not use
     * these helpers.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Starts the app past the splash and opens the My tab; with a token, logs in and waits for the profile. */
    private void myTab(String token) {
        // Written before buildActivity, so the flag is already stored when setup runs the
        // activity's lifecycle.
        SharedUtil.putBoolean("first", true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The token is stored only after setup; the wait below then checks that the My tab shows
        // the profile for it.
        SharedUtil.putString("userID", token);
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        // Runs the fragment transaction now instead of on a later looper pass, so the My tab's
        // views can be found straight away.
        main.getSupportFragmentManager().executePendingTransactions();
        // A null token skips the wait, since a logged-out tab has no profile to load.
        waitUntil(() -> token == null || vis(R.id.myphonely) == View.VISIBLE);
    }

    /** Pulls the My tab down: the spinner turns and the tab's own listener runs (the drag animation does not run here). */
    private void pull() throws Exception {
        SwipeRefreshLayout srl = main.findViewById(R.id.srl);
        // The refresh listener is a private field, so reflection reads it; this helper depends on
        // the library's field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, so the wait below can tell when the tab's refresh code
        // turns it off again.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        waitUntil(() -> !srl.isRefreshing());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int vis(int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * Each call takes one intent off the shadow's queue of started activities and returns null
     * when none is left.
     */
    private String next() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * All four keys must be null; this is the state that sign-out in SetcentreActivity writes and
     * that an expired token must also leave.
     */
    private static void assertLoggedOut() {
        for (String key : new String[]{"userID", "headimgurl", "username", "phonenumber"}) {
            assertNull(key, SharedUtil.getString(key));
        }
    }

    /**
     * Parses H:M:S into seconds, for example "23:59:59" gives 86399. The hours field may be longer
     * than two digits.
     */
    private static int seconds(String hms) {
        String[] p = hms.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    /**
     * Formats now plus an offset as yyyy-MM-dd HH:mm:ss in the local time zone. A negative offset
     * gives a past time; for example, -DAY is yesterday at this time.
     */
    private static String due(long fromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
    }

    @Test
    public void loginThroughOneKeyThenTheMyTabShowsTheProfile() {
        myTab(null);
        assertEquals(View.VISIBLE, vis(R.id.nologin));
        assertEquals("V1.0.0（华为）", text(R.id.versionnametext));
        // While logged out, this entry acts as the login button. The sign-in page is then built
        // from the intent it started.
        main.findViewById(R.id.signoutid).performClick();
        OneKeyLoginActivity login = Robolectric.buildActivity(OneKeyLoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // An empty field is rejected locally with a toast and sends no request, which is why
        // phoneLogin is counted only once below.
        login.findViewById(R.id.loginbtn).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.phoneedit)).setText("13812345678");
        login.findViewById(R.id.loginbtn).performClick();
        waitUntil(login::isFinishing);
        assertEquals(1, server.received("/Newtool/Wtypro/phoneLogin").size());
        // The stored token must be the one the server issued for this number.
        assertEquals(server.login("13812345678"), SharedUtil.getString("userID"));
        assertEquals("13812345678", SharedUtil.getString("phonenumber"));
        assertTrue(SharedUtil.getBoolean("showOnekeylook"));

        // The tab shows the profile only after this pause and resume, which the wait below checks.
        controller.pause().resume();
        waitUntil(() -> vis(R.id.myphonely) == View.VISIBLE);
        assertEquals(View.GONE, vis(R.id.nologin));
        assertEquals(View.GONE, vis(R.id.signoutid));
        // The default name is a fixed prefix plus the last four digits of the phone number:
        // 13812345678 gives 5678.
        assertEquals("普通用户5678", text(R.id.mynametext));
        assertEquals("账号：13812345678", text(R.id.myphone));

        // Never a member: the offer, and 立即开通 opens the membership page.
        assertEquals("开通会员，立享特权", text(R.id.membertext));
        assertEquals(View.VISIBLE, vis(R.id.memberdatenumber));
        assertEquals(View.VISIBLE, vis(R.id.datetimely));
        // A user who was never a member still sees a running countdown in HH:MM:SS form.
        assertTrue(text(R.id.datetimeid).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("立即开通", text(R.id.openmemberbtn));
        main.findViewById(R.id.openmemberbtn).performClick();
        assertEquals(MemberActivity.class.getName(), next());
    }

    @Test
    public void membershipCardFollowsTheDueTimeAndState() throws Exception {
        String token = server.login("13900000001");
        myTab(token);

        // Thirty days ahead makes a normal member; the date is shown only to the day, that is, the
        // first 10 characters (yyyy-MM-dd).
        String due = due(30 * DAY);
        server.setDueTime(token, due);
        pull();
        assertTrue(SharedUtil.getBoolean("ismember"));
        assertEquals("尊贵的VIP会员", text(R.id.membertext));
        assertEquals("到期时间：" + due.substring(0, 10), text(R.id.memberdatenumber));
        assertEquals("立即续费", text(R.id.openmemberbtn));
        assertEquals(View.GONE, vis(R.id.datetimely));
        main.findViewById(R.id.openmemberbtnly).performClick();
        assertEquals(MemberActivity.class.getName(), next());

        // Two hours ahead shows the full date and time instead of only the day.
        due = due(2 * 3600000L);
        server.setDueTime(token, due);
        pull();
        assertEquals("到期时间：" + due, text(R.id.memberdatenumber));

        // Eight hundred days ahead counts as a permanent member: no date, no renew button, and
        // tapping the card starts nothing.
        server.setDueTime(token, due(800 * DAY));
        pull();
        assertEquals("尊贵的VIP永久会员", text(R.id.membertext));
        assertEquals(View.GONE, vis(R.id.memberdatenumber));
        assertEquals(View.GONE, vis(R.id.openmemberbtn));
        main.findViewById(R.id.openmemberbtnly).performClick();
        assertNull(next());

        // A due time one day in the past makes the account a non-member again and brings the renew
        // button back.
        server.setDueTime(token, due(-DAY));
        pull();
        assertFalse(SharedUtil.getBoolean("ismember"));
        assertEquals("当前会员已到期", text(R.id.membertext));
        assertEquals(View.GONE, vis(R.id.memberdatenumber));
        assertEquals(View.VISIBLE, vis(R.id.openmemberbtn));
        assertEquals("立即续费", text(R.id.openmemberbtn));
        assertEquals(View.GONE, vis(R.id.datetimely));
        main.findViewById(R.id.openmemberbtn).performClick();
        assertEquals(MemberActivity.class.getName(), next());
    }

    @Test
    public void pullToRefreshStopsTheSpinnerAndAnExpiredLoginLogsOut() throws Exception {
        myTab(null);
        pull(); // logged out: the spinner stops at once and no request goes out
        // The token is stored directly, without the sign-in page, and one pull then sends exactly
        // one profile request.
        String token = server.login("13900000002");
        SharedUtil.putString("userID", token);
        pull();
        assertEquals(1, server.received(USERINFO).size());
        assertEquals(View.VISIBLE, vis(R.id.myphonely));

        // A failed profile request must keep the login. Only the expired-token reply below logs
        // the user out.
        server.setFailing(USERINFO, true);
        pull();
        assertEquals(token, SharedUtil.getString("userID"));
        server.setFailing(USERINFO, false);

        // After the server expires the token, one pull clears all four keys and starts the sign-in
        // page.
        server.expireToken(token);
        pull();
        assertLoggedOut();
        assertEquals(OneKeyLoginActivity.class.getName(), next());
    }

    @Test
    public void entriesAskForLoginWhenLoggedOutAndOpenTheirPagesWhenLoggedIn() throws Exception {
        myTab(null);
        // While logged out, each entry opens sign-in and shows the please-log-in toast. Resetting
        // the toast first makes each check see only its own toast.
        for (int id : new int[]{R.id.textimage, R.id.addimage, R.id.towdraw, R.id.imagemake, R.id.rl2, R.id.rl3,
                R.id.rl4, R.id.rl5, R.id.rl8, R.id.rl9, R.id.rl10, R.id.openmemberbtnly}) {
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals(OneKeyLoginActivity.class.getName(), next());
            assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
        }
        // The avatar also opens sign-in; no toast is checked for it.
        main.findViewById(R.id.imagemyheard).performClick();
        assertEquals(OneKeyLoginActivity.class.getName(), next());

        SharedUtil.putString("userID", server.login("13900000003"));
        pull();
        // The four work entries open the same image list, told apart only by the type extra, in
        // this order.
        int[] works = {R.id.textimage, R.id.addimage, R.id.towdraw, R.id.imagemake};
        String[] types = {"text", "convert", "imgacg", "imgmax"};
        for (int i = 0; i < works.length; i++) {
            main.findViewById(works[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(MyImageActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("type"));
        }
        // rl6 runs the version check; at the current version it only shows a toast.
        main.findViewById(R.id.rl6).performClick();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        // After a username is stored, the avatar tap ends in the not-installed toast and starts no
        // activity.
        SharedUtil.putString("username", "绑定微信");
        main.findViewById(R.id.imagemyheard).performClick();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void shareLinkFollowsTheChannel() throws Exception {
        myTab(server.login("13900000004"));
        // The default channel gets its own share path. The steps below show that another channel
        // gets the general one.
        String huawei = server.baseUrl() + "/share/huawei?joinType=android";
        waitUntil(() -> huawei.equals(SharedUtil.getString("InvitationUrl")));

        // Changing the stored channel and clearing the cached link makes the next refresh fetch
        // the link again.
        SharedUtil.putString("appStore", "oppo");
        SharedUtil.putString("InvitationUrl", null);
        pull();
        waitUntil(() -> SharedUtil.getString("InvitationUrl") != null);
        String general = server.baseUrl() + "/share?joinType=android";
        assertEquals(general, SharedUtil.getString("InvitationUrl"));

        // rl3 shares through a chooser, so the link is inside the wrapped send intent.
        main.findViewById(R.id.rl3).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(general, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logOutInSettingsClearsTheLoginKeys() {
        myTab(server.login("13900000005"));
        // rl5 opens settings. The settings activity is built from the started intent so that its
        // real button can be clicked.
        main.findViewById(R.id.rl5).performClick();
        SetcentreActivity settings = Robolectric.buildActivity(SetcentreActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.signoutbtn).performClick();
        assertTrue(settings.isFinishing());
        assertLoggedOut();

        // After resume, the tab is back to the logged-out view with the login button.
        controller.pause().resume();
        assertEquals(View.VISIBLE, vis(R.id.nologin));
        assertEquals(View.GONE, vis(R.id.myphonely));
        assertEquals(View.VISIBLE, vis(R.id.signoutid));
        assertEquals("立即登录", text(R.id.signoutid));
    }

    @Test
    public void memberPayAnswersUnpaidAndAsksForTheProfilePoll() {
        String token = server.login("13900000006");
        SharedUtil.putString("userID", token);
        // Discount plus a registration time of now gives the member page a countdown that starts
        // just under 24 hours.
        SharedUtil.putBoolean("Discount", true);
        SharedUtil.putString("registertime", due(0));
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
        TextView countdown = member.findViewById(R.id.membercountdown);
        int before = seconds(countdown.getText().toString());
        assertTrue(before > 23 * 3600);
        // Idling one second of looper time lowers the shown seconds by exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before - 1, seconds(countdown.getText().toString()));

        // Paying sets the poll flag at once, before any reply; the unpaid toast appears only after
        // the server answers.
        member.findViewById(R.id.paybtn).performClick();
        assertTrue(SharedUtil.getBoolean("timelistgetuserinfo"));
        waitUntil(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.received("/Newtool/Wtypro/payMember").get(0).contains(token));
    }

    @Test
    public void versionDialogShowsOnlyForANewerVersion() {
        myTab(null);
        // Waits for the launch's own update check before changing the server's version, so the two
        // replies cannot cross.
        waitUntil(() -> server.received("/Publicapi/User/getAppUpdateInfo").size() == 1);
        server.setAppVersion("1.0.1");
        SharedUtil.putBoolean("updateapk", true);
        controller.pause().resume();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The launch's answer (the installed version) came back well before this one: no dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming starts a view intent whose URL ends with the new version's apk name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertTrue(update.getDataString().endsWith("-1.0.1.apk"));
    }
}
