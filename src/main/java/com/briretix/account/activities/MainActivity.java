/*
 * Hosts the main screen: a toolbar with a navigation drawer and one container whose fragment is
 * swapped by drawer choices, redirects and back presses. Every swap goes through setFragment,
 * which records the fragment in currentFragment and posts a replace transaction to the main-thread
 * handler. onBackPressed reads that fragment's tag to pick the list or home screen to show next,
 * and exits only after two presses within two seconds. The drawer header shows the user name and a
 * picked picture, which is copied into app-private storage with its path kept in the session. The
 * inherited redirectPage value selects the Overview tab in onCreate or opens an add form in
 * onResume. setQuickAddNotification builds an ongoing notification whose buttons open PinActivity
 * carrying the same OVERVIEW and ADD_* constants.
 */
package com.briretix.account.activities;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import co.mobiwise.materialintro.MaterialIntroConfiguration;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

import com.google.android.material.navigation.NavigationView;
import com.briretix.account.R;
import com.briretix.account.base.BaseActivity;
import com.briretix.account.base.BaseFragment;
import com.briretix.account.fragments.CommonListFragment;
import com.briretix.account.fragments.FormFragment;
import com.briretix.account.fragments.HomeFragment;
import com.briretix.account.utils.CustomContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The activity is its own drawer item listener and its own click listener for the header's edit
 * text, so both kinds of input arrive at methods of this class.
 */
public class MainActivity extends BaseActivity
implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener{

    /**
     * Static, so the value outlives this activity instance. It is only ever set to 0, the
     * Overview tab, here and never reset here.
     */
    public static int SELECTED_TAB_POSITION;
    /**
     * The fragment most recently passed to setFragment. It is set before the posted transaction
     * runs, and onBackPressed chooses the next screen from this fragment's tag, which is the tag
     * that setFragment hands to replace.
     */
    private Fragment currentFragment = null;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private DrawerLayout drawer_layout;
    private NavigationView navigation_view;
    private View navigation_header_view;
    public TextView text_view_header_name, tv_edit_img;

    private ImageView image_view_header;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private FrameLayout frame_layout_fragment;
    private Handler handler;
    /**
     * Only ever set to the Home item here, and used to mark that item as checked when the drawer
     * is first built.
     */
    private int lastSelectedItem = 0;
    public CustomContext myContext;
    /**
     * Armed by the first back press that reaches the exit branch, and cleared by a delayed
     * runnable 2000 ms later.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Configured in onCreate with a 500 ms delay and fade animation.
     */
    private MaterialIntroConfiguration materialIntroConfiguration = new MaterialIntroConfiguration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread. It must exist before the setFragment call below, because setFragment posts
        // to it.
        handler = new Handler();
        myContext = new CustomContext(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the title and up-button setup is skipped in that
        // case.
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigation_view = (NavigationView) findViewById(R.id.navigation_view);
        navigation_view.setNavigationItemSelectedListener(this);
        // Home is the starting screen, so its drawer item starts checked to match the HomeFragment
        // set below.
        lastSelectedItem = R.id.nav_home;
        navigation_view.setCheckedItem(lastSelectedItem);

        // Only the Overview redirect is handled here. The add-form redirects are handled in
        // onResume, which runs after onCreate, so their form replaces this Home screen.
        if (!TextUtils.isEmpty(redirectPage)){
            if (redirectPage.equalsIgnoreCase(CustomContext.OVERVIEW)){
                SELECTED_TAB_POSITION = 0;
            }
        }
        // Home is always posted first. A form posted later from onResume runs after it, because
        // the handler runs posted runnables in order, so the form ends up on screen.
        setFragment(false, new HomeFragment(), getString(R.string.fragment_tag_home));

        // The drawer header is index 0 of the navigation view's headers. The name comes from the
        // session.
        navigation_header_view = navigation_view.getHeaderView(0);
        text_view_header_name = (TextView) navigation_header_view.findViewById(R.id.text_view_header_name);
        text_view_header_name.setText(session.getKeyUserName());

        tv_edit_img = (TextView) navigation_header_view.findViewById(R.id.tv_edit_img);
        tv_edit_img.setOnClickListener(this);

        image_view_header = (ImageView) navigation_header_view.findViewById(R.id.image_view_header);
        // Needs image_view_header to be assigned first, because the loaded bitmap is set on it.
        loadImageFromStorage();
        // The toggle ties the toolbar's navigation button to the drawer. syncState draws the
        // button to match the drawer's current closed or open state.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer_layout,toolbar, R.string.drawer_opem, R.string.drawer_close);
        drawer_layout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        frame_layout_fragment = (FrameLayout) findViewById(R.id.frame_layout_fragment);
        materialIntroConfiguration.setDelayMillis(500);
        materialIntroConfiguration.setFadeAnimationEnabled(true);
        // Runs after the toggle is attached, so the toolbar already has the navigation button this
        // method searches for.
        findNavDrawerIcon();
    }

