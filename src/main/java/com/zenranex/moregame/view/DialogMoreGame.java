/*
 * Shows advertised games as swipeable pages inside a dialog whose whole layout is built in code,
 * with previous, start and next buttons, a close icon and an optional play-now strip. show() calls
 * init(null), which creates the dialog and view tree, puts a loading spinner in the pager slot and
 * wires the listeners; it then either fetches the ad list through MoreGameSDK or reuses the list
 * already held. setJsonLoaded then puts the pager back and builds one page per entry, or shows a
 * no-ad image instead. Pages live in one views list shared with the pager adapter, and a page
 * joins it only once its image is available, so page order can differ from list order and
 * dataIndex maps between them. The index field tracks the shown page, and start or image taps
 * report the click and open the entry's URL. dismissDialog drops the dialog, the views and the
 * static instance but keeps the ad list for the next show.
 */
package com.zenranex.moregame.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenranex.moregame.MoreGameSDK;
import com.zenranex.moregame.R;
import com.zenranex.moregame.callback.AdCallback;
import com.zenranex.moregame.callback.AdverListCallback;
import com.zenranex.moregame.callback.ResultGetAdCallback;
import com.zenranex.moregame.data.AdData;
import com.zenranex.moregame.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own page-change and button-click listener, so a single onClick tells the bottom
 * buttons apart by comparing view identity with the views held in customDialogViews.
 */
public class DialogMoreGame implements OnPageChangeListener, OnClickListener {
    /**
     * 顶层view管理对象
     */
    private CustomDialogViews customDialogViews;
    /**
     * 对话
     */
    public Dialog vu_dialog;
    /**
     * 游戏列表
     */
    private List<AdData> adDataList;

    /**
     * Position of the shown page in views, not in adDataList; onPageSelected and the previous/next
     * buttons keep it current, and dataIndex turns it into a list index.
     */
    protected int index = 0;

    /**
     * Counts the pages in the same views list object this class fills, so every add or clear here
     * must be followed by notifyDataSetChanged to keep the pager in step.
     */
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * 视图自定义监听--接口
     */
    private OnCustomViewListener onCustomViewListener;
    /**
     * 关闭按钮事件
     */
    private OnCloseDialogListener onCloseDialogListener;
    /**
     * 图片点击事件
     */
    private View.OnClickListener onImageClickListener;

    /**
     * A drawable resource id for the failure image; -1 or any negative value means the bundled
     * load_fail drawable is used instead.
     */
    private int loadFailImage = -1;

    /**
     * Read by onFail when an image download fails: false adds the page with the noad image, true
     * shows the failure image on the page.
     */
    private boolean isShowLoadFailImage = false;

    /**
     * When true, dismissDialog reapplies fullscreen and hidden navigation to the activity window.
     */
    private boolean isReturnHideVirtualButton = true;

    /**
     * Read in init before the content is set, to put the dialog window into sticky immersive
     * fullscreen.
     */
    private boolean isHideVirtualButton = true;

    /**
     * True by default, which makes createViews skip the logo, text and play-now button, so those
     * views are never set on customDialogViews; it must be changed before show to take effect.
     */
    private boolean isHidePlayNow = true;

    /**
     * Read as each page is built; when true, tapping the page image opens the shown entry through
     * starGetOnclick.
     */
    private boolean isSetImageClick = true;

    /**
     * Pages handed to the adapter, in the order their images became available rather than list
     * order; each page root carries its AdData as its tag.
     */
    private List<View> views = new ArrayList<View>();
    private String AdvertisementName = "Advertisement";
    private Activity activity;
    /**
     * Dialog box size in pixels; 0 in either one makes createViews compute both from the display.
     */
    private int width = 0;
    private int height = 0;

    /**
     * Shared instance for getInstance, cleared by dismissDialog so the next getInstance call
     * builds a new one.
     */
    private static DialogMoreGame dialogMoreGame;

    /**
     * Only stores the activity; the dialog and its views are created later by init, which show
     * calls.
     */
    public DialogMoreGame(Activity activity) {
        this.activity = activity;

    }

    /**
     * Lazily creates the shared instance; the activity argument is used only when none exists, so
     * later calls ignore it until dismissDialog clears the instance.
     */
    public static DialogMoreGame getInstance(Activity activity) {
        if (dialogMoreGame == null) {
            dialogMoreGame = new DialogMoreGame(activity);
        }

        return dialogMoreGame;
    }

