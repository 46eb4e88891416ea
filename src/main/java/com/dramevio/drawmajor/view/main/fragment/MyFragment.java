/*
 * Shows the user's profile and membership panel, and sends each menu tap either to its feature
 * screen or, when no userID is stored, to the one-key login screen. onCreateView binds the views,
 * fills the name, account and phone from values cached in SharedUtil, and sets the updateuserinfo
 * flag. onResume either uses that flag to call getUserInfo once, or resets the panel to the
 * logged-out state. getUserInfo posts the user token, writes the returned profile and membership
 * fields back into SharedUtil, and redraws the panel; it also starts getContactCode, which caches
 * an invitation URL chosen by the appStore value. EventBus registration follows onResume and
 * onPause, and a "shuaxinguser" event triggers another refresh.
 */
package com.dramevio.drawmajor.view.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.entity.Contactentity;
import com.dramevio.drawmajor.entity.FirstEvent;
import com.dramevio.drawmajor.entity.UserInfoentity;
import com.dramevio.drawmajor.utils.Getmtdate;
import com.dramevio.drawmajor.utils.NetWorkUtils;
import com.dramevio.drawmajor.utils.OnMultiClickListener;
import com.dramevio.drawmajor.utils.ShareArticle;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.utils.Showbuffer;
import com.dramevio.drawmajor.utils.Versionname;
import com.dramevio.drawmajor.view.sonview.home.MyImageActivity;
import com.dramevio.drawmajor.view.sonview.my.ContactmeActivity;
import com.dramevio.drawmajor.view.sonview.my.DrawhelpActivity;
import com.dramevio.drawmajor.view.sonview.my.ExampleActivity;
import com.dramevio.drawmajor.view.sonview.my.FeedbackActivity;
import com.dramevio.drawmajor.view.sonview.my.MemberActivity;
import com.dramevio.drawmajor.view.sonview.my.SetcentreActivity;
import com.dramevio.drawmajor.view.sonview.my.course.CourseActivity;
import com.dramevio.drawmajor.view.sonview.my.login.OneKeyLoginActivity;
import com.dramevio.drawmajor.weight.CountdownsView;
import com.dramevio.drawmajor.wxapi.WXEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends Fragment{
    /**
     * Root view inflated once in onCreateView; every view field below is looked up through it, so
     * none of them are valid before onCreateView runs.
     */
    private View mView;
    private Button openmemberbtn;
    private RelativeLayout openmemberbtnly;

    /**
     * Countdown row, shown only in the "open membership" state; its length comes from
     * MemberActivity.gettimelong() each time that state is drawn.
     */
    private LinearLayout datetimely;
    private CountdownsView datetimeid;

    /**
     * The two text lines of the membership panel. onResume rewrites them for logged-out users, and
     * getUserInfo rewrites them from the server's due time.
     */
    private TextView memberdatenumber,membertext;

    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageView imagemyheard;
    private TextView mynametext;
    private TextView myphone;
    private TextView mynumber;
    private TextView signoutid;

    /**
     * These two layouts are toggled as a pair. nologin being VISIBLE is the logged-out signal that
     * the avatar click handlers read instead of SharedUtil.
     */
    private LinearLayout myphonely;
    private LinearLayout nologin;

    /**
     * Loading dialog that wxLogin opens after sending the WeChat auth request; onResume closes it
     * only when a userID is stored by the time the user returns.
     */
    private Showbuffer showbuffer;

    //微信api
    private IWXAPI api;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the fragment manager
        // attaches it to the container.
        mView=inflater.inflate(R.layout.fragment_my, container,false);
        memberdatenumber=mView.findViewById(R.id.memberdatenumber);
        membertext=mView.findViewById(R.id.membertext);

        datetimely=mView.findViewById(R.id.datetimely);
        datetimeid=mView.findViewById(R.id.datetimeid);

        openmemberbtn=mView.findViewById(R.id.openmemberbtn);
        // Gate for opening MemberActivity. Logged-out users go to login, and logged-in users go
        // through the due-time check below.
        openmemberbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否登录
                if(SharedUtil.getString("userID")!=null){
                    // membershipduetime must match this pattern exactly. If parsing fails, the
                    // ParseException is printed and no screen opens.
                    SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long times=0;
                    try {
                        //距离会员到期的毫秒数
                        times = sdf.parse(SharedUtil.getString("membershipduetime")).getTime()-new Date().getTime();
                        // Three outcomes: expired or exactly due (times <= 0) opens
                        // MemberActivity; up to 712 whole days left also opens it; more than 712
                        // days left does nothing, which matches the hidden button in the
                        // "permanent" panel state.
                        if(times>0){
                            //这是多少天
                            int days=(int) (times/1000/60/60/24);
                            if(days<=712) {
                                Intent intent = new Intent(getActivity(), MemberActivity.class);
                                startActivity(intent);
                            }
                        }else {
                            Intent intent = new Intent(getActivity(), MemberActivity.class);
                            startActivity(intent);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else {//没有登录跳转到一键登录页面
                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);

                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });
        openmemberbtnly=mView.findViewById(R.id.openmemberbtnly);
        openmemberbtnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outer layout forwards its taps to the button, so both areas share one
                // listener and one rule.
                openmemberbtn.performClick();
            }
        });
        imagemyheard=mView.findViewById(R.id.imagemyheard);
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到一键登陆页面
                if(nologin.getVisibility()==View.VISIBLE){
                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);

                }else {
                    //已登录，判断是否绑定微信，未绑定直接跳转绑定界面
                    if(SharedUtil.getString("username")!=null){
                        // A username holding the bind-WeChat marker text starts WeChat
                        // authorization; any other username, or none, makes the tap do nothing.
                        if(SharedUtil.getString("username").contains("绑定微信")){
                            wxLogin();

                        }
                    }
                }
            }
        });
        mynumber=mView.findViewById(R.id.mynumber);
        // Cached values from the last successful getUserInfo are shown straight away, so the page
        // is filled before the network refresh finishes.
        if(SharedUtil.getString("artifact")!=null){
            mynumber.setText("账号："+SharedUtil.getString("artifact"));
        }

        mynametext=mView.findViewById(R.id.mynametext);
        if(SharedUtil.getString("username")!=null){
            // The same marker text that triggers wxLogin on an avatar tap is replaced by a prompt,
            // so the raw marker is never shown as the name.
            if(SharedUtil.getString("username").contains("绑定微信")){

                mynametext.setText("获取微信头像");
            }else {
                mynametext.setText(SharedUtil.getString("username"));
            }
        }

        myphone=mView.findViewById(R.id.myphone);
        if(SharedUtil.getString("phonenumber")!=null){

            myphone.setText("账号"+SharedUtil.getString("phonenumber"));
        }

        nologin=mView.findViewById(R.id.nologin);
        myphonely=mView.findViewById(R.id.myphonely);

        // Same logic as the imagemyheard listener; both handlers must be changed together to keep
        // the two tap areas consistent.
        mView.findViewById(R.id.userheard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到一键登陆页面
                if(nologin.getVisibility()==View.VISIBLE){
                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);

                }else {
                    //已登录，判断是否绑定微信，未绑定直接跳转绑定界面
                    if(SharedUtil.getString("username")!=null){
                        if(SharedUtil.getString("username").contains("绑定微信")){
                            wxLogin();

                        }
                    }
                }
            }
        });
        //SwipeRefreshLayout
        swipeRefreshLayout=mView.findViewById(R.id.srl);
        //设置背景为白色
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        //设置显示效果
        swipeRefreshLayout.setProgressViewOffset(false,50,150);
        //设置颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        // getUserInfo returns early without a userID and then nothing would stop the spinner, so
        // the logged-out case clears it here. The request callbacks stop it otherwise.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(SharedUtil.getString("userID")!=null){
                    getUserInfo();
                }else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        //以字成画
        mView.findViewById(R.id.textimage).setOnClickListener(new View.OnClickListener() {
            // Like the other image tools below, this opens MyImageActivity with a "type" mode key
            // and a display label in "text"; only the two extras differ between the four entries.
            @Override
            public void onClick(View view) {
                //判断是否登录
                if(SharedUtil.getString("userID")==null){
                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }else {
                    // The type value here is "text"; the other entries pass "imgmax", "convert"
                    // and "imgacg".
                    Intent intent=new Intent(getActivity(), MyImageActivity.class);
                    intent.putExtra("type","text");
                    intent.putExtra("text","以字成画");
                    startActivity(intent);

                }
            }
        });

        //图片处理
        mView.findViewById(R.id.imagemake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否登录
                if(SharedUtil.getString("userID")==null){
                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent=new Intent(getActivity(), MyImageActivity.class);
                    intent.putExtra("type","imgmax");
                    intent.putExtra("text","图像处理");
                    startActivity(intent);

                }
            }
        });

        //以图画图
        mView.findViewById(R.id.addimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否登录
                if(SharedUtil.getString("userID")!=null){
                    Intent intent=new Intent(getActivity(), MyImageActivity.class);
                    intent.putExtra("type","convert");
                    intent.putExtra("text","以图画图");
                    startActivity(intent);

                }else {
                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });

        //次元绘画
        mView.findViewById(R.id.towdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否登录
                if(SharedUtil.getString("userID")!=null){
                    Intent intent=new Intent(getActivity(), MyImageActivity.class);
                    intent.putExtra("type","imgacg");
                    intent.putExtra("text","次元绘画");
                    startActivity(intent);

                }else {
                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Feedback entry; logged-out users are sent to login with a toast instead.
        mView.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SharedUtil.getString("userID")==null){
                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent=new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(intent);
                }
            }
        });

        mView.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SharedUtil.getString("userID")!=null){
                    // A new ShareArticle is built on every tap and shows its dialog on the hosting
                    // activity.
                    ShareArticle shareArticle=new ShareArticle();
                    shareArticle.showDialog(getActivity());
                }else {
                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }

            }
        });
        mView.findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SharedUtil.getString("userID")!=null){
                    // Unlike the other entries, this one also needs a network connection before
                    // opening ContactmeActivity, and shows a toast otherwise.
                    if(NetWorkUtils.isNetworkAvailable(getActivity())){
                        Intent intent=new Intent(getActivity(), ContactmeActivity.class);
                        startActivity(intent);
                    }else {
                        Toast.makeText(getActivity(),"请检查网络",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }

            }
        });
        mView.findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SharedUtil.getString("userID")!=null){
                    Intent intent=new Intent(getActivity(), SetcentreActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }

            }
        });
        mView.findViewById(R.id.rl6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No version check is made; the toast appears on every tap.
                Toast.makeText(getActivity(),"已经是最新版本",Toast.LENGTH_SHORT).show();
            }
        });
        mView.findViewById(R.id.rl8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SharedUtil.getString("userID")!=null){
                    Intent intent=new Intent(getActivity(), CourseActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(SharedUtil.getString("userID")!=null){
                    Intent intent=new Intent(getActivity(), ExampleActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });

        mView.findViewById(R.id.rl10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(SharedUtil.getString("userID")!=null){
                    Intent intent=new Intent(getActivity(), DrawhelpActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });
        //退出登录
        signoutid=mView.findViewById(R.id.signoutid);
        // Only acts when no userID is stored, by opening login. onResume and getUserInfo show this
        // view as "立即登录" only in the logged-out state.
        signoutid.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                if(SharedUtil.getString("userID")!=null){

                }else {

                    Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        //显示版本号
        TextView versionnametext=mView.findViewById(R.id.versionnametext);
        // The version label depends on the stored appStore value as well as the activity context.
        String vesion= Versionname.getviersion(SharedUtil.getString("appStore"),getActivity());
        versionnametext.setText(vesion);

        //下次回到通知更新个人信息
        SharedUtil.putBoolean("updateuserinfo",true);
        // Because updateuserinfo was just set true, the first onResume after this view is created
        // fetches user info once and then clears the flag.
        return mView;
    }

    /**
     * 微信登录
     */
    public void wxLogin(){
        //这是授权登录
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getActivity(), WXEntryActivity.WX_APP_ID,true);
        // 将该app注册到微信
        api.registerApp(WXEntryActivity.WX_APP_ID);
        // app 调用之前，判断是否安装微信客户端
        boolean isWXAppInstalled = false;
        if(api != null){
            isWXAppInstalled  = api.isWXAppInstalled();
        }
        //判断是否安装了微信客户端
        if(isWXAppInstalled&&api != null ){
            // send oauth request
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for profile-level authorization. The state string is returned
            // unchanged in the WeChat response handled by WXEntryActivity.
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            //发送请求
            // 调用微信
            api.sendReq(req);
            // The dialog stays open while the user is in WeChat; onResume closes it once a userID
            // has been stored.
            showbuffer=new Showbuffer().showdialog(getActivity());
        }else{
            // When WeChat is not installed, no request is sent and no dialog is opened.
            Toast.makeText(getActivity(), "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        // Logged in: close any pending WeChat dialog, refresh once if flagged, hide the login
        // button. Logged out: reset avatar, profile rows and membership panel to their defaults.
        super.onResume();
        //判断是否登录
        if(SharedUtil.getString("userID")!=null){
            if(showbuffer!=null){
                showbuffer.closedialog();
            }
            // The flag is cleared before the request, so later resumes don't refetch; a refresh
            // after that needs a pull-to-refresh or a "shuaxinguser" event.
            if(SharedUtil.getBoolean("updateuserinfo")){
                SharedUtil.putBoolean("updateuserinfo",false);
                getUserInfo();
            }

            signoutid.setVisibility(View.GONE);
        }else {
            // Glide loads the bundled default avatar so a previous user's picture is not left in
            // place after logout.
            Glide.with(getActivity()).load(R.drawable.icon_headimg).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            signoutid.setVisibility(View.VISIBLE);
            signoutid.setText("立即登录");
            //开通弹框信息
            membertext.setText("开通会员，立享特权");
            memberdatenumber.setVisibility(View.VISIBLE);
            memberdatenumber.setText("0.001元/天，尊享AI绘画全部特权");
            openmemberbtn.setVisibility(View.VISIBLE);
            openmemberbtn.setText("立即开通");
            datetimely.setVisibility(View.VISIBLE);
            // Restarts the countdown from MemberActivity's value each time the logged-out panel is
            // shown.
            datetimeid.setlongtime(MemberActivity.gettimelong());
        }
        // Registered on every resume and unregistered in onPause, so the fragment is subscribed at
        // most once; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this, events are not delivered to the fragment until the next onResume; the
        // subscriber is not sticky, so events posted while paused are lost.
        EventBus.getDefault().unregister(this);
    }

    //EventBus 根据 EventType 分发到对应的方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {

        if (event.getMsg().equals("MyFragment")){


        }

        //刷新用户信息
        if (event.getMsg().equals("shuaxinguser")){
            // A "shuaxinguser" message refreshes the profile on the main thread, as set by
            // ThreadMode.MAIN.
            getUserInfo();
        }

    }

    /**
     * Needs a stored userID and returns at once without one. It sends the token with joinType and
     * starts getContactCode alongside.
     */
    public void getUserInfo(){
        //判断是否登录
        if(SharedUtil.getString("userID")==null){
            return;
        }
        getContactCode();
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("userToken",SharedUtil.getString("userID"));
        // joinType comes from a string resource and is sent with both requests in this class.
        jsonObject.put("joinType", getString(R.string.joinType));

       // Getmtdate delivers the raw response body to onNext; onCompleted and onError both stop the
       // pull-to-refresh spinner.
       Getmtdate.getmktdate("/Newtool/Wtypro/obtainUserInfo", jsonObject.toString(), new Getmtdate.OndateListener(){

           @Override
           public void onCompleted() {

               swipeRefreshLayout.setRefreshing(false);
           }

           @Override
           public void onError(Throwable e) {
               System.out.println(e);

               swipeRefreshLayout.setRefreshing(false);
           }

           @Override
           public void onNext(String s) {

               Gson gson = new Gson();
               // Only code 1 (success) and -2 (login expired) are handled; any other code leaves
               // the views and the cached values as they are.
               UserInfoentity userInfoentity = gson.fromJson(s, UserInfoentity.class);
               Log.d("printw", getClass().getSimpleName()+">>>>---个人信息---我的页面--查询余额----->" + userInfoentity.toString());

               if(userInfoentity.getCode()==1){
                   // Switches to the logged-in layout: phone row shown, login prompt and login
                   // button hidden.
                   myphonely.setVisibility(View.VISIBLE);
                   nologin.setVisibility(View.GONE);
                   signoutid.setText("退出登录");
                   signoutid.setVisibility(View.GONE);

                   //用户名
                   if(!TextUtils.isEmpty(userInfoentity.getInfo().getNickname())){
                       SharedUtil.putString("username",userInfoentity.getInfo().getNickname());
                       mynametext.setText(userInfoentity.getInfo().getNickname());
                   }

                   if(!TextUtils.isEmpty(userInfoentity.getInfo().getHeadTmg())){
                       //头像
                       SharedUtil.putString("headimgurl",userInfoentity.getInfo().getHeadTmg());
                      // The URL is cached even when it contains icon_groupsendheard, but such an
                      // avatar is not loaded, so the current image stays.
                      if(!userInfoentity.getInfo().getHeadTmg().contains("icon_groupsendheard")){
                          Glide.with(getActivity()).load(userInfoentity.getInfo().getHeadTmg()).into(imagemyheard);
                      }

                   }
                   if(!TextUtils.isEmpty(userInfoentity.getInfo().getTesting())){
                       // Any testing value containing "1" sets test true, e.g. "1" or "10". An
                       // empty or missing value sets it false.
                       if(userInfoentity.getInfo().getTesting().contains("1")){
                           SharedUtil.putBoolean("test",true);
                       }else {
                           SharedUtil.putBoolean("test",false);
                       }
                   }else {
                       SharedUtil.putBoolean("test",false);
                   }
                   if(!TextUtils.isEmpty(userInfoentity.getInfo().getAccount())){
                       SharedUtil.putString("artifact",userInfoentity.getInfo().getAccount());
                       mynumber.setText("账号："+userInfoentity.getInfo().getAccount());
                   }
                   //手机号码
                   if(!TextUtils.isEmpty(userInfoentity.getInfo().getPhone())){
                       // The phone number arrives Base64-encoded and is decoded to bytes, then
                       // turned into text with the platform default charset before caching.
                       String na = new String(Base64.decode(userInfoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT));
                       SharedUtil.putString("phonenumber",na);
                       myphone.setText("账号："+na);
                   }
                   //用户id
                   if(!TextUtils.isEmpty(userInfoentity.getInfo().getId())){
                       // Stored under userIDS, a key separate from the userID token used for every
                       // login check.
                       SharedUtil.putString("userIDS",userInfoentity.getInfo().getId());

                   }

                   //会员状态
                   SharedUtil.putInt("memberstate",userInfoentity.getInfo().getVtype());
                   //会员到期时间
                   if(!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())){
                       // Due time cached first and then parsed back from SharedUtil; ismember is
                       // true only while the due time is still in the future.
                       SharedUtil.putString("membershipduetime",userInfoentity.getInfo().getDueTime());

                       SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                       long times=0;
                       try {

                           //距离会员到期的毫秒数
                           times = sdf.parse(SharedUtil.getString("membershipduetime")).getTime()-new Date().getTime();

                           if(times>0){
                               SharedUtil.putBoolean("ismember",true);
                           }else {
                               SharedUtil.putBoolean("ismember",false);
                           }
                       } catch (ParseException e) {
                           // On a parse failure, ismember keeps whatever value it had before.
                           e.printStackTrace();
                       }

                   }

                   //会员标识
                   if(!TextUtils.isEmpty(userInfoentity.getInfo().getDueTime())){
                       // Parses the same due time again to choose one of four panel states:
                       // active, permanent, never a member, or expired.
                       SharedUtil.putString("membershipduetime",userInfoentity.getInfo().getDueTime());
                       SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                       long times=0;
                       try {
                           //距离会员到期的毫秒数
                           times = sdf.parse(SharedUtil.getString("membershipduetime")).getTime()-new Date().getTime();
                           if(times>0){
                               //这是多少天
                               int days=(int) (times/1000/60/60/24);
                               membertext.setText("尊贵的VIP会员");
                               memberdatenumber.setVisibility(View.VISIBLE);

                               // The date-only form is used when at least one whole day is left.
                               SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                               Date date2 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).parse(SharedUtil.getString("membershipduetime"));
                               String formattedDate2 = sdf2.format(date2);

                               // With under a day left, for example 5 hours = 18,000,000 ms giving
                               // 0 days, the full stored timestamp is shown so the hour of expiry
                               // is visible.
                               if(days<1){
                                   memberdatenumber.setText("到期时间："+SharedUtil.getString("membershipduetime"));
                               }else {

                                   memberdatenumber.setText("到期时间："+formattedDate2);
                               }

                               datetimely.setVisibility(View.GONE);
                               openmemberbtn.setText("立即续费");

                               // More than 712 whole days left is shown as permanent membership,
                               // with the date line and the renew button hidden.
                               if(days>712){
                                   membertext.setText("尊贵的VIP永久会员");
                                   memberdatenumber.setVisibility(View.GONE);
                                   openmemberbtn.setVisibility(View.GONE);

                               }
                           }else {

                               // Expired with vtype 0 shows the sign-up offer and countdown; any
                               // other vtype shows the expired text with a renew button.
                               if(SharedUtil.getInt("memberstate")==0){
                                   //开通弹框信息
                                   membertext.setText("开通会员，立享特权");
                                   memberdatenumber.setVisibility(View.VISIBLE);
                                   memberdatenumber.setText("0.001元/天，尊享AI绘画全部特权");
                                   openmemberbtn.setVisibility(View.VISIBLE);
                                   openmemberbtn.setText("立即开通");
                                   datetimely.setVisibility(View.VISIBLE);
                                   datetimeid.setlongtime(MemberActivity.gettimelong());

                               }else {

                                   membertext.setText("当前会员已到期");
                                   memberdatenumber.setVisibility(View.GONE);
                                   openmemberbtn.setVisibility(View.VISIBLE);
                                   openmemberbtn.setText("立即续费");
                                   datetimely.setVisibility(View.GONE);
                               }


                           }


                       } catch (ParseException e) {
                           e.printStackTrace();
                       }

                   }else {
                       //开通弹框信息
                       membertext.setText("开通会员，立享特权");
                       // No due time at all is treated like a user who was never a member and gets
                       // the sign-up offer.
                       memberdatenumber.setVisibility(View.VISIBLE);
                       memberdatenumber.setText("0.001元/天，尊享AI绘画全部特权");
                       openmemberbtn.setVisibility(View.VISIBLE);
                       openmemberbtn.setText("立即开通");
                       datetimely.setVisibility(View.VISIBLE);
                       datetimeid.setlongtime(MemberActivity.gettimelong());
                   }



               }else if(userInfoentity.getCode()==-2){
                   //登录过期
                   SharedUtil.putString("userID",null);
                   SharedUtil.putString("headimgurl",null);
                   SharedUtil.putString("username",null);
                   SharedUtil.putString("phonenumber",null);
                   // Only userID and three profile keys are cleared here; membershipduetime,
                   // artifact and the member flags keep their old values.
                   Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                   startActivity(intent);

               }




           }
       });

    }



    /**
     * Fetches contact and sharing data and caches one invitation URL under InvitationUrl. Nothing
     * here updates the UI.
     */
    private void getContactCode() {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("joinType", getString(R.string.joinType));

        Getmtdate.getmktdate("/Weituyun/Salewxcode/getkefuWx", jsonObject.toString(), new Getmtdate.OndateListener(){

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onNext(String s) {



                Gson gson = new Gson();
                Contactentity contactentity= gson.fromJson(s, Contactentity.class);
                Log.d("print", getClass().getSimpleName()+">>>>---xx---------->" + contactentity);
                // Store checks run in order and the first matching appStore substring wins; in
                // each case the store's own share URL is used unless it is empty, and the general
                // fenxiangUrl is used then.
                if(contactentity.getCode()==1){
                    if(SharedUtil.getString("appStore").contains("华为")){
                        if(!TextUtils.isEmpty(contactentity.getInfo().getFenxiang().getHwfenxiangUrl())){
                            SharedUtil.putString("InvitationUrl",contactentity.getInfo().getFenxiang().getHwfenxiangUrl());
                        }else {
                            SharedUtil.putString("InvitationUrl",contactentity.getInfo().getFenxiang().getFenxiangUrl());
                        }

                    }else if(SharedUtil.getString("appStore").contains("vivo")){

                        if(!TextUtils.isEmpty(contactentity.getInfo().getFenxiang().getVivofenxiangUrl())){
                            SharedUtil.putString("InvitationUrl",contactentity.getInfo().getFenxiang().getVivofenxiangUrl());
                        }else {
                            SharedUtil.putString("InvitationUrl",contactentity.getInfo().getFenxiang().getFenxiangUrl());
                        }
                    } else if(SharedUtil.getString("appStore").contains("oppo")){
                        if(!TextUtils.isEmpty(contactentity.getInfo().getFenxiang().getOppofenxiangUrl())){
                            SharedUtil.putString("InvitationUrl",contactentity.getInfo().getFenxiang().getOppofenxiangUrl());
                        }else {
                            SharedUtil.putString("InvitationUrl",contactentity.getInfo().getFenxiang().getFenxiangUrl());
                        }

                    }else {
                        // appStore values matching none of the three names always use the general
                        // share URL.
                        SharedUtil.putString("InvitationUrl",contactentity.getInfo().getFenxiang().getFenxiangUrl());
                    }


                }



            }
        });
    }

}
