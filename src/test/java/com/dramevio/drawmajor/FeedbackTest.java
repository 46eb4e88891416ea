/*
 * Drives the feedback page against the test server, which records each request body it receives. A
 * blank entry is refused on the page with a toast. A failing endpoint leaves the page open with a
 * network toast. A later success closes the page. The token stored under userID must come back in
 * the request body as userToken.
 */
package com.dramevio.drawmajor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.view.sonview.my.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The feedback page opened from the My tab (issue 7). */
public class FeedbackTest extends AppTestBase {

    private static final String FEEDBACK = "/Newtool/Wtypro/addFeedback";

    @Test
    public void feedbackIsSentWithTheTokenAndRefusedWhenEmpty() {
        String token = server.login("13900000007");
        SharedUtil.putString("userID", token);
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText edit = page.findViewById(R.id.feedbackedit);

        // Whitespace alone counts as empty, so this click only shows the prompt toast; the count
        // of two bodies at the end shows it sent nothing.
        edit.setText("   ");
        page.findViewById(R.id.submitbtn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        edit.setText("希望增加更多风格");
        server.setFailing(FEEDBACK, true);
        page.findViewById(R.id.submitbtn).performClick();
        waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        server.setFailing(FEEDBACK, false);
        page.findViewById(R.id.submitbtn).performClick();
        waitUntil(page::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<String> sent = server.received(FEEDBACK);
        // The two bodies are the failed attempt and the successful retry, so index 1 holds the
        // retry's content.
        assertEquals(2, sent.size());
        JSONObject body = JSONObject.parseObject(sent.get(1));
        assertEquals(token, body.getString("userToken"));
        assertEquals("希望增加更多风格", body.getString("content"));
    }
}
