/*
 * Shows a floating logo button over the content FrameLayout of the activity held by Evrelio, not
 * the context passed in. Tapping the logo opens or closes a row of menu entries, built from JSON
 * saved in preferences under MAIN_MENU_INFO. One singleton holds the inflated view, its menu row
 * and the context used to open pages. Show, hide and toggle act only after startFloatView has
 * built the view. destroy drops both views, so the next start inflates them again. Tapping an
 * entry hides the row and opens its url in the web screen.
 */
package com.evrelio.android.sdk.floatmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.R;
import com.evrelio.android.sdk.entity.MenuEntity;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.google.gson.reflect.TypeToken;
import com.tandy.android.fw2.utils.Helper;
import com.tandy.android.fw2.utils.JsonHelper;
import com.tandy.android.fw2.utils.PreferencesHelper;

import java.util.ArrayList;

/**
 * 游戏上的悬浮按钮: 加在游戏 Activity 的内容布局上 (不需要悬浮窗权限);
 * 点击按钮展开/收起初始化时保存的菜单, 点击菜单打开对应网页.
 */
public class FloatMenuManager {

    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process,
     * together with the last view and context it was given.
     */
    private static FloatMenuManager sInstance;

    /** 打开网页用的上下文 */
    private Context      mContext;
    /** 悬浮按钮和菜单 */
    private View         mFloatView;
    /**
     * Set and cleared together with mFloatView. toggleMenu assumes it is non-null, which holds
     * because only the logo inside mFloatView calls toggleMenu.
     */
    private LinearLayout mMenuLayout;

    private FloatMenuManager() {
    }

    /**
     * Synchronized so that two threads cannot each create an instance. The view methods below are
     * not synchronized.
     */
    public static synchronized FloatMenuManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatMenuManager();
        }
        return sInstance;
    }

    /**
     * 在游戏 Activity 上显示悬浮按钮; 已经显示在同一个 Activity 上时只恢复可见.
     */
    public void startFloatView(Context context) {
        // Stored before the activity check, so the context used for later menu clicks is replaced
        // even when no view gets shown.
        mContext = context;
        Activity activity = Evrelio.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        // Reuses the view only when it belongs to this same activity and is still attached. For
        // example, after hideFloatingView on the same activity it just becomes visible again,
        // while a new activity instance falls through and rebuilds.
        if (mFloatView != null && mFloatView.getContext() == activity && mFloatView.getParent() != null) {
            showFloatingView();
            return;
        }
        // Detaches any view left on a previous activity before a new one is inflated, so two
        // buttons never exist at once.
        destroy();
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // The content parent is passed only to resolve layout params, with attach set to false;
        // addView below attaches the view with its own params.
        mFloatView = LayoutInflater.from(activity).inflate(R.layout.evrelio_view_float_menu, content, false);
        mMenuLayout = (LinearLayout) mFloatView.findViewById(R.id.evrelio_float_game_menu);
        ImageView imvLogo = (ImageView) mFloatView.findViewById(R.id.evrelio_float_game_logo);
        // An icon file saved under SDKMenuIcon replaces the layout's logo. An empty path or a file
        // that does not decode leaves the default image.
        String iconPath = PreferencesHelper.getInstance().getString("SDKMenuIcon");
        Bitmap icon = Helper.isNotEmpty(iconPath) ? BitmapFactory.decodeFile(iconPath) : null;
        if (icon != null) {
            imvLogo.setImageBitmap(icon);
        }
        imvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        // Wrap-content size, placed at the start edge and centred vertically over the game
        // content.
        content.addView(mFloatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void showFloatingView() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloatingView() {
        if (mFloatView != null) {
            // The menu row is collapsed as well, so showing the view again brings back only the
            // logo button.
            mMenuLayout.setVisibility(View.GONE);
            mFloatView.setVisibility(View.GONE);
        }
    }

    /**
     * 移除悬浮按钮.
     */
    public void destroy() {
        // Detaches the view only when it is attached, but clears the fields either way so that the
        // next startFloatView inflates a fresh view.
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        mFloatView = null;
        mMenuLayout = null;
    }

    /** 展开 (用最新保存的菜单) 或收起菜单 */
    private void toggleMenu() {
        // A second tap on the logo closes an open menu without rebuilding it.
        if (mMenuLayout.getVisibility() == View.VISIBLE) {
            mMenuLayout.setVisibility(View.GONE);
            return;
        }
        // The entries are rebuilt from preferences on every open, so menus saved after
        // startFloatView still appear.
        mMenuLayout.removeAllViews();
        Context activity = mFloatView.getContext();
        // Converts 12 dp to pixels; for example, density 2.0 gives 24 px of horizontal padding on
        // each side of an entry.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (final MenuEntity menu : loadMenus()) {
            TextView txvMenu = new TextView(activity);
            txvMenu.setText(menu.getMenuName());
            txvMenu.setTextColor(activity.getResources().getColor(R.color.evrelio_views_text));
            txvMenu.setGravity(Gravity.CENTER);
            txvMenu.setPadding(padding, 0, padding, 0);
            txvMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenuLayout.setVisibility(View.GONE);
                    // Opens the page with mContext, the context given to startFloatView, not the
                    // activity that owns the view.
                    SwitchHelper.switchToWeb(mContext, menu.getMenuName(), menu.getMenuUrl());
                }
            });
            mMenuLayout.addView(txvMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // With no saved menus the row stays hidden, so a tap on the logo shows nothing.
        if (mMenuLayout.getChildCount() > 0) {
            mMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    /** 初始化时保存的菜单 (已按 SortIndex 排序) */
    private ArrayList<MenuEntity> loadMenus() {
        // A missing or empty preference, or JSON that parses to null, yields an empty list, so
        // callers never receive null.
        String content = PreferencesHelper.getInstance().getString("MAIN_MENU_INFO");
        ArrayList<MenuEntity> menus = null;
        if (Helper.isNotEmpty(content)) {
            menus = JsonHelper.fromJson(content, new TypeToken<ArrayList<MenuEntity>>() {
            }.getType());
        }
        return menus != null ? menus : new ArrayList<MenuEntity>();
    }
}