    /**
     * Builds the full view tree in code and returns it in a holder; it reads the activity from
     * MoreGameSDK rather than the field, and uses onCustomViewListener and isHidePlayNow, so both
     * must be set before it runs.
     */
    private CustomDialogViews createViews() {
        Activity activity = MoreGameSDK.getInstance().getActivity();
        CustomDialogViews customDialogViews = new CustomDialogViews();
        WindowManager wm = activity.getWindowManager();
        if (wm == null) {
            wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }
        // Width is 90% of the shorter screen side and height 70% of that width, so 1080x1920 and
        // 1920x1080 both give 972x680; values set beforehand are kept only when both are non-zero.
        if (wm != null && (width == 0 || height == 0)) {
            if (wm.getDefaultDisplay().getWidth() < wm.getDefaultDisplay().getHeight()) {
                width = (int) (wm.getDefaultDisplay().getWidth() * 0.9);
                height = (int) (width * 0.7);
            } else {
                width = (int) (wm.getDefaultDisplay().getHeight() * 0.9);
                height = (int) (width * 0.7);
            }
        }
        // The top frame stacks its children in this order: the bordered box, the play-now column,
        // the bottom button bar and the close icon, so later ones draw over earlier ones.
        FrameLayout frameLayout = new FrameLayout(activity);
        /** 最大外围布局 **/
        FrameLayout.LayoutParams lp_0 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp_0.gravity = Gravity.CENTER_VERTICAL;
        frameLayout.setLayoutParams(lp_0);
        /** 二级布局 **/
        LinearLayout dialogLinearLayout = new LinearLayout(activity);
        FrameLayout.LayoutParams lp_1 = new FrameLayout.LayoutParams(width, height);
        lp_1.gravity = Gravity.CENTER;
        lp_1.setMargins(dip2px(activity, 20), dip2px(activity, 20), dip2px(activity, 20), dip2px(activity, 20));
        dialogLinearLayout.setGravity(Gravity.CENTER);
        dialogLinearLayout.setLayoutParams(lp_1);


        /** 边框 **/
        if (onCustomViewListener != null && !onCustomViewListener.isNullBorder()) {
            if (onCustomViewListener.getDialogBorderDrawable() != 0) {
                dialogLinearLayout.setBackgroundResource(onCustomViewListener.getDialogBorderDrawable());
            } else {
                dialogLinearLayout.setBackgroundResource(R.drawable.bg_4);
            }
        }
        // With no listener, bg_4 is the border.
        if (onCustomViewListener == null) {
            dialogLinearLayout.setBackgroundResource(R.drawable.bg_4);

        }

        frameLayout.addView(dialogLinearLayout);

        /** ViewPager 布局 **/
        LinearLayout viewpaLinearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp_viewPager = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp_viewPager.gravity = Gravity.CENTER;
        viewpaLinearLayout.setLayoutParams(lp_viewPager);
        viewpaLinearLayout.setBackgroundResource(R.drawable.shape_corner);
        dialogLinearLayout.addView(viewpaLinearLayout);

        /** ViewPager **/
        ContentViewPager viewPager = new ContentViewPager(activity);
        LinearLayout.LayoutParams lp_2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp_2.gravity = Gravity.CENTER;
        lp_2.setMargins(dip2px(activity, 2), dip2px(activity, 2), dip2px(activity, 2), dip2px(activity, 2));
        viewPager.setLayoutParams(lp_2);
        viewpaLinearLayout.addView(viewPager);

        /** 立即畅玩 **/
        LinearLayout adPlayLinearLayout = new LinearLayout(activity);
        FrameLayout.LayoutParams lp_3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp_3.gravity = Gravity.CENTER;
        lp_3.topMargin = dip2px(activity, 20);
        adPlayLinearLayout.setGravity(Gravity.CENTER);
        adPlayLinearLayout.setOrientation(LinearLayout.VERTICAL);
        adPlayLinearLayout.setLayoutParams(lp_3);
        frameLayout.addView(adPlayLinearLayout);
        // Built only when isHidePlayNow is false; otherwise the holder never receives these four
        // views, and code using them must first check that they exist.
        if (!isHidePlayNow) {
            /** Logo **/
            ImageView adLogoView = new ImageView(activity);
            LinearLayout.LayoutParams lp_4 = new LinearLayout.LayoutParams(dip2px(activity, 50), dip2px(activity, 50));
            lp_4.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            adLogoView.setImageResource(R.drawable.icon);
            adLogoView.setLayoutParams(lp_4);
            adPlayLinearLayout.addView(adLogoView);

            /** 畅玩介绍 **/
            LinearLayout adTextLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams lp_5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dip2px(activity, 40));
            lp_5.gravity = Gravity.BOTTOM;
            adTextLayout.setBackgroundColor(Color.parseColor("#000000"));
            adTextLayout.setGravity(Gravity.BOTTOM);
            adTextLayout.setOrientation(LinearLayout.HORIZONTAL);
            adTextLayout.setLayoutParams(lp_5);
            adPlayLinearLayout.addView(adTextLayout);


            TextView adTextView = new TextView(activity);
            // A width of 0 with weight 1 makes the text and the button share the row's leftover
            // space equally.
            LinearLayout.LayoutParams lp_6 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp_6.gravity = Gravity.CENTER;
            lp_6.leftMargin = dip2px(activity, 20);
            lp_6.weight = 1;
            adTextView.setLayoutParams(lp_6);
            adTextView.setTextColor(Color.parseColor("#FFFFFF"));
            adTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            adTextView.setText("join us you are the best");
            adTextView.setGravity(Gravity.CENTER);
            adTextLayout.addView(adTextView);

            Button playNowButton = new Button(activity);
            LinearLayout.LayoutParams lp_7 = new LinearLayout.LayoutParams(dip2px(activity, 45), dip2px(activity, 25));
            lp_7.gravity = Gravity.CENTER;
            lp_7.leftMargin = dip2px(activity, 17);
            lp_7.weight = 1;
            playNowButton.setBackgroundResource(R.drawable.img_btn_s);
            playNowButton.setGravity(Gravity.CENTER);
            playNowButton.setLayoutParams(lp_7);
            adTextLayout.addView(playNowButton);
            customDialogViews.setAdTextLayout(adTextLayout);
            customDialogViews.setAdTextView(adTextView);
            customDialogViews.setPlayNowButton(playNowButton);
            customDialogViews.setAdLogoView(adLogoView);
        }

