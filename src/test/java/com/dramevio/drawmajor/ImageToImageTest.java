/*
 * Exercises the picture-based drawing pages end to end under Robolectric. Gallery answers each
 * gallery pick with a real JPEG written to the app's files, and the app shrinks and uploads that
 * picture. The test then presses make and checks the bodies the test server recorded, the intent
 * for the result screen and the record saved in MyDataBase. Gallery.query and pick share the
 * static pickedFile, so pick must set it before the result is delivered. Each test either signs in
 * through logIn or stays a guest, and waitUntil polls for outcomes that are not ready when a click
 * returns.
 */
package com.dramevio.drawmajor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dramevio.drawmajor.entity.Aidateentity;
import com.dramevio.drawmajor.utils.MyDataBase;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.view.sonview.home.AimakesuccessActivity;
import com.dramevio.drawmajor.view.sonview.home.MakeimageActivity;
import com.dramevio.drawmajor.view.sonview.make.DimensiondrawFrangment;
import com.dramevio.drawmajor.view.sonview.make.ImagehandleFrangment;
import com.dramevio.drawmajor.view.sonview.my.login.OneKeyLoginActivity;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

/** The image-to-image pages (以图画图, 次元绘画, 图像处理): pick, shrink, upload, make, result and record. */
public class ImageToImageTest extends AppTestBase {

    private static final String PHONE = "13800000007";
    /**
     * Written by pick just before the pick result is delivered, so the next query returns the file
     * that photo just wrote.
     */
    private static String pickedFile;

    /** The media store as the gallery answers a pick: its row's DATA column is the picked file. */
    public static class Gallery extends ContentProvider {
        /**
         * Ignores the URI, projection and selection and always returns one row, so any content URI
         * under this authority resolves to pickedFile through the DATA column.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{pickedFile});
            return cursor;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * The picks only ever query, so these other operations do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void gallery() {
        Robolectric.buildContentProvider(Gallery.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Stores the signed-in state in SharedUtil. The token goes under userID and the user id 10001
     * under userIDS; 10001 reappears in the upload key. The phone keys the saved records, and
     * membership follows the flag. The server is given a far due time for the token and its
     * query-time settings.
     */
    private void logIn(boolean member) {
        String token = server.login(PHONE);
        SharedUtil.putString("userID", token);
        SharedUtil.putString("userIDS", "10001");
        SharedUtil.putString("phonenumber", PHONE);
        server.setDueTime(token, "2099-01-01 00:00:00");
        SharedUtil.putBoolean("ismember", member);
        server.setQueryTime(0, 1);
    }

    /**
     * The text extra names the page, and it decides which fragment the host shows in its frame.
     */
    private static MakeimageActivity open(String text) {
        return Robolectric.buildActivity(MakeimageActivity.class, new Intent().putExtra("text", text)).setup().get();
    }

