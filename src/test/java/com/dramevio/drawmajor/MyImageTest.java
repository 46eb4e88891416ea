/*
 * Drives MyImageActivity, the per-type works list, against the test server and the local database.
 * logIn must run first, because addTask and the list fetch both need its token and phone number.
 * addTask makes tasks through Getmtdate, and only a task whose openUid has a URL stored under it
 * in SharedUtil ends up in the database. Requests to LOG are counted to tell a server fetch from a
 * database read. waitForGrid and pullToRefresh pump the UI between steps.
 */
package com.dramevio.drawmajor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dramevio.drawmajor.entity.Aidateentity;
import com.dramevio.drawmajor.utils.Getmtdate;
import com.dramevio.drawmajor.utils.MyDataBase;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.view.sonview.home.HaibaodetailsActivity;
import com.dramevio.drawmajor.view.sonview.home.MakeimageActivity;
import com.dramevio.drawmajor.view.sonview.home.MyImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** My works per type: the first fetch imports this install's tasks, later ones read the database. */
public class MyImageTest extends AppTestBase {

    /**
     * Account number; saved works are read back from the database by this number and the type.
     */
    private static final String PHONE = "13800000008";
    private static final String LOG = "/Apis/Aihuihua/getImgLog";

    /**
     * Set by logIn and sent by addTask as userToken, so logIn must come first.
     */
    private String token;

    private void logIn() {
        token = server.login(PHONE);
        SharedUtil.putString("userID", token);
        SharedUtil.putString("phonenumber", PHONE);
    }

    /** A text task made on the server as the drawing page makes it; returns its openUid. */
    private String addTask(String text) {
        JSONObject json = new JSONObject();
        json.put("userToken", token);
        json.put("text", text);
        // A one-slot array lets the anonymous listener hand the reply back, since a captured local
        // must stay effectively final.
        String[] body = new String[1];
        Getmtdate.getmktdate("/Apis/Aihuihua/addHuihua3", json.toString(), new Getmtdate.OndateListener() {
            @Override public void onNext(String s) { body[0] = s; }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onCompleted() { }
        });
        // Blocks until onNext has filled the slot; the reply's info.openUid is the id that the URL
        // key below is built from.
        waitUntil(() -> body[0] != null);
        return JSON.parseObject(body[0]).getJSONObject("info").getString("openUid");
    }

    private static MyImageActivity open(String type, String text) {
        Intent intent = new Intent().putExtra("type", type).putExtra("text", text);
        return Robolectric.buildActivity(MyImageActivity.class, intent).setup().get();
    }

    private static RecyclerView grid(MyImageActivity activity) {
        return activity.findViewById(R.id.rl);
    }

    /** Waits until the grid shows this many works, laid out. */
    private static void waitForGrid(MyImageActivity activity, int count) {
        // Checking the child count as well waits out layout: the adapter can report an item before
        // a row view exists, and the tests then call getChildAt(0).
        waitUntil(() -> grid(activity).getAdapter().getItemCount() == count
                && grid(activity).getChildCount() == count);
    }

