/*
 * Loads one native ad through the GDT SDK and shows it as a modal dialog built entirely in code.
 * The constructor sizes a square from the screen and creates the SDK loader. loadInProcess stores
 * the caller's DialogADListener and asks for one ad. When ad data arrives, ADListener hands the
 * list to onAdLoaded, which downloads the big picture and, only after that succeeds, builds the
 * views with addView and marks the loader ready. showAD then wraps the shared frame in a dialog
 * and reports exposure, cancleAD closes it, and each stage reports to mListener when one is set.
 */
package com.norneVio.GDTnativeAD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norneVio.ADAgents.GDTNativeAgent;
import com.norneVio.GDT.R;
import com.norneVio.GDTUtils.AutoAdjustSizeTextView;
import com.norneVio.GDTUtils.RoundImageView;
import com.norneVio.utils.NormalLoadPictrue;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * GDT原生插屏广告类
 */


public class NativePlaqueLoader {

    private NativeAD nativeAD;
    /**
     * Read through isReady; true only between a successful picture download and the next showAD.
     */
    boolean mIsReady = false;
    /**
     * Big picture downloaded in onAdLoaded; creatRootLayout places it in the picture view, so it
     * must be set before addView runs.
     */
    Bitmap mWebBitmap;
    private AQuery aQuery;
    /**
     * First ad from the loaded list; addView reads its icon, title and description, and the click
     * and exposure reports go to it.
     */
    NativeADDataRef adItem;
    private Dialog mDialog;
    /**
     * Outer white container holding the ad content and the close button; created in the
     * constructor, filled by addView and placed into the dialog by showAD.
     */
    private FrameLayout frame;
    private ImageView mCloseImgView;
    // 广告大图及标识所在的布局
    private ViewGroup rootLayout;
    // 顶部图标与文字所在的容器
    private LinearLayout headContanier;
    // 整个广告内容的容器
    private LinearLayout rootContanier;
    private ImageView mWebImgView;
    /**
     * Side length in pixels of the square ad content, derived once in the constructor from the
     * screen size.
     */
    private int width = 0;
    private float scaleX = 0, scaleY = 0;
    DialogADListener mListener = null;
    private TextView title;
    private AutoAdjustSizeTextView description;
    private RoundImageView icon;
    private Context mContext;


    /**
     * The context must be an Activity for showAD to work, since showAD casts it to inflate the
     * dialog layout.
     */
    public NativePlaqueLoader(Context context, String appID, String positionID) {
        aQuery = new AQuery(context);
        this.mContext = context;
        if (nativeAD == null) {
            nativeAD = new NativeAD(context, appID, positionID, new ADListener());
        }
        int screenWidth = getScreenWidth(mContext);
        int screenHeigeht = getScreenHeight(mContext);
        if (screenWidth < screenHeigeht) {
            // Integer division truncates before multiplying: on a 1080 x 1920 portrait screen,
            // 1080 / 10 = 108, times 9 gives 972 px, and a width of 1085 also gives 972.
            width = screenWidth / 10 * 9;//宽度为屏幕宽度的90%
            scaleX = screenWidth / 350;
        } else {
            // In landscape the shorter side, the height, sets the size at 80 percent: on 1920 x
            // 1080, 1080 / 10 * 8 = 864 px.
            width = screenHeigeht / 10 * 8;
            scaleX = screenHeigeht / 350;
        }
        scaleY = scaleX;
        frame = new FrameLayout(mContext);
        frame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        frame.setBackgroundColor(Color.WHITE);
    }


    /**
     * Builds the whole view tree into frame from adItem and mWebBitmap, so both must be set first;
     * it runs once per successful picture download. From top to bottom: a head row with icon,
     * title and description, then the big picture with logo and ad mark, with the close button
     * laid over the top right corner of frame.
     */
    final void addView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        lp.gravity = Gravity.CENTER;
        rootContanier = new LinearLayout(mContext);
        rootContanier.setOrientation(LinearLayout.VERTICAL);
        rootContanier.setGravity(Gravity.CENTER);
        rootContanier.setBackgroundColor(mContext.getResources().getColor(R.color.color_selector));

