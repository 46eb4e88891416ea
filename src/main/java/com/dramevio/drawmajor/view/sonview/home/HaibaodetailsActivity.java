/*
 * Shows one poster image with a title and a description taken from the launching Intent, and lets
 * the user save the image or go on to the drawing screen. The image comes from the app's assets
 * when HomeimageAdapter.getLoacalBitmapByAssets returns a bitmap for imageurl; otherwise Glide
 * loads imageurl itself. downimage makes the same choice. An asset bitmap is saved at once on the
 * main thread. A remote one is fetched on a worker thread and saved in a Runnable posted back
 * through handler. Each save writes a file, inserts it into MediaStore, broadcasts a media scan
 * and lowers the stored "ainumber" count by one.
 */
package com.dramevio.drawmajor.view.sonview.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.adapter.HomeimageAdapter;
import com.dramevio.drawmajor.utils.SDCardUtil;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.utils.Showbuffer;
import com.dramevio.drawmajor.utils.Showdiog;
import com.dramevio.drawmajor.utils.Toasterrormsg;
import com.dramevio.drawmajor.view.sonview.my.ComplaintActivity;

import java.io.File;

public class HaibaodetailsActivity extends AppCompatActivity {
    /**
     * Set in onCreate from the "imageurl" extra and read again by downimage, so a download relies
     * on onCreate having run first.
     */
    private String imageurl;
    /**
     * Written by the worker thread in downimage and read only inside the Runnable it posts to
     * handler, so the post is what hands the bitmap to the main thread.
     */
    private Bitmap bitmap1;
    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler binds
     * to the main looper and posted Runnables run where views and Toasts may be touched.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haibaodetails);
        //透明状态栏
        Window window = getWindow();
        // On 5.0 and later the layout is drawn under a transparent status bar; older versions only
        // get the translucent flag.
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
        ImageView im = findViewById(R.id.image);
        TextView title = findViewById(R.id.title);
        TextView titlems = findViewById(R.id.titlems);
        Intent intent = getIntent();
        String titles = intent.getStringExtra("title");
        String titlemss = intent.getStringExtra("titlems");
        imageurl = intent.getStringExtra("imageurl");
        String text = intent.getStringExtra("text");
        title.setText(titles);
        titlems.setText(titlemss);
        // An asset copy is tried first; only when it returns null does Glide load the URL string
        // directly.
        Bitmap bitmap = HomeimageAdapter.getLoacalBitmapByAssets(HaibaodetailsActivity.this, imageurl);
        if (bitmap!=null){
            Log.d("print",getClass().getSimpleName()+">>>>"+"----加载本地"+"----海报----->");
            Glide.with(HaibaodetailsActivity.this).load(bitmap).into(im);
        }else {
            Glide.with(HaibaodetailsActivity.this).load(imageurl).into(im);
        }
        findViewById(R.id.downimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载素材
                if (!SharedUtil.getBoolean("ismember")&&SharedUtil.getInt("ainumber")<1){
                    new Showdiog().showdiogvipmis(HaibaodetailsActivity.this,"当前暂未开通会员");
                }else {
                    downimage();
                }
            }
        });
        findViewById(R.id.drawimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HaibaodetailsActivity.this, MakeimageActivity.class);
                // The text is forwarded only when present; MakeimageActivity picks its fragment
                // from it and falls back to the 以字成画 screen when it is absent.
                if (text != null){
                    intent.putExtra("text",text);
                }
                startActivity(intent);
                // Finishing here means going back from the drawing screen does not return to this
                // poster.
                finish();
            }
        });
        TextView textView = findViewById(R.id.complaint);
        // The complaint entry is made visible and wired only when the stored appStore value
        // contains that store name; otherwise the view keeps its layout visibility.
        if (SharedUtil.getString("appStore").contains("华为")){
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //投诉
                    startActivity(new Intent(HaibaodetailsActivity.this,ComplaintActivity.class));
                }
            });

        }
    }

    /**
     * 下载图片
     */
    public void downimage() {
        // The loading dialog opens before any work starts. The asset path closes it before saving,
        // and the remote path closes it in both the success and the error Runnable.
        Showbuffer dialog = new Showbuffer().showdialog(HaibaodetailsActivity.this);
        Bitmap bitmap = HomeimageAdapter.getLoacalBitmapByAssets(HaibaodetailsActivity.this, imageurl);
        if (bitmap!=null){
            Log.d("print",getClass().getSimpleName()+">>>>"+"----加载本地"+"---- 海报-- 下载--->");
            dialog.closedialog();
            // The saved file is decoded again from its path and inserted into MediaStore under its
            // own file name. The scan broadcast then makes the file known to media apps.
            String path = SDCardUtil.savePhotoToSD(bitmap,HaibaodetailsActivity.this);
            Toast.makeText(HaibaodetailsActivity.this,"保存至"+path,Toast.LENGTH_SHORT).show();
            File file=new File(path);
            String name=file.getName();
            MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), name, null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri=Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            // The count goes down only after a save has been attempted, never on the
            // membership-dialog branch.
            int ainumber = SharedUtil.getInt("ainumber");
            SharedUtil.putInt("ainumber",ainumber-1);
        }else {
            // submit() starts the load without blocking, but get() blocks until the image is
            // ready, which is why it is called on a new Thread rather than the main thread.
            FutureTarget<Bitmap> futureTarget = Glide.with(HaibaodetailsActivity.this)
                    .asBitmap().load(imageurl).submit();
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        // get() either returns the bitmap or throws. A throw skips this post
                        // entirely and goes to the catch block.
                        HaibaodetailsActivity.this.bitmap1 = futureTarget.get();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.closedialog();
                                // If the bitmap is null, nothing is saved and the count is left
                                // unchanged; only the dialog is closed.
                                if (HaibaodetailsActivity.this.bitmap1!=null){
                                    String path = SDCardUtil.savePhotoToSD(HaibaodetailsActivity.this.bitmap1,HaibaodetailsActivity.this);
                                    Toast.makeText(HaibaodetailsActivity.this,"保存至"+path,Toast.LENGTH_SHORT).show();
                                    File file=new File(path);
                                    String name=file.getName();
                                    MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), name, null);

                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri=Uri.fromFile(file);
                                    intent.setData(uri);
                                    sendBroadcast(intent);

                                    int ainumber = SharedUtil.getInt("ainumber");
                                    SharedUtil.putInt("ainumber",ainumber-1);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("print",getClass().getSimpleName()+">>>>"+"------------->"+e);
                        // A failed download closes the dialog and says why.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.closedialog();
                                Toasterrormsg.showmsg(HaibaodetailsActivity.this, e);
                            }
                        });
                    }
                }
            }.start();
        }
    }
}
