/*
 * Lets the user pick a source image and have a server draw a new image from it. The source is
 * either a gallery photo uploaded to storage or one of two preset sample images. onCreateView
 * wires the tabs, radio group, seek bar and buttons, and they all write to shared fields: path,
 * ismianfei, iszhuanye, similarity and textstr. The make button reads those fields and calls
 * makefree on the sample tab or make for members. make posts a task, then a background thread
 * sleeps through the server's queryTime list and posts getimage on the main handler until a final
 * status stops it. pollStopped, thread, task and timer tie the poller and any delayed retry to the
 * lifecycle, and onDestroy stops both.
 */
package com.dramevio.drawmajor.view.sonview.make;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.adapter.HomeimageAdapter;
import com.dramevio.drawmajor.entity.Aidateentity;
import com.dramevio.drawmajor.entity.Aiimagenewentity;
import com.dramevio.drawmajor.entity.Imageidentity;
import com.dramevio.drawmajor.entity.Ossentity;
import com.dramevio.drawmajor.entity.Posterentity;
import com.dramevio.drawmajor.utils.Getmtdate;
import com.dramevio.drawmajor.utils.MyDataBase;
import com.dramevio.drawmajor.utils.OnMultiClickListener;
import com.dramevio.drawmajor.utils.PhotoBitmapUtils;
import com.dramevio.drawmajor.utils.PutObjectSamplesnew;
import com.dramevio.drawmajor.utils.Putimageoss;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.utils.Showbuffer;
import com.dramevio.drawmajor.utils.Showdiog;
import com.dramevio.drawmajor.utils.Toasterrormsg;
import com.dramevio.drawmajor.view.main.activity.WebViewActivity;
import com.dramevio.drawmajor.view.sonview.home.AimakesuccessActivity;
import com.dramevio.drawmajor.view.sonview.my.DrawhelpActivity;
import com.dramevio.drawmajor.view.sonview.my.login.OneKeyLoginActivity;
import com.dramevio.drawmajor.weight.CenterCropRoundCornerTransform;
import com.zhihu.matisse.CrashHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ImgetoimageFrangment extends Fragment {
    /**
     * Both storage permissions are checked together before the gallery opens.
     * READ_EXTERNAL_STORAGE comes first, and only the first grant result is read in
     * onRequestPermissionsResult.
     */
    String[] mPermissionList = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    // - 从相册选择
    public static final int CHOOSE_PHOTO = 101;
    private View view;
    private RequestOptions options;
    /**
     * The two tab ids: textbt1 is the upload tab and textbt2 is the sample tab. settypetab marks
     * exactly one of them selected.
     */
    private int[] ridstype = new int[]{R.id.textbt1, R.id.textbt2};
    private TextView textbt1;
    private TextView textbt2;
    private LinearLayout freely;
    private RelativeLayout selectedimagely;
    private LinearLayout addiamge;
    private ImageView selectedimage;
    /**
     * True while the sample tab is shown. It routes the make button to makefree instead of make,
     * and it makes the seek bar snap back to 20 for non-members.
     */
    boolean ismianfei = false;
    /**
     * The two sample images. On the sample tab, path holds one of them only to pass the non-empty
     * check in the make button; makefree sends textstr, not path.
     */
    String freeurl1 = "https://oss.example/image/zytzt1.jpg";
    String freeurl2 = "https://oss.example/image/zytzt2.jpg";
    /**
     * Image URL sent as imgUrl by make. On the upload tab it stays null until an upload succeeds,
     * and switching to textbt1 resets it to null.
     */
    private String path;
    private LinearLayout hhmodely;
    private EditText feeaback;
    private LinearLayout zhuanyely;
    /**
     * Title sent by makefree. Each sample card sets its own title when tapped.
     */
    String textstr = "动漫女孩";
    /**
     * The two sample cards plus the mfimage3 entry; settype highlights one of them.
     */
    private int[] rids = new int[]{R.id.mfimage1ry, R.id.mfimage2ry, R.id.mfimage3};
    /**
     * Read from the "str" argument in onActivityCreated and passed on to the result screen as
     * maketype.
     */
    private String maketype;
    /**
     * Advanced mode, chosen with gb2s. It makes the description field required and sends its text
     * as the prompt.
     */
    boolean iszhuanye = false;
    private TextView xsdtext;
    /**
     * Raw seek bar progress. It is shown and sent as progress × 0.5, so the default 8 becomes
     * "4.0".
     */
    int similarity = 8;
    /**
     * Guards make against a second request while one is still waiting for the server.
     */
    private boolean requesting = false;
    /**
     * Created with the looper of the thread that builds the fragment. Background threads and the
     * upload callbacks post their UI work through it.
     */
    Handler handler = new Handler();
    /**
     * Shared between the main thread and the polling thread. Once it is set, the poller posts no
     * further getimage calls.
     */
    boolean pollStopped = false;

    /** The kind sent as apiType and saved as the record's type; the 次元绘画 and 图像处理 pages override it. */
    protected String kind() {
        return "convert";
    }

    /**
     * Arguments are stored under "str" and "free"; onActivityCreated reads them back, so the
     * fragment must be built here for them to exist.
     */
    public static ImgetoimageFrangment getInstance(String title, boolean free) {
        ImgetoimageFrangment sf = new ImgetoimageFrangment();
        Bundle bundle = new Bundle();
        bundle.putString("str", title);
        bundle.putBoolean("free", free);
        sf.setArguments(bundle);
        return sf;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The returned view is attached by the fragment manager.
        view = inflater.inflate(R.layout.fragment_imgetoimage, null);
        // One rounded-corner transform with radius 22 is shared by every Glide load in the
        // fragment.
        options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(22));
        SeekBar seekbar = view.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The text shows half the progress; for example, progress 13 displays "6.5".
                xsdtext.setText(progress * 0.5 + "");
                similarity = progress;
            } //移动拖动条时触发
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            } //按住拖动条的时候触发
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On the sample tab, a non-member's drag is undone on release. Progress 20 is set,
                // which shows "10.0" through onProgressChanged.
                if (ismianfei && !SharedUtil.getBoolean("ismember")) {
                    new Showdiog().showdiogvipmis(getActivity(), "非会员不支持相似度选择");
                    similarity = 20;
                    seekbar.setProgress(20);
                }
            } //放开拖动条的时候触发
        });
        xsdtext = view.findViewById(R.id.xsdtext);
        // Initial text matches the default progress of 8 × 0.5 before any drag happens.
        xsdtext.setText("4");
        view.findViewById(R.id.deletetext).setOnClickListener(v -> {
            feeaback.setText("");
        });
        TextView textnumber = view.findViewById(R.id.textnumber);
        feeaback = view.findViewById(R.id.feeaback);
        feeaback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ismianfei) {
                    return;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                Log.d("print", this.getClass().getSimpleName() + ">>>>--ff----afterTextChanged------->" + s.toString());
                // The counter is shown out of 30, for example "12/30".
                textnumber.setText(s.length() + "/30");
                if (s.length() > 30) {
                    return;
                }
            }
        });
        selectedimage = view.findViewById(R.id.selectedimage);
        selectedimage.setOnClickListener(v -> {
            // Tapping the preview picks a new picture through the same permission check. Unlike
            // addiamge, it does not test login first.
            if (checkDangerousPermissionsexternal(mPermissionList)) {
                gallery();
            }
        });
        addiamge = view.findViewById(R.id.addiamge);
        addiamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null userID is treated as logged out: the login screen opens and nothing else
                // happens.
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getContext(), OneKeyLoginActivity.class));
                    Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (checkDangerousPermissionsexternal(mPermissionList)) {
                    gallery();
                }
            }
        });

        hhmodely = view.findViewById(R.id.hhmodely);
        zhuanyely = view.findViewById(R.id.zhuanyely);
        TextView shoumingtext = view.findViewById(R.id.shoumingtext);
        RadioGroup rg1s = view.findViewById(R.id.rg1s);
        rg1s.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // gb1s switches to basic mode, hides the description block and resets progress to
                // 8. gb2s switches to advanced mode and shows the block.
                switch (checkedId) {
                    case R.id.gb1s:
                        zhuanyely.setVisibility(View.GONE);
                        iszhuanye = false;
                        seekbar.setProgress(8);
                        shoumingtext.setText("以图画图初级模式是AI根据您上传的图片进行生图操作，此模式为新手快速使用初级模式，若希望效果更好，请切换高级模式，并且使用清晰人像头像照片上传。请勿上传敏感图片进行生图，否则会导致结果处理异常，或生成失败，谢谢您的理解与配合~~~");
                        return;
                    case R.id.gb2s:
                        zhuanyely.setVisibility(View.VISIBLE);
                        iszhuanye = true;
                        shoumingtext.setText("以图画图高级模式是AI根据您上传的图片、文案以及原图相似度三个数据进行画图生成操作的。绘画画面内容、图片场景，扣题程度，进行调整输入。内容越详细，图片效果将越好。请勿上传敏感图片进行生图，否则会导致结果处理异常，或生成失败，谢谢您的理解与配合~~~");
                        return;
                }
            }
        });
        // Clicking the first radio child at start selects basic mode, so iszhuanye starts false
        // and progress starts at 8.
        rg1s.getChildAt(0).performClick();
        view.findViewById(R.id.make).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Checks run in order: an image path must exist, the sample tab goes to makefree,
                // then membership is required, then the mode picks the prompt.
                if (!TextUtils.isEmpty(path)) {
                    if (ismianfei) {
                        makefree(textstr);
                        return;
                    }
                    if (SharedUtil.getBoolean("ismember")) {
                        if (iszhuanye) {
                            String str = feeaback.getText().toString();
                            if (TextUtils.isEmpty(str)) {
                                Toast.makeText(getActivity(), "请输入您的绘画描述", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Similarity is converted the same way as the label, for example
                            // progress 20 gives "10.0", and sent as guidance_scale.
                            String s = similarity * 0.5 + "";
                            make(str, path, s);
                            return;
                        } else {
                            String s = similarity * 0.5 + "";
                            // Basic mode ignores the description field and sends the fixed prompt
                            // "4K".
                            make("4K", path, s);
                            return;
                        }
                    } else {
                        new Showdiog().showdiogvipmis(getActivity(), "当前暂未开通会员");
                    }
                } else {
                    Toast.makeText(getActivity(), "请上传想要处理的图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        textbt1 = view.findViewById(R.id.textbt1);
        textbt2 = view.findViewById(R.id.textbt2);
        freely = view.findViewById(R.id.freely);
        selectedimagely = view.findViewById(R.id.selectedimagely);
        ImageView mfimage1 = view.findViewById(R.id.mfimage1);
        // A bundled copy of the sample is tried first through HomeimageAdapter. Only when that
        // returns null is the image loaded from its URL.
        Bitmap loacalBitmapByAssets = HomeimageAdapter.getLoacalBitmapByAssets(getActivity(), freeurl1);
        if (loacalBitmapByAssets != null) {
            Glide.with(this)
                    .load(loacalBitmapByAssets)
                    .apply(options)
                    .into(mfimage1);
        } else {
            Glide.with(this)
                    .load(freeurl1)
                    .apply(options)
                    .into(mfimage1);
        }
        LinearLayout xuanze1 = view.findViewById(R.id.xuanze1);
        ImageView mfimage2 = view.findViewById(R.id.mfimage2);
        Bitmap loacalBitmapByAssets1 = HomeimageAdapter.getLoacalBitmapByAssets(getActivity(), freeurl2);
        if (loacalBitmapByAssets1 != null) {
            Glide.with(this)
                    .load(loacalBitmapByAssets1)
                    .apply(options)
                    .into(mfimage2);
        } else {
            Glide.with(this)
                    .load(freeurl2)
                    .apply(options)
                    .into(mfimage2);
        }
        LinearLayout xuanze2 = view.findViewById(R.id.xuanze2);
        // One listener serves all three ids and branches on the view id. mfimage3 sends members to
        // the upload tab by clicking textbt1.
        for (int i = 0; i < rids.length; i++) {
            view.findViewById(rids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.mfimage1ry:
                            settype(R.id.mfimage1ry);
                            xuanze1.setVisibility(View.VISIBLE);
                            xuanze2.setVisibility(View.GONE);
                            path = freeurl1;
                            textstr = "动漫女孩";
                            return;
                        case R.id.mfimage2ry:
                            settype(R.id.mfimage2ry);
                            xuanze1.setVisibility(View.GONE);
                            xuanze2.setVisibility(View.VISIBLE);
                            path = freeurl2;
                            textstr = "唯美风景";
                            return;
                        case R.id.mfimage3:
                            if (SharedUtil.getBoolean("ismember")) {
                                Toast.makeText(getActivity(), "请点击上传图片吧", Toast.LENGTH_SHORT).show();
                                textbt1.performClick();
                            } else {
                                new Showdiog().showdiogvipmis(getActivity(), "非会员不支持拍照上传图片");
                            }
                            return;
                        default:
                            return;
                    }
                }
            });
        }
        // The first sample card starts selected, which matches the initial textstr.
        settype(R.id.mfimage1ry);
        xuanze1.setVisibility(View.VISIBLE);
        xuanze2.setVisibility(View.GONE);
        // Each tab click resets path, the description and the progress, then re-selects basic
        // mode. textbt1 clears path; textbt2 points it at the first sample.
        for (int i = 0; i < ridstype.length; i++) {
            view.findViewById(ridstype[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.textbt1:
                            settypetab(R.id.textbt1);
                            freely.setVisibility(View.GONE);
                            selectedimagely.setVisibility(View.VISIBLE);
                            ismianfei = false;
                            path = null;
                            addiamge.setVisibility(View.VISIBLE);
                            selectedimage.setVisibility(View.GONE);
                            feeaback.setText("");
                            seekbar.setProgress(8);
                            hhmodely.setVisibility(View.VISIBLE);
                            rg1s.getChildAt(0).performClick();
                            return;
                        case R.id.textbt2:
                            settypetab(R.id.textbt2);
                            freely.setVisibility(View.VISIBLE);
                            selectedimagely.setVisibility(View.GONE);
                            ismianfei = true;
                            path = freeurl1;
                            feeaback.setText("");
                            seekbar.setProgress(8);
                            hhmodely.setVisibility(View.GONE);
                            zhuanyely.setVisibility(View.GONE);
                            rg1s.getChildAt(0).performClick();
                            return;
                        default:
                            return;
                    }
                }
            });
        }
        // The upload tab starts selected. onActivityCreated may switch to the sample tab when the
        // "free" argument is set.
        settypetab(R.id.textbt1);
        // Opens a help web page in WebViewActivity, but only for logged-in users.
        view.findViewById(R.id.querysy).setOnClickListener(v -> {
            if (SharedUtil.getString("userID") == null) {
                startActivity(new Intent(getContext(), OneKeyLoginActivity.class));
                Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", "问题解答");
            intent.putExtra("url", "https://wj.qq.com/s2/11905578/f099");
            startActivity(intent);
        });
        // For members with the firstshowuseclouse flag, the rules dialog shows once per MMdd day
        // string. The day is saved before showing; cancelling the dialog opens the help screen.
        if (SharedUtil.getBoolean("ismember") && SharedUtil.getBoolean("firstshowuseclouse")) {
            String format = new SimpleDateFormat("MMdd").format(new Date());
            if (!format.equals(SharedUtil.getString("newdatestxy"))) {
                //展示每日使用规则
                SharedUtil.putString("newdatestxy", format);
                new Showdiog().showuses(getContext(), new Showdiog.OnClickListeners() {
                    @Override
                    public void onCancel() {
                        startActivity(new Intent(getContext(), DrawhelpActivity.class));
                    }

                    @Override
                    public void determine() {

                    }
                });
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the tab views already exist. getArguments must be
        // non-null, which getInstance guarantees.
        Bundle data = getArguments();
        maketype = data.getString("str");
        boolean free = data.getBoolean("free");
        if (free) {
            textbt2.performClick();
        }
    }

    /**
     * Loading dialog shared by makefree, make and getimage. When it already exists it is closed
     * and shown again instead of creating another one.
     */
    private Showbuffer loadbuffer;

    // 免费开绘
    public void makefree(String titletext) {
        if (loadbuffer != null) {
            loadbuffer.closedialog();
            loadbuffer.showdialogload(getActivity(), R.drawable.icon_loadtimehh);
        } else {
            loadbuffer = new Showbuffer().showdialogload(getActivity(), R.drawable.icon_loadtimehh);
        }
        // The body holds the joinType string resource, a fixed term and the sample title.
        JSONObject object = new JSONObject();
        object.put("joinType", getString(R.string.joinType));
        object.put("term", "免费试用");
        object.put("title", titletext);
        Getmtdate.getmktdate("/Apis/Aihuihua/getHomeImgs", object.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                loadbuffer.closedialog();
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String posteresponse) {
                // The response may arrive after the fragment has left its activity. Nothing is
                // touched then, and the loader stays as it was.
                if (!isAdded()) {
                    return;
                }
                Posterentity response = new Gson().fromJson(posteresponse, Posterentity.class);
                System.out.println(response.toString());
                if (response.getCode() == 1) {
                    // An empty or missing list ends the wait with the busy message, without
                    // opening the result screen.
                    if (response.getInfo() == null || response.getInfo().size() == 0) {
                        loadbuffer.closedialog();
                        Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The 3 s sleep runs off the main thread; the screen change is then posted
                    // back through handler.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The screen may have been left during the wait.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    loadbuffer.closedialog();
                                    Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                                    intent.putExtra("title", " ");
                                    intent.putExtra("titlems", " ");
                                    intent.putExtra("maketype", maketype);
                                    // The result index comes from nextInt(size), for example 0, 1
                                    // or 2 for three images. The empty-list case was already
                                    // handled above.
                                    intent.putExtra("imageurl", response.getInfo().get(new Random().nextInt(response.getInfo().size())).getUrl());
                                    startActivity(intent);
                                }
                            });
                        }
                    }.start();
                } else {
                    // Any code other than 1 closes the loader and shows the busy message.
                    loadbuffer.closedialog();
                    Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Starts a drawing task and handles the server's three codes. Code 1 starts polling, -1
     * retries after a server-given delay, and -2 shows the server message.
     */
    public void make(String textstr, String path, String fidelity) {
        if (requesting) {
            return;
        }
        // requesting blocks a second request while one is in flight. Both the error and the
        // response paths clear it, so it must stay set only between sending and hearing back.
        requesting = true;
        JSONObject object = new JSONObject();
        object.put("userToken", SharedUtil.getString("userID"));
        object.put("apiType", kind());
        // The user's text or "4K" gets a fixed quality suffix before it is sent.
        object.put("prompt", textstr + ",illustration,masterpiece, best quality, HD, 8k, 4khighly detailed, wallpaper");
        object.put("imgUrl", path);
        // fidelity is the similarity string, for example "4.0".
        object.put("guidance_scale", fidelity);
        Getmtdate.getmktdate("/Apis/Aihuihua/addHuihua3", object.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                requesting = false;
                System.out.println(e);
                if (!isAdded()) {
                    return;
                }
                // A delayed retry shows the loader, so an error closes it.
                if (loadbuffer != null) {
                    loadbuffer.closedialog();
                }
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String addTask) {
                // requesting is cleared before the isAdded check, so a response that arrives after
                // leaving the screen still unblocks later calls.
                Imageidentity response = new Gson().fromJson(addTask, Imageidentity.class);
                requesting = false;
                if (!isAdded()) {
                    return;
                }
                System.out.println(response.toString());
                Log.d("print", this.getClass().getSimpleName() + ">>>>-----制作-------->" + response);
                if (response.getCode() == 1) {
                    // The task id is stored under "aihuihuaidnew", and the prompt is stored under
                    // the id plus "name". getimage clears "aihuihuaidnew" on error or when the
                    // task finishes.
                    SharedUtil.putString("aihuihuaidnew", response.getInfo().getOpenUid());
                    SharedUtil.putString(response.getInfo().getOpenUid() + "name", textstr);
                    // Reset before the new poller starts, so a stop left over from an earlier task
                    // does not skip this one.
                    pollStopped = false;
                    if (loadbuffer != null) {
                        loadbuffer.closedialog();
                        loadbuffer.showdialogload(getActivity(), R.drawable.icon_loadtimehh);
                    } else {
                        loadbuffer = new Showbuffer().showdialogload(getActivity(), R.drawable.icon_loadtimehh);
                    }
                    // queryTime is a list of waits in seconds that add up. For example, [5, 10,
                    // 15] polls at 5, 15 and 30 s, and only the third poll passes lastPoll as
                    // true.
                    thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            for (int i = 0; i < response.getInfo().getQueryTime().size(); i++) {
                                try {
                                    // pollStopped is checked both before and after the sleep, so a
                                    // result or error that arrives during a wait stops any further
                                    // polls from being posted.
                                    if (!pollStopped) {
                                        sleep(response.getInfo().getQueryTime().get(i) * 1000);
                                        // Copied into a final local because the anonymous Runnable
                                        // cannot capture the changing loop index.
                                        int finalI = i;
                                        if (!pollStopped) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getimage(response.getInfo().getOpenUid(), finalI == response.getInfo().getQueryTime().size() - 1);
                                                }
                                            });
                                        }
                                    }
                                } catch (InterruptedException e) {
                                    // An interrupt from getimage or onDestroy lands here. The
                                    // loop keeps going, but pollStopped is already true, so every
                                    // remaining step is skipped.
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    thread.start();
                } else if (response.getCode() == -1) {
                    // Code -1 with no info or a zero delay is a plain failure: the loader closes
                    // and the server message is shown.
                    if (response.getInfo() == null || response.getInfo().getDelayTime() == 0) {
                        if (loadbuffer != null) {
                            loadbuffer.closedialog();
                        }
                        Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.d("print", this.getClass().getSimpleName() + ">>>>----执行延时--------->" + response.getInfo().getDelayTime());
                    if (loadbuffer != null) {
                        loadbuffer.closedialog();
                        loadbuffer.showdialogload(getActivity(), R.drawable.icon_loadtimehh);
                    } else {
                        loadbuffer = new Showbuffer().showdialogload(getActivity(), R.drawable.icon_loadtimehh);
                    }
                    // Only one delayed retry may be pending, so any earlier task and its thread are
                    // cancelled before a new one replaces it.
                    if (task != null) {
                        task.cancel();
                        timer.cancel();
                    }
                    // The retry calls make again from the timer thread. It uses the fragment's
                    // current path, not the path passed in.
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            Log.d("print", "打印>>>----执行方法-----延时-->" + response.getInfo().getDelayTime());
                            make(textstr, ImgetoimageFrangment.this.path, fidelity);
                        }
                    };
                    //表示开始时间为delay毫秒后，只执行一次
                    timer = new Timer();
                    // The delay is in seconds and the task runs once; for example, 5 schedules it
                    // 5000 ms later.
                    timer.schedule(task, response.getInfo().getDelayTime() * 1000);
                } else if (response.getCode() == -2) {
                    // Code -2 closes the loader and shows the server message without retrying.
                    if (loadbuffer != null) {
                        loadbuffer.closedialog();
                    }
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * The pending delayed retry and its timer. Both are replaced on each -1 and cancelled in
     * onDestroy.
     */
    private TimerTask task;
    private Timer timer;
    /**
     * The current polling thread. getimage and onDestroy interrupt it to end its sleep early.
     */
    private Thread thread;

    @Override
    public void onDestroy() {
        // The delayed retry is cancelled and a polling thread already running is stopped through
        // pollStopped.
        super.onDestroy();
        // The flag is set before the interrupt, so the loop finds it true when it wakes and skips
        // every remaining step.
        pollStopped = true;
        if (thread != null) {
            thread.interrupt();
        }
        if (task != null) {
            task.cancel();
            timer.cancel();
            // Logs when the cancelled retry had been scheduled to run.
            Log.d("print", "打印>>>-----time = -------->" + task.scheduledExecutionTime());
        }
    }

    /**
     * Runs on the main thread from the poller. lastPoll marks the last scheduled poll: if no
     * finished result has returned by then, the busy message is shown.
     */
    public synchronized void getimage(String openUid, boolean lastPoll) {
        // The request sends the stored userToken and the task id returned by make.
        JSONObject object = new JSONObject();
        object.put("userToken", SharedUtil.getString("userID"));
        object.put("openUid", openUid);
        Getmtdate.getmktdate("/Apis/Aihuihua/get_aiconvert_result", object.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                if (!isAdded()) {
                    return;
                }
                Log.d("print", this.getClass().getSimpleName() + ">>>>---制作图片---------->" + e);
                // A network error ends the task: the loader closes, polling stops and the stored
                // task id is cleared.
                loadbuffer.closedialog();
                pollStopped = true;
                if (thread != null) {
                    thread.interrupt();
                }
                SharedUtil.putString("aihuihuaidnew", null);
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String s) {
                if (!isAdded()) {
                    return;
                }
                //记录使用信息
                Aiimagenewentity aiimagenewentity = new Gson().fromJson(s, Aiimagenewentity.class);
                System.out.println(aiimagenewentity.toString());
                Log.d("print", this.getClass().getSimpleName() + ">>>>---制作图片---------->" + aiimagenewentity);
                // The status is matched by substring. "finished" shows the result, and
                // "exception", "not_found" or "interrupt" end polling with an error. Any other
                // status waits for the next poll.
                if (aiimagenewentity.getInfo().getData() != null) {
                    if (aiimagenewentity.getInfo().getData().getStatus().contains("finished")) {
                        pollStopped = true;
                        if (thread != null) {
                            thread.interrupt();
                        }
                        SharedUtil.putString("aihuihuaidnew", null);
                        Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                        intent.putExtra("title", " ");
                        intent.putExtra("titlems", " ");
                        intent.putExtra("maketype", maketype);
                        // An empty first result URL shows the sensitive-content message instead of
                        // opening the result screen. The loader still closes below.
                        if (TextUtils.isEmpty(aiimagenewentity.getInfo().getData().getData().getResponse().getResult_urls().get(0))) {
                            Toast.makeText(getContext(), "您输入的文案或图片涉及敏感违规，请更换再试", Toast.LENGTH_SHORT).show();
                        } else {
                            // The result URL is also stored under the task id as its key.
                            SharedUtil.putString(openUid, aiimagenewentity.getInfo().getData().getData().getResponse().getResult_urls().get(0));
                            intent.putExtra("imageurl", aiimagenewentity.getInfo().getData().getData().getResponse().getResult_urls().get(0));
                            startActivity(intent);
                            // Each successful result is saved locally, with the stored phone
                            // number, the task id, the current time and the type kind() gives.
                            Aidateentity aidateentity = new Aidateentity(SharedUtil.getString("phonenumber"), openUid, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "", aiimagenewentity.getInfo().getData().getData().getResponse().getResult_urls().get(0), kind());
                            MyDataBase.getInstance().adddate(aidateentity);
                        }
                        loadbuffer.closedialog();
                        return;
                    } else if (aiimagenewentity.getInfo().getData().getStatus().contains("exception") || aiimagenewentity.getInfo().getData().getStatus().contains("not_found") || aiimagenewentity.getInfo().getData().getStatus().contains("interrupt")) {
                        pollStopped = true;
                        if (thread != null) {
                            thread.interrupt();
                        }
                        loadbuffer.closedialog();
                        // An error log entry records the task id.
                        CrashHandler.adderrorlog(getActivity(), "故障排查画宇宙报错-" + getString(R.string.app_name), openUid);
                        Toast.makeText(getActivity(), "您当前账号使用异常（code=105），建议图片上传小于2M，请更换图片重新上传，或联系客服邮箱处理", Toast.LENGTH_SHORT).show();
                    }
                }
                // Any status other than finished reaches this point. On the last scheduled poll,
                // the loader closes and the busy message is shown.
                if (lastPoll) {
                    loadbuffer.closedialog();
                    Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Walks all three card ids. The matching one gets the selected background and state, and every
     * other one is reset.
     */
    public void settype(int rid) {
        for (int i = 0; i < rids.length; i++) {
            View viewById = view.findViewById(rids[i]);
            //判断id一致
            if (rid == rids[i]) {
                viewById.setBackgroundResource(R.drawable.shape_editbc);
                viewById.setSelected(true);
            } else {
                viewById.setBackgroundResource(R.drawable.shape_bltextbc);
                viewById.setSelected(false);
            }
        }
    }

    /**
     * The tab that matches rid is marked selected and the other is cleared.
     */
    public void settypetab(int rid) {
        for (int i = 0; i < ridstype.length; i++) {
            View viewById = view.findViewById(ridstype[i]);
            viewById.setSelected(rid == ridstype[i]);
        }
    }

    /**
     * Returns true only when every permission is already granted. Otherwise it shows an
     * explanation dialog whose confirm button requests them with code 111. The gallery then opens
     * from onRequestPermissionsResult, not from this call.
     */
    public boolean checkDangerousPermissionsexternal(String[] permArray) {
        // Android6.0以下直接返回true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkDangerousPermission(getActivity(), permArray)) {
            return true;
        }
        new Showdiog().showpermissionexternal(getActivity(), new Showdiog.OnClickListeners() {
            @Override
            public void onCancel() {
            }
            @Override
            public void determine() {
                for (String perm : permArray) {
                    final int result = ContextCompat.checkSelfPermission(getActivity(), perm);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        // 请求权限集合
                        requestPermissions(permArray, 111);
                        break;
                    }
                }
            }
        });
        return false;
    }

    /**
     * Fails on the first permission that is not granted; an empty array counts as granted.
     */
    public static boolean checkDangerousPermission(Context context, String[] permArray) {
        // Android6.0以下直接返回true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : permArray) {
            // 系统权限检查
            final int result = ContextCompat.checkSelfPermission(context, perm);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("print", this.getClass().getSimpleName() + ">>>>-------权限------>" + grantResults.length + " " + requestCode);
        // Only request code 111 with a granted first result opens the gallery.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 111) {
            gallery();
        }
        // If reading is still denied and the system will no longer show the rationale, a dialog
        // offers to open the app's settings page.
        if (grantResults.length > 0 //安全性考虑加上这个判断
                && requestCode == 111 //分辨不同权限申请结果时使用的
                &&
                !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) //这个如果返回false表示用户选择了不在提示
                &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //给出提示
            new AlertDialog.Builder(getActivity())
                    .setTitle("权限拒绝")
                    .setMessage("需要授权才能访问相册")
                    .setPositiveButton("好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            //下面这种方案是直接跳转到当前应用的设置界面。
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                // Opens the app-details settings screen for this package through a
                                // package: URI.
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                            }
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("拒绝", null)
                    .show();
        }
    }

    /**
     * Asks any image picker for one image; the result comes back in onActivityResult as
     * CHOOSE_PHOTO.
     */
    private void gallery() {
        // 激活相册
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, CHOOSE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHOOSE_PHOTO:
                // 从相册选择
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // handleImage can return null. A path that does not decode to a bitmap
                        // ends at the failure toast below.
                        final String imagePath = handleImage(data);
                        Showbuffer showbuffer = new Showbuffer().showdialogimage(getContext());
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        if (bitmap == null) {
                            showbuffer.closedialog();
                            Toast.makeText(getContext(), "图片获取失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.d("print", this.getClass().getSimpleName() + ">>>>----压缩前--------->" + bitmap.getWidth() + "  " + bitmap.getHeight());
                        String finalImagePaths;
                        // A picture wider or taller than 700 px, for example 1080×720, is passed
                        // through PhotoBitmapUtils.amendRotatePhoto, and its returned path is
                        // used. Pictures up to 700×700 upload unchanged.
                        if (bitmap.getWidth() > 700 || bitmap.getHeight() > 700) {
                            finalImagePaths = PhotoBitmapUtils.amendRotatePhoto(imagePath, getActivity());
                            bitmap = BitmapFactory.decodeFile(finalImagePaths);
                        } else {
                            finalImagePaths = imagePath;
                        }
                        Log.d("print", this.getClass().getSimpleName() + ">>>>-----压缩后-------->" + bitmap.getWidth() + "  " + bitmap.getHeight());
                        // Final copy so the anonymous upload callbacks can read the path.
                        String finalImagePaths1 = finalImagePaths;
                        //上传图片到OSS
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Putimageoss.getosspz(new Putimageoss.OnClickListeners() {
                                    @Override
                                    public void onOk(Ossentity ossentity) {
                                        if (ossentity != null) {
                                            //OSS对象名
                                            String imageurl = "aidrawimage/" + SharedUtil.getString("userIDS") + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + finalImagePaths1.substring(finalImagePaths1.lastIndexOf("."));
                                            new PutObjectSamplesnew(getActivity(), ossentity.getInfo().getBucket(), imageurl, finalImagePaths1, ossentity.getInfo().getAccessKey(), ossentity.getInfo().getSecret(), new PutObjectSamplesnew.Putimage() {
                                                @Override
                                                public void onSuccess(String imageurl) {
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // path becomes the uploaded URL, which make later
                                                            // sends as imgUrl. The preview itself loads from the
                                                            // local file.
                                                            path = imageurl;
                                                            addiamge.setVisibility(View.GONE);
                                                            selectedimage.setVisibility(View.VISIBLE);
                                                            Log.d("print", this.getClass().getSimpleName() + ">>>>---------path---->" + path);
                                                            Glide.with(getActivity())
                                                                    .load(finalImagePaths1)
                                                                    .apply(options)
                                                                    .into(selectedimage);
                                                            showbuffer.closedialog();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure() {
                                                    // A failed upload leaves path unchanged and only
                                                    // closes the dialog with a network message.
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showbuffer.closedialog();
                                                            Toast.makeText(getActivity(), "当前网络状态异常，请检查手机网络，确保手机当前网络处于4G/5G或者信号较强的wifi状态", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            }).asyncPutObjectFromLocalFile();
                                        }
                                    }

                                    @Override
                                    public void onerror(Throwable e) {
                                        // A failure to fetch upload settings closes the dialog and
                                        // shows the error.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showbuffer.closedialog();
                                                Toasterrormsg.showmsg(getActivity(), e);
                                            }
                                        });
                                    }
                                });
                            }
                        }).start();
                    }
                }
                break;
        }
    }

    /**
     * Resolves a picked URI to a file path on disk. Media documents are looked up by row id,
     * numeric download ids through public downloads, and plain content URIs directly. Anything
     * else returns null.
     */
    private String handleImage(Intent intent) {
        String imagePath = null;
        Uri uri = intent.getData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4及以上系统使用这个方法处理图片
            if (DocumentsContract.isDocumentUri(getActivity(), uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // The document id has the form type:number; for example, "image:1234" gives
                    // the selection _ID=1234.
                    String id = docId.split(":")[1];
                    // 解析出数字格式的id
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && TextUtils.isDigitsOnly(docId)) {
                    // Numeric download document ids are row ids under public downloads. Any other
                    // id leaves imagePath null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            } else if ("content".equals(uri.getScheme())) {
                // 如果是 content類型的 Uri，则使用普通方式处理
                imagePath = getImagePath(uri, null);
            }
        } else {
            // 4.4以下的系统使用这个方法处理图片
            imagePath = getImagePath(uri, null);
        }
        return imagePath;
    }

    /**
     * Reads the DATA column of the first row. It returns null when the query gives no cursor or no
     * rows, and it always closes the cursor it gets.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getActivity().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
