/*
 * Sets up the membership page: a countdown seeded once from gettimelong(), and a pay button that
 * marks the profile for polling and then posts a "vip" payMember request. The page shows the
 * server's msg for any answer, whatever its code, and does not close itself.
 */
package com.dramevio.drawmajor.view.sonview.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.utils.Getmtdate;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.weight.CountdownsView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Membership page with the offer countdown. Paying goes through the billing stand-in on the
 * server (/Newtool/Wtypro/payMember), which always answers unpaid, so membership never turns on
 * here; the server's msg is shown. The click sets "timelistgetuserinfo" so MainActivity polls the
 * profile afterwards.
 */
public class MemberActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CountdownsView countdown = findViewById(R.id.membercountdown);
        // The remaining time is worked out once at creation. Reopening the page computes it again
        // from the current clock.
        countdown.setlongtime(gettimelong());

        Button paybtn = findViewById(R.id.paybtn);
        paybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付后轮询个人信息
                SharedUtil.putBoolean("timelistgetuserinfo", true);
                // The polling flag is set before the request, so it is set even when the request
                // fails.
                paymember();
            }
        });
    }

    private void paymember() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("type", "vip");
        Getmtdate.getmktdate("/Newtool/Wtypro/payMember", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String s) {
                Log.d("print", getClass().getSimpleName() + ">>>>---开通会员---------->" + s);
                JSONObject answer = JSONObject.parseObject(s);
                String msg = answer == null ? null : answer.getString("msg");
                // The answer's code is not checked. A code-1 answer also only shows its msg, or
                // 支付失败 when msg is empty.
                Toast.makeText(MemberActivity.this, TextUtils.isEmpty(msg) ? "支付失败" : msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Toast.makeText(MemberActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Milliseconds the offer countdown shows: while the new-user discount runs ("Discount", the 24
     * hours after "registertime"), what is left of it; otherwise what is left of today.
     */
    public static long gettimelong() {
        // Both countdown branches measure from this single reading of the clock, so they agree
        // with each other.
        long now = System.currentTimeMillis();
        // The discount branch needs both the flag and a stored registration time. Otherwise the
        // countdown runs to midnight.
        if (SharedUtil.getBoolean("Discount") && SharedUtil.getString("registertime") != null) {
            try {
                // The time is parsed in the device's default time zone. If it was registered 10
                // hours ago, end lies 14 hours ahead and the method returns 50,400,000.
                long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(SharedUtil.getString("registertime")).getTime() + 24 * 60 * 60 * 1000L;
                // Once the 24 hours have passed, the method falls through to the midnight
                // countdown.
                if (end > now) {
                    return end - now;
                }
            } catch (ParseException e) {
                // A malformed registertime also falls through to the midnight countdown.
                e.printStackTrace();
            }
        }
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(now);
        // Calendar.add rolls over month and year ends. At 22:30 the result is the next 00:00, so
        // the method returns 5,400,000.
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return midnight.getTimeInMillis() - now;
    }
}
