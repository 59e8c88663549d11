/*
 * A template for activities. onCreate runs a fixed sequence: status bar, content view, binding,
 * initData, then initView. Subclasses plug in through getLayoutId, the two init hooks and the two
 * status-bar hooks. EventBus registration is decided once, after initView, by looking for
 * @Subscribe methods, and a flag lets onDestroy undo exactly that. The other helpers are shared
 * exits: go to the main or login screen, close on missing extras, or hide the keyboard.
 */
package com.midaza.suichat.components.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.base.TXBaseActivity;
import com.tencent.qcloud.tim.uikit.component.router.RouteDistributor;

import java.lang.reflect.Method;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's screens. onCreate sets up the status bar, sets the layout from getLayoutId(),
 * binds the ButterKnife fields, then runs initData() and initView() in that order. A screen with
 * an @Subscribe method is registered with EventBus from then until onDestroy.
 */
public abstract class BaseActivity extends TXBaseActivity {

    /**
     * Records whether register was called, so onDestroy unregisters only a screen that was
     * registered.
     */
    private boolean subscribed;

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initView();

    /**
     * 0 draws the screen under a transparent status bar; any other value keeps a white status bar
     * above it.
     */
    public int statusBarType() {
        // The default of 1 keeps the white bar; a screen drawn edge to edge overrides this to
        // return 0.
        return 1;
    }

    /**
     * True gives dark status bar icons, for a light background.
     */
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        // Runs after the status bar is configured and before binding, which needs the views to
        // exist.
        setContentView(getLayoutId());
        // Bound fields are usable from initData and initView onward, but not before this call.
        ButterKnife.bind(this);
        initData();
        initView();
        // Checked after initView, so no event reaches a subscriber before its views are set up.
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
            subscribed = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (subscribed) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Opens the main screen as a new task.
     */
    public void toMain() {
        RouteDistributor.navigateToMain(this);
    }

    /**
     * The screen was opened without the extras it needs, so it closes.
     */
    public void handleMissingArguments() {
        finish();
    }

    /**
     * The IM account is not logged in: the login screen opens and this screen closes.
     */
    public void handleNotLoggedIn(Bundle bundle) {
        RouteDistributor.navigateToLogin(this);
        finish();
    }

    /**
     * Hides the keyboard of the focused view, if any.
     */
    public void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard and closes the screen.
     */
    public void closePage() {
        hideSoftInput();
        finish();
    }

    private void setStatusBar() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (statusBarType() == 0) {
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend beneath the transparent
            // status bar, so the layout must leave room for the bar itself.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(Color.WHITE);
        }
        if (isLightStatusBar()) {
            // LIGHT_STATUS_BAR gives dark icons, which stay readable on the default white bar.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // The flags are set all at once, replacing any flags the decor view had before.
        decorView.setSystemUiVisibility(flags);
    }

    private boolean hasSubscriber() {
        // getMethods returns only public methods, inherited ones included, so a @Subscribe method
        // must be public to be found here.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
