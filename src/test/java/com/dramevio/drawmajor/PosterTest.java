/*
 * Exercises the home tab's poster grids and a poster's details page. launchHome builds
 * MainActivity and idles it. openCategory then taps a title in HomeFragment's indicator strip,
 * settles the child transactions and returns the selected pager page's view, which grid, imageRes
 * and the visibility checks work on. Fetches are counted per category with requestsFor over the
 * getHomeImgs bodies, and the cache is read back from SharedUtil under the category title. details
 * builds HaibaodetailsActivity from extras, and saved reads the downloaded file from the path in
 * the latest toast.
 */
package com.dramevio.drawmajor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dramevio.drawmajor.adapter.HomeimageAdapter;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.view.main.activity.MainActivity;
import com.dramevio.drawmajor.view.main.fragment.HomeFragment;
import com.dramevio.drawmajor.view.sonview.home.HaibaodetailsActivity;
import com.dramevio.drawmajor.view.sonview.home.MakeimageActivity;
import com.dramevio.drawmajor.view.sonview.my.ComplaintActivity;
import com.dramevio.drawmajor.view.sonview.my.MemberActivity;
import com.dramevio.drawmajor.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The home tab's poster grids (job 9) and a poster's details page (job 10). */
public class PosterTest extends AppTestBase {

    /**
     * Request path whose bodies requestsFor filters by term.
     */
    private static final String HOME_IMGS = "/Apis/Aihuihua/getHomeImgs";

