/*
 * Binds ChatFontActivity's title bar, size slider and two preview text views from a source view
 * into its public fields, and nulls them on unbind. The one-argument constructor searches the
 * window's decor view. Unbind may be called only once.
 */
package com.midaza.suichat.ui.modules.mine.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.widgets.FontSizeView;
import com.midaza.suichat.R;

public class ChatFontActivity_ViewBinding implements Unbinder {
    private ChatFontActivity activity;


    @UiThread
    public ChatFontActivity_ViewBinding(ChatFontActivity target) {
        // The decor view is only available after the activity's content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatFontActivity_ViewBinding(ChatFontActivity activity, View source) {
        this.activity = activity;

        // Each lookup throws if the id is absent from the layout or has the wrong view type,
        // naming the field in the message.
        activity.mTitleBarLayout =Utils.findRequiredViewAsType(source, R.id.act_chat_font_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
        activity.mFontSizeView = Utils.findRequiredViewAsType(source, R.id.act_chat_font_size_view, "field 'mFontSizeView'", FontSizeView.class);
        activity.txt_one = Utils.findRequiredViewAsType(source, R.id.act_chat_font_text_one, "field 'txt_one'", TextView.class);
        activity.txt_two = Utils.findRequiredViewAsType(source, R.id.act_chat_font_text_two, "field 'txt_two'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ChatFontActivity target = this.activity;
        // Guards against a repeated unbind after the reference has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        // Dropping the references releases the views held by the activity.
        target.mTitleBarLayout =  null;
        target.mFontSizeView = null;
        target.txt_one = null;
        target.txt_two = null;
    }
}
