/*
 * Tests how MainActivity.getUserInfo turns the server's profile answer into SharedUtil keys, when
 * MainActivity's start-up asks for the profile again, and how MyDataBase keeps and deletes works.
 * AppTestBase supplies the local server and waitUntil; the server's login, setDueTime and received
 * calls shape its answers and count its requests. Each refresh blocks until this call's onOk has
 * run, so the assertions after it see what that answer stored.
 */
package com.dramevio.drawmajor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dramevio.drawmajor.entity.Aidateentity;
import com.dramevio.drawmajor.utils.MyDataBase;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.view.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The profile refresh against the server stand-in, and the local works database. */
public class UserInfoTest extends AppTestBase {

    /**
     * Written by the onOk callback and read by waitUntil's condition; an AtomicInteger makes that
     * shared count safe to read.
     */
    private final AtomicInteger answers = new AtomicInteger();

    private void refresh() {
        // Taking the count before the call ties the wait to this call's answer, not an earlier
        // one: with 2 answers already counted, it waits for 3.
        int before = answers.get();
        MainActivity.getUserInfo("android", new MainActivity.OnClickListeners() {
            @Override
            public void onOk() {
                answers.incrementAndGet();
            }
        });
        waitUntil(() -> answers.get() > before);
    }

    @Test
    public void codeOneStoresTheProfileAndMembership() {
        String token = server.login("13812345678");
        SharedUtil.putString("userID", token);
        refresh();
        assertEquals("13812345678", SharedUtil.getString("phonenumber"));
        assertEquals("绑定微信", SharedUtil.getString("username"));
        // The invitation link is built on the server's base URL.
        assertTrue(SharedUtil.getString("InvitationUrl").startsWith(server.baseUrl()));
        assertTrue(SharedUtil.getBoolean("Discount"));
        assertFalse(SharedUtil.getBoolean("ismember"));
        // A never-member's due time is already past: the day's one free download, once a day.
        assertEquals(1, SharedUtil.getInt("ainumber"));
        // newdates records the day of the grant as MMdd, so the free download is given once per
        // day.
        assertEquals(new SimpleDateFormat("MMdd").format(new Date()), SharedUtil.getString("newdates"));

        // 86400000 ms is 24 hours, so the membership is due tomorrow.
        String due = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L));
        server.setDueTime(token, due);
        refresh();
        assertTrue(SharedUtil.getBoolean("ismember"));
        assertEquals(due, SharedUtil.getString("membershipduetime"));
        assertEquals(1, SharedUtil.getInt("memberstate"));

        server.setDueTime(token, "2020-01-01 00:00:00");
        // The count is set to 0 on the same day newdates was set, so no second grant follows and
        // it stays 0.
        SharedUtil.putInt("ainumber", 0);
        refresh();
        assertFalse(SharedUtil.getBoolean("ismember"));
        assertEquals(0, SharedUtil.getInt("ainumber"));
    }

    @Test
    public void codeMinusOneClearsTheLoginKeysAndAnUnreachableServerStillAnswers() {
        // The server does not know this token and answers code -1.
        SharedUtil.putString("userID", "unknown-token");
        SharedUtil.putString("phonenumber", "13800000000");
        SharedUtil.putString("username", "someone");
        SharedUtil.putString("headimgurl", "http://127.0.0.1/h.png");
        refresh();
        assertNull(SharedUtil.getString("userID"));
        assertNull(SharedUtil.getString("phonenumber"));
        assertNull(SharedUtil.getString("username"));
        assertNull(SharedUtil.getString("headimgurl"));

        SharedUtil.putString("userID", "kept");
        // With the server stopped, onOk still runs, so refresh returns, and userID is kept.
        server.stop();
        refresh();
        assertEquals("kept", SharedUtil.getString("userID"));
    }

    @Test
    public void resumeRefreshesANearlyDueMembershipAndPollsAfterAPayment() {
        String path = "/Newtool/Wtypro/obtainUserInfo";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String token = server.login("13812345678");
        SharedUtil.putString("userID", token);
        SharedUtil.putBoolean("first", true);
        SharedUtil.putBoolean("isinitializationlist", true);
        SharedUtil.putBoolean("ismember", true);
        // The membership falls due in 60 s, so starting the activity asks for the profile again,
        // for two requests in all.
        SharedUtil.putString("membershipduetime", format.format(new Date(System.currentTimeMillis() + 60000L)));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> server.received(path).size() == 2);

        // A payment was started: the profile is asked again after 5 s until membership shows.
        SharedUtil.putBoolean("ismember", false);
        // Setting up the activity clears this flag and starts asking every 5 s.
        SharedUtil.putBoolean("timelistgetuserinfo", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(SharedUtil.getBoolean("timelistgetuserinfo"));
        // The third request still shows no membership, so asking goes on until the due time moves
        // into the future.
        waitUntil(() -> server.received(path).size() == 3);
        server.setDueTime(token, format.format(new Date(System.currentTimeMillis() + 86400000L)));
        waitUntil(() -> SharedUtil.getBoolean("ismember"));
        // Asking stops once membership shows, at exactly four requests.
        assertEquals(4, server.received(path).size());
    }

    @Test
    public void worksAreKeptPerPhoneAndTypeAndDeleted() {
        // Works for phones 138 and 139, of types text and convert.
        MyDataBase.adddate(new Aidateentity("138", "a1", "2026-01-01 10:00:00", "猫", "http://127.0.0.1/a1.png", "text"));
        MyDataBase.adddate(new Aidateentity("138", "a2", "2026-01-02 10:00:00", "狗", "http://127.0.0.1/a2.png", "text"));
        MyDataBase.adddate(new Aidateentity("138", "a3", "2026-01-03 10:00:00", "", "http://127.0.0.1/a3.png", "convert"));
        MyDataBase.adddate(new Aidateentity("139", "a4", "2026-01-04 10:00:00", "鸟", "http://127.0.0.1/a4.png", "text"));

        // Only phone 138's text works come back, newest first.
        List<Aidateentity> mine = MyDataBase.getInstance().getdbcachelist("138", "text");
        assertEquals(2, mine.size());
        assertEquals("a2", mine.get(0).getOpenuid());
        assertEquals("a1", mine.get(1).getOpenuid());

        // Deletes by the openuid, leaving only phone 138's a1 among its text works and a3 among
        // its convert works.
        MyDataBase.getInstance().delete("a2");
        assertEquals(1, MyDataBase.getInstance().getdbcachelist("138", "text").size());
        assertEquals(1, MyDataBase.getInstance().getdbcachelist("138", "convert").size());
    }
}
