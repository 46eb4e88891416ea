/*
 * Tests the Make tab and the MakeimageActivity host, which both show the four drawing pages;
 * TITLES and PAGES list those pages in the same order. Helpers open the tab through MainActivity,
 * walk the indicator's views to collect its titles and count the dialogs shown by their title
 * text. memberKeys fakes membership with SharedUtil keys. The dialog cases are forced by setting
 * or flipping the SharedUtil flags firstshowuse and newdatestxy between activities.
 */
package com.dramevio.drawmajor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.view.main.activity.MainActivity;
import com.dramevio.drawmajor.view.main.fragment.MakeFragment;
import com.dramevio.drawmajor.view.sonview.home.MakeimageActivity;
import com.dramevio.drawmajor.view.sonview.make.DimensiondrawFrangment;
import com.dramevio.drawmajor.view.sonview.make.ImagehandleFrangment;
import com.dramevio.drawmajor.view.sonview.make.ImgetoimageFrangment;
import com.dramevio.drawmajor.view.sonview.make.TexttoimageFrangment;
import com.dramevio.drawmajor.view.sonview.my.DrawhelpActivity;
import com.dramevio.drawmajor.view.sonview.my.MemberActivity;
import com.dramevio.drawmajor.view.sonview.my.course.CourseActivity;
import com.dramevio.drawmajor.view.sonview.my.login.OneKeyLoginActivity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The Make tab (MakeFragment) and the drawing host (MakeimageActivity). */
public class MakeTabTest extends AppTestBase {
    /**
     * TITLES[i] pairs with PAGES[i]. The host test indexes both with i % 4, so the fifth, null
     * text maps back to index 0.
     */
    private static final String[] TITLES = {"以字成画", "以图画图", "次元绘画", "图像处理"};
    private static final Class<?>[] PAGES = {TexttoimageFrangment.class, ImgetoimageFrangment.class,
            DimensiondrawFrangment.class, ImagehandleFrangment.class};

    /** Membership as the app's profile fetch stores it. */
    private static void memberKeys() {
        SharedUtil.putBoolean("ismember", true);
        // A far due time keeps the membership valid whatever date the tests run on.
        SharedUtil.putString("membershipduetime", "2099-12-31 23:59:59");
    }

