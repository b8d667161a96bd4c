/*
 * Navigation drawer fragment. onCreate fills parallel title and icon lists, and onCreateView turns
 * them into DrawerItems for a DrawerAdapter and wires up the share buttons and row taps. setUp,
 * called by the host, attaches a toggle to the DrawerLayout and toolbar, and it must run before
 * any row tap because closing the drawer uses the layout and container it stores. A tap flows from
 * RecyclerTouchListener's gesture detection, through the ClickListener, to the host's
 * DrawerCallback, and then the drawer closes. releaseViews nulls every field, including both
 * lists.
 */
package hindi.keyboard.hindi.stickers.app.drawer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.ShareHelper;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentDrawer extends Fragment {
    private static final String TAG = "FragmentDrawer";
    /**
     * Host callback; it may be null and is checked before each use.
     */
    private DrawerCallback listener;
    private RecyclerView recyclerView;
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private AppPreferences preferences;
    private DrawerAdapter adapter;
    private View containerView;
    /**
     * Kept parallel to icons: onCreate appends to both in pairs, so index i of each describes the
     * same row.
     */
    private List<String> titles = new ArrayList<>();
    private List<Integer> icons = new ArrayList<>();

    public void setListener(DrawerCallback listener) {
        this.listener = listener;
    }

    /**
     * With no listener, row taps do nothing and the drawer stays open, because closing happens
     * inside the listener check.
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * After this, buildDrawerItems and refreshItems have nothing left to work on, and
     * buildDrawerItems throws on the null titles list.
     */
    public void releaseViews() {
        listener = null;
        recyclerView = null;
        drawerToggle = null;
        drawerLayout = null;
        preferences = null;
        adapter = null;
        titles = null; //list of strings
        containerView = null;
        icons = null; //list of drawables
    }

    /*Prepare Drawer Items*/
    public List<DrawerItem> buildDrawerItems() {
        List<DrawerItem> data = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            DrawerItem current = new DrawerItem();
            // Setting the Drawer Title
            current.setTitle(titles.get(i));
            // setting the Drawer Icon
            if (i < icons.size()) {
                current.setIcon(icons.get(i));
            }
            data.add(current);
        }
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the settings are taken from the app here.
        BobbleApp bobbleApp = BobbleApp.getInstance();
        preferences = bobbleApp.getSettings();

        // draw the drawer items
        icons.add(R.drawable.key);
        // The order of these additions fixes the positions that DrawerCallback.onItemClick
        // receives.
        titles.add(getActivity().getResources().getString(R.string.education_bobble_keyboard));
        icons.add(R.drawable.invite);
        titles.add(getActivity().getResources().getString(R.string.invite_friends));

        // This conditional entry shifts the rows after it. Hindi outside test mode puts feedback
        // at 2 and privacy at 3. Otherwise languages is at 2, feedback at 3 and privacy at 4.
        if(!AppUtils.isHindiLanguage()||AppUtils.isTestMode()) {
            icons.add(R.drawable.bobble_languages);
            titles.add(getActivity().getResources().getString(R.string.bobble_languages));
        }

        icons.add(R.drawable.feedback);
        titles.add(getActivity().getResources().getString(R.string.feedback));
        icons.add(R.drawable.ic_privacy_policy);
        titles.add(getActivity().getResources().getString(R.string.privacy_policy));


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // Every view below comes from the layout just inflated, so none exist before onCreateView.
        recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        LinearLayout navHeader = (LinearLayout) layout.findViewById(R.id.nav_header_container);
        LinearLayout shareLayout = (LinearLayout) layout.findViewById(R.id.shareLinearLayout);
        ImageView whatsAppView = (ImageView) layout.findViewById(R.id.whatsAppImageView);
        ImageView facebookView = (ImageView) layout.findViewById(R.id.facebookImageView);
        ImageView twitterView = (ImageView) layout.findViewById(R.id.twitterImageView);
        ImageView mailView = (ImageView) layout.findViewById(R.id.mailImageView);


        // disable the navigation header click
        navHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navHeader.setEnabled(false);
                navHeader.setClickable(false);
            }
        });

        // disable the share container click
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navHeader.setEnabled(false);
                navHeader.setClickable(false);
            }
        });

        /*WhatsApp intent handler*/
        whatsAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the target package is missing, the handler shows a toast instead of sharing.
                if (DeviceUtils.isPackageInstalled(getActivity().getApplicationContext(), "com.whatsapp")) {
                    String shareMessage = AppUtils.getShareTitle();
                    Bitmap iconBitmap = BitmapUtils.loadMipmapBitmap(getActivity().getApplicationContext(),"ic_launcher");
                    BitmapCache bitmapCache = BitmapCache.getInstance();
                    // The file path below is rebuilt from the cache directory, the same key and
                    // .png, so it points at this bitmap only if the cache stores entries under
                    // that name.
                    bitmapCache.putBitmap("icLauncher", iconBitmap);
                    String subPath = bitmapCache.getCacheDirectoryPath();
                    String filePath = subPath + File.separator + "icLauncher" + ".png";
                    Uri tempPictureUri = ResourceUris.toContentUri(getActivity().getApplicationContext(), filePath);
                    // The share carries both the icon image stream and the share title text,
                    // restricted to the checked package.
                    ShareHelper.newBuilder(FragmentDrawer.this.getContext())
                            .setStream(tempPictureUri).setText(shareMessage).setPackage("com.whatsapp")
                            .share();
                } else {
                    /*Show a Toast*/
                    ToastManager.getInstance().showToast(getActivity().getResources().getString(R.string.app_not_installed_whatsapp));
                }

                // Logged whether or not the share happened; the timestamp is in whole seconds.
                EventTracker.getInstance().logEventAt("Sliding screen",
                        "App share",
                        "app_share",
                        "invite_whatsapp", System.currentTimeMillis() / 1000l, Constants.StepCount.THREE);
            }
        });

        /*Facebook intent handler*/

        facebookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isPackageInstalled(getActivity().getApplicationContext(), "com.facebook.katana")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // Looks up a component in the checked package that can take a plain-text
                        // send.
                        ComponentName comp = AppUtils.findComponentForPackage(getContext(), intent, "com.facebook.katana");

                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.putExtra(Intent.EXTRA_TEXT, AppUtils.getShareTitle());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // to give read permission

                        // With no matching component or no resolving activity, nothing launches
                        // and no message is shown.
                        if (comp != null) {
                            intent.setComponent(comp);
                            if (intent.resolveActivity(getActivity().getApplicationContext().getPackageManager()) != null) {
                                // Started through the activity with the new-task flag set above.
                                getActivity().startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    /*Show a Toast*/
                    ToastManager.getInstance().showToast(getActivity().getApplicationContext().getResources().getString(R.string.app_not_installed_facebook));
                }

                EventTracker.getInstance().logEventAt("Sliding screen",
                        "App share",
                        "app_share",
                        "invite_fb", System.currentTimeMillis() / 1000l, Constants.StepCount.THREE);
            }
        });


        /*Twitter intent handler*/
        twitterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The toast branch also sits inside this try, so any error from it is printed
                    // too.
                    if (DeviceUtils.isPackageInstalled(getActivity().getApplicationContext(), "com.twitter.android")) {
                        // The tweet text is a fixed literal followed by the hashed_app_name
                        // string.
                        final String textToDisplay ="Finally a keyboard I'm enjoying!! It creates custom stickers with C\u0324\u0308\u00d6\u0324\u00d6\u0324L\u0324\u0308 \u24d5\u24de\u24dd\u24e3\u24e2. share-link.example/download" + " " + getString(R.string.hashed_app_name);
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        ComponentName component = AppUtils.findComponentForPackage(getContext(), intent,"com.twitter.android");
                        intent.putExtra(Intent.EXTRA_TEXT, textToDisplay);
                        // Here the component is set even when null, which leaves the intent
                        // implicit, so any app that accepts plain-text sends may receive it.
                        intent.setComponent(component);

                        // Before we call, make sure the TWEET INTENT is available
                        if (intent.resolveActivity(getActivity().getApplicationContext().getPackageManager()) != null) {
                            // The resolve check stops startActivity from throwing when nothing
                            // handles the intent.
                            startActivity(intent);
                        }

                    } else {
                        /*Show a Toast*/
                        ToastManager.getInstance().showToast(getActivity().getApplicationContext().getResources().getString(R.string.app_not_installed_twitter));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Logged after the try, so it runs even if the share failed.
                EventTracker.getInstance().logEventAt("Sliding screen",
                        "App share",
                        "app_share",
                        "invite_twitter", System.currentTimeMillis() / 1000l, Constants.StepCount.THREE);
            }
        });

        mailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a fixed subject line and the share title as the body to the mail package's
                // component.
                if (DeviceUtils.isPackageInstalled(getActivity().getApplicationContext(), "com.google.android.gm")) {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");

                        ComponentName component = AppUtils.findComponentForPackage(getContext(), intent, "com.google.android.gm");
                        final String subjectTitle = "Found an awesome app for you";
                        intent.putExtra(Intent.EXTRA_SUBJECT, subjectTitle);
                        intent.putExtra(Intent.EXTRA_TEXT, AppUtils.getShareTitle());

                        // Launches only when a component was found and it resolves; otherwise the
                        // tap does nothing beyond logging.
                        if (component != null) {
                            intent.setComponent(component);
                            // Before we call, make sure the EMAIL INTENT is available
                            if (intent.resolveActivity(getActivity().getApplicationContext().getPackageManager()) != null) {

                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while building or starting the intent is only printed.
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }


                } else {
                    /*Show a Toast*/
                    ToastManager.getInstance().showToast(getActivity().getApplicationContext().getResources().getString(R.string.app_not_installed_gmail));
                }

                EventTracker.getInstance().logEventAt("Sliding screen",
                        "App share",
                        "app_share",
                        "invite_email", System.currentTimeMillis() / 1000l, Constants.StepCount.THREE);
            }
        });

        // Creating a new DrawerAdapter
        adapter = new DrawerAdapter(getActivity(), buildDrawerItems());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Forwarding and closing happen only when a listener is set. Closing relies on
        // drawerLayout and containerView from setUp.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (FragmentDrawer.this.listener != null) {
                    listener.onItemClick(view, position);
                    drawerLayout.closeDrawer(containerView);
                }
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        return layout;
    }

    /**
     * containerView is the view with fragmentId in the host activity, and it serves as the drawer
     * to close and as the view whose keyboard is hidden. setUp has to follow onCreateView, since
     * row taps close the drawer with what it stores here.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Hides the soft keyboard as soon as the drawer opens.
                DeviceUtils.hideKeyboard(getContext(), containerView);
                // The same string event is posted on open, on close and on every slide frame.
                EventBus.getDefault().post("1");
                if (getActivity() != null) {
                    // Guarded against a detached fragment; the close handler below has no such
                    // guard.
                    getActivity().invalidateOptionsMenu(); //calling onprepareOptionsMenu()
                }
                if (FragmentDrawer.this.listener != null) {
                    // The host is told about opens only while a listener is set.
                    listener.onDrawerOpened();
                }
                EventTracker.getInstance().logEventAt("Home screen",
                        "Hamburger menu opened",
                        "hamburger_menu_opened",
                        "", System.currentTimeMillis() / 1000l, Constants.StepCount.THREE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                EventBus.getDefault().post("1");
                getActivity().invalidateOptionsMenu(); //calling onprepareOptionsMenu()
            }

            @Override
            public void onDrawerSlide(View v, float initialOffset) {
                super.onDrawerSlide(v, initialOffset);
                EventBus.getDefault().post("1");
                // Fades the toolbar as the drawer slides: offset 0 gives alpha 1, offset 0.5 gives
                // 0.75 and a fully open drawer gives 0.5.
                toolbar.setAlpha(1 - initialOffset / 2);
            }
        };

        // Removes the start inset next to the navigation icon.
        toolbar.setContentInsetStartWithNavigation(0);
        // Bar length is in pixels.
        drawerToggle.getDrawerArrowDrawable().setBarLength(50f);
        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.grey_icon_color));   /*default color of the icon*/
        drawerLayout.addDrawerListener(drawerToggle);

        // Posting defers syncState until the layout's queued work runs, so the toggle icon matches
        // the drawer's actual state. The null check covers releaseViews having run first.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                if (drawerToggle != null) {
                    drawerToggle.syncState();
                }
            }
        });


    }

    /**
     * Only rebinds the items the adapter already holds; titles or icons added after onCreateView
     * do not appear.
     */
    public void refreshItems() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * position is the row index in the order onCreate built the lists.
     */
    public interface DrawerCallback {
        void onDrawerOpened();

        void onItemClick(View view, int position);
    }


    /**
     * Turns raw touches into row taps and long presses without taking over touch handling.
     * onSingleTapUp returns true, so the detector reports true on a tap's up event, and that
     * event's child gets onItemClick. Long presses go to onItemLongClick, which FragmentDrawer
     * leaves empty. Positions can be RecyclerView.NO_POSITION while the adapter position of the
     * child is unknown.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }

                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {


            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The short-circuit means the detector only sees events that land on a child while a
            // listener is set, so a touch sequence that starts outside any row is never fed into
            // it.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onItemClick(child, rv.getChildAdapterPosition(child));
            }


            // Never intercepts, so the rows still receive their own touch events.
            return false;

        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Receives the child view and its adapter position for taps and long presses detected by
     * RecyclerTouchListener.
     */
    public interface ClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View child, int position);
    }
}
