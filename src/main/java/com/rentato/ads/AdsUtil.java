/*
 * Static helpers that lay overlays over a game activity's content: a splash screen, privacy and
 * contact-us labels, a "more games" icon and a settings button. They also pass banner and reward
 * calls to BannerActivity and RewardActivity and send exit through GameCenterSDK. Each show method
 * builds a new LinearLayout, adds it with addContentView and keeps it in a static field. The
 * matching close method posts to the UI thread and hides that view, or does nothing while the
 * field is still null. The bottom paddings for the privacy and contact labels live in static
 * fields, so they must be set before those views are built.
 */
package com.rentato.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fakerandroid.boot.FakerActivity;
import com.rentato.main.WebViewActivity;
import com.rentato.util.Ids;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.util.AppUtil;

public class AdsUtil {

    /**
     * SCREEN_WIDTH and SCREEN_HEIGHT select the result of getScreenWidthAndHeight; any value other
     * than SCREEN_WIDTH returns the height.
     */
    public static final int SCREEN_WIDTH = 0;
    public static final int SCREEN_HEIGHT = 1;
    /**
     * Written by RewardActivity's listener: -50 in onReward, -49 on load failure, play error and
     * close.
     */
    public static int adEnd = 0;

    /**
     * 注意注意调试Log开关需要在这里修改
     */
    public static boolean debug = false;
    /**
     * Bottom padding in pixels for privacyView; it stays 0 unless the three-argument
     * showPrivacyAndConnectUs sets it.
     */
    private static  int privacy_bottom = 0;
    private static  int connect_us_bottom = 0;
    private static Activity act;

    /**
     * Builds, attaches and loads a new banner on the UI thread through BannerActivity.init.
     */
    public static void showBanner(Activity activity) {
        BannerActivity.init(activity);
    }

    /**
     * closeBanner and hideBanner both destroy the banner last created by showBanner.
     */
    public static void closeBanner(Activity activity) {
        BannerActivity.hideBanner(activity);
    }

    public static void hideBanner(Activity activity){
        BannerActivity.hideBanner(activity);
    }

    /**
     * Starts fetching a reward video; RewardActivity.playVideo shows it once it is ready.
     */
    public static void loadReward() {
        RewardActivity.loadVideo();
    }

