/*
 * Click listener that closes its ChatFontActivity on any click, ignoring which view fired it.
 */
package app.ui.listeners.setting;

import android.view.View;

import com.midaza.suichat.ui.modules.mine.setting.ChatFontActivity;

public final class ChatFontFinishListener implements View.OnClickListener {

    public final ChatFontActivity activity;

    public ChatFontFinishListener(ChatFontActivity activity) {

        this.activity = activity;

    }

    @Override

    public final void onClick(View v) {

        // The clicked view is not checked.
        activity.finish();

    }

}
