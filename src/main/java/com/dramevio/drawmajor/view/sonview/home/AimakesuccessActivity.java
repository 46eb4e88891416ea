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
import android.text.TextUtils;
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

import java.io.File;

/**
 * The result of a drawing job. Extras: "imageurl" (the image, a URL or a bundled asset name),
 * "title" (the style), "titlems" (the description) and "maketype" (the drawing page's name, shown
 * in the title bar; 绘画结果 when absent). The download button saves the image to the gallery,
 * gated and counted as on the poster details screen.
 */
public class AimakesuccessActivity extends AppCompatActivity {
    private String imageurl;
    private Bitmap bitmap1;
    /** Created on the main thread, so posted runnables touch views there. */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aimakesuccess);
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
        Intent intent = getIntent();
        imageurl = intent.getStringExtra("imageurl");
        String maketype = intent.getStringExtra("maketype");
        TextView tvSignIn = (TextView) findViewById(R.id.tv_sign_in);
        if (!TextUtils.isEmpty(maketype)) {
            tvSignIn.setText(maketype);
        }
        TextView title = (TextView) findViewById(R.id.title);
        TextView titlems = (TextView) findViewById(R.id.titlems);
        title.setText(intent.getStringExtra("title"));
        titlems.setText(intent.getStringExtra("titlems"));
        ImageView im = (ImageView) findViewById(R.id.image);
        // A free sample may name a bundled asset; anything else is loaded from the network.
        Bitmap bitmap = HomeimageAdapter.getLoacalBitmapByAssets(AimakesuccessActivity.this, imageurl);
        if (bitmap != null) {
            Glide.with(AimakesuccessActivity.this).load(bitmap).into(im);
        } else {
            Glide.with(AimakesuccessActivity.this).load(imageurl).into(im);
        }
        // The same gate as the poster details: members, or anyone with "ainumber" at least 1.
        findViewById(R.id.downimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedUtil.getBoolean("ismember") && SharedUtil.getInt("ainumber") < 1) {
                    new Showdiog().showdiogvipmis(AimakesuccessActivity.this, "当前暂未开通会员");
                } else {
                    downimage();
                }
            }
        });
    }

    /**
     * 下载图片: saves the image as a JPEG, adds it to the gallery, shows the path and lowers
     * "ainumber" by one. A network image is fetched on a worker thread first.
     */
    public void downimage() {
        Showbuffer dialog = new Showbuffer().showdialog(AimakesuccessActivity.this);
        Bitmap bitmap = HomeimageAdapter.getLoacalBitmapByAssets(AimakesuccessActivity.this, imageurl);
        if (bitmap != null) {
            dialog.closedialog();
            savebitmap(bitmap);
        } else {
            FutureTarget<Bitmap> target = Glide.with(AimakesuccessActivity.this)
                    .asBitmap().load(imageurl).submit();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        AimakesuccessActivity.this.bitmap1 = target.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("print", getClass().getSimpleName() + ">>>>----下载失败--------->" + e);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.closedialog();
                            if (AimakesuccessActivity.this.bitmap1 != null) {
                                savebitmap(AimakesuccessActivity.this.bitmap1);
                            } else {
                                Toast.makeText(AimakesuccessActivity.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /** Saves bitmap, announces it to the gallery and counts the download. */
    private void savebitmap(Bitmap bitmap) {
        String path = SDCardUtil.savePhotoToSD(bitmap, AimakesuccessActivity.this);
        Toast.makeText(AimakesuccessActivity.this, "保存至" + path, Toast.LENGTH_SHORT).show();
        File file = new File(path);
        MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
        int ainumber = SharedUtil.getInt("ainumber");
        SharedUtil.putInt("ainumber", ainumber - 1);
    }
}
