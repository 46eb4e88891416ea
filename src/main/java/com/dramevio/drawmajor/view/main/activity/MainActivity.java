/*
 * Hosts three bottom-bar tabs, each shown through showFragment. That method hides the current
 * fragment, shows or adds the requested one by its class-name tag, records the tab's rid in
 * SharedUtil as "Fragmentid" and highlights that tab. onCreate sends the first launch to
 * SplashActivity; on later launches it builds the tabs and restores the tab that
 * onSaveInstanceState saved. onResume registers with EventBus, and onPause unregisters it;
 * onResume also starts background threads that, at growing delays, post user refreshes to the main
 * thread through handler. getUserInfo fetches the user record through Getmtdate, writes its
 * fields, membership state and discount flag into SharedUtil, then calls the listener's onOk.
 */
package com.dramevio.drawmajor.view.main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.entity.FirstEvent;
import com.dramevio.drawmajor.entity.FirstsEvent;
import com.dramevio.drawmajor.entity.UserInfoentity;
import com.dramevio.drawmajor.utils.Getmtdate;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.utils.VersionUtil;
import com.dramevio.drawmajor.view.main.fragment.HomeFragment;
import com.dramevio.drawmajor.view.main.fragment.MakeFragment;
import com.dramevio.drawmajor.view.main.fragment.MyFragment;
import com.dramevio.drawmajor.view.sonview.home.MakeimageActivity;
import com.dramevio.drawmajor.view.sonview.my.login.LoginActivity;
import com.dramevio.drawmajor.view.sonview.my.login.OneKeyLoginActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends BaseActivity, so its resources go through FontCompatUtils, and acts as the click
 * listener for the three tab views bound in bindEvent.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initView and used by showFragment, so no tab can be shown before initView runs; this
     * is why onCreate calls initView before restoring a saved tab.
     */
    private FragmentManager fragmentManager;
    /**
     * The fragment now visible, which the next showFragment call hides; null until the first call.
     */
    private Fragment showFragment;
    /**
     * Tab view ids in bar order: bindEvent attaches the click listener to each one, showFragment
     * selects only the matching one, and onClick has a case for each.
     */
    private int[] rids = new int[]{
            R.id.bottom_navigation_bar_1,
            R.id.bottom_navigation_bar_3,
            R.id.bottom_navigation_bar_5,
    };

    /**
     * Kept as a field so the button listener created inside showdioglook can dismiss the dialog,
     * which is built after that listener.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On API 21 and up the status bar is made transparent and the layout is drawn beneath it;
        // older versions use the translucent-status flag instead.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }

        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Both flags are set to true on every creation of this activity, before the first-run
        // check below.
        SharedUtil.putBoolean("firstshow",true);
        SharedUtil.putBoolean("firstshownew",true);
        // These two calls also run on the very first launch, which then finishes right away.
        WelcomeActivity.getip();
        LoginActivity.addOpenAPP("启动APP",this);
        // The "first" flag is unset only on the first launch: the flag is set, SplashActivity
        // starts and this activity finishes without building its tabs. Every later launch takes
        // the else branch.
        if (!SharedUtil.getBoolean("first")) {
            SharedUtil.putBoolean("first", true);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            initView();
            bindEvent();
            // The saved value is the rid of the last shown tab. getInt returns 0 when nothing was
            // saved, which skips the restore. initView has shown HomeFragment, so the saved tab is
            // shown again as a tap would, which hides the others.
            if (savedInstanceState != null) {
                int fragmentindex = savedInstanceState.getInt("fragments");
                if (fragmentindex != 0) {
                    onClick(findViewById(fragmentindex));
                }
            }

            // A non-null "userID" is taken as a logged-in user; the onOk passed here is empty, so
            // the call only refreshes the stored user data.
            if (SharedUtil.getString("userID")!=null){
                getUserInfo(getString(R.string.joinType), new OnClickListeners() {
                    @Override
                    public void onOk() {
                    }
                });
            }
        }
    }

    /**
     * Sends two GET requests to the same endpoint: one through HttpURLConnection on its own
     * thread, and one queued on OkHttp's dispatcher. Each only logs its outcome.
     */
    public void test() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlStr = "https://api.drawapp.example/Publicapi/User/getAppUpdateInfo";
                String strJSON = "";
                try {
                    URL url = new URL(urlStr);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5000);
                    // getResponseCode sends the request and waits for the status; the success log
                    // below runs whenever this throws nothing, whatever the status is.
                    connection.getResponseCode();

                    Log.d("print", "打印>>>>-------请求成功------>");

                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    String str;

                    // Each line read is appended with a newline, so a body of lines "a" and "b"
                    // becomes "a\nb\n".
                    while ((str = reader.readLine()) != null) {
                        strJSON += str + "\n";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("print", "打印>>>>-------请求错误------>");
                }
            }
        }).start();

        Request request = new Request.Builder()
                .url("https://api.drawapp.example/Publicapi/User/getAppUpdateInfo")
                .addHeader("Upgrade-Insecure-Requests", "1")
                .addHeader("User-Agent","Mozilla/5.0 (Linux; Android 10; H9493) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3756.0 Mobile Safari/537.36")
                .addHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3")
                .addHeader("Accept-Language","zh-CN,zh;q=0.9")
                .addHeader("Accept-Encoding","gzip, deflate, br")
                .build();

        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        // enqueue runs these callbacks on an OkHttp background thread, not the main thread, so
        // they must not touch views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("print",getClass().getSimpleName()+">>>>---服务器的返回响应------1---->" + e);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it.
                String string = response.body().string();

                Log.d("print",getClass().getSimpleName()+">>>>-------故障排查OkHttpClientsendCode------>" + string);

            }
        });
    }


    /**
     * Gets the fragment manager first, because showFragment depends on it, and then opens the home
     * tab.
     */
    private void initView() {
        fragmentManager = getSupportFragmentManager();

        // A new HomeFragment is passed here, but showFragment uses it only if no fragment tagged
        // with its class name exists yet.
        showFragment(R.id.bottom_navigation_bar_1, new HomeFragment());
    }


    //绑定事件
    private void bindEvent() {
        for (int rid: rids) {
            findViewById(rid).setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        // Each branch shows its tab and then posts a FirstEvent naming that fragment, so EventBus
        // subscribers learn which tab is now visible. Any other id falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.bottom_navigation_bar_1:
                showFragment(R.id.bottom_navigation_bar_1, new HomeFragment());
                EventBus.getDefault().post(new FirstEvent("HomeFragment"));
                Log.d("print",getClass().getSimpleName()+">>>>---bottom_navigation_bar_1---------->");
                break;
            case R.id.bottom_navigation_bar_3:
                Log.d("print",getClass().getSimpleName()+">>>>---bottom_navigation_bar_3---------->");
                showFragment(R.id.bottom_navigation_bar_3, new MakeFragment());
                EventBus.getDefault().post(new FirstEvent("MakeFragment"));
                break;

            case R.id.bottom_navigation_bar_5:
                showFragment(R.id.bottom_navigation_bar_5, new MyFragment());
                EventBus.getDefault().post(new FirstEvent("MyFragment"));

                Log.d("print",getClass().getSimpleName()+">>>>---bottom_navigation_bar_5---------->");
                break;
            default:
                break;
        }

    }
    /**
     * Switches the visible tab in one transaction and keeps at most one instance per fragment
     * class. Example: on the home tab, tapping the make tab hides HomeFragment, finds no fragment
     * tagged with MakeFragment's class name, adds the new one to frameLayout under that tag, and
     * makes it showFragment. Tapping home again hides MakeFragment and shows the existing
     * HomeFragment; the new HomeFragment passed in is dropped.
     */
    protected void showFragment(int rid, Fragment fragment) {

        // Written before the switch so that onSaveInstanceState can copy this rid into the bundle.
        SharedUtil.putInt("Fragmentid",rid);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (showFragment != null) {
            transaction.hide(showFragment);
        }

        // The class-name tag also matches fragments the framework restored after the activity was
        // recreated, so these are shown rather than added a second time.
        Fragment localFragment = fragmentManager.findFragmentByTag(fragment.getClass().getName());

        if (localFragment != null) {
            transaction.show(localFragment);
            showFragment = localFragment;
        }else {
            transaction.add(R.id.frameLayout, fragment, fragment.getClass().getName());
            showFragment = fragment;
        }

        //第几个界面需要提交，不然不显示
        transaction.commit();

        //改变底部图标的颜色
        for (int tabId: rids) {
            // Only the view whose id equals rid is selected and the others are cleared, so exactly
            // one tab is highlighted when rid is one of rids.
            findViewById(tabId).setSelected(rid == tabId);
        }

        // The three tab ids keep a plain fullscreen layout; any other rid also sets the
        // light-status-bar flag, which draws dark status-bar icons. Both branches take effect only
        // on API 23 and up.
        if (rid ==R.id.bottom_navigation_bar_1 || rid == R.id.bottom_navigation_bar_3 ||rid == R.id.bottom_navigation_bar_5){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

        }

    }


    /**
     * Delivered on the main thread only while registered, between onResume and onPause. A message
     * containing "gotoMakeFragment" switches to the make tab as a tap would. The re-posted
     * "MakeFragment" event also arrives here, but it does not contain that text, so it does not
     * loop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent events) {
        if (events.getMsg().contains("gotoMakeFragment")){
            showFragment(R.id.bottom_navigation_bar_3, new MakeFragment());
            EventBus.getDefault().post(new FirstEvent("MakeFragment"));
        }
    }

    /**
     * A sticky FirstsEvent posted earlier is delivered when onResume registers; removing it here
     * stops it from arriving again at the next register.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * True between onResume and onPause.
     */
    boolean isshow;
    /**
     * Created on the main thread along with the activity, so runnables the timer threads post
     * through it run on the main thread.
     */
    Handler handler =new Handler();
    @Override
    protected void onResume() {
        super.onResume();
        // Runs before EventBus registration; each time "updateapk" is set, at most one version
        // check follows.
        getversionnew();
        // EventBus refuses to register the same subscriber twice, so the unregister in onPause
        // must happen before the next resume.
        EventBus.getDefault().register(this);

        // The dialog shows only to non-members, and only once for each time "showOnekeylook" is
        // set, because showdioglook clears that flag.
        if (!SharedUtil.getBoolean("ismember")){
            if (SharedUtil.getBoolean("showOnekeylook")) {
                showdioglook();
            }
        }

        isshow = true;


        //每过一段时间执行一次刷新全部数据
        if (SharedUtil.getBoolean("timelistgetuserinfo")){
            // Cleared before the thread starts, so later resumes start no further timer until the
            // flag is set again.
            SharedUtil.putBoolean("timelistgetuserinfo",false);
            // Delays in seconds, waited one after another, so refreshes fall about 5, 15, 45, 105
            // and 225 seconds after the start.
            int[] getusertime ={5,10,30,60,120};
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    for(int i=0;i<getusertime.length;i++){
                        try {
                            // Checked before and after each sleep: once "ismember" is true, the
                            // remaining steps neither wait nor refresh, and the thread finishes
                            // quickly.
                            if (!SharedUtil.getBoolean("ismember")){
                                Thread.sleep(getusertime[i]*1000);
                                if (!SharedUtil.getBoolean("ismember")){
                                    Log.d("printw",getClass().getSimpleName()+">>>>-定时器--个人信息-------->");

                                    // Posted through handler so that the event and the request
                                    // start on the main thread, not on this worker thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posted before the request starts, so subscribers
                                            // receive it before the refreshed data is stored.
                                            EventBus.getDefault().post(new FirstEvent("shuaxinguser"));

                                            if (SharedUtil.getString("userID")!=null) {
                                                getUserInfo(getString(R.string.joinType), new OnClickListeners() {
                                                    @Override
                                                    public void onOk() {

                                                    }
                                                });
                                            }
                                        }
                                    });

                                }
                            }
                        }  catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();

        }


        // For a member, the stored due time is compared with now. A gap under two minutes, or a
        // due time already past, posts "shuaxinguser" and refetches the user so that "ismember" is
        // recomputed. Example: due at 12:00:00 with now at 11:59:00 gives 60000 ms, which is below
        // 120000, so a refresh runs.
        if (SharedUtil.getBoolean("ismember")) {
            try {
                //membershipduetime
                Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // A due time not in yyyy-MM-dd HH:mm:ss makes parse throw ParseException; the
                // catch below then skips the refresh.
                Date parse = simpleDateFormat.parse(SharedUtil.getString("membershipduetime"));
                long time = parse.getTime() - date.getTime();
                //在2分钟内更新个人信息
                if (time < 2*60*1000) {
                    if (SharedUtil.getString("userID") != null) {
                        EventBus.getDefault().post(new FirstEvent("shuaxinguser"));
                        getUserInfo(getString(R.string.joinType), new OnClickListeners() {
                            @Override
                            public void onOk() {
                            }
                        });
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (SharedUtil.getString("userID")!=null) {
            if (SharedUtil.getBoolean("ismember")) {
                // The flag is set before the thread starts, so this retry thread runs at most once
                // until the flag is cleared.
                if (!SharedUtil.getBoolean("isinitializationlist")) {
                    SharedUtil.putBoolean("isinitializationlist", true);
                    // Cumulative waits place the attempts at about 10, 30, 70, 150 and 330
                    // seconds; an attempt runs only while "firstinitialization" is still false.
                    int[] getusertime = {10, 20, 40, 80, 180};
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            for (int i = 0; i < getusertime.length; i++) {
                                try {
                                    if (!SharedUtil.getBoolean("firstinitialization")) {
                                        Thread.sleep(getusertime[i] * 1000);
                                        if (!SharedUtil.getBoolean("firstinitialization")) {
                                            // The loop index is copied into a final local so the
                                            // callback can tell whether it belongs to the last
                                            // attempt.
                                            final int finalI = i;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LoginActivity.getusers(new LoginActivity.OnClickusersListeners() {
                                                        @Override
                                                        public void onOk() {
                                                            //提示用户 IP常量异常
                                                            if (finalI == getusertime.length - 1) {
                                                                // The toast appears only when the fifth and last
                                                                // getusers call completes while
                                                                // "firstinitialization" is still false.
                                                                if (!SharedUtil.getBoolean("firstinitialization")) {
                                                                    Toast.makeText(MainActivity.this, "温馨提示：您当前账号的网络IP段连接异常，请联系客服邮箱处理", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                }
            }
        }

    }

    /**
     * The saved tab is read from "Fragmentid", which showFragment updates on every switch.
     * onCreate reads it back and taps that tab again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //数据备份
        outState.putInt("fragments",SharedUtil.getInt("Fragmentid"));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After this, events posted while the activity is paused are not delivered to it, except
        // sticky FirstsEvent events, which arrive on the next register.
        EventBus.getDefault().unregister(this);
        isshow =false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * "updateapk" is cleared before VersionUtil runs, so each time it is set, at most one version
     * check runs.
     */
    public void getversionnew(){
        if (SharedUtil.getBoolean("updateapk")){
            SharedUtil.putBoolean("updateapk",false);
            VersionUtil util = new VersionUtil();
            util.getversions(this);
        }
    }


    /**
     * Static, so the timer runnables and onCreate call it the same way. The request body is a JSON
     * object holding userToken, taken from "userID", and joinType. onOk is called in onError and
     * at the end of onNext.
     */
    public static void getUserInfo(String joinType,OnClickListeners onClickListeners){
        //得到用户信息
        Log.d("print",">>>>---userID--主页面--获取个人信息------>" + SharedUtil.getString("userID"));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("joinType",joinType);
        Getmtdate.getmktdate("/Newtool/Wtypro/obtainUserInfo", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                onClickListeners.onOk();


            }

            @Override
            public void onNext(String o) {
                Gson gson = new Gson();
                // Gson maps the response text to UserInfoentity. Code 1 stores the user fields,
                // code -1 clears the login entries, and any other code stores nothing before onOk
                // runs.
                UserInfoentity infoentity = gson.fromJson(o, UserInfoentity.class);
                System.out.println(infoentity.toString());

                    Log.d("printw",getClass().getSimpleName()+">>>>---个人信息---我的页面--查询余额----->" + infoentity.toString());

                    if (infoentity.getCode() == 1) {
                        // Each field is written only when it is non-empty, so a blank value in the
                        // response leaves the previously stored value in place.
                        if (!TextUtils.isEmpty(infoentity.getInfo().getInvitationUrl())) {
                            SharedUtil.putString("InvitationUrl", infoentity.getInfo().getInvitationUrl());
                        }
                        if (!TextUtils.isEmpty(infoentity.getInfo().getNickname())) {
                            // A nickname containing the text "普通用户" is not stored; the fixed text
                            // "绑定微信" is stored in its place.
                            if (!infoentity.getInfo().getNickname().contains("普通用户")) {
                                SharedUtil.putString("username", infoentity.getInfo().getNickname());
                            } else {
                                SharedUtil.putString("username", "绑定微信");
                            }
                        }
                        if (!TextUtils.isEmpty(infoentity.getInfo().getHeadTmg())) {
                            SharedUtil.putString("headimgurl", infoentity.getInfo().getHeadTmg());
                        }
                        if (!TextUtils.isEmpty(infoentity.getInfo().getPhone())) {
                            // The phone number arrives Base64-encoded and is stored decoded; the
                            // decoded bytes become a String in the platform's default charset.
                            SharedUtil.putString("phonenumber", new String(Base64.decode(infoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT)));
                        }
                        if (!TextUtils.isEmpty(infoentity.getInfo().getId())) {
                            SharedUtil.putString("userIDS", infoentity.getInfo().getId());
                        }

                        //会员状态
                        SharedUtil.putInt("memberstate", infoentity.getInfo().getVtype());
                        // A non-empty due time decides "ismember": a due time later than now makes
                        // the user a member. Example: a due time of tomorrow gives a positive
                        // difference and true; a due time of yesterday gives false and goes on to
                        // the daily counter check.
                        if (!TextUtils.isEmpty(infoentity.getInfo().getDueTime())) {
                            SharedUtil.putString("membershipduetime", infoentity.getInfo().getDueTime());

                            try {
                                Date date = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date parse = simpleDateFormat.parse(SharedUtil.getString("membershipduetime"));
                                long time = parse.getTime() - date.getTime();
                                if (time > 0) {
                                    SharedUtil.putBoolean("ismember", true);

                                } else {
                                    SharedUtil.putBoolean("ismember", false);

                                    // For a non-member, "ainumber" is reset to 1 only when the
                                    // stored month-and-day differs from today's, so the reset
                                    // happens at most once a day.
                                    SimpleDateFormat simpleDateFormats = new SimpleDateFormat("MMdd");
                                    String format = simpleDateFormats.format(new Date());
                                    if (!format.equals(SharedUtil.getString("newdates"))) {
                                        SharedUtil.putString("newdates", format);
                                        SharedUtil.putInt("ainumber", 1);
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        if (!TextUtils.isEmpty(infoentity.getInfo().getRegTime())) {
                            SharedUtil.putString("registertime", infoentity.getInfo().getRegTime());
                            try {
                                Date date = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date parse = simpleDateFormat.parse(SharedUtil.getString("registertime"));
                                // Adds 86400000 ms, which is 24 hours, to the registration time.
                                // Example: a registration at 10:00 yesterday gives a positive
                                // value, and so true, until 10:00 today.
                                long time = (parse.getTime() + 1000 * 60 * 60 * 24) - date.getTime();
                                // discount applies within one day of registration
                                if (time > 0) {
                                    SharedUtil.putBoolean("Discount", true);
                                } else {
                                    SharedUtil.putBoolean("Discount", false);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!TextUtils.isEmpty(infoentity.getInfo().getDueTime())) {
                            SharedUtil.putString("membershipduetime", infoentity.getInfo().getDueTime());
                        }

                    } else if (infoentity.getCode() == -1) {
                        // Code -1 writes null over the token and the profile fields; the
                        // membership and discount flags keep their values.
                        SharedUtil.putString("userID", null);
                        SharedUtil.putString("headimgurl", null);
                        SharedUtil.putString("username", null);
                        SharedUtil.putString("phonenumber", null);
                    }

                onClickListeners.onOk();

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Only logs; the result still goes to super, which passes it on to fragments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("print",getClass().getSimpleName()+">>>>------授权-----activity-->");
    }

    /**
     * Clears the flag first, so later resumes do not show the dialog again. Its button closes the
     * dialog, then opens MakeimageActivity for a logged-in user; otherwise it opens
     * OneKeyLoginActivity and shows a login prompt.
     */
    public void showdioglook(){
        SharedUtil.putBoolean("showOnekeylook",false);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_look, null);
        inflate.findViewById(R.id.addbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // alertDialog is assigned below, before show, so it is already set by the time the
                // button can be tapped.
                alertDialog.dismiss();
                if (SharedUtil.getString("userID")!=null) {
                    startActivity(new Intent(MainActivity.this, MakeimageActivity.class));
                }else {
                    startActivity(new Intent(MainActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(MainActivity.this,"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });


        alertDialog = new AlertDialog.Builder(this,R.style.TransparentDialog)
                .setView(inflate)
                .create();

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        alertDialog.show();

    }
    /**
     * The single callback getUserInfo invokes once the request has failed or its response has been
     * handled; every call shown here passes an empty onOk.
     */
    public interface OnClickListeners {
        void onOk();
    }

}