    /**
     * Both labels are added at bottom-centre with the current paddings; the contact label is added
     * first, so the privacy label is drawn over it where they overlap.
     */
    public static void showPrivacyAndConnectUs(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showContactUs(activity);
                showPrivacy(activity);
            }
        });
    }

    /**
     * The paddings are stored before posting so the Runnable reads them when it builds the views.
     * Example: privacy_bottom 0 and connect_us_bottom 60 put the contact text 60 px above the
     * privacy text.
     */
    public static void showPrivacyAndConnectUs(Activity activity,int privacy_bottom,int connect_us_bottom) {
        AdsUtil.privacy_bottom = privacy_bottom;
        AdsUtil.connect_us_bottom = connect_us_bottom;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showContactUs(activity);
                showPrivacy(activity);
            }
        });
    }

    /**
     * 显示联系我们和隐私政策
     * @param activity
     */
    public static void showDialogPrivacy(final Activity activity) {
        // Not cancelable, so back and outside taps do not close it; only the two buttons dismiss
        // it, and the positive one also opens the privacy page.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(Ids.getResourceString("CONTACT_US"));
        builder.setPositiveButton("隐私政策", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPrivacy(activity);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Each show call replaces its field with a new view without removing the old one, so a close
     * call only affects the most recent overlay.
     */
    public static LinearLayout mContainerView = null;
    public static LinearLayout privacyView = null;
    public static LinearLayout contactUsView = null;
    public static LinearLayout  moreGameView = null;
    public static LinearLayout settingsView = null;
    /**
     * Touches views directly instead of posting, so it must be called on the UI thread;
     * closeSplash posts on its own.
     */
    public static void showSplash(final Activity activity) {

        mContainerView = new LinearLayout(activity);
        mContainerView.setGravity(Gravity.CENTER);

        // The container fills the screen and centres its child, so the inflated splash layout sits
        // in the middle above the game content.
        LayoutParams mContainerViewLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContainerViewLayoutParams.gravity = Gravity.BOTTOM;
        activity.addContentView(mContainerView, mContainerViewLayoutParams);
        LayoutInflater  native_inflater = LayoutInflater.from(activity);

        // The layout is looked up by name through Ids; its root must be a LinearLayout or the cast
        // throws ClassCastException.
        LinearLayout native_layout = (LinearLayout) native_inflater.inflate(Ids.getResourceId("ue_splash","layout"), null);
        mContainerView.addView(native_layout);
    }

    /**
     * Only hides the container; the view stays in the hierarchy, and a later showSplash adds
     * another one.
     */
    public static void closeSplash(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mContainerView != null) {
                    mContainerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs on the calling thread; showPrivacyAndConnectUs calls it from inside a UI-thread
     * Runnable.
     */
    public static void showPrivacy(final Activity activity) {

        privacyView = new LinearLayout(activity);
        privacyView.setGravity(Gravity.CENTER);

        LayoutParams mContainerViewLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mContainerViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        activity.addContentView(privacyView, mContainerViewLayoutParams);

        TextView textView = new TextView(activity);
        textView.setText("隐私政策");
        textView.setTextColor(Color.parseColor("#40E0D0"));
        // Padding on the wrapper, not the text, lifts the label by privacy_bottom pixels from the
        // bottom edge.
        privacyView.setPadding(0,0,0, privacy_bottom);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacy(activity);
            }
        });
        privacyView.addView(textView);
    }

    /**
     * Removing the children and setting GONE leaves an empty, invisible wrapper; the field keeps
     * pointing to it.
     */
    public static void closePrivacy(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (privacyView != null) {
                    privacyView.removeAllViews();
                    privacyView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 打开隐私政策
     * @param activity
     */
    public static void openPrivacy(final Activity activity) {

        // Opens WebViewActivity with the literal title "title" and the text of the PRIVACY_POLICY
        // string resource.
        WebViewActivity.startActivity(activity, "title", activity.getResources().getString(Ids.getResourceId("PRIVACY_POLICY", "string")));

    }

    /**
     * Unlike the privacy label, this label has no click listener; it only shows the CONTACT_US
     * string.
     */
    public static void showContactUs(final Activity activity) {

        contactUsView = new LinearLayout(activity);
        contactUsView.setGravity(Gravity.CENTER);//设置方向居中
        LayoutParams mContainerViewLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//参数，这里是宽度和高度
        mContainerViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        activity.addContentView(contactUsView, mContainerViewLayoutParams);

        TextView textView = new TextView(activity);
        textView.setText(activity.getResources().getString(Ids.getResourceId("CONTACT_US", "string")));
        contactUsView.setPadding(0,0,0, connect_us_bottom);
        textView.setTextColor(Color.parseColor("#40E0D0"));
        contactUsView.addView(textView);
    }

    public static void closeContactUs(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (contactUsView != null) {
                    contactUsView.removeAllViews();
                    contactUsView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each close posts its own Runnable, so contact-us is hidden before privacy.
     */
    public static void closePrivacyAndConnectUs(final Activity activity) {
        closeContactUs(activity);
        closePrivacy(activity);
    }

    /**
     * An 80×80 pixel box at the right edge, vertically centred; tapping the icon calls jump.
     */
    public static void showMore(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                moreGameView= new LinearLayout(activity);
                moreGameView.setGravity(Gravity.CENTER);

                LayoutParams mContainerViewLayoutParams = new LayoutParams(80, 80);
                mContainerViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                activity.addContentView(moreGameView, mContainerViewLayoutParams);

                ImageView imageView = new ImageView(activity);
                imageView.setImageResource(Ids.getResourceId("ue_more_icon", "drawable"));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump();
                    }
                });
                moreGameView.addView(imageView);

            }
        });
    }

    /**
     * A 120×120 pixel box at the top-left with margins of 10 px left and 100 px top and inner
     * padding of 20 px left and 60 px top; tapping it opens showDialogPrivacy.
     */
    public static void showSettings(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                settingsView = new LinearLayout(activity);
                settingsView.setGravity(Gravity.CENTER);

                LayoutParams mContainerViewLayoutParams = new LayoutParams(120, 120);
                mContainerViewLayoutParams.setMargins(10,100,0,0);
                activity.addContentView(settingsView, mContainerViewLayoutParams);

                ImageView imageView = new ImageView(activity);
                imageView.setImageResource(Ids.getResourceId("ue_settings_button", "drawable"));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogPrivacy(activity);
                    }
                });
                settingsView.setPadding(20,60,0,0);
                settingsView.addView(imageView);

            }
        });
    }

    public static void closeSettings(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (settingsView != null) {
                    settingsView.removeAllViews();
                    settingsView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends the user to the game-center leisure subject page through the SDK singleton.
     */
    private static void jump() {
        GameCenterSDK.getInstance().jumpLeisureSubject();
    }

    /**
     * The SDK runs its exit flow; the process ends only when it calls exitGame, and nothing else
     * happens here if it never does.
     */
    public static void exit(final Activity activity) {

        GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
            @Override
            public void exitGame() {
                AppUtil.exitGameProcess(activity);
            }
        });
    }


    /**
     * Reads the display of FakerActivity.activity rather than a parameter, so that activity must
     * already be set. Example: type 0 returns widthPixels, and type 1 or any other value returns
     * heightPixels.
     */
    public static int getScreenWidthAndHeight(int type) {
        WindowManager wm = FakerActivity.activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        return type == SCREEN_WIDTH ? width : height;
    }



    private static boolean isPrivacyAndConnectUsShow = false;
}
