/*
 * Hosts one of four drawing tools as a fragment in frameLayout, chosen by the "text" extra, and
 * controls how the user may leave. onCreate sets the title, swaps in the fragment, shows the
 * open-membership button only to non-members, registers the activity with DestroyActivityUtil and
 * shows a one-time usage dialog to members. The close button and the back key both go through
 * showdiogback, which finishes the activity for members and only shows a membership dialog to
 * others.
 */
package com.dramevio.drawmajor.view.sonview.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.utils.DestroyActivityUtil;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.utils.Showdiog;
import com.dramevio.drawmajor.view.sonview.make.DimensiondrawFrangment;
import com.dramevio.drawmajor.view.sonview.make.ImagehandleFrangment;
import com.dramevio.drawmajor.view.sonview.make.ImgetoimageFrangment;
import com.dramevio.drawmajor.view.sonview.make.TexttoimageFrangment;
import com.dramevio.drawmajor.view.sonview.my.MemberActivity;
import com.dramevio.drawmajor.view.sonview.my.course.CourseActivity;
import com.dramevio.drawmajor.view.sonview.my.login.OneKeyLoginActivity;

//makeimage
public class MakeimageActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makeimage);
        //透明状态栏
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0及以上
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdiogback();
            }
        });
        TextView tvSignIn = findViewById(R.id.tv_sign_in);
        String text = getIntent().getStringExtra("text");
        // The four checks are independent, so a text holding several labels replaces the fragment
        // several times and the last match wins, in the order 图像处理, 次元绘画, 以字成画, 以图画图. A non-null
        // text matching none of them leaves the frame empty and the title unchanged.
        if (text!= null) {
            if (text.contains("图像处理")) {
                tvSignIn.setText("图像处理");
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frameLayout, ImagehandleFrangment.getInstance(text,false)).commit();
            }
            if (text.contains("次元绘画")) {
                tvSignIn.setText("次元绘画");
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frameLayout, DimensiondrawFrangment.getInstance(text,false)).commit();
            }
            if (text.contains("以字成画")) {
                tvSignIn.setText("以字成画");
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frameLayout, TexttoimageFrangment.getInstance(text,false)).commit();
            }
            if (text.contains("以图画图")) {
                tvSignIn.setText("以图画图");
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frameLayout, ImgetoimageFrangment.getInstance(text,false)).commit();
            }
        }else {
            // With no text, the text-to-image fragment is the default, and getInstance receives
            // null as its text.
            tvSignIn.setText("以字成画");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frameLayout, TexttoimageFrangment.getInstance(text,false)).commit();
        }
        ImageView openvipst = findViewById(R.id.openvipst);
        openvipst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Being logged in is judged only by a non-null stored userID. Without one, the
                // user is sent to one-key login instead of the membership page.
                if (SharedUtil.getString("userID")!=null){
                    //开通会员
                    startActivity(new Intent(MakeimageActivity.this, MemberActivity.class));
                }else {
                    startActivity(new Intent(MakeimageActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(MakeimageActivity.this,"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Checked once at creation, so membership gained while this screen is open does not hide
        // the button until the activity is created again.
        if (SharedUtil.getBoolean("ismember")){
            openvipst.setVisibility(View.GONE);
        }
        //销毁activity
        DestroyActivityUtil.addDestoryActivityToMap(this,"MakeimageActivity");
        if (SharedUtil.getBoolean("ismember")){
            // The flag is set before the dialog is shown, so members see the usage dialog only
            // once per stored preferences, however it is dismissed. Confirming records
            // firstshowuseclouse, and cancelling opens the course page.
            if (!SharedUtil.getBoolean("firstshowuse")){
                SharedUtil.putBoolean("firstshowuse",true);
                new Showdiog().showuse(MakeimageActivity.this, new Showdiog.OnClickListeners() {
                    @Override
                    public void determine() {
                        SharedUtil.putBoolean("firstshowuseclouse",true);
                    }
                    @Override
                    public void onCancel() {
                        startActivity(new Intent(MakeimageActivity.this,CourseActivity.class));
                    }
                });
            }
        }

    }
    /**
     * 监听跳转页面的键盘点击
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Because super.onKeyDown is skipped for the back key, the default back handling does not
        // finish the activity; whether it closes is left to showdiogback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            showdiogback();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showdiogback() {
        // For non-members this method only shows the membership dialog and does not itself finish,
        // so neither the close button nor back closes the screen directly.
        if (!SharedUtil.getBoolean("ismember")){
            Showdiog showdiog = new Showdiog();
            showdiog.showdiogvip(this,"AI绘画专业会员");
        }else {
            finish();
        }
    }
}