    /**
     * Locates the toolbar's navigation button, which has no public accessor, by giving it a known
     * content description and searching the toolbar's views for that text. For example, with no
     * existing description the text "navigationIcon" is set, found and then reset to null, so the
     * toolbar is left as it was. The first match, or null when none is found, is passed to
     * showIntro as the view the intro points at.
     */
    private void findNavDrawerIcon() {
        boolean isContentDescAvailable = false;
        String oldNavContentDescription;

        if (!TextUtils.isEmpty(toolbar.getNavigationContentDescription())) {
            isContentDescAvailable = true;
            oldNavContentDescription = (String) toolbar.getNavigationContentDescription();
        } else oldNavContentDescription = "navigationIcon";

        // Set some unique text as content description, In this case we have set as navigationIcon
        toolbar.setNavigationContentDescription(oldNavContentDescription);
        ArrayList<View> potentialViews = new ArrayList<>();

        // Find the view for which the content description was set, In this case navigationIcon
        toolbar.findViewsWithText(potentialViews, oldNavContentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View navNavIcon = null;

        // If there are any matching views, take the first one
        if (potentialViews.size() > 0) {
            // A toolbar has one navigation button, so the first match is taken as that button.
            navNavIcon = potentialViews.get(0);
        }

        // If it was not set previously then set it to null
        if (!isContentDescAvailable) toolbar.setNavigationContentDescription(null);

        // navNavIcon is null when the search found nothing, and showIntro receives it as it is.
        showIntro(navNavIcon, "v6_navicon", getString(R.string.label_click_here_and_go_to_setting_page), Focus.MINIMUM, FocusGravity.CENTER, null);
    }

    /**
     * The redirect opens its form on the first resume and is then cleared, so a later resume
     * keeps the screen the user is on.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(redirectPage)){
            // Only the three add redirects open a form here. Any other non-empty value is left
            // untouched and opens nothing.
            if (redirectPage.equalsIgnoreCase(CustomContext.ADD_INCOME) || redirectPage.equalsIgnoreCase(CustomContext.ADD_EXPENSE) || redirectPage.equalsIgnoreCase(CustomContext.ADD_TRANSFER)){
                FormFragment formFragment = new FormFragment();
                // The enclosing condition guarantees that one of the three checks below matches,
                // so tag and the form type are always set before setFragment.
                String tag = null;
                if (redirectPage.equalsIgnoreCase(CustomContext.ADD_INCOME)){
                    tag = getString(R.string.fragment_tag_income_form);
                    formFragment.setFormType(FormFragment.INCOME_FORM);
                }

                if (redirectPage.equalsIgnoreCase(CustomContext.ADD_EXPENSE)){
                    tag = getString(R.string.fragment_tag_expense_form);
                    formFragment.setFormType(FormFragment.EXPENSE_FORM);
                }

                if (redirectPage.equalsIgnoreCase(CustomContext.ADD_TRANSFER)){
                    tag = getString(R.string.fragment_tag_transfer_form);
                    formFragment.setFormType(FormFragment.TRANSFER_FORM);
                }

                // Every redirect opens its form in add mode, never in edit mode.
                formFragment.setProcess(FormFragment.ADD);
                setFragment(false, formFragment, tag);
                redirectPage = null;

            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Checking the item here keeps the drawer highlight in step with the screen that is about
        // to be shown.
        menuItem.setChecked(true);
        BaseFragment baseFragment = null;
        String tag = null;
        boolean addToBackStack =false;
        CommonListFragment commonListFragment;
        // Home, report, reminder and settings each build a fragment. Share and logout leave
        // baseFragment null, so no fragment is swapped for them.
        switch (menuItem.getItemId()) {
            case R.id.nav_home:
                baseFragment = new HomeFragment();
                tag = getString(R.string.fragment_tag_home);
                break;
            case R.id.nav_report:
                commonListFragment = new CommonListFragment();
                commonListFragment.setFragmentType(CommonListFragment.REPORT);
                baseFragment = commonListFragment;
                tag = getString(R.string.fragment_tag_report);
                addToBackStack = true;
                break;
            case R.id.nav_reminder:
                commonListFragment = new CommonListFragment();
                commonListFragment.setFragmentType(CommonListFragment.REMINDER);
                baseFragment = commonListFragment;
                tag = getString(R.string.fragment_tag_reminder);
                addToBackStack = true;
                break;
            case R.id.nav_settings:
                commonListFragment = new CommonListFragment();
                commonListFragment.setFragmentType(CommonListFragment.SETTINGS);
                baseFragment = commonListFragment;
                tag = getString(R.string.fragment_tag_settings);
                addToBackStack = true;
                break;
            case R.id.nav_share:
                // sendCustomEvent comes from the base activity and is called before the chooser
                // opens.
                sendCustomEvent("SHARE");
                // Any exception from building or starting the share chooser is swallowed, so the
                // drawer still closes below.
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String sAux = getString(R.string.share_message)+"\n\n";
                    sAux = sAux + getString(R.string.share_message_download);
                    sAux = sAux + "\n";
                    // The share text ends with a store page link built from this app's package
                    // name.
                    sAux = sAux + "https://play.google.com/store/apps/details?id="+getPackageName();
                    share.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(share, getString(R.string.choose_one)));
                } catch(Exception e) {
                }
                addToBackStack = true;
                break;
            case R.id.nav_logout:
                // Logout switches to PinActivity with the left-in and right-out animations.
                customContext.changeActivity(PinActivity.class,true, R.anim.left_in, R.anim.right_out);
                addToBackStack = true;
                break;
            default:
                baseFragment = new HomeFragment();
                tag = getString(R.string.fragment_tag_home);
                break;
        }
        // Skipped for share and logout, which leave the current screen in place.
        if (baseFragment != null)
            setFragment(addToBackStack, baseFragment, tag);

        // The drawer closes for every item, including share and logout. Returning true keeps the
        // tapped item shown as selected.
        drawer_layout.closeDrawers();
        return true;
    }
    /**
     * Records the fragment at once and posts the replace, so the transaction runs after the
     * current callback returns. commitAllowingStateLoss lets the commit go ahead even after the
     * activity has saved its state, instead of throwing. A null fragment does nothing. The
     * transaction adds no back-stack entry, so back navigation is handled in onBackPressed.
     */
    public void setFragment(boolean addToBackStack, final Fragment fragment, final String tag) {
        if (fragment != null){
            currentFragment = fragment;
            Runnable pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (fragment != null) {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame_layout_fragment, fragment, tag);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }
            };
            handler.post(pendingRunnable);
        }
    }

    /**
     * An overload that takes a String. A null or empty title falls back to the app name. The
     * action bar is looked up again when the field is still null, so callers that run before
     * onCreate sets it get a title too.
     */
    public void setTitle(String title){
        if (actionBar == null){
            actionBar = getSupportActionBar();
        }
        if (actionBar != null){
            if (TextUtils.isEmpty(title)){
                actionBar.setTitle(R.string.app_name);
            }
            else{
                actionBar.setTitle(title);
            }
        }
    }
    @Override
    public void onBackPressed() {

        // An open drawer takes the first back press and only closes, so the screen underneath does
        // not change.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawers();
            return;
        }

        // Top-level sections and the three add forms all go back to Home. For example, from Report
        // one press shows Home and checks the Home item.
        if (currentFragment.getTag() != null){
            String currentFragmentTag = currentFragment.getTag();
            if (currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_income_form)) ||
                    currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_expense_form)) ||
                    currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_transfer_form)) ||
                    currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_settings)) ||
                    currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_reminder)) ||
                    currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_report))){

                navigation_view.setCheckedItem(R.id.nav_home);
                setTitle(getString(R.string.nav_title_home));
                setFragment(false, new HomeFragment(), getString(R.string.fragment_tag_home));
                return;
            }
        }

        // Settings sub-screens go back to the Settings list. Each form goes back to the list it
        // was opened from. For example, from the accounts form, back shows the accounts list, the
        // next back shows Settings, and the next shows Home.
        if (currentFragment.getTag() != null){
            String currentFragmentTag = currentFragment.getTag();
            if (currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_account_group)) ||
                    currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_accounts)) ||
                    currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_category)) ||
                    currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_username)) ||
                    currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_pin)) ||
                    currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_currency)) ||
                    currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_backup))){
                navigation_view.setCheckedItem(R.id.nav_settings);
                setTitle(getString(R.string.nav_title_settings));
                CommonListFragment commonListFragment = new CommonListFragment();
                commonListFragment.setFragmentType(CommonListFragment.SETTINGS);
                setFragment(false, commonListFragment, getString(R.string.fragment_tag_settings));
                return;
            }
            if (currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_account_group_form))){
                navigation_view.setCheckedItem(R.id.nav_settings);
                setTitle(getString(R.string.title_common_fragment_title_account_group));
                CommonListFragment commonListFragment = new CommonListFragment();
                commonListFragment.setFragmentType(CommonListFragment.ACCOUNT_GROUP);
                setFragment(false, commonListFragment, getString(R.string.fragment_tag_account_group));
                return;
            }

            if (currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_accounts_form))){
                navigation_view.setCheckedItem(R.id.nav_settings);
                setTitle(getString(R.string.title_common_fragment_title_accounts));
                CommonListFragment commonListFragment = new CommonListFragment();
                commonListFragment.setFragmentType(CommonListFragment.ACCOUNTS);
                setFragment(false, commonListFragment, getString(R.string.fragment_tag_accounts));
                return;
            }

            // Unlike the other form cases, this one leaves the checked drawer item as it is.
            if (currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_category_form))){
                setTitle(getString(R.string.title_common_fragment_title_category));
                CommonListFragment commonListFragment = new CommonListFragment();
                commonListFragment.setFragmentType(CommonListFragment.CATEGORY);
                setFragment(false, commonListFragment, getString(R.string.fragment_tag_category));
                return;
            }

            if (currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_reminder_form))){
                navigation_view.setCheckedItem(R.id.nav_reminder);
                setTitle(getString(R.string.title_common_fragment_reminder));
                CommonListFragment commonListFragment = new CommonListFragment();
                commonListFragment.setFragmentType(CommonListFragment.REMINDER);
                setFragment(false, commonListFragment, getString(R.string.fragment_tag_reminder));
                return;
            }

            if (currentFragmentTag.equalsIgnoreCase(getString(R.string.fragment_tag_filter_form))){
                navigation_view.setCheckedItem(R.id.nav_report);
                setTitle(getString(R.string.title_common_fragment_report));
                CommonListFragment commonListFragment = new CommonListFragment();
                commonListFragment.setFragmentType(CommonListFragment.REPORT);
                setFragment(false, commonListFragment, getString(R.string.fragment_tag_report));
                return;
            }
        }

        // Reached only when no tag rule matched, such as on Home. A second press while the flag is
        // still armed performs the normal back action.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        customContext.toastMessage(getString(R.string.message_please_click_back_again_to_exit));
        // Disarms the flag after 2000 ms. For example, presses at 0 s and 1.5 s exit, while
        // presses at 0 s and 2.5 s only show the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);

    }

    @Override
    public void onClick(View v) {
        // The edit text is compared by identity, and other views are ignored.
        if (v == tv_edit_img) {
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawers();
            }
            // From API 23 storage permission is requested at runtime under
            // REQUEST_CODE_PERMISSION_WRITE; older versions grant it at install, so the picker
            // opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isPermissionAllowed(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    chooseHeaderImage();
                } else {
                    // The grant result arrives in onRequestPermissionsResult, which here only
                    // calls super, so after granting the user taps the edit text again to open the
                    // picker.
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_WRITE);
                }
            } else {
                chooseHeaderImage();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_IMAGE_PIC is the request code used by chooseHeaderImage. A cancelled pick or one
        // with no data changes nothing.
        if (requestCode == REQUEST_IMAGE_PIC && resultCode == RESULT_OK && null != data && data.getData() != null) {
            Uri fileUri = data.getData();
            try {
                // Decodes the whole picked image from its content URI into memory.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                // The bitmap is saved before it is shown, so the session path points at the new
                // copy. Opening the drawer shows the updated header.
                saveToInternalStorage(bitmap);
                image_view_header.setImageBitmap(bitmap);
                drawer_layout.openDrawer(GravityCompat.START);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap to a fixed file in an app-private directory, so each new pick overwrites
     * the previous one. The file's absolute path is then stored in the session and the header is
     * reloaded from it.
     */
    private void saveToInternalStorage(Bitmap bitmap) {
        FileOutputStream fos = null;
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir creates the private directory when it does not yet exist.
        File directory = cw.getDir("profileheader", MODE_PRIVATE);
        File myPath = new File(directory, "profile.jpg");
        try {
            fos = new FileOutputStream(myPath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // loadImageFromStorage reads this session value, so the path must be stored before the
        // reload on the next line.
        session.setKeyHeaderImage(myPath.getAbsolutePath());
        loadImageFromStorage();
    }

    /**
     * Loads the header picture from the path kept in the session. When that path names no readable
     * file, opening it throws FileNotFoundException, an IOException, which is caught, and the
     * header keeps the image it already shows.
     */
    private void loadImageFromStorage() {
        try {
            File file = new File(session.getKeyHeaderImage());
            FileInputStream stream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            image_view_header.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for any image type through a system chooser. The result arrives in onActivityResult
     * under REQUEST_IMAGE_PIC.
     */
    private void chooseHeaderImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), REQUEST_IMAGE_PIC);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Both fields are set by setQuickAddNotification.
     */
    public NotificationManager notificationManager;
    public Notification notification;

    /**
     * Each button gets an intent for PinActivity whose only extra is the navigation string under
     * CustomContext.PARCEL. The intents differ only in that extra, and extras alone do not make
     * PendingIntents distinct. The separate request code (1 to 4) keeps the four buttons apart,
     * whereas with one shared code FLAG_UPDATE_CURRENT would leave every button carrying the last
     * extra.
     */
    public PendingIntent getPendingIntent(int position,String navigation){
        Intent intent = new Intent(this,PinActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(CustomContext.PARCEL,navigation);
        intent.putExtras(bundle);
        return PendingIntent.getActivity(this,position,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the quick-add notification with an overview button and income, expense and transfer
     * buttons. It then posts or cancels the notification according to the session's quick-add
     * setting, so calling it again after that setting changes applies the change.
     */
    public  void setQuickAddNotification(){
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        RemoteViews notificationView = new RemoteViews(getPackageName(),R.layout.view_quick_add_notification);
        // The request codes 1 to 4 below only need to be distinct from one another.
        notificationView.setOnClickPendingIntent(R.id.imageViewOverView,getPendingIntent(1,CustomContext.OVERVIEW));
        notificationView.setOnClickPendingIntent(R.id.textViewIncome,getPendingIntent(2,CustomContext.ADD_INCOME));
        notificationView.setOnClickPendingIntent(R.id.textViewExpense,getPendingIntent(3,CustomContext.ADD_EXPENSE));
        notificationView.setOnClickPendingIntent(R.id.textViewTransfer,getPendingIntent(4,CustomContext.ADD_TRANSFER));
        // Android 8.0 and later require a channel before a notification can be posted. Creating a
        // channel that already has this ID does not add a second one, so repeated calls keep a
        // single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder below repeats this ID as a literal, so the two must stay equal or the
            // notification is posted to a channel that does not exist.
            String NOTIFICATION_CHANNEL_ID = "account_book_id";
            String channelName = "account_book_name";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_MIN);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // Ongoing, so the user cannot swipe it away. The minimum priority matches the
        // channel's minimum importance on older versions.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"account_book_id")
                .setCustomContentView(notificationView)
                .setOngoing(true)
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setSmallIcon(R.mipmap.ic_launcher);
        // Up to API 23 an inbox style is used. Later versions use DecoratedCustomViewStyle, which
        // draws the custom view inside the standard notification frame.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            notificationBuilder.setStyle(new NotificationCompat.InboxStyle());
        }
        else {
            notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        notification = notificationBuilder.build();
        // The ID comes from a fixed Date, so every call computes the same value. That lets cancel
        // remove the notification an earlier call posted with notify.
        int mNotificationId = (int) new Date(18,4,1991).getTime();

        // The notification is posted while quick add is on in the session, and removed by the same
        // ID while it is off.
        if (session.isKeyQuickAdd()){
            notificationManager.notify(mNotificationId,notification);
        }else {
            notificationManager.cancel(mNotificationId);
        }
    }
}