    /** Pulls the grid down as a finger would, past the refresh distance. */
    private static void pullToRefresh(MyImageActivity activity) {
        View layout = activity.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // Five points 20 ms apart drag from y 10 to y 400, a 390 px pull, and the finger lifts at
        // 400 at t + 120.
        float[] ys = {10, 40, 120, 250, 400};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 400, 0));
        // Runs the work the refresh posts on the main thread before the caller checks the grid.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstFetchImportsThisInstallsWorksThenTheDatabaseIsUsed() {
        logIn();
        server.setDueTime(token, "2099-01-01 00:00:00");
        server.setTaskSeconds(0);
        String mine = addTask("星空下的猫");
        // No URL is stored under this task's openUid, so the import must leave it out and save
        // exactly one work.
        addTask("别处装机的作品");
        String url = server.baseUrl() + "/images/task-" + mine + ".png";
        // The URL keyed by openUid is what marks the first task as this install's.
        SharedUtil.putString(mine, url);

        MyImageActivity first = open("text", "以字成画");
        waitForGrid(first, 1);
        assertEquals("text", JSON.parseObject(server.received(LOG).get(0)).getString("type"));
        List<Aidateentity> saved = MyDataBase.getInstance().getdbcachelist(PHONE, "text");
        assertEquals(1, saved.size());
        assertEquals(mine, saved.get(0).getOpenuid());
        assertEquals("星空下的猫", saved.get(0).getText());
        assertEquals(url, saved.get(0).getUrl());
        assertEquals(View.GONE, first.findViewById(R.id.bufferid).getVisibility());

        grid(first).getChildAt(0).performClick();
        Intent details = shadowOf(first).getNextStartedActivity();
        assertEquals(HaibaodetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(url, details.getStringExtra("imageurl"));
        // The details page gets a single space as its description.
        assertEquals(" ", details.getStringExtra("titlems"));

        // Later opens and pulls read the database only: a work saved since shows up without a request.
        MyImageActivity again = open("text", "以字成画");
        waitForGrid(again, 1);
        // Written straight into the database, so only a database read can show it; the LOG count
        // staying at 1 proves no fetch ran.
        MyDataBase.adddate(new Aidateentity(PHONE, "later", "2099-01-01 00:00:00", "", url, "text"));
        pullToRefresh(again);
        waitForGrid(again, 2);
        assertEquals(1, server.received(LOG).size());

        // Each pass deletes the row at index 0, confirms in the dialog and idles, so the second
        // pass hits the work that moved up.
        for (int i = 0; i < 2; i++) {
            grid(again).getChildAt(0).findViewById(R.id.myimagedelete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.diogdetermine).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, grid(again).getVisibility());
        assertTrue(MyDataBase.getInstance().getdbcachelist(PHONE, "text").isEmpty());
        // Deleting a work also drops its URL entry keyed by openUid.
        assertNull(SharedUtil.getString(mine));
        TextView empty = again.findViewById(R.id.tv_no_date);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("当前暂无AI作品，点击前往绘画吧", empty.getText().toString());
        // An emptied database still does not trigger a new fetch.
        assertEquals(1, server.received(LOG).size());
    }

    @Test
    public void emptyOrFailedFetchesShowTheEmptyStateThatLeadsToDrawing() {
        logIn();
        MyImageActivity handle = open("imgmax", "图像处理");
        // The imgmax type gets its own empty-state text.
        waitUntil(() -> handle.findViewById(R.id.tv_no_date).getVisibility() == View.VISIBLE);
        assertEquals("当前暂无修图记录，点击前往修图吧", ((TextView) handle.findViewById(R.id.tv_no_date)).getText().toString());
        assertEquals(View.VISIBLE, handle.findViewById(R.id.image_no_visitor).getVisibility());
        assertEquals(View.GONE, handle.findViewById(R.id.rl).getVisibility());
        handle.findViewById(R.id.tv_no_date).performClick();
        Intent make = shadowOf(handle).getNextStartedActivity();
        assertEquals(MakeimageActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("图像处理", make.getStringExtra("text"));
        // Tapping the empty text starts MakeimageActivity with the text extra and finishes this
        // page.
        assertTrue(handle.isFinishing());

        server.setFailing(LOG, true);
        MyImageActivity dimension = open("imgacg", "次元绘画");
        waitUntil(() -> dimension.findViewById(R.id.tv_no_date).getVisibility() == View.VISIBLE);
        assertEquals("当前暂无绘画作品，点击前往绘画吧", ((TextView) dimension.findViewById(R.id.tv_no_date)).getText().toString());
        // A failed fetch hides the loader and falls back to the same empty state as an empty
        // answer.
        assertEquals(View.GONE, dimension.findViewById(R.id.bufferid).getVisibility());
        assertEquals("次元绘画", ((TextView) dimension.findViewById(R.id.tv_no_dates)).getText().toString());

        // A failed fetch is tried again on the next pull, and another account fetches its own works.
        server.setFailing(LOG, false);
        pullToRefresh(dimension);
        // Three requests: the imgmax fetch, the failed imgacg fetch and the retry on this pull.
        waitUntil(() -> server.received(LOG).size() == 3);
        // Only the phone number changes, yet a fourth fetch follows, so the one-time import is
        // tracked per account.
        SharedUtil.putString("phonenumber", "13800000009");
        open("imgacg", "次元绘画");
        waitUntil(() -> server.received(LOG).size() == 4);
    }
}