    private static void settle() {
        // Runs the main-looper tasks due within 50 ms of virtual time, so posted tab switches and
        // page changes finish before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private MainActivity makeTab() {
        // first is set so MainActivity opens its tabs instead of the splash.
        SharedUtil.putBoolean("first", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bottom_navigation_bar_3).performClick();
        settle();
        return main;
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.diogtitle)).getText().toString();
    }

    private static long shown(String title) {
        // Counts every dialog shown so far whose diogtitle matches, whether it is still open or
        // closed, including dialogs from earlier activities in the same test.
        return ShadowDialog.getShownDialogs().stream().filter(d -> title.equals(title(d))).count();
    }

    /**
     * Walks the tree depth-first in child order, so the list keeps the strip's order for the
     * comparison with TITLES.
     */
    private static void titles(View view, List<ColorTransitionPagerTitleView> out) {
        if (view instanceof ColorTransitionPagerTitleView) {
            out.add((ColorTransitionPagerTitleView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static MakeimageActivity host(String text) {
        // The text extra chooses the page, and a null text falls back to the first page, as
        // hostShowsThePageNamedByItsText checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeimageActivity.class).putExtra("text", text);
        return Robolectric.buildActivity(MakeimageActivity.class, intent).setup().get();
    }

    @Test
    public void makeTabHoldsTheFourPagesInTitleOrderUnderItsTitleStrip() {
        MainActivity main = makeTab();
        ViewPager pager = main.findViewById(R.id.view_makepagers);
        assertEquals(4, pager.getAdapter().getCount());
        List<ColorTransitionPagerTitleView> strip = new ArrayList<>();
        titles(main.findViewById(R.id.magic_indicatorsmake), strip);
        assertEquals(4, strip.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(TITLES[i], strip.get(i).getText().toString());
            // Each page is found under the switcher tag in the Make fragment's child manager. Its
            // arguments carry the title as str and false as free.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag(MakeFragment.class.getName())
                    .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_makepagers + ":" + i);
            assertSame(PAGES[i], page.getClass());
            assertEquals(TITLES[i], page.getArguments().getString("str"));
            assertFalse(page.getArguments().getBoolean("free"));
        }
        strip.get(2).performClick();
        settle();
        assertEquals(2, pager.getCurrentItem());
        // For a non-member, neither the title click nor the page change opens any dialog.
        assertNull(ShadowDialog.getLatestDialog()); // no member dialogs for non-members
        pager.setCurrentItem(1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void membersGetTheFirstUseDialogOnceAndTheDailyOneOnPageTwo() {
        memberKeys();
        MainActivity main = makeTab();
        // With memberKeys set, opening the tab shows the first-use guide and sets firstshowuse to
        // true.
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("使用指南", title(first));
        assertTrue(SharedUtil.getBoolean("firstshowuse"));
        first.findViewById(R.id.diogcancel).performClick(); // 查看教程
        assertEquals(CourseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ViewPager pager = main.findViewById(R.id.view_makepagers);
        pager.setCurrentItem(1);
        assertSame(first, ShadowDialog.getLatestDialog()); // the daily one waits for 我知道了

        // Resetting firstshowuse brings the guide back on a new tab. This time 我知道了 lets the daily
        // rules dialog open on page 1 and stores today's MMdd.
        SharedUtil.putBoolean("firstshowuse", false);
        main = makeTab();
        first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.diogdetermine).performClick(); // 我知道了
        pager = main.findViewById(R.id.view_makepagers);
        pager.setCurrentItem(1);
        Dialog daily = ShadowDialog.getLatestDialog();
        assertEquals("每日使用规则", title(daily));
        assertEquals(new SimpleDateFormat("MMdd").format(new Date()), SharedUtil.getString("newdatestxy"));
        daily.findViewById(R.id.diogcancel).performClick(); // 绘画规则
        assertEquals(DrawhelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        assertSame(daily, ShadowDialog.getLatestDialog()); // once a day
        // Stores a MMdd different from the current one, so returning to page 1 counts as a new day
        // and a fresh daily dialog is built.
        SharedUtil.putString("newdatestxy", "0101".equals(SharedUtil.getString("newdatestxy")) ? "0102" : "0101");
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        assertEquals("每日使用规则", title(ShadowDialog.getLatestDialog()));
        assertFalse(ShadowDialog.getLatestDialog() == daily);

        makeTab();
        // Two guides so far, one for each time firstshowuse was false. The third tab opens with
        // the flag true and adds none.
        assertEquals(2, shown("使用指南")); // not again once shown
    }

    @Test
    public void hostShowsThePageNamedByItsText() {
        // The trailing null tests the fallback: i % 4 maps it to the first title and the first
        // page.
        String[] texts = {"以字成画", "以图画图", "次元绘画", "图像处理", null};
        for (int i = 0; i < texts.length; i++) {
            MakeimageActivity host = host(texts[i]);
            assertEquals(TITLES[i % 4], ((TextView) host.findViewById(R.id.tv_sign_in)).getText().toString());
            assertSame(PAGES[i % 4], host.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getClass());
        }
    }

    @Test
    public void backKeepsNonMembersWithTheOfferAndLetsMembersLeave() {
        MakeimageActivity host = host("以字成画");
        // For a non-member, back opens the membership offer instead of finishing, and the offer's
        // confirm button starts MemberActivity.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("AI绘画专业会员", title(offer));
        assertFalse(host.isFinishing());
        offer.findViewById(R.id.diogdetermine).performClick();
        assertEquals(MemberActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The close icon also shows a dialog, a new one, and the openvipst entry stays visible to
        // non-members.
        host.findViewById(R.id.imgclose).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(host.isFinishing());
        assertEquals(View.VISIBLE, host.findViewById(R.id.openvipst).getVisibility());

        memberKeys();
        // As a member, the host shows the guide on its first open and hides openvipst. Both back
        // and the close icon finish it.
        host = host("以字成画");
        assertEquals("使用指南", title(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, host.findViewById(R.id.openvipst).getVisibility());
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.isFinishing());
        Activity again = host("以字成画");
        again.findViewById(R.id.imgclose).performClick();
        assertTrue(again.isFinishing());
        // firstshowuse is set by the first member host, so the second one opens without the guide.
        assertEquals(1, shown("使用指南")); // not shown a second time
    }

    @Test
    public void openMembershipAsksGuestsToLogInFirst() {
        MakeimageActivity host = host("以字成画");
        // A guest is sent to login with a toast. Once a token is stored under userID, the same
        // click opens MemberActivity.
        host.findViewById(R.id.openvipst).performClick();
        assertEquals(OneKeyLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
        SharedUtil.putString("userID", server.login("13800000003"));
        host.findViewById(R.id.openvipst).performClick();
        assertEquals(MemberActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
