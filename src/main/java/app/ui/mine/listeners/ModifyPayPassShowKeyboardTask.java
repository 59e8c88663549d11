/*
 * Runnable that, when run, asks KeyboardUtils to show the soft keyboard for the held
 * ModifyPayPassActivity's pwdEt field; it keeps no other state.
 */
package app.ui.mine.listeners;

import com.midaza.suichat.ui.modules.mine.ModifyPayPassActivity;

import i.e.c.e.KeyboardUtils;

public final class ModifyPayPassShowKeyboardTask implements Runnable {
    public final ModifyPayPassActivity activity;

    public ModifyPayPassShowKeyboardTask(ModifyPayPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        KeyboardUtils.showSoftInput(activity, activity.pwdEt);
    }
}