        /** Layout **/
        LinearLayout sheetButtonLayout = new LinearLayout(activity);
        FrameLayout.LayoutParams lp_8 = new FrameLayout.LayoutParams(dip2px(activity, 300), dip2px(activity, 50));
        lp_8.gravity = Gravity.CENTER | Gravity.BOTTOM;
        sheetButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        sheetButtonLayout.setLayoutParams(lp_8);
        /** 布局1 **/
        LinearLayout ll_1 = new LinearLayout(activity);
        LinearLayout.LayoutParams lp_9 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp_9.gravity = Gravity.CENTER;
        lp_9.weight = 1;
        ll_1.setOrientation(LinearLayout.VERTICAL);
        ll_1.setLayoutParams(lp_9);
        Button previousButton = new Button(activity);
        LinearLayout.LayoutParams lp_10 = new LinearLayout.LayoutParams(
                dip2px(activity, 60), dip2px(activity, 35));
        lp_10.gravity = Gravity.CENTER;
        previousButton.setTextColor(Color.parseColor("#FFFFFF"));
        previousButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        previousButton.setBackgroundResource(R.drawable.s3_06_new);
        previousButton.setLayoutParams(lp_10);
        ll_1.addView(previousButton);

        /** 布局2 **/
        LinearLayout ll_2 = new LinearLayout(activity);
        LinearLayout.LayoutParams lp_11 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp_11.gravity = Gravity.CENTER;
        lp_11.weight = 2;
        ll_2.setOrientation(LinearLayout.VERTICAL);
        ll_2.setLayoutParams(lp_11);
        Button startButton = new Button(activity);
        LinearLayout.LayoutParams lp_12 = new LinearLayout.LayoutParams(dip2px(activity, 100), dip2px(activity, 35));
        lp_12.gravity = Gravity.CENTER;
        startButton.setBackgroundResource(R.drawable.s3_03_new);
        startButton.setTextColor(Color.parseColor("#FFFFFF"));
        startButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        startButton.setLayoutParams(lp_12);
        ll_2.addView(startButton);

        /** 布局3 **/
        LinearLayout ll_3 = new LinearLayout(activity);
        LinearLayout.LayoutParams lp_13 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp_13.gravity = Gravity.CENTER;
        lp_13.weight = 1;
        ll_3.setOrientation(LinearLayout.VERTICAL);
        ll_3.setLayoutParams(lp_13);
        Button nextButton = new Button(activity);
        LinearLayout.LayoutParams lp_14 = new LinearLayout.LayoutParams(
                dip2px(activity, 60), dip2px(activity, 35));
        lp_14.gravity = Gravity.CENTER;
        nextButton.setBackgroundResource(R.drawable.s3_09_new);
        nextButton.setTextColor(Color.parseColor("#FFFFFF"));
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        nextButton.setLayoutParams(lp_14);
        ll_3.addView(nextButton);
        /**
         * 添加
         **/
        sheetButtonLayout.addView(ll_1);
        sheetButtonLayout.addView(ll_2);
        sheetButtonLayout.addView(ll_3);
        frameLayout.addView(sheetButtonLayout);
        //关闭按钮
        ImageView closeView = new ImageView(activity);
        FrameLayout.LayoutParams lp_15 = new FrameLayout.LayoutParams(dip2px(activity, 30), dip2px(activity, 30));
        lp_15.gravity = Gravity.RIGHT;
        lp_15.setMargins(dip2px(activity, 10), dip2px(activity, 10), dip2px(activity, 10), dip2px(activity, 10));
        closeView.setBackgroundResource(R.drawable.close_new);

        closeView.setLayoutParams(lp_15);

