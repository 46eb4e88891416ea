/*
 * Lists the user's saved images of one kind (the "type" extra) in a two-column grid backed by a
 * local database filtered by the stored phone number. getimagelist asks the server for the image
 * log once per phone number and type. It keeps entries whose openUid has a URL stored in
 * SharedUtil and writes them to MyDataBase. getdblist then reads the database and either fills the
 * adapter or shows an empty state whose message depends on text. Pull-to-refresh and item deletion
 * both rerun getimagelist. Tapping an item opens HaibaodetailsActivity, and the empty-state texts
 * open MakeimageActivity with the same text.
 */
package com.dramevio.drawmajor.view.sonview.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.adapter.MyimageAdapter;
import com.dramevio.drawmajor.entity.Aidateentity;
import com.dramevio.drawmajor.entity.Myimageentity;
import com.dramevio.drawmajor.utils.Getmtdate;
import com.dramevio.drawmajor.utils.MyDataBase;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.utils.Showdiog;

import java.util.ArrayList;
import java.util.List;

//我的绘画
public class MyImageActivity extends AppCompatActivity {
    private RecyclerView rl;
    private RefreshLayout refreshLayout;
    private MyimageAdapter adapter;
    /**
     * Filled from the "type" extra. It is sent to the server, used as the database filter and
     * forms part of the fetch-flag key.
     */
    private String type;
    private ProgressBar bufferid;
    private ImageView icon_novisitor;
    private TextView tv_no_date;
    private TextView tv_no_dates;
    /**
     * Filled from the "text" extra. It picks the empty-state message, decides whether the item
     * description is passed on, and is forwarded to MakeimageActivity.
     */
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_image);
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
                finish();
            }
        });
        //tv_no_dates  去使用生成图片
        tv_no_dates = findViewById(R.id.tv_no_dates);
        tv_no_dates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyImageActivity.this, MakeimageActivity.class);
                intent.putExtra("text",text);
                startActivity(intent);
                finish();
            }
        });
        //当前暂无数据
        tv_no_date = findViewById(R.id.tv_no_date);
        tv_no_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap navigates only when the label contains 当前, which all four empty-state
                // messages set by getdblist do.
                if (tv_no_date.getText().toString().contains("当前")){
                    Intent intent = new Intent(MyImageActivity.this, MakeimageActivity.class);
                    intent.putExtra("text",text);
                    startActivity(intent);
                    finish();
                }
            }
        });
        //image_no_visitor
        icon_novisitor = findViewById(R.id.image_no_visitor);
        //加载
        bufferid = findViewById(R.id.bufferid);
        //绘画列表
        rl = findViewById(R.id.rl);
        // Two columns per row.
        rl.setLayoutManager(new GridLayoutManager(MyImageActivity.this, 2));
        adapter = new MyimageAdapter(MyImageActivity.this);
        adapter.setOnItemClickListener(new MyimageAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aidateentity dataBean) {
                Intent intent = new Intent(MyImageActivity.this, HaibaodetailsActivity.class);
                intent.putExtra("title", " ");
                intent.putExtra("text", text);
                // The title is always a single space. For 以字成画 the description is blanked too;
                // otherwise the entry's own text is shown.
                if (text.contains("以字成画")){
                    intent.putExtra("titlems", " ");
                }else {
                    intent.putExtra("titlems", dataBean.getText());
                }
                intent.putExtra("imageurl", dataBean.getUrl());
                intent.putExtra("type", dataBean.getType());
                startActivity(intent);
            }

            @Override
            public void onClickdelete(Aidateentity dataBean) {
                //删除一张图片
                new Showdiog().showdeleteimage(MyImageActivity.this, new Showdiog.OnClickListeners() {
                    @Override
                    public void determine() {
                        // Both the stored URL under the openuid and the database row are removed.
                        // With the URL gone, a later server fetch also drops this entry, because
                        // only entries with a stored URL are added back.
                        SharedUtil.putString(dataBean.getOpenuid(),null);
                        MyDataBase.getInstance().delete(dataBean.getOpenuid());
                        //刷新
                        getimagelist(type);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        rl.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        //设置头部最大拖动比例
        refreshLayout.setHeaderMaxDragRate(1.5f);
        //设置底部最大拖动比例
        refreshLayout.setFooterMaxDragRate(1.5f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reaches the network only if this type has not been fetched for
                // this phone number; otherwise it just rereads the database.
                adapter.refresh();
                // The spinner is shown and the empty-state views are hidden before reloading;
                // getdblist restores whichever state fits the result.
                bufferid.setVisibility(View.VISIBLE);
                tv_no_date.setVisibility(View.GONE);
                icon_novisitor.setVisibility(View.GONE);
                getimagelist(type);

            }
        });
        // type and text are read after the listeners are built; this works because the listeners
        // read the fields only when they fire, but getimagelist must run after these reads.
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        text = intent.getStringExtra("text");
        tv_no_dates.setText(text);
        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + text);
        getimagelist(type);
    }

    /**
     * 我的作品列表
     */
    public void getimagelist(String type) {
        //如果已经有了数据   就不再网络加载
        // The flag is kept per phone number, the key of the database rows, so another account
        // fetches its own records.
        String datekey = SharedUtil.getString("phonenumber") + type + "date";
        if (!SharedUtil.getBoolean(datekey)) {
            // The flag is set before the request completes. A failed request clears it again, so
            // the next load fetches, and onError falls back to the database.
            SharedUtil.putBoolean(datekey, true);
            // The request body carries the stored userID as userToken and the current type.
            JSONObject json = new JSONObject();
            json.put("userToken", SharedUtil.getString("userID"));
            json.put("type", type);
            String url = "/Apis/Aihuihua/getImgLog";
            Getmtdate.getmktdate(url, json.toString(), new Getmtdate.OndateListener() {
                @Override
                public void onCompleted() {
                    // Ends the refresh and hides the spinner; the list itself is filled from
                    // onNext through getdblist.
                    refreshLayout.finishRefresh();
                    bufferid.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    System.out.println(e);
                    SharedUtil.putBoolean(datekey, false);
                    refreshLayout.finishRefresh(false);
                    // After a failure the rows already in the database are still shown.
                    getdblist(type);
                }

                @Override
                public void onNext(String string) {
                    Myimageentity data = new Gson().fromJson(string, Myimageentity.class);
                    System.out.println(data.toString());
                    Log.d("print", getClass().getSimpleName() + ">>>>-------我的作品------>" + data);
                    // Only code 1 with a non-empty info list is processed; any other reply goes
                    // straight to getdblist, which shows whatever the database already holds.
                    if (data.getCode() == 1 && data.getInfo() != null && data.getInfo().size() != 0) {
                        List<Myimageentity.InfoBean> infobean = new ArrayList<>();
                        List<Myimageentity.InfoBean> info = data.getInfo();
                        for (Myimageentity.InfoBean bean :
                                info) {
                            // Entries without a locally stored value under their openUid are
                            // dropped, since that value is what becomes the row's image URL.
                            if (SharedUtil.getString(bean.getOpenUid()) != null) {
                                infobean.add(bean);
                            }
                        }

                        if (infobean.size() > 0) {
                            for (Myimageentity.InfoBean bean :
                                    infobean) {
                                Log.d("print", getClass().getSimpleName() + ">>>>----图片链接--------->" + SharedUtil.getString(bean.getOpenUid()));
                                // The row combines the stored phone number, the server's openUid,
                                // ctime and title, the locally stored URL and the current type.
                                Aidateentity aidateentity = new Aidateentity(SharedUtil.getString("phonenumber"), bean.getOpenUid(), bean.getCtime(), bean.getTitle(), SharedUtil.getString(bean.getOpenUid()), type);
                                //添加到数据库中
                                MyDataBase.getInstance();
                                MyDataBase.adddate(aidateentity);
                            }
                        }
                    }
                    //获取数据库的数据
                    getdblist(type);
                }
            });
        } else {
            //获取数据库的数据
            getdblist(type);
        }
    }

    /**
     * 获取数据库的数据
     */
    public void getdblist(String type) {
        // Reads only rows for the current phone number and type, so another account or another
        // kind of image is not listed here.
        List<Aidateentity> allsl = MyDataBase.getInstance().getdbcachelist(SharedUtil.getString("phonenumber"), type);
        //数据加载完成 隐藏 加载
        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + allsl.size());
        // Ending the refresh here as well means every load path, network or database only, stops
        // the refresh animation.
        refreshLayout.finishRefresh();
        bufferid.setVisibility(View.GONE);
        if (allsl.size() > 0) {
            tv_no_date.setVisibility(View.GONE);
            tv_no_dates.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            rl.setVisibility(View.VISIBLE);
            adapter.setDatas(allsl);
        } else {
            icon_novisitor.setImageResource(R.drawable.icon_novisitor);
            icon_novisitor.setVisibility(View.VISIBLE);
            tv_no_date.setVisibility(View.VISIBLE);
            tv_no_dates.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);
            // These checks are independent; a text matching none of them leaves tv_no_date with
            // whatever text it had, and one matching several ends with the last.
            if (text.contains("图像处理")) {
                tv_no_date.setText("当前暂无修图记录，点击前往修图吧");
            }
            if (text.contains("次元绘画")) {
                tv_no_date.setText("当前暂无绘画作品，点击前往绘画吧");
            }
            if (text.contains("以字成画")) {
                tv_no_date.setText("当前暂无AI作品，点击前往绘画吧");
            }
            if (text.contains("以图画图")) {
                tv_no_date.setText("当前暂无AI作品，点击前往绘画吧");
            }
        }
    }
}