        // The head row is two ninths of width tall: for width 972, 972 / 9 = 108, times 2 gives
        // 216 px.
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (width / 9) * 2);
        headParams.gravity = Gravity.CENTER_VERTICAL;

        // 一、设置顶部内容
        headContanier = new LinearLayout(mContext);
        headContanier.setLayoutParams(headParams);
        headContanier.setOrientation(LinearLayout.HORIZONTAL);
        headContanier.setGravity(Gravity.CENTER_VERTICAL);
        headContanier.setPadding(dpToPx(8), 0, dpToPx(8), 0);
        rootContanier.addView(headContanier);

        // 广告图标 ，宽度为消息体1/5
        icon = new RoundImageView(mContext);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(width / 5, width / 5);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        icon.setLayoutParams(iconParams);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // AQuery loads the icon from its URL asynchronously, here with memory cache off and file
        // cache on.
        aQuery.id(icon).image(adItem.getIconUrl(), false, true);
        headContanier.addView(icon);

        // 广告主体内容
        LinearLayout contentLayout = new LinearLayout(mContext);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Fills the row beside the icon, less the 8 dp padding on each side of the head row: with
        // width 972, icon 194 and density 3, 972 - 194 - 48 = 730 px.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(width - iconParams.width - dpToPx(16), FrameLayout.LayoutParams.WRAP_CONTENT);
        headContanier.addView(contentLayout, contentParams);

        title = new TextView(mContext);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        title.setLayoutParams(titleParams);
        title.setPadding(dpToPx(8), 0, 0, 0);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // getTextSize returns pixels, so this enlarges the default title size by 4 px, not by 4
        // sp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() + 4);
        title.setTextColor(mContext.getResources().getColor(R.color.gdt_plaque_tittle_color));
        title.setSingleLine();
        aQuery.id(title).text(adItem.getTitle());
        contentLayout.addView(title);

        // 广告描述
        description = new AutoAdjustSizeTextView(mContext);
        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(width - iconParams.width - dpToPx(16), LinearLayout.LayoutParams.WRAP_CONTENT);
        descriptionParams.gravity = Gravity.CENTER;
        descriptionParams.setMargins(0, dpToPx(3), 0, 0);
        description.setLayoutParams(descriptionParams);
        description.setGravity(Gravity.CENTER_VERTICAL);
        description.setTypeface(Typeface.SANS_SERIF);
        description.setSingleLine();
        description.setTextColor(Color.BLACK);
        description.setPadding(dpToPx(8), 0, dpToPx(8), 0);
        aQuery.id(description).text(adItem.getDesc());
        contentLayout.addView(description);

        // 二、创建大图布局
        creatRootLayout();
        rootContanier.addView(rootLayout);

        // 三、设置容器的点击回调，并准备关闭按钮
        aQuery.id(rootContanier).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onADClicked(NativePlaqueLoader.this);
                }
                adItem.onClicked(v);
            }
        });
        mCloseImgView = new ImageView(mContext);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(dpToPx(25), dpToPx(25));
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        mCloseImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        mCloseImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleAD();
            }
        });
        //获取关闭按钮图片
        InputStream open;
        Bitmap bitmap = null;
        // The close icon comes from the app's assets; if it cannot be opened or decoded, the
        // button has no image but still closes the ad on tap.
        try {
            open = mContext.getResources().getAssets().open("gdt_bnclose.png");
            bitmap = BitmapFactory.decodeStream(open);
            open.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            mCloseImgView.setImageBitmap(bitmap);
        }


        // Content is added first and the button second, so the close button draws above the
        // content inside frame.
        frame.addView(rootContanier);
        frame.addView(mCloseImgView, closeParams);
    }

    /**
     * 广告数据加载成功回调，随后下载广告大图
     *
     * @param adList
     */
    private void onAdLoaded(List<NativeADDataRef> adList) {
        // loadInProcess requests a single ad, so only the first entry is used.
        adItem = adList.get(0);
        new NormalLoadPictrue().getPicture(adItem.getImgUrl(), new NormalLoadPictrue.PicLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // Marked ready only after both the ad data and its big picture have arrived.
                // showAD sets it back to false, as the ad is shown once.
                mIsReady = true;
                mWebBitmap = bitmap;
                // The bitmap is stored before addView because creatRootLayout puts mWebBitmap into
                // the picture view.
                addView();
                Log.i(GDTNativeAgent.class.getName(), "Plaque picture load success");
                if (mListener != null) {
                    mListener.onADLoaded(NativePlaqueLoader.this);
                }
            }

            @Override
            public void onFail() {
                Log.i(GDTNativeAgent.class.getName(), "Plaque picture load faled");
                if (mListener != null) {
                    // Picture failures report a fixed code and message here, while data failures
                    // pass on the SDK's own code from ADListener.
                    mListener.onADError(NativePlaqueLoader.this, 404, "Picture download fail");
                }
            }
        });
    }

    /**
     * Stores the listener before the request so that all later callbacks reach it; nothing is
     * shown until showAD is called after onADLoaded.
     */
    public void loadInProcess(DialogADListener listener) {
        this.mListener = listener;
        nativeAD.loadAD(1);
    }

    public void showAD() {
        // Cleared first so isReady reports false once this ad has been shown.
        mIsReady = false;
        if (adItem != null) {
            // Exposure is reported to the SDK with the content view before the dialog is built.
            adItem.onExposured(rootContanier);
        }
        mDialog = new Dialog(mContext, R.style.NativeExpressDialog);
        // Taps outside the dialog do not close it; the close button goes through cancleAD, which
        // also notifies the listener.
        mDialog.setCanceledOnTouchOutside(false);
        // 整体布局
        FrameLayout.LayoutParams plaqueParams = new FrameLayout.LayoutParams(width, width);
        // The cast requires the context to be an Activity; frame is then added to a freshly
        // inflated layout, and a view can have only one parent at a time.
        RelativeLayout plaqueLayout = (RelativeLayout) ((Activity) mContext).getLayoutInflater().inflate(R.layout.gdt_native_plaque, null);
        plaqueLayout.addView(frame);
        mDialog.addContentView(plaqueLayout, plaqueParams);
        mDialog.show();
        if (mListener != null) {
            mListener.onADPresent(this);
        }
    }

    public void cancleAD() {
        // Without a dialog, as when closing before showAD, only the listener is told.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.cancel();
        }
        if (mListener != null) {
            mListener.onADClosed(this);
        }
    }

    public boolean isReady() {
        return mIsReady;
    }

    /**
     * 监听接口实现类
     */
    class ADListener implements NativeAD.NativeAdListener {

        /**
         * Forwards the SDK's ad list to onAdLoaded; readiness is signalled to the caller only
         * later, once the picture is also downloaded.
         */
        @Override
        public void onADLoaded(List<NativeADDataRef> list) {
            Log.d(GDTNativeAgent.class.getName(), "Plaque Data load success");
            onAdLoaded(list);
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.d(GDTNativeAgent.class.getName(), "Plaque Data load failed");
            if (mListener != null) {
                // Data failures pass the SDK's own error code and message straight to the caller.
                mListener.onADError(NativePlaqueLoader.this, adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        /**
         * Status changes of the ad are ignored.
         */
        @Override
        public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

        }

        @Override
        public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
            Log.d(GDTNativeAgent.class.getName(), "Plaque Data on Ad error");
            if (mListener != null) {
                mListener.onADError(NativePlaqueLoader.this, adError.getErrorCode(), adError.getErrorMsg());
            }
        }
    }

    /**
     * 内部接口，用于区别广告回调事件
     *
     */
    public interface DialogADListener {
        /**
         * 广告加载成功回调
         */
        void onADLoaded(NativePlaqueLoader adObject);

        /**
         * 插屏广告载入失败
         */
        void onADError(NativePlaqueLoader adObject, int errorCode, String errorMessage);

        /**
         * 广告展开的时候回调
         */
        void onADPresent(NativePlaqueLoader adObject);

        /**
         * 广告被点击的时候回调
         */
        void onADClicked(NativePlaqueLoader adObject);

        /**
         * 插屏广告关闭时回调
         */
        void onADClosed(NativePlaqueLoader adObject);
    }

    /**
     * 创建广告大图及标识所在的布局
     */
    private void creatRootLayout() {
        // The picture area spans the full content width; the picture, logo and ad mark are layered
        // inside this FrameLayout.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);

        rootLayout = new FrameLayout(mContext);
        rootLayout.setLayoutParams(rootParams);

        mWebImgView = new ImageView(mContext);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // FIT_XY stretches the bitmap to the view's bounds, ignoring its aspect ratio.
        mWebImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageParams.setMargins(dpToPx(3), 0, dpToPx(3), dpToPx(2));
        rootLayout.addView(mWebImgView, imageParams);
        aQuery.id(mWebImgView).image(mWebBitmap);

        // logo设置
        ImageView logoView = new ImageView(mContext);
        // The drawable is looked up by name at runtime; getIdentifier returns 0 when the app has
        // no drawable of that name.
        logoView.setImageResource(mContext.getResources().getIdentifier("gdt_logo", "drawable", mContext.getPackageName()));
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        logoView.setLayoutParams(logoParams);
        rootLayout.addView(logoView);

        // 广告标识设置
        ImageView adMarkView = new ImageView(mContext);
        adMarkView.setImageResource(mContext.getResources().getIdentifier("guanggao_logo", "drawable", mContext.getPackageName()));
        FrameLayout.LayoutParams adMarkParams = new FrameLayout.LayoutParams(dpToPx(25), dpToPx(13));
        // The ad mark sits at the bottom left, 10 dp in from the edge and 2 dp up, matching the
        // picture's 2 dp bottom margin.
        adMarkParams.setMargins(dpToPx(10), 0, 0, dpToPx(2));
        adMarkParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        adMarkView.setScaleType(ImageView.ScaleType.FIT_XY);
        adMarkView.setLayoutParams(adMarkParams);
        rootLayout.addView(adMarkView);
    }

    /**
     * dp转换px
     *
     * @param dpValue
     * @return
     */
    public static int dpToPx(float dpValue) {
        // Uses the system display metrics rather than those of a given context: at density 2.75, 8
        // dp gives 22 px after rounding.
        return Math.round(dpValue * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * sp转换px
     *
     * @param spValue
     * @return
     */
    public static int sp2px(float spValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds positive values: 14 sp at scaledDensity 2.75 gives
        // 38.5, plus 0.5 is 39.0, so 39 px.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 获取屏幕的高度（px）
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm from the window manager's default display; heightPixels is its height in pixels
        // in the current orientation.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * get the screen width.
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Same lookup as getScreenHeight; the constructor compares both to pick the shorter side.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private void autoAdjustTextSize(TextView textView, int maxWidth, String content) {
        int textWidth = maxWidth - textView.getPaddingLeft() - textView.getPaddingRight() - 10;
        if (textWidth <= 0) return;
        TextPaint paintCopy = new TextPaint(textView.getPaint());
        float aimTextSize = paintCopy.getTextSize();
        do {
            float measureWidth = paintCopy.measureText(content);
            if (measureWidth <= textWidth) {
                break;
            }
            aimTextSize--;
            paintCopy.setTextSize(aimTextSize);
        } while (true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, aimTextSize);
    }

}