    private MainActivity launchHome() {
        // Set before the activity is built, so the flag is already in place when MainActivity
        // starts.
        SharedUtil.putBoolean("first", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the fragments and their posted work settle before a test looks at the home
        // tab.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the category's title in the home tab's strip and returns that page's view. */
    private View openCategory(MainActivity main, String title) {
        // HomeFragment is looked up with its class name as the tag.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        ViewGroup strip = home.getView().findViewById(R.id.magic_indicatorhome);
        // findText gives null when the title is not on screen, so a wrong title fails here with a
        // NullPointerException.
        findText(strip, title).performClick();
        // Commits the page fragment's pending transaction so the tag lookup below can find it.
        home.getChildFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = home.getView().findViewById(R.id.view_homepagers);
        // Confirms the tap moved the pager to the requested category before its page is used.
        assertEquals(title, pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // This is the tag form FragmentPagerAdapter gives its pages, built from the pager's view
        // id and the current position. The lookup finds nothing if the pager tags its pages
        // another way.
        Fragment page = home.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_homepagers + ":" + pager.getCurrentItem());
        return page.getView();
    }

    /**
     * Depth-first search in child order that checks the view itself first and returns the first
     * TextView whose whole text equals the argument, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int requestsFor(String term) {
        int n = 0;
        for (String body : server.received(HOME_IMGS)) {
            // Matches only the compact form, so a body {"term":"赛博朋克",...} counts once, while a
            // body with a space after the colon would not count.
            if (body.contains("\"term\":\"" + term + "\"")) {
                n++;
            }
        }
        return n;
    }

    private static RecyclerView grid(View page) {
        return page.findViewById(R.id.rl);
    }

    private static int imageRes(View page) {
        // Robolectric's shadow records which resource the drawable came from, so tests can compare
        // it with an R.drawable id.
        return shadowOf(((ImageView) page.findViewById(R.id.image_no_visitor)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void localCategoryFillsTheGridFromAssetsAndAsksLoginOnTap() {
        MainActivity main = launchHome();
        View page = openCategory(main, "机械战甲");
        RecyclerView rl = grid(page);
        assertEquals(View.VISIBLE, rl.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.bufferid).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_no_date).getVisibility());
        // Twelve posters appear with no request sent, so this category is filled locally.
        assertEquals(12, rl.getAdapter().getItemCount());
        assertTrue(server.received(HOME_IMGS).isEmpty());

        // The first poster is drawn from the bundled asset, not fetched.
        Bitmap asset = HomeimageAdapter.getLoacalBitmapByAssets(main, "/jxzj0.jpg");
        assertEquals(120, asset.getWidth());
        // A network URL is not an asset, so the helper returns null for it.
        assertNull(HomeimageAdapter.getLoacalBitmapByAssets(main, server.baseUrl() + "/images/none.png"));
        ImageView first = rl.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemimage);
        // The item image loads asynchronously, so the test waits for a drawable rather than
        // checking at once.
        waitUntil(() -> first.getDrawable() != null);

        rl.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Without a login the tap shows the toast and starts the login page instead of the
        // details.
        assertEquals("请先登录后再试用", ShadowToast.getTextOfLatestToast());
        assertEquals(OneKeyLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The home tab's 去创作 asks MainActivity for the Make tab.
        main.findViewById(R.id.gotomake).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The third bottom tab being selected is how the switch to the Make tab shows.
        assertTrue(main.findViewById(R.id.bottom_navigation_bar_3).isSelected());
    }

    @Test
    public void fetchedCategoryIsCachedUnderItsTitleAndReusedAndOpensDetails() {
        MainActivity main = launchHome();
        View page = openCategory(main, "赛博朋克");
        RecyclerView rl = grid(page);
        // Six posters come from the server for this term.
        waitUntil(() -> rl.getAdapter().getItemCount() == 6);
        assertEquals(1, requestsFor("赛博朋克"));
        assertTrue(server.received(HOME_IMGS).get(0).contains("\"joinType\":\"android\""));
        // The cache holds the fetched list as text, so the first poster's title can be found in
        // it.
        assertTrue(SharedUtil.getString("赛博朋克").contains("赛博朋克1"));
        assertEquals(View.GONE, page.findViewById(R.id.bufferid).getVisibility());

        // A later visit draws from the cache without asking the server again.
        MainActivity again = launchHome();
        // A fresh MainActivity fills the grid from the cache, which keeps the request count at 1.
        View cached = openCategory(again, "赛博朋克");
        assertEquals(6, grid(cached).getAdapter().getItemCount());
        assertEquals(1, requestsFor("赛博朋克"));

        // The login happens only now, so the earlier steps ran as a visitor and this tap passes
        // the login check.
        SharedUtil.putString("userID", server.login("13800000000"));
        shadowOf(Looper.getMainLooper()).idle();
        grid(cached).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(again).getNextStartedActivity();
        assertEquals(HaibaodetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("赛博朋克1", details.getStringExtra("title"));
        // The description holds the category in brackets and the poster's position within it.
        assertEquals("「赛博朋克」精选第1张", details.getStringExtra("titlems"));
        assertTrue(details.getStringExtra("imageurl").startsWith(server.baseUrl() + "/images/"));
    }

    @Test
    public void serverErrorShowsRetryStateUncachedThenEmptyListShowsNoData() {
        // Every fetch fails, so the page must show the retry state.
        server.setFailing(HOME_IMGS, true);
        View page = openCategory(launchHome(), "赛博朋克");
        TextView text = page.findViewById(R.id.tv_no_date);
        waitUntil(() -> text.getVisibility() == View.VISIBLE);
        assertEquals("网络故障，请检查网络", text.getText().toString());
        assertEquals(R.drawable.icon_refreshfailed, imageRes(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_no_visitor).getVisibility());
        assertEquals(View.GONE, grid(page).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.bufferid).getVisibility());
        // A failed fetch leaves no cache entry, so the next visit must ask again.
        assertNull(SharedUtil.getString("赛博朋克"));

        server.setFailing(HOME_IMGS, false);
        // The server now answers with an empty list; this makes the second request for the term.
        server.setTermCount("赛博朋克", 0);
        View empty = openCategory(launchHome(), "赛博朋克");
        TextView emptyText = empty.findViewById(R.id.tv_no_date);
        waitUntil(() -> emptyText.getVisibility() == View.VISIBLE);
        assertEquals("此类别暂无数据", emptyText.getText().toString());
        assertEquals(R.drawable.icon_novisitor, imageRes(empty));
        assertEquals(View.GONE, grid(empty).getVisibility());
        assertEquals(2, requestsFor("赛博朋克"));

        // An empty list is not kept: the next visit asks again and shows what the server has now.
        assertNull(SharedUtil.getString("赛博朋克"));
        // With six posters again, the third visit fetches and fills the grid, since nothing was
        // cached.
        server.setTermCount("赛博朋克", 6);
        View filled = openCategory(launchHome(), "赛博朋克");
        waitUntil(() -> grid(filled).getAdapter().getItemCount() == 6);
        assertEquals(3, requestsFor("赛博朋克"));
    }

    /**
     * title and titlems are fixed; text is put only when not null, so callers can test both cases.
     */
    private HaibaodetailsActivity details(String imageurl, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HaibaodetailsActivity.class)
                .putExtra("title", "机甲").putExtra("titlems", "描述").putExtra("imageurl", imageurl);
        if (text != null) {
            intent.putExtra("text", text);
        }
        return Robolectric.buildActivity(HaibaodetailsActivity.class, intent).setup().get();
    }

    /** The picture saved at the path that the latest toast names; the loading dialog is closed. */
    private static Bitmap saved() {
        // The loading dialog must already be closed when the file is checked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The toast holds the save prefix followed by the file path; substring(3) drops the three
        // prefix characters.
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("保存至"));
        File file = new File(toast.substring(3));
        assertTrue(file.isFile());
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Test
    public void downloadNeedsMembershipOrAinumberAndLowersIt() {
        HaibaodetailsActivity page = details("/jxzj0.jpg", null);
        assertEquals("机甲", ((TextView) page.findViewById(R.id.title)).getText().toString());
        page.findViewById(R.id.downimage).performClick();
        // The user is neither a member nor holding a count, so the gate dialog opens and no toast
        // appears.
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertEquals("当前暂未开通会员", ((TextView) gate.findViewById(R.id.diogtitle)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Confirming the gate opens the membership page.
        gate.findViewById(R.id.diogdetermine).performClick();
        assertEquals(MemberActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // One remaining use lets the download through and is spent, leaving 0; the saved picture
        // has the asset's 120 px width.
        SharedUtil.putInt("ainumber", 1);
        page.findViewById(R.id.downimage).performClick();
        assertEquals(120, saved().getWidth());
        assertEquals(0, SharedUtil.getInt("ainumber"));

        // A member passes with no count left; a network poster is fetched and saved the same way.
        SharedUtil.putBoolean("ismember", true);
        HaibaodetailsActivity remote = details(server.baseUrl() + "/images/poster-remote-0.png", null);
        // Cleared so the wait below sees this download's toast and not an earlier one.
        ShadowToast.reset();
        remote.findViewById(R.id.downimage).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotNull(saved());
        // A member's download still lowers the count, from 0 to -1.
        assertEquals(-1, SharedUtil.getInt("ainumber"));

        // A poster that can't be fetched closes the dialog with the error and saves nothing.
        HaibaodetailsActivity missing = details(server.baseUrl() + "/images/missing.jpg", null);
        ShadowToast.reset();
        missing.findViewById(R.id.downimage).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed download leaves the count at -1, so the count is lowered only when a picture is
        // saved.
        assertEquals(-1, SharedUtil.getInt("ainumber"));
    }

    @Test
    public void drawThisOpensTheDrawingPageWithTheText() {
        HaibaodetailsActivity page = details("/jxzj0.jpg", "以图画图");
        page.findViewById(R.id.drawimage).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MakeimageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("以图画图", next.getStringExtra("text"));
        // Starting the drawing page also finishes the details page.
        assertTrue(page.isFinishing());

        HaibaodetailsActivity plain = details("/jxzj0.jpg", null);
        plain.findViewById(R.id.drawimage).performClick();
        // When the details page has no text extra, none is forwarded.
        assertFalse(shadowOf(plain).getNextStartedActivity().hasExtra("text"));
    }

    @Test
    public void complaintOnlyOnHuaweiChannelAndRefusesEmptyText() {
        SharedUtil.putString("userID", server.login("13800000001"));
        // Any appStore value other than the one set below hides the complaint entry.
        SharedUtil.putString("appStore", "小米");
        assertEquals(View.GONE, details("/jxzj0.jpg", null).findViewById(R.id.complaint).getVisibility());

        SharedUtil.putString("appStore", "华为");
        HaibaodetailsActivity page = details("/jxzj0.jpg", null);
        View entry = page.findViewById(R.id.complaint);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(ComplaintActivity.class.getName(), open.getComponent().getClassName());

        ComplaintActivity form = Robolectric.buildActivity(ComplaintActivity.class, open).setup().get();
        form.findViewById(R.id.complaintsubmit).performClick();
        // An empty submission only shows the toast; the request count checked below stays at one.
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.complaintedit)).setText("图片侵权");
        form.findViewById(R.id.complaintsubmit).performClick();
        // The form closes after the server accepts the complaint, so the wait covers the round
        // trip.
        waitUntil(form::isFinishing);
        assertEquals("提交成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received("/Newtool/Wtypro/addComplaint").size());
        assertTrue(server.received("/Newtool/Wtypro/addComplaint").get(0).contains("图片侵权"));
    }
}