    /** A real JPEG of this size in the app's files, taken with the camera turned by this EXIF orientation. */
    private static File photo(int w, int h, int orientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A flat colour is enough, because the tests only check the decoded size, not the pixels.
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        // The width is part of the name, so the 1200-wide and 400-wide pictures get separate
        // files; two 400x300 picks in one test rewrite the same file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked" + w + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation is written after compressing, because Bitmap.compress writes no EXIF.
        // ROTATE_90 on a 1200x900 picture means the upright picture is 900x1200.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** Taps 上传图片 and answers the gallery's ACTION_PICK with a media-store URI, as the system does. */
    private static void pick(Activity activity, String path) {
        pickedFile = path;
        // The click must start an ACTION_PICK request. receiveResult then hands that same request
        // back with a media URI that Gallery turns into path.
        activity.findViewById(R.id.addiamge).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    private void pickAndUpload(Activity activity) throws IOException {
        // Rotated by 90 degrees, so the app must turn the picture upright before shrinking it; the
        // first test checks the result as 525x700.
        pick(activity, photo(1200, 900, ExifInterface.ORIENTATION_ROTATE_90).getPath());
        // The selected-image view becoming visible marks the upload as finished, and the loading
        // dialog must already be closed by then.
        waitUntil(() -> activity.findViewById(R.id.selectedimage).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Clicks 开始绘画 (a second after the last click) and returns the addHuihua3 body sent. */
    private JSONObject make(Activity activity) {
        // Counts the earlier bodies first, so the body returned is the one this click sent, even
        // on a second make in the same test.
        int before = server.received("/Apis/Aihuihua/addHuihua3").size();
        // Looper time is virtual, so this moves the main-thread clock on by a second without the
        // test sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.make).performClick();
        waitUntil(() -> server.received("/Apis/Aihuihua/addHuihua3").size() > before);
        return JSON.parseObject(server.received("/Apis/Aihuihua/addHuihua3").get(before));
    }

    private static String dialogTitle() {
        // Asserting that the dialog is showing first makes a dialog that has already closed fail
        // here instead of having its title read.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.diogtitle)).getText().toString();
    }

    private static Intent resultScreen(Activity activity) {
        // The one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes the intent it returns, so the first started activity is the one checked.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(AimakesuccessActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void pickedPictureIsShrunkUploadedMadeAndSaved() throws IOException {
        logIn(false);
        MakeimageActivity activity = open("以图画图");
        pickAndUpload(activity);
        assertEquals(1, server.received("/Apis/Aihuihua/getOssConfig").size());

        // A non-member click opens the membership dialog and sends no make request.
        activity.findViewById(R.id.make).performClick();
        assertEquals("当前暂未开通会员", dialogTitle());
        assertTrue(server.received("/Apis/Aihuihua/addHuihua3").isEmpty());

        // Changing only the flag is enough for the next click; the uploaded picture stays in
        // place.
        SharedUtil.putBoolean("ismember", true);
        JSONObject sent = make(activity);
        assertEquals("convert", sent.getString("apiType"));
        assertTrue(sent.getString("prompt").startsWith("4K,"));
        assertEquals("4.0", sent.getString("guidance_scale"));
        String imgUrl = sent.getString("imgUrl");
        // The upload key is the user id 10001 from logIn, then a dash, a suffix and .jpg, under
        // the drawmajor/aidrawimage folder.
        assertTrue(imgUrl, imgUrl.startsWith(server.baseUrl() + "/drawmajor/aidrawimage/10001-") && imgUrl.endsWith(".jpg"));
        // The part of the URL after the base is the key under which the server kept the uploaded
        // bytes.
        byte[] uploaded = server.upload(imgUrl.substring(server.baseUrl().length()));
        Bitmap shrunk = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // Upright, the picture is 900x1200. Scaling the long side to 700 gives 900*700/1200 = 525,
        // so the result is 525x700.
        assertEquals("turned upright, at most 700 px", "525x700", shrunk.getWidth() + "x" + shrunk.getHeight());

        Intent result = resultScreen(activity);
        assertEquals(2, server.received("/Apis/Aihuihua/get_aiconvert_result").size());
        assertEquals("以图画图", result.getStringExtra("maketype"));
        String url = result.getStringExtra("imageurl");
        assertTrue(url, url.startsWith(server.baseUrl() + "/images/task-"));
        // The record is found by the phone from logIn and by the kind convert. Its openuid is
        // itself a SharedUtil key whose value is the same URL.
        List<Aidateentity> saved = MyDataBase.getInstance().getdbcachelist(PHONE, "convert");
        assertEquals(1, saved.size());
        assertEquals(url, saved.get(0).getUrl());
        assertEquals(url, SharedUtil.getString(saved.get(0).getOpenuid()));
        assertNull(SharedUtil.getString("aihuihuaidnew"));
    }

    @Test
    public void freeSamplesNeedNoMembership() {
        MakeimageActivity activity = open("以图画图");
        // As a guest, textbt2 switches to the free samples and shows the freely panel. There the
        // photo option mfimage3 is refused with a dialog.
        activity.findViewById(R.id.textbt2).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.freely).getVisibility());
        activity.findViewById(R.id.mfimage3).performClick();
        assertEquals("非会员不支持拍照上传图片", dialogTitle());

        // Picking the second sample deselects the first. Making then sends a getHomeImgs query
        // with that sample's title instead of addHuihua3, so no membership or upload is needed.
        activity.findViewById(R.id.mfimage2ry).performClick();
        assertFalse(activity.findViewById(R.id.mfimage1ry).isSelected());
        activity.findViewById(R.id.make).performClick();
        Intent result = resultScreen(activity);
        assertEquals("唯美风景", JSON.parseObject(server.received("/Apis/Aihuihua/getHomeImgs").get(0)).getString("title"));
        assertTrue(result.getStringExtra("imageurl").startsWith(server.baseUrl() + "/images/free-"));
        assertTrue(server.received("/Apis/Aihuihua/addHuihua3").isEmpty());
    }

    @Test
    public void dimensionAndImageHandlePagesSendAndSaveTheirKind() throws IOException {
        logIn(true);
        // Each pair is the page text given to open and the apiType that the page must send and
        // save under.
        String[][] pages = {{"次元绘画", "imgacg"}, {"图像处理", "imgmax"}};
        for (String[] page : pages) {
            MakeimageActivity activity = open(page[0]);
            Class<?> fragment = page[1].equals("imgacg") ? DimensiondrawFrangment.class : ImagehandleFrangment.class;
            assertEquals(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getClass());
            pickAndUpload(activity);
            // Advanced mode: the description is required, and the similarity is half the bar.
            activity.findViewById(R.id.gb2s).performClick();
            activity.findViewById(R.id.make).performClick();
            assertEquals("请输入您的绘画描述", ShadowToast.getTextOfLatestToast());
            ((EditText) activity.findViewById(R.id.feeaback)).setText("银发少女");
            ((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(10);
            JSONObject sent = make(activity);
            assertEquals(page[1], sent.getString("apiType"));
            // The typed description leads the prompt, followed by a comma and whatever the app
            // appends.
            assertTrue(sent.getString("prompt").startsWith("银发少女,"));
            assertEquals("5.0", sent.getString("guidance_scale"));
            String url = resultScreen(activity).getStringExtra("imageurl");
            // Records are kept per kind, so each pass finds exactly one row although both pages
            // share the phone.
            List<Aidateentity> saved = MyDataBase.getInstance().getdbcachelist(PHONE, page[1]);
            assertEquals(1, saved.size());
            assertEquals(url, saved.get(0).getUrl());
        }
    }

    @Test
    public void aFreeAnswerWithoutPicturesAndAFailedRetryCloseTheLoader() throws IOException {
        // With a count of 0 for the free term, the free make gets back no picture, and the app
        // must toast busy and close its loader.
        server.setTermCount("免费试用", 0);
        MakeimageActivity activity = open("以图画图");
        activity.findViewById(R.id.textbt2).performClick();
        activity.findViewById(R.id.make).performClick();
        waitUntil(() -> "当前AI繁忙，请重新绘制".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The second half runs as a member with a two-second task, on the same activity switched
        // back to upload mode by textbt1.
        logIn(true);
        server.setTaskSeconds(2);
        activity.findViewById(R.id.textbt1).performClick();
        pickAndUpload(activity);
        taskElsewhere(SharedUtil.getString("userID"));
        make(activity); // -1: the retry waits for the running task
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        // Failing the endpoint after the first reply makes the retries fail. The dialog stays open
        // until three bodies have been sent in all, then closes with the network toast.
        server.setFailing("/Apis/Aihuihua/addHuihua3", true);
        waitUntil(() -> server.received("/Apis/Aihuihua/addHuihua3").size() == 3);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheScreenStopsThePolls() throws IOException {
        logIn(true);
        server.setQueryTime(1);
        server.setPollsUntilDone(1);
        ActivityController<MakeimageActivity> page = Robolectric.buildActivity(MakeimageActivity.class,
                new Intent().putExtra("text", "以图画图")).setup();
        pickAndUpload(page.get());
        make(page.get());
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        // Destroying the activity while its loader shows must cancel the scheduled polls.
        page.destroy();
        // Here waitUntil serves as a 2.5-second pause, because its condition only becomes true
        // once the wall clock passes end. No result poll may be recorded in that time.
        long end = System.currentTimeMillis() + 2500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertTrue(server.received("/Apis/Aihuihua/get_aiconvert_result").isEmpty());
    }

    @Test
    public void aDownloadWithoutARowIdGivesAToast() {
        String authority = "com.android.providers.downloads.documents";
        ComponentName downloads = new ComponentName("com.android.providers.downloads", "DownloadStorageProvider");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Registers a downloads documents provider under this authority, so the picked URI is a
        // document URI of that kind. Its id is a raw: path, not a numeric row id.
        shadowOf(pm).addProviderIfNotPresent(downloads).authority = authority;
        shadowOf(pm).addIntentFilterForProvider(downloads, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // no path decodes to no picture, as on a phone
        logIn(true);
        MakeimageActivity activity = open("以图画图");
        activity.findViewById(R.id.addiamge).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(authority, "raw:/storage/emulated/0/Download/a.jpg")));
        // Idling the main looper runs the result handling before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickNeedsALoginAndFailedUploadsCloseTheDialogWithAToast() throws IOException {
        MakeimageActivity activity = open("以图画图");
        // As a guest, the upload button opens the login screen with a toast instead of the
        // gallery.
        activity.findViewById(R.id.addiamge).performClick();
        assertEquals(OneKeyLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());

        logIn(true);
        // First failure: the OSS config request fails, so the dialog closes with the network
        // toast.
        server.setFailing("/Apis/Aihuihua/getOssConfig", true);
        pick(activity, photo(400, 300, ExifInterface.ORIENTATION_NORMAL).getPath());
        waitUntil(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.setFailing("/Apis/Aihuihua/getOssConfig", false);
        // The OSS endpoint refuses the upload: a port on 127.0.0.1 that nothing listens on.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Binding port 0 yields a free port number, and closing the socket at once leaves nothing
        // listening on it when the upload connects.
        closed.close();
        System.setProperty("drawmajor.oss", "http://127.0.0.1:" + closed.getLocalPort());
        pick(activity, photo(400, 300, ExifInterface.ORIENTATION_NORMAL).getPath());
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("当前网络状态异常"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the failed upload the add-image button is still shown, and making without a
        // picture is refused with a toast.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addiamge).getVisibility());

        activity.findViewById(R.id.make).performClick();
        assertEquals("请上传想要处理的图片", ShadowToast.getTextOfLatestToast());
    }
}
