/*
 * Robolectric tests of MainActivity's navigation drawer, its header and its back button. Each test
 * opens its own MainActivity, moves through drawer items, buttons and settings rows, and
 * identifies the screen by the shown fragment's tag and class and, for CommonListFragment, by its
 * fragment type. Started activities and permission requests are read from Robolectric's activity
 * shadow instead of being launched. Nothing is drawn, so settle advances the drawer's slide frame
 * by frame and the main looper's clock is moved by hand.
 */
package com.briretix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briretix.account.activities.MainActivity;
import com.briretix.account.activities.PinActivity;
import com.briretix.account.fragments.CommonListFragment;
import com.briretix.account.fragments.FormFragment;
import com.briretix.account.fragments.HomeFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The drawer of MainActivity: sections, share, log out, header, and the back-button hierarchy. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static NavigationView drawer(MainActivity main) {
        return main.findViewById(R.id.navigation_view);
    }

    private static void tapRow(MainActivity main, int position) {
        // Always reads the list of the fragment shown now, so it works after each navigation.
        RecyclerView list = AppDriver.shown(main).getView().findViewById(R.id.recycler_view_common);
        // Lays the list out so that the settings rows exist as children; the position is used as a
        // child index, so it names the same row only while the first laid-out child is row 0.
        AppDriver.layout(list, 4000);
        list.getChildAt(position).performClick();
        AppDriver.idle();
    }

    private static void assertShown(MainActivity main, int tagId, Class<? extends Fragment> type, String listType) {
        Fragment shown = AppDriver.shown(main);
        assertEquals(main.getString(tagId), shown.getTag());
        assertEquals(type, shown.getClass());
        // Pass null for fragments that are not lists; the cast is then skipped.
        if (listType != null) {
            assertEquals(listType, ((CommonListFragment) shown).getFragmentType());
        }
    }

    /** Runs the drawer's slide to its end; the host never draws, so computeScroll is called here as frames would. */
    private static void settle(DrawerLayout drawerLayout) {
        // 40 frames of 16 ms move the looper's clock by 640 ms, and each step calls computeScroll
        // once to advance the slide.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
    }

    private static int checkedItem(MainActivity main) {
        // Reads the menu item id, so a drawer with no checked item fails here with a
        // NullPointerException rather than an assertion.
        return drawer(main).getCheckedItem().getItemId();
    }

    /** Each section item shows its list (or home) under its own tag and is checked in the drawer. */
    @Test
    public void drawerOpensEachSection() {
        MainActivity main = AppDriver.openMain(null);
        // Home is the first screen and is checked again at the end, after the other sections.
        assertShown(main, R.string.fragment_tag_home, HomeFragment.class, null);

        AppDriver.navigate(main, R.id.nav_report);
        assertShown(main, R.string.fragment_tag_report, CommonListFragment.class, CommonListFragment.REPORT);
        assertEquals(R.id.nav_report, checkedItem(main));
        AppDriver.navigate(main, R.id.nav_reminder);
        assertShown(main, R.string.fragment_tag_reminder, CommonListFragment.class, CommonListFragment.REMINDER);
        AppDriver.navigate(main, R.id.nav_settings);
        assertShown(main, R.string.fragment_tag_settings, CommonListFragment.class, CommonListFragment.SETTINGS);
        assertEquals(R.id.nav_settings, checkedItem(main));
        AppDriver.navigate(main, R.id.nav_home);
        assertShown(main, R.string.fragment_tag_home, HomeFragment.class, null);
        assertEquals(R.id.nav_home, checkedItem(main));
    }

    /** Share starts a chooser for a plain-text ACTION_SEND naming the app and its store link, and keeps the screen. */
    @Test
    public void shareStartsSendChooser() {
        MainActivity main = AppDriver.openMain(null);
        AppDriver.navigate(main, R.id.nav_share);

        // The share item starts a chooser, and the plain send intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(main.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is the share message, a blank line, and then a link that ends in "?id="
        // followed by this package name.
        assertTrue(text.startsWith(main.getString(R.string.share_message) + "\n\n"));
        assertTrue(text.endsWith("?id=" + main.getPackageName()));
        // Sharing leaves home shown and the activity running.
        assertShown(main, R.string.fragment_tag_home, HomeFragment.class, null);
        assertFalse(main.isFinishing());
    }

    /** Log out finishes MainActivity and opens the PIN screen for the same user. */
    @Test
    public void logoutGoesToPinScreen() {
        MainActivity main = AppDriver.openMain(null);
        AppDriver.navigate(main, R.id.nav_logout);

        assertTrue(main.isFinishing());
        // The PIN screen must show the same user name as the session that logged out.
        PinActivity pin = AppDriver.follow(main, PinActivity.class);
        assertEquals(AppDriver.NAME, AppDriver.text(pin, R.id.tv_login_username));
    }

    /** The header shows the user name; the image link asks for storage permission, then picks an image that is saved, shown and shown again after logging back in. */
    @Test
    public void headerNameAndImage() throws Exception {
        MainActivity main = AppDriver.openMain(null);
        View header = drawer(main).getHeaderView(0);
        assertEquals(AppDriver.NAME, AppDriver.text(header, R.id.text_view_header_name));

        header.findViewById(R.id.tv_edit_img).performClick();
        // Without the storage permission, the first tap asks for it with request code 102.
        assertEquals(102, shadowOf(main).getLastRequestedPermission().requestCode);
        // Whatever was started for a result at this point is not the image chooser.
        assertFalse(Intent.ACTION_CHOOSER.equals(shadowOf(main).getNextStartedActivityForResult().intent.getAction()));

        // Granting the permission application-wide lets the second tap go straight to the picker
        // with request code 103.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        header.findViewById(R.id.tv_edit_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(103, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Intent getContent = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());

        // A real 6 by 4 PNG is written to the cache directory, so the app has an image it can
        // decode and save.
        File picked = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered to that request, and it carries the file's URI as data.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppDriver.idle();

        // The session holds the saved image's path, and the file there must not be empty.
        File saved = new File(main.session.getKeyHeaderImage());
        assertTrue(saved.length() > 0);
        ImageView image = header.findViewById(R.id.image_view_header);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // Picking an image leaves the drawer open; settle completes the slide before the check.
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));

        AppDriver.navigate(main, R.id.nav_logout);
        // After logging out and unlocking again, a new MainActivity loads the header image again
        // from what was saved.
        MainActivity again = AppDriver.unlock(AppDriver.follow(main, PinActivity.class));
        ImageView imageAgain = drawer(again).getHeaderView(0).findViewById(R.id.image_view_header);
        assertTrue(imageAgain.getDrawable() instanceof BitmapDrawable);
    }

    /** Back goes from forms and sub-pages to their parent lists, from sections to home, as MainActivity's hierarchy says. */
    @Test
    public void backFollowsTheHierarchy() {
        MainActivity main = AppDriver.openMain(null);
        AppDriver.tap(main, R.id.fab_income);
        assertShown(main, R.string.fragment_tag_income_form, FormFragment.class, null);
        AppDriver.back(main);
        assertShown(main, R.string.fragment_tag_home, HomeFragment.class, null);

        AppDriver.navigate(main, R.id.nav_settings);
        // Parallel arrays: index i is the settings row i, its list's tag, its form's tag and its
        // list type.
        int[] listTags = {R.string.fragment_tag_account_group, R.string.fragment_tag_accounts, R.string.fragment_tag_category};
        int[] formTags = {R.string.fragment_tag_account_group_form, R.string.fragment_tag_accounts_form, R.string.fragment_tag_category_form};
        String[] listTypes = {CommonListFragment.ACCOUNT_GROUP, CommonListFragment.ACCOUNTS, CommonListFragment.CATEGORY};
        for (int i = 0; i < listTags.length; i++) {
            tapRow(main, i);
            assertShown(main, listTags[i], CommonListFragment.class, listTypes[i]);
            AppDriver.tap(main, R.id.fab_add_button);
            assertShown(main, formTags[i], FormFragment.class, null);
            AppDriver.back(main);
            assertShown(main, listTags[i], CommonListFragment.class, listTypes[i]);
            AppDriver.back(main);
            assertShown(main, R.string.fragment_tag_settings, CommonListFragment.class, CommonListFragment.SETTINGS);
            // After each back step to Settings, the drawer must still show Settings as checked.
            assertEquals(R.id.nav_settings, checkedItem(main));
        }
        // Settings rows 3, 4, 5 and 7 open the user name, currency, PIN and backup pages; row 6 is
        // not visited.
        int[] pageRows = {3, 4, 5, 7};
        int[] pageTags = {R.string.fragment_tag_username, R.string.fragment_tag_currency, R.string.fragment_tag_pin, R.string.fragment_tag_backup};
        for (int i = 0; i < pageRows.length; i++) {
            tapRow(main, pageRows[i]);
            assertEquals(main.getString(pageTags[i]), AppDriver.shown(main).getTag());
            AppDriver.back(main);
            assertShown(main, R.string.fragment_tag_settings, CommonListFragment.class, CommonListFragment.SETTINGS);
        }
        // Back from Settings goes home and moves the drawer's check back to home.
        AppDriver.back(main);
        assertShown(main, R.string.fragment_tag_home, HomeFragment.class, null);
        assertEquals(R.id.nav_home, checkedItem(main));

        AppDriver.navigate(main, R.id.nav_reminder);
        AppDriver.tap(main, R.id.fab_add_button);
        assertShown(main, R.string.fragment_tag_reminder_form, FormFragment.class, null);
        AppDriver.back(main);
        assertShown(main, R.string.fragment_tag_reminder, CommonListFragment.class, CommonListFragment.REMINDER);
        AppDriver.back(main);
        assertShown(main, R.string.fragment_tag_home, HomeFragment.class, null);

        AppDriver.navigate(main, R.id.nav_report);
        // The report list opens its filter form from a button rather than from the add button.
        AppDriver.tap(main, R.id.button_filter);
        assertShown(main, R.string.fragment_tag_filter_form, FormFragment.class, null);
        AppDriver.back(main);
        assertShown(main, R.string.fragment_tag_report, CommonListFragment.class, CommonListFragment.REPORT);
        assertEquals(R.id.nav_report, checkedItem(main));
        AppDriver.back(main);
        assertShown(main, R.string.fragment_tag_home, HomeFragment.class, null);
        assertFalse(main.isFinishing());
    }

    /** On home an open drawer closes first; then one press only warns, a second within 2 s leaves, and after 2 s it warns again. */
    @Test
    public void pressBackTwiceToLeave() {
        MainActivity main = AppDriver.openMain(null);
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // Opened without animation, the drawer is fully open at once, so the first back press only
        // has to close it.
        drawerLayout.openDrawer(GravityCompat.START, false);
        AppDriver.back(main);
        // Closing the drawer takes that press, so no exit warning is shown.
        assertEquals(0, ShadowToast.shownToastCount());
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));

        String warning = main.getString(R.string.message_please_click_back_again_to_exit);
        AppDriver.back(main);
        assertEquals(warning, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms is past the 2 s window, so the next press counts as a first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        AppDriver.back(main);
        // Two toasts: the first warning and this new one, with no exit in between.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This press follows the one before within the window and finishes the activity.
        AppDriver.back(main);
        assertTrue(main.isFinishing());
    }
}