        frameLayout.addView(closeView);
        /**
         * 管理类
         */
        customDialogViews.setTopLayout(frameLayout);
        customDialogViews.setDialogLinearLayout(dialogLinearLayout);
        customDialogViews.setSheetButtonLayout(sheetButtonLayout);
        customDialogViews.setAdPlayLinearLayout(adPlayLinearLayout);
        customDialogViews.setCloseView(closeView);
        customDialogViews.setPreviousButton(previousButton);
        customDialogViews.setStartButton(startButton);
        customDialogViews.setNextButton(nextButton);
        customDialogViews.setViewPager(viewPager);
        customDialogViews.setViewpaLinearLayout(viewpaLinearLayout);

        return customDialogViews;
    }

    /**
     * Builds the dialog and pages from the given list right away, taking the activity from
     * MoreGameSDK, but does not show the dialog.
     */
    public DialogMoreGame(List<AdData> list) {
        this.activity = MoreGameSDK.getInstance().getActivity();
        init(list);
    }

    /**
     * Creates the Dialog only when none exists, which after dismissDialog means a new one, but
     * builds a fresh view tree on every call and replaces customDialogViews. The listener's views
     * hook runs before setContentView so it can restyle or resize the tree; the close icon and the
     * dialog's dismiss both lead to dismissDialog, and the pages are set up last.
     */
    public void init(List<AdData> list) {
        System.out.println("DialogMoreGame----init:" + list);
        if (vu_dialog == null) {
            vu_dialog = new Dialog(MoreGameSDK.getInstance().getActivity(), R.style.CustomDialog); //这里用到style
        }
        if (isHideVirtualButton) {
            Window window = vu_dialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        CustomDialogViews views = createViews();
        this.customDialogViews = views;
        // Gives the listener this object, the dialog and the holder together, so it can call
        // setters such as setIsViewPager or setSize on the freshly built views.
        if (onCustomViewListener != null) {
            // 自定义视图
            onCustomViewListener.views(this, vu_dialog, views);
        }

        vu_dialog.setContentView(views.getTopLayout());
        if (!MoreGameSDK.getInstance().getActivity().isFinishing()) {
        }
        // dismissDialog checks vu_dialog before dismissing and before calling the close listener,
        // and sets it to null at its end, so a run starting after an earlier run has finished
        // skips both steps.
        vu_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialog();
            }
        });
        views.getCloseView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });


        /** 初始化游戏条 **/
        initViewPager(list);

        /** 初始化立即畅玩试图 **/
        initPlayViews();
    }

    /**
     * Converts density-independent pixels to pixels, adding 0.5 before the cast so positive values
     * round to nearest; 20dp at density 2.75 gives 55.5, which becomes 55.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding as dip2px but scaled by scaledDensity, which also follows the user's font-size
     * setting.
     */
    public int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Leaves only the pages visible by clearing the border colour and hiding the button bar and
     * close icon; INVISIBLE keeps their layout space, so the box does not shift.
     */
    public void setIsViewPager() {
        customDialogViews.getDialogLinearLayout().setBackgroundColor(Color.parseColor("#00000000"));
        customDialogViews.getSheetButtonLayout().setVisibility(View.INVISIBLE);
        customDialogViews.getCloseView().setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the black strip behind the play-now text to an alpha of 100 out of 255, making it
     * translucent; it does nothing when the strip was not built.
     */
    public void initPlayViews() {
        if (customDialogViews.getAdTextLayout() != null) {
            customDialogViews.getAdTextLayout().getBackground().setAlpha(100);
        }

    }

    /**
     * An empty array gives null instead of a decode attempt; the array itself must not be null,
     * and BitmapFactory also returns null for bytes it cannot decode.
     */
    public static Bitmap bytes2Bitmap(byte[] b) {
        return (b.length != 0) ? BitmapFactory.decodeByteArray(b, 0, b.length)
                : null;
    }

    /**
     * Reports the list to the listener, then builds one page per entry for a non-empty list or
     * puts the loading spinner in the slot for a null or empty one, and finally attaches the
     * adapter and the click and page listeners.
     */
    private void initViewPager(List<AdData> list) {
        System.out.println("DialogMoreGame----initViewPager:" + list);
        if (onCustomViewListener != null) {
            onCustomViewListener.onDataLoaded(list);
        }
        // The adapter gets the views list object itself, so pages added later by the image
        // callbacks change its count without creating a new adapter.
        viewPagerAdapter = new ViewPagerAdapter(views, list);
        if (list != null && list.size() > 0) {
            System.out.println("DialogMoreGame----initViewPager:  initDataViews(list.get(i));");
            this.adDataList = list;
            for (int i = 0; i < list.size(); i++) {

                initDataViews(list.get(i));
            }
        } else {
            System.out.println("DialogMoreGame----initViewPager: this.setJsonLoading();");
            this.setJsonLoading();
        }

        customDialogViews.getViewPager().setAdapter(viewPagerAdapter);
        customDialogViews.getViewPager().setOnPageChangeListener(this);

        customDialogViews.getPreviousButton().setOnClickListener(this);
        customDialogViews.getNextButton().setOnClickListener(this);
        customDialogViews.getStartButton().setOnClickListener(this);
        // The play-now button exists only when the play-now block was built, so its listener is
        // attached only in that case.
        if (!isHidePlayNow) {
            customDialogViews.getPlayNowButton().setOnClickListener(this);
        }
    }

    /**
     * Code passed to setJsonLoaded(int) by show when the fetched list is empty; 1 picks the noad
     * image and any other value picks notask.
     */
    int noAd = 1;

    /**
     * Empties the pages, then takes the shared page layout, swaps its image for a 120-pixel
     * centred spinner and puts it in the slot in place of the pager. setJsonLoaded later removes
     * every child of the slot and re-adds the pager, so this placeholder needs no separate
     * removal.
     */
    protected void setJsonLoading() {
        views.clear();
        ViewGroup iv = (ViewGroup) LayoutInflater.from(MoreGameSDK.getInstance().getActivity()).inflate(R.layout.item_new_guide_image, null);
        RoundMoreGameImageView imageView = (RoundMoreGameImageView) iv.findViewById(R.id.new_guide_image);
        ProgressBar progressBar = new ProgressBar(MoreGameSDK.getInstance().getActivity());
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(120, 120);
        llp.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(llp); //进度条居中显示
        iv.addView(progressBar);
        iv.removeView(imageView);
        LayoutParams viLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iv.setBackgroundResource(R.drawable.shape_corner);
        llp.setMargins(dip2px(activity, 2), dip2px(activity, 2), dip2px(activity, 2), dip2px(activity, 2));
        iv.setLayoutParams(viLayout);

        customDialogViews.getViewpaLinearLayout().removeView(customDialogViews.getViewPager());
        customDialogViews.getViewpaLinearLayout().addView(iv);
    }

    /**
     * 设置加载失败
     */
    protected void setJsonLoaded(int failedImg) {
        System.out.println("DialogMoreGame----setJsonLoaded()");
        // A result that arrives after the dialog was dismissed has no views to fill.
        if (customDialogViews == null) {
            return;
        }
        /** ViewPager 布局 **/
        LinearLayout viewpaLinearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp_viewPager = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp_viewPager.gravity = Gravity.CENTER;
        viewpaLinearLayout.setLayoutParams(lp_viewPager);
        viewpaLinearLayout.setBackgroundResource(R.drawable.shape_corner);
        ViewGroup iv = (ViewGroup) LayoutInflater.from(MoreGameSDK.getInstance().getActivity()).inflate(R.layout.item_new_guide_image, null);
        RoundMoreGameImageView imageView = (RoundMoreGameImageView) iv.findViewById(R.id.new_guide_image);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(120, 120);
        llp.gravity = Gravity.CENTER;
        if (failedImg == noAd) {
            imageView.setImageResource(R.drawable.noad);
        } else {
            imageView.setImageResource(R.drawable.notask);
        }
        LinearLayout.LayoutParams viLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viLayout.gravity = Gravity.CENTER;
        viLayout.setMargins(dip2px(activity, 1), dip2px(activity, 1),
                dip2px(activity, 1), dip2px(activity, 1));
        iv.setLayoutParams(viLayout);

        viewpaLinearLayout.addView(iv);
        // removeAllViews clears the slot whether it held the pager or the loading spinner, so this
        // works after either setJsonLoading or an earlier result.
        customDialogViews.getViewpaLinearLayout().removeAllViews();
        customDialogViews.getViewpaLinearLayout().addView(viewpaLinearLayout);
        views.clear();
    }

    /**
     * 设置加载完成-带游戏
     */
    protected void setJsonLoaded(List<AdData> list) {
        // Stored before the null check, so a list that arrives after dismiss is kept and the next
        // show reuses it instead of fetching again.
        this.adDataList = list;
        System.out.println("DialogMoreGame----setJsonLoaded(list)");
        if (customDialogViews == null) {
            return;
        }
        if (onCustomViewListener != null) {
            onCustomViewListener.onDataLoaded(list);
        }
        // Puts the pager back in the slot, replacing the loading spinner or a failure image.
        customDialogViews.getViewpaLinearLayout().removeAllViews();
        customDialogViews.getViewpaLinearLayout().addView(customDialogViews.getViewPager());
        // Cleared before rebuilding so pages from an earlier list are not counted twice.
        views.clear();
        for (int i = 0; i < list.size(); i++) {

            initDataViews(list.get(i));
        }
        try {
            if (viewPagerAdapter != null) {
                viewPagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化视图
     *
     * @param adData
     */
    private void initDataViews(final AdData adData) {
        System.out.println("DialogMoreGame----initDataViews:" + adData);
        final ViewGroup iv = (ViewGroup) LayoutInflater.from(MoreGameSDK.getInstance().getActivity()).inflate(R.layout.item_new_guide_image, null);

        final RoundMoreGameImageView imageView = (RoundMoreGameImageView) iv.findViewById(R.id.new_guide_image);
        // The page keeps its entry, since pages join views in the order their images load.
        iv.setTag(adData);

        imageView.setScaleType(ScaleType.FIT_XY);

        // starGetOnclick resolves the entry from the shown page through dataIndex rather than from
        // this page's own adData.
        if (isSetImageClick) {
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    starGetOnclick();
                }
            });
        }

        // The custom listener goes on the page root, which indexImageView can map back to a page
        // position.
        if (onImageClickListener != null) {
            iv.setOnClickListener(onImageClickListener);
        }
        if (null != adData.getImg()) {
            imageView.setImageBitmap(bytes2Bitmap(adData.getImg()));
            // The bytes are released once decoded, so a later show of the same list downloads the
            // image again from its URL.
            adData.setImg(null);
            views.add(iv);
        } else {
            System.out.println("DialogMoreGame----initDataViews: loading img");

            // The image view is taken out and a spinner shown until the download ends; each
            // callback puts the image view back.
            final ProgressBar progressBar = new ProgressBar(MoreGameSDK.getInstance().getActivity());
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(120, 120);
            llp.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(llp); //进度条居中显示
            iv.addView(progressBar);
            iv.removeView(imageView);
            MoreGameSDK.getInstance().loadImage(adData.getImgUrl(), new AdCallback() {
                @Override
                public void onStart(String url) {

                }

                @Override
                public void onSuccess(InputStream result) {
                    iv.removeView(progressBar);
                    // A null stream drops this page; the notask placeholder replaces the pager
                    // only when no page has been added yet, otherwise the pages already loaded
                    // stay.
                    if (result != null) {
                        iv.addView(imageView);
                        try {
                            imageView.setScaleType(ScaleType.FIT_XY);
                            Bitmap bitmap = bytes2Bitmap(AppUtils.input2byte(result));
                            imageView.setImageBitmap(bitmap);
                            // A page joins views, and so becomes countable by the adapter, only
                            // after its image decodes; the pager is told of the new count.
                            views.add(iv);
                            if (viewPagerAdapter != null) {
                                viewPagerAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (views.size() == 0) {
                            /*** 加载错误 */
                            System.out.println("DialogMoreGame----setJsonLoaded()");
                            ViewGroup iv = (ViewGroup) LayoutInflater.from(MoreGameSDK.getInstance().getActivity()).inflate(R.layout.item_new_guide_image, null);
                            RoundMoreGameImageView imageView = (RoundMoreGameImageView) iv.findViewById(R.id.new_guide_image);
                            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(120, 120);
                            llp.gravity = Gravity.CENTER;
                            imageView.setImageResource(R.drawable.notask);
                            LayoutParams viLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            iv.setBackgroundResource(R.drawable.shape_corner);
                            llp.setMargins(dip2px(activity, 2), dip2px(activity, 2), dip2px(activity, 2), dip2px(activity, 2));
                            iv.setLayoutParams(viLayout);
                            customDialogViews.getViewpaLinearLayout().removeAllViews();
                            customDialogViews.getViewpaLinearLayout().addView(iv);
                            views.clear();
                        }
                    }
                }

                @Override
                public void onFail(Exception e) {
                    System.out.println("DialogMoreGame----initDataViews: onFail" + e.getLocalizedMessage());
                    try {
                        // With the default false the page is still added with the noad image so
                        // the pager can show it; the other branch changes the page's picture
                        // without adding it to views.
                        if (!isShowLoadFailImage) {
                            views.add(iv);
                            iv.removeView(progressBar);
                            iv.addView(imageView);
                            imageView.setImageResource(R.drawable.noad);
                            if (adDataList != null && viewPagerAdapter != null) {
                                viewPagerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            iv.removeView(progressBar);
                            iv.addView(imageView);
                            imageView.setScaleType(ScaleType.CENTER);
                            // A negative loadFailImage, including the default -1, selects the
                            // bundled load_fail image.
                            if (loadFailImage >= 0) {
                                imageView.setImageResource(loadFailImage);
                            } else {
                                imageView.setImageResource(R.drawable.load_fail);
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Encodes as PNG, which is lossless, so the quality value of 100 does not change the output.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * 移除
     *
     * @param index
     */
    protected void removeIndexView(int index) {
        if (index >= 0 && adDataList != null) {
            adDataList.remove(index);
        }
        try {
            if (onCustomViewListener != null) {
                onCustomViewListener.onDataLoaded(adDataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ignores every click until some ad data is held.
     */
    @Override
    public void onClick(View v) {
        if (adDataList != null && adDataList.size() > 0) {
            if (v == customDialogViews.getStartButton()) {
                System.out.println("index:" + index);
                starGetOnclick();
            } else if (v == customDialogViews.getPreviousButton()) {
                // Previous and next wrap by the entry count: with 3 entries, previous from 0 gives
                // 2 and next from 2 gives 0.
                if (index > 0) {
                    index--;
                } else {
                    index = adDataList.size() - 1;
                }
                System.out.println("index:" + index);
                customDialogViews.getViewPager().setCurrentItem(index);
            } else if (v == customDialogViews.getNextButton()) {
                if (index < adDataList.size() - 1) {
                    index++;
                } else {
                    index = 0;
                }
                System.out.println("index:" + index);
                customDialogViews.getViewPager().setCurrentItem(index);
            } else if (v == customDialogViews.getPlayNowButton()) {

            }
        }
    }

    /**
     * The index in the data list of the page shown. Pages join views as their images load, and a
     * page whose image is missing is left out, so page and list indexes can differ.
     */
    protected int dataIndex() {
        // With pages for entries 2 and 0 in that load order, index 0 gives tag entry 2 and returns
        // 2; an index at or beyond the page count is returned unchanged.
        return index < views.size() ? adDataList.indexOf(views.get(index).getTag()) : index;
    }

    /**
     * 跳到指定位置
     *
     * @param index
     */
    public void setCurrentItem(int index) {
        customDialogViews.getViewPager().setCurrentItem(index);
    }


    /**
     * 通过AdData 获取点击详解访问
     */
    public void starGetOnclick() {
        AdData data = adDataList.get(dataIndex());
        if (data != null) {

            MoreGameSDK.getInstance().createOnClick(data.getId(), new AdverListCallback() {
                @Override
                public void onAdverList(Boolean isAdverList, String json) {
                    System.out.println("starGetOnclick json:" + json);
                }
            });
            openBrowser(data.getUrl());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        System.out.println("onPageScrollStateChanged state:" + state);
        customDialogViews.getViewPager().getBottom();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        System.out.println("onPageScrolled position:" + position + "------positionOffset:" + positionOffset + "------positionOffsetPixels:" + positionOffsetPixels);
    }

    /**
     * Keeps index in step with swipes, so the arrow and start buttons act on the page the user
     * swiped to.
     */
    @Override
    public void onPageSelected(int position) {
        System.out.println("onPageSelected position:" + position);
        index = position;
    }

    /**
     * Dismisses the dialog, releases cached image bytes, calls the close listener and clears the
     * dialog, adapter, views and static instance so the next show builds everything anew.
     * adDataList is kept, which lets that show skip fetching; the activity's fullscreen flags are
     * reapplied last.
     */
    public void dismissDialog() {
        if (vu_dialog != null)
            vu_dialog.dismiss();
        if (adDataList != null && adDataList.size() > 0) {
            for (AdData adData : adDataList) {
                adData.setImg(null);
            }
        }
        // Checked before vu_dialog is set to null below, so the close listener runs only on a run
        // that found a dialog.
        if (vu_dialog != null && onCloseDialogListener != null) {
            try {
                onCloseDialogListener.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        vu_dialog = null;
        viewPagerAdapter = null;
        customDialogViews = null;
        dialogMoreGame = null;
        try {
            if (activity != null && isReturnHideVirtualButton) {
                Window window = activity.getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isShow() {
        return (vu_dialog != null) ? vu_dialog.isShowing() : false;
    }

    /**
     * 显示
     */
    public DialogMoreGame show() {
        try {
            init(null);
            if (vu_dialog != null) {
                vu_dialog.show();
            }
            // When the list arrives after dismissDialog, setJsonLoaded(list) only stores it and
            // setJsonLoaded(int) returns at once, because customDialogViews is null.
            if (activity != null && adDataList == null) {
                MoreGameSDK.getInstance().getAdvertList(activity, new ResultGetAdCallback() {
                    @Override
                    public void onAdverList(List<AdData> list) {
                        if (list != null && list.size() > 0) {
                            setJsonLoaded(list);
                        } else {
                            setJsonLoaded(noAd);
                        }
                    }
                });
            } else if (adDataList != null) {
                // Shown again: init replaced the pages, so they are built anew from the data held.
                setJsonLoaded(adDataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Serves pages straight from the shared views list; each page view is its own key, so
     * isViewFromObject is a plain identity check.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private final List<View> views;
        List<AdData> list;

        public ViewPagerAdapter(List<View> views, List<AdData> list) {
            this.views = views;
            this.list = list;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            System.out.println("destroyItem Object:" + object);
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            int i = 0;
            if (views != null) {
                System.out.println("viewpager list:" + views.size());
                i = views.size();
            }
            return i;
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(views.get(position), 0);

            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            System.out.println("isViewFromObject Object:" + object);
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(position);
        }

    }

    protected void openBrowser(String url) {
        System.out.println("openBrowser url:" + url);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        MoreGameSDK.getInstance().getActivity().startActivity(intent);
    }

    /**
     * 设置是否显示查询失败图片
     */
    public void isShowLoadFailImage(boolean isShowLoadFailImage) {
        this.isShowLoadFailImage = isShowLoadFailImage;
    }

    /**
     * 设定查询失败图片
     *
     * @param loadFailImage
     */
    public void setLoadFailImage(int loadFailImage) {
        this.loadFailImage = loadFailImage;
    }

    /**
     * 改变view大小
     */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = customDialogViews.getViewpaLinearLayout().getLayoutParams();
        params.width = width;
        params.height = height;
    }

    /**
     * This getter and those after it read from customDialogViews, so they work only between init
     * and dismissDialog; the play-now getters give the holder's values, which were never set when
     * isHidePlayNow was true.
     */
    public LinearLayout getViewpaLinearLayout() {
        return customDialogViews.getViewpaLinearLayout();
    }

    /**
     * 获取立即畅玩 线性视图
     */
    public LinearLayout getAdPlayLinearLayout() {
        return customDialogViews.getAdPlayLinearLayout();
    }

    /**
     * 畅玩介绍
     */
    public LinearLayout getAdTextLayout() {
        return customDialogViews.getAdTextLayout();
    }

    /**
     * 右上角关闭按钮
     */
    public ImageView getCloseView() {
        return customDialogViews.getCloseView();
    }

    public ImageView getAdLogo() {
        return customDialogViews.getAdLogoView();
    }

    /**
     * 畅玩文本视图
     */
    public TextView getAdTextView() {
        return customDialogViews.getAdTextView();
    }

    /**
     * 设置畅玩文本内容
     */
    public void setAdText(String text) {
        if (customDialogViews.getAdTextView() != null) {
            customDialogViews.getAdTextView().setText(text);
        }
    }

    /**
     * 畅玩按钮
     */
    public Button getPlayNowButton() {
        return customDialogViews.getPlayNowButton();
    }

    /**
     * 底部向前按钮
     */
    public Button getPreviousButton() {
        return customDialogViews.getPreviousButton();
    }

    /**
     * 底部中间启动按钮
     */
    public Button getStartButton() {
        return customDialogViews.getStartButton();
    }

    /**
     * 底部向后按钮
     */
    public Button getNextButton() {
        return customDialogViews.getNextButton();
    }

    /**
     * Stays 0 until createViews computes it, unless set beforehand.
     */
    public int getWidth() {
        return width;
    }

    /**
     * createViews recomputes both sizes when either is 0, so setWidth(800) with height still 0
     * loses the 800; set both before show.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public OnCustomViewListener getOnCustomViewListener() {
        return onCustomViewListener;
    }

    /**
     * init and createViews read this, so it must be set before show for the border choice and the
     * views hook to apply.
     */
    public void setOnCustomViewListener(
            OnCustomViewListener onCustomViewListener) {
        this.onCustomViewListener = onCustomViewListener;
    }

    /**
     * Takes a page position; moving the pager calls onPageSelected, which writes the same value
     * back.
     */
    public void setIndex(int index) {
        this.index = index;
        customDialogViews.getViewPager().setCurrentItem(index);
    }

    /**
     * 设置图片点击事件
     *
     * @param onImageClickListener
     */
    public void setOnImageClickListener(View.OnClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }


    public OnCloseDialogListener getOnCloseDialogListener() {
        return onCloseDialogListener;
    }

    public void setOnCloseDialogListener(
            OnCloseDialogListener onCloseDialogListener) {
        this.onCloseDialogListener = onCloseDialogListener;
    }

    /**
     * Gives the page position of a page root, such as the view passed to the image click listener,
     * or -1 when it is not among the current pages.
     */
    public int indexImageView(View view) {
        return views.indexOf(view);
    }

    public boolean isReturnHideVirtualButton() {
        return isReturnHideVirtualButton;
    }

    /**
     * Read by dismissDialog, so the current value at dismiss time decides whether fullscreen is
     * reapplied to the activity.
     */
    public void setReturnHideVirtualButton(boolean returnHideVirtualButton) {
        isReturnHideVirtualButton = returnHideVirtualButton;
    }

    public boolean isHideVirtualButton() {
        return isHideVirtualButton;
    }

    /**
     * Read in init, so it must be set before show to affect the dialog window.
     */
    public void setHideVirtualButton(boolean hideVirtualButton) {
        isHideVirtualButton = hideVirtualButton;
    }

    public boolean isHidePlayNow() {
        return isHidePlayNow;
    }

    /**
     * Read in createViews and initViewPager, so setting it after show changes nothing until the
     * next show builds new views.
     */
    public void setHidePlayNow(boolean hidePlayNow) {
        isHidePlayNow = hidePlayNow;
    }

    public boolean isSetImageClick() {
        return isSetImageClick;
    }

    /**
     * Read as each page is built, so it applies only to pages created afterwards.
     */
    public void setSetImageClick(boolean setImageClick) {
        isSetImageClick = setImageClick;
    }
}
