/*
 * Drives MakeimageActivity's text mode through the test server. open builds the page and keeps its
 * controller. member makes the signed-in user a member through the app's own profile fetch. click,
 * tap and make push taps through the main looper. Server hooks set how many polls a task needs and
 * how long it runs. The tests read back request bodies, toasts, dialogs and started intents to
 * check polling, refusals, the free tab, resuming a saved job, leaving mid-wait, and how chips and
 * options shape the request.
 */
package com.dramevio.drawmajor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dramevio.drawmajor.utils.MyDataBase;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.view.main.activity.MainActivity;
import com.dramevio.drawmajor.view.sonview.home.AimakesuccessActivity;
import com.dramevio.drawmajor.view.sonview.home.MakeimageActivity;
import com.dramevio.drawmajor.view.sonview.home.MyImageActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** 以字成画 in MakeimageActivity: paid make with polling, the -1 retry, free make, resume, options and chips. */
public class TextToImageTest extends AppTestBase {
    private static final String MAKE = "/Apis/Aihuihua/addHuihua3";
    /**
     * Kept so closePage can destroy the page; leavingTheScreenStopsThePollsAndTheFreeWait clears
     * it after destroying the page itself.
     */
    private ActivityController<MakeimageActivity> controller;
    private Activity act;

    @After
    public void closePage() {
        // Null when a test never opened the page.
        if (controller != null) {
            controller.destroy(); // cancels a queued -1 retry
        }
    }

    /** Makes a user a member through the stand-in's hook and the app's own profile fetch. */
    private String member() {
        String token = server.login("13800000001");
        server.setDueTime(token, "2099-12-31 23:59:59");
        SharedUtil.putString("userID", token);
        SharedUtil.putBoolean("firstshowuse", true);
        boolean[] done = {false};
        // The callback sets the flag once the profile reply is handled; after the wait, the
        // ismember check sees the far-off due time.
        MainActivity.getUserInfo("0", () -> done[0] = true);
        waitUntil(() -> done[0]);
        assertTrue(SharedUtil.getBoolean("ismember"));
        return token;
    }

