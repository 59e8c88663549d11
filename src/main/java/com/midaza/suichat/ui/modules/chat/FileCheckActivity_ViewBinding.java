/*
 * Looks up the title bar and the name, size and download text views by ID under a root view and
 * assigns them to the activity's fields. The one-argument constructor takes the window's decor
 * view as that root. Each lookup is required and throws when the view is missing or of another
 * type. unbind nulls the four fields and the target, and calling it again throws
 * IllegalStateException.
 */
package com.midaza.suichat.ui.modules.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.midaza.suichat.R;

public class FileCheckActivity_ViewBinding
  implements Unbinder
{
  private FileCheckActivity target;
  
  @UiThread
  public FileCheckActivity_ViewBinding(FileCheckActivity activity)
  {
    this(activity, activity.getWindow().getDecorView());
  }
  
  @UiThread
  public FileCheckActivity_ViewBinding(FileCheckActivity activity, View view)
  {
    this.target = activity;
    activity.mTitleBarLayout = Utils.findRequiredViewAsType(view, R.id.act_check_file_title_bar, "field 'mTitleBarLayout'", TitleBarLayout.class);
    activity.txt_name = Utils.findRequiredViewAsType(view, R.id.act_check_file_name, "field 'txt_name'", TextView.class);
    activity.txt_size = Utils.findRequiredViewAsType(view, R.id.act_check_file_size, "field 'txt_size'", TextView.class);
    activity.txt_download = Utils.findRequiredViewAsType(view, R.id.act_check_download, "field 'txt_download'", TextView.class);
  }
  
  @Override
  @CallSuper
  public void unbind()
  {
    FileCheckActivity activity = this.target;
    if (activity != null)
    {
      this.target = null;
      activity.mTitleBarLayout = null;
      activity.txt_name = null;
      activity.txt_size = null;
      activity.txt_download = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
