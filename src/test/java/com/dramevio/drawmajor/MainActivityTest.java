/*
 * Checks how the main screen starts and handles its tabs under Robolectric, using SharedUtil flags
 * and the fragment manager. The first flag decides between a redirect to the splash and the home
 * tab, and launch sets it so the other tests skip the splash. Tab fragments are looked up by their
 * class name as the tag, so the tests can check that each tab keeps one instance across switches
 * and recreation. SharedUtil also carries the look-dialog and update flags, which the activity
 * clears once it has acted on them.
 */
package com.dramevio.drawmajor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dramevio.drawmajor.entity.FirstEvent;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.view.main.activity.MainActivity;
import com.dramevio.drawmajor.view.main.activity.SplashActivity;
import com.dramevio.drawmajor.view.main.fragment.HomeFragment;
import com.dramevio.drawmajor.view.main.fragment.MakeFragment;
import com.dramevio.drawmajor.view.main.fragment.MyFragment;
import com.dramevio.drawmajor.view.sonview.home.MakeimageActivity;
import com.dramevio.drawmajor.view.sonview.my.login.OneKeyLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start, the bottom tabs, the EventBus switch, the look dialog and the version check. */
public class MainActivityTest extends AppTestBase {

    private MainActivity launch() {
        // Without this flag the activity finishes itself into the splash, as the first test shows.
        SharedUtil.putBoolean("first", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstLaunchShowsSplashOnceThenTheHomeTab() {
        // No first flag yet, so the activity finishes and starts the splash. The next build opens
        // normally, so this first run leaves the flag set.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(first.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(next.isFinishing());
        assertTrue(next.findViewById(R.id.bottom_navigation_bar_1).isSelected());
        assertFalse(next.findViewById(R.id.bottom_navigation_bar_3).isSelected());
        assertTrue(next.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
    }

    @Test
    public void tabsKeepOneInstanceEachAndHighlightTheShownOne() {
        MainActivity main = launch();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        // A click only posts a fragment transaction, so pending transactions are run before
        // visibility is read.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.findViewById(R.id.bottom_navigation_bar_5).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()).isVisible());
        assertTrue(home.isHidden());

        main.findViewById(R.id.bottom_navigation_bar_1).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Getting the same object back shows that switching tabs hides and shows the tagged
        // fragments instead of creating new ones.
        assertSame(home, main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()));
        assertTrue(home.isVisible());
        // The shown tab is saved under Fragmentid as its view id.
        assertEquals(R.id.bottom_navigation_bar_1, SharedUtil.getInt("Fragmentid"));
    }

    @Test
    public void recreatingShowsTheLastTabWithItsPagesAlone() {
        SharedUtil.putBoolean("first", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.bottom_navigation_bar_3).performClick();
        // recreate destroys and rebuilds the activity; the tab clicked before must come back
        // selected, with Home hidden.
        MainActivity main = controller.recreate().get();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.findViewById(R.id.bottom_navigation_bar_3).isSelected());
        assertFalse(main.findViewById(R.id.bottom_navigation_bar_1).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isHidden());
        Fragment make = main.getSupportFragmentManager().findFragmentByTag(MakeFragment.class.getName());
        assertTrue(make.isVisible());
        ViewPager pager = make.getView().findViewById(R.id.view_makepagers);
        assertEquals(4, pager.getAdapter().getCount());
        // ViewPager tags its pages android:switcher:<pager id>:<position>. The first page's view
        // having this pager as its parent shows that the restored page belongs to the new pager.
        assertSame(pager, make.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_makepagers + ":0")
                .getView().getParent());
    }

    @Test
    public void gotoMakeFragmentEventSwitchesToTheMakeTab() {
        MainActivity main = launch();
        // A post to the default EventBus reaches the running MainActivity, and pending
        // transactions are run before the tab is checked.
        EventBus.getDefault().post(new FirstEvent("gotoMakeFragment"));
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.findViewById(R.id.bottom_navigation_bar_3).isSelected());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MakeFragment.class.getName()));
    }

    @Test
    public void lookDialogShowsOnceForNonMembersAndLeadsToLoginOrDrawing() {
        // With showOnekeylook set, the launch shows the look dialog and clears the flag, so it
        // appears only once.
        SharedUtil.putBoolean("showOnekeylook", true);
        MainActivity main = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(SharedUtil.getBoolean("showOnekeylook"));
        // As a guest, the button closes the dialog and opens login. After signing in, calling
        // showdioglook directly and pressing the same button opens the drawing host instead.
        dialog.findViewById(R.id.addbtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(OneKeyLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SharedUtil.putString("userID", server.login("13800000000"));
        main.showdioglook();
        ShadowDialog.getLatestDialog().findViewById(R.id.addbtn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MakeimageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void versionIsCheckedOncePerLaunch() {
        // updateapk must be true before launch; the launch sends a single version request and then
        // clears the flag.
        assertTrue(SharedUtil.getBoolean("updateapk"));
        launch();
        waitUntil(() -> server.received("/Publicapi/User/getAppUpdateInfo").size() == 1);
        assertFalse(SharedUtil.getBoolean("updateapk"));
    }
}