    private void open() {
        // The text extra picks this page's mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeimageActivity.class).putExtra("text", "以字成画");
        controller = Robolectric.buildActivity(MakeimageActivity.class, intent).setup();
        act = controller.get();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private EditText text() {
        return act.findViewById(R.id.feeaback);
    }

    private void click(int id) {
        // Only the make button is guarded, so only its taps move the clock.
        if (id == R.id.make) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1100)); // past OnMultiClickListener's guard
        }
        act.findViewById(id).performClick();
        // Runs what the tap posted before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the grid tile or chip at this position, once the grid is laid out. */
    private void tap(int grid, int position) {
        RecyclerView rv = act.findViewById(grid);
        waitUntil(() -> {
            // Each check lets 20 ms of looper time pass so the grid can lay out; until then the
            // holder is null.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Intent nextStarted() {
        // Peeking waits without taking the intent, so the getNextStartedActivity call below still
        // returns it.
        waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        return shadowOf(act).getNextStartedActivity();
    }

    private JSONObject lastMake() {
        List<String> bodies = server.received(MAKE);
        return JSON.parseObject(bodies.get(bodies.size() - 1));
    }

    /** Taps 立即生成 and returns the addHuihua3 request it sent. */
    private JSONObject make() {
        // Counting first means the wait needs a request newer than this tap; make then returns the
        // last body received.
        int sent = server.received(MAKE).size();
        click(R.id.make);
        waitUntil(() -> server.received(MAKE).size() > sent);
        return lastMake();
    }

    @Test
    public void memberMakePollsToResultAndMyWorksListsTheSavedRecord() {
        member();
        server.setQueryTime(0, 1); // first poll "running", second "finished"
        open();
        text().setText("月下的小猫");
        // With text2 the request asks for 768 wide by 1024 high.
        click(R.id.text2);
        JSONObject req = make();
        assertEquals("text/月下的小猫/768/1024/basic", req.getString("apiType") + "/" + req.getString("text") + "/"
                + req.getString("w") + "/" + req.getString("h") + "/" + req.getString("model"));

        Intent result = nextStarted();
        assertEquals(AimakesuccessActivity.class.getName(), result.getComponent().getClassName());
        // Two result polls, matching the query times set above.
        assertEquals(2, server.received("/Apis/Aihuihua/getAihuihuaResult").size());
        String url = result.getStringExtra("imageurl");
        assertTrue(url, url.startsWith(server.baseUrl() + "/images/task-"));
        // The saved job id is cleared once the result arrives.
        assertNull(SharedUtil.getString("aihuihuaid"));
        Activity success = Robolectric.buildActivity(AimakesuccessActivity.class, result).setup().get();
        assertEquals("以字成画 AI智能 月下的小猫", shown(success, R.id.tv_sign_in) + " " + shown(success, R.id.title)
                + " " + shown(success, R.id.titlems));

        // The works list shows the local record even when the server's list is unreachable.
        server.setFailing("/Apis/Aihuihua/getImgLog", true);
        Intent works = new Intent(RuntimeEnvironment.getApplication(), MyImageActivity.class)
                .putExtra("type", "text").putExtra("text", "以字成画");
        MyImageActivity mine = Robolectric.buildActivity(MyImageActivity.class, works).setup().get();
        RecyclerView rl = mine.findViewById(R.id.rl);
        waitUntil(() -> rl.getVisibility() == View.VISIBLE);
        assertEquals(1, rl.getAdapter().getItemCount());
        assertEquals(url, MyDataBase.getInstance().getdbcachelist("13800000001", "text").get(0).getUrl());
    }

    @Test
    public void aRunningTaskDelaysTheMakeThenItIsRetried() throws IOException {
        String token = member();
        server.setQueryTime(0);
        server.setPollsUntilDone(1);
        server.setTaskSeconds(2);
        open();
        // A task already running for the same token, created before this make.
        String earlier = taskElsewhere(token);
        text().setText("雪山日出");
        click(R.id.make);
        // Two requests: the task made just above and this make; the retry brings the count to
        // three.
        waitUntil(() -> server.received(MAKE).size() == 2);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("AI绘画中，请耐心等待...", dialogText(R.id.buffertext));
        // No result page appears while the running task holds up the make.
        assertNull(shadowOf(act).peekNextStartedActivity());

        Intent result = nextStarted(); // the retry after delayTime gets a task of its own
        assertEquals(3, server.received(MAKE).size());
        assertEquals("雪山日出", lastMake().getString("text"));
        // The result URL does not contain the earlier task's openUid, so the retry got a task of
        // its own.
        assertFalse(result.getStringExtra("imageurl").contains(earlier));
        assertEquals("雪山日出", result.getStringExtra("titlems"));
    }

    @Test
    public void makeIsRefusedWithoutTextOrMembershipAndDoubleTapsSendOnce() {
        open();
        click(R.id.make);
        // Empty text is refused before membership is checked.
        assertEquals("请输入您的描述", ShadowToast.getTextOfLatestToast());
        text().setText("一只猫");
        click(R.id.make);
        // A non-member gets the gate dialog, and no request is sent.
        assertEquals("当前暂未开通会员", dialogText(R.id.diogtitle));
        assertTrue(server.received(MAKE).isEmpty());

        // A membership the server no longer has: it answers -2 and its message is shown.
        SharedUtil.putString("userID", server.login("13800000002"));
        SharedUtil.putBoolean("ismember", true);
        click(R.id.make);
        // This tap skips the clock advance, so it falls within the guard and is dropped: one
        // request for two taps.
        act.findViewById(R.id.make).performClick();
        waitUntil(() -> "当前暂未开通会员".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.received(MAKE).size());
        assertNull(shadowOf(act).peekNextStartedActivity());
    }

    @Test
    public void freeTabTakesOnlyPresetsAndShowsAServerSample() {
        open();
        // The free tab hides the model options.
        click(R.id.textbt2);
        assertEquals(View.GONE, act.findViewById(R.id.hhmodely).getVisibility());
        text().setText("猫");
        // A non-member's typing is undone, and the dialog explains why.
        assertEquals("", text().getText().toString());
        assertEquals("非会员只能选择随机输入", dialogText(R.id.diogtitle));

        // A member's typing becomes a preset; the dialog's 去专业版 leads to the paid tab.
        SharedUtil.putBoolean("ismember", true);
        text().setText("猫");
        // A member's typing is replaced by a preset of at least ten characters.
        assertTrue(text().getText().length() >= 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.diogdetermine).performClick();
        assertTrue(act.findViewById(R.id.textbt1).isSelected());
        assertEquals(View.GONE, act.findViewById(R.id.randomly).getVisibility());

        click(R.id.textbt2);
        // The second preset fills the text with a fixed sentence.
        click(R.id.mftext2);
        assertEquals("超细节的赛博朋克城市街道，高分辨率，魅力无限", text().getText().toString());
        click(R.id.make);
        waitUntil(() -> server.received("/Apis/Aihuihua/getHomeImgs").size() == 1);
        JSONObject req = JSON.parseObject(server.received("/Apis/Aihuihua/getHomeImgs").get(0));
        // The free make asks getHomeImgs instead of MAKE; here the title is the preset's first
        // four characters.
        assertEquals("免费试用/超细节的", req.getString("term") + "/" + req.getString("title"));
        Intent result = nextStarted();
        assertEquals("AI智能", result.getStringExtra("title"));
        assertTrue(result.getStringExtra("imageurl").startsWith(server.baseUrl() + "/images/free-"));
        assertTrue(server.received(MAKE).isEmpty());
    }

    @Test
    public void anUnfinishedJobIsResumedAndAFailedOneIsLogged() throws IOException {
        String token = member();
        server.setPollsUntilDone(1);
        String openUid = taskElsewhere(token);
        // A stored job id makes the page resume that job when it opens.
        SharedUtil.putString("aihuihuaid", openUid);
        open();
        assertEquals("您上次有未完成的任务", ShadowToast.getTextOfLatestToast());
        Intent result = nextStarted();
        assertTrue(result.getStringExtra("imageurl").contains(openUid));
        assertNull(SharedUtil.getString("aihuihuaid"));
        // The resumed result is saved locally as one record for this account and type.
        assertEquals(1, MyDataBase.getInstance().getdbcachelist("13800000001", "text").size());
        // Destroyed so the next open starts a fresh page.
        controller.destroy();

        // A job still running: the one check ends the wait with the busy message, and it stays saved.
        server.setPollsUntilDone(9);
        String running = taskElsewhere(token);
        SharedUtil.putString("aihuihuaid", running);
        open();
        // The job needs nine polls, so the single check ends with the busy toast and a closed
        // dialog.
        waitUntil(() -> "当前AI繁忙，请重新绘制".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(running, SharedUtil.getString("aihuihuaid"));
        controller.destroy();

        // A job the server no longer knows: the error is logged, no result opens and it is not resumed again.
        SharedUtil.putString("aihuihuaid", "gone");
        open();
        // An unknown id gives the code 105 message, sends one error log and clears the stored id.
        waitUntil(() -> ShadowToast.showedToast("您当前的账号使用异常（code=105），请稍后重试或联系客服邮箱处理"));
        waitUntil(() -> server.received("/Newtool/Wtypro/addErrorLog").size() == 1);
        assertNull(shadowOf(act).peekNextStartedActivity());
        assertNull(SharedUtil.getString("aihuihuaid"));
    }

    @Test
    public void aFreeAnswerWithoutPicturesAndAFailedRetryCloseTheLoader() throws IOException {
        // The free answer will hold no pictures, which ends in the busy toast with the loader
        // closed.
        server.setTermCount("免费试用", 0);
        open();
        click(R.id.textbt2);
        click(R.id.mftext1);
        click(R.id.make);
        waitUntil(() -> "当前AI繁忙，请重新绘制".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String token = member();
        server.setTaskSeconds(2);
        taskElsewhere(token);
        click(R.id.textbt1);
        text().setText("雪山日出");
        make(); // -1: the retry waits for the running task
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        // From here on MAKE fails, so the queued retry fails too.
        server.setFailing(MAKE, true);
        // The third request is the retry, after one for the running task and one for this make.
        waitUntil(() -> server.received(MAKE).size() == 3);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheScreenStopsThePollsAndTheFreeWait() {
        member();
        server.setQueryTime(1);
        server.setPollsUntilDone(1);
        open();
        text().setText("海边的灯塔");
        make();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        controller.destroy();
        // Waits 2.5 s of real time, and no poll may reach the server after the page is gone.
        long end = System.currentTimeMillis() + 2500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertTrue(server.received("/Apis/Aihuihua/getAihuihuaResult").isEmpty());
        assertTrue(SharedUtil.getString("aihuihuaid") != null); // resumed when the page opens again

        // Cleared so the reopened page does not resume the job.
        SharedUtil.putString("aihuihuaid", null);
        open();
        click(R.id.textbt2);
        click(R.id.mftext1);
        click(R.id.make);
        waitUntil(() -> server.received("/Apis/Aihuihua/getHomeImgs").size() == 1);
        // Half a second after the free answer, so the destroy lands inside the page's wait.
        long answered = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > answered);
        controller.destroy(); // during the free mode's 3 s wait
        long later = System.currentTimeMillis() + 3500;
        waitUntil(() -> System.currentTimeMillis() > later);
        // 3.5 s later nothing has started, so the wait ended with the page.
        assertNull(shadowOf(act).peekNextStartedActivity());
        // Already destroyed, so closePage must not destroy it again.
        controller = null;
    }

    @Test
    public void chipsEditTheTextAndOptionsShapeTheRequest() {
        member();
        server.setQueryTime(0);
        server.setPollsUntilDone(1);
        // One small model with an icon on the test server, an apiName and trigger words, placed
        // where the page reads its model list.
        SharedUtil.putString("Modedentity", "{\"code\":1,\"info\":{\"smallModelData\":[{\"icon\":\"" + server.baseUrl()
                + "/images/lora.png\",\"customerName\":\"水墨\",\"apiName\":\"ink_lora\",\"lora_trigger_words\":\"ink\"}]}}");
        open();
        // gb2 shows the anime options that gb1 hides.
        click(R.id.gb2);
        // General chips add their label; removing one keeps the commas right wherever it is.
        text().setText("小猫");
        tap(R.id.rlgzl, 0); // 高清
        tap(R.id.rlgzl, 3); // 光影
        // The text 小猫 plus the first and fourth chips; removing the first chip still leaves a
        // single comma.
        assertEquals("小猫,高清,光影", text().getText().toString());
        tap(R.id.rlgzl, 0);
        assertEquals("小猫,光影", text().getText().toString());
        click(R.id.deletetext);
        tap(R.id.rlgzl, 1); // 大师作品
        tap(R.id.rlgzl, 4); // 8K
        tap(R.id.rlgzl, 1);
        // With 大师作品 and 8K added, removing the first leaves 8K alone, and removing 8K leaves an
        // empty text.
        assertEquals("8K", text().getText().toString());
        tap(R.id.rlgzl, 4);
        assertEquals("", text().getText().toString());
        // Detail and negative chips give the word inside the brackets.
        text().setText("小猫");
        // The first tap picks a detail group whose words the second list then offers.
        tap(R.id.rlzlpz, 0); // 人物
        tap(R.id.rlzlpzxl, 0); // 长发（long hair）
        assertEquals("小猫,long hair", text().getText().toString());
        tap(R.id.rlfzl, 0); // 模糊（blurry）
        tap(R.id.rlfzl, 2); // 水印（watermark）
        // Tapped twice, blurry is removed again, so the negative prompt ends with watermark.
        tap(R.id.rlfzl, 0);
        tap(R.id.rl, 7); // 赛博朋克
        tap(R.id.rlysj, 1); // 宫崎骏
        tap(R.id.rlhhmode, 3); // 二次元增强
        tap(R.id.rlhhmodesmall, 0); // 水墨, strength 0.8
        RecyclerView small = act.findViewById(R.id.rlhhmodesmall);
        waitUntil(() -> tile(small).findViewById(R.id.strengthly).getVisibility() == View.VISIBLE);
        // One tap on addint raises the default strength from 0.8 to the 0.9 that is sent.
        tile(small).findViewById(R.id.addint).performClick();
        // text3 switches the size to 1024 wide by 768 high.
        click(R.id.text3);
        JSONObject req = make();
        assertEquals("小猫,long hair", req.getString("text"));
        // The style and artist chips go into selfStyle rather than into the text.
        assertEquals(", Cyberpunk style,by Hayao Miyazaki", req.getString("selfStyle"));
        assertTrue(req.getString("negative_proompt").endsWith("bad anatomy,watermark"));
        // The fourth model tile sends the anime model.
        assertEquals("anime", req.getString("model"));
        assertEquals("1024/768", req.getString("w") + "/" + req.getString("h"));
        assertEquals("ink_lora/0.9/ink", req.getString("lora_model") + "/" + req.getString("strength_model")
                + "/" + req.getString("lora_trigger_words"));
        // The result page is titled after the chosen style.
        assertEquals("赛博朋克", nextStarted().getStringExtra("title"));

        // Basic mode hides the anime options and clears what they added; a dropped small model sends no LoRA.
        click(R.id.gb1);
        assertEquals(View.GONE, act.findViewById(R.id.dmmodely).getVisibility());
        assertEquals("", text().getText().toString());
        tap(R.id.rlhhmodesmall, 0);
        text().setText("山水");
        req = make();
        assertEquals(", Cyberpunk style", req.getString("selfStyle")); // no artist any more
        // The second tap dropped the small model, so no LoRA fields are sent.
        assertFalse(req.containsKey("lora_model"));
        nextStarted();
    }

    private static View tile(RecyclerView grid) {
        // Lets layout run before the first tile is read; the holder is assumed to exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return grid.findViewHolderForAdapterPosition(0).itemView;
    }
}
