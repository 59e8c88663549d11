/*
 * Shows a dimmed popup list of menu actions and starts the screen the user picks. The constructor
 * builds the action list for the given menu type. show then inflates the popup, feeds that list to
 * a PopMenuAdapter and places the window. A tapped row calls its action's listener, which routes
 * back to onActionSelected; that method starts the matching activity by action id and dismisses
 * the popup. Only the message and discover types add actions, so for any other type show returns
 * without displaying anything.
 */
package app.menu.actions;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.midaza.suichat.R;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAdapter;
import com.tencent.qcloud.tim.uikit.component.dialog.DimPopupWindow;
import com.midaza.suichat.ui.modules.discovery.ReleaseDynamicActivity;
import com.midaza.suichat.ui.modules.discovery.ReleaseGraphicDynamicActivity;
import com.midaza.suichat.ui.modules.menu.LookupActivity;
import com.midaza.suichat.ui.modules.menu.MyCaptureActivity;
import com.midaza.suichat.ui.modules.menu.StartGroupChatActivity;
import com.midaza.suichat.ui.modules.menu.TransferQrCodeActivity;
import com.midaza.suichat.ui.modules.menu.old.LookupOldActivity;

import lib.common.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class AddMenuPopup {
    /**
     * Menu types passed to the constructor; TYPE_DEFAULT matches neither branch in buildActions,
     * so it produces an empty menu.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int MENU_TYPE_MESSAGE = 2;
    public static final int MENU_TYPE_DISCOVER = 3;

    private static final int POPUP_WIDTH_DP = 180;

    /**
     * Filled by buildActions and read by show and onItemClick. Adapter positions match positions
     * in this list because show hands this same list to the adapter.
     */
    private List<PopMenuAction> actions = new ArrayList<>();
    private PopMenuAdapter adapter;
    private Activity activity;
    /**
     * Null until show runs; each call to show creates a new window.
     */
    private PopupWindow popupWindow;
    private ViewGroup parentView;
    private int menuType;

    public AddMenuPopup(Activity activity, ViewGroup parentView, int menuType) {
        this.activity = activity;
        this.parentView = parentView;
        this.menuType = menuType;
        buildActions(menuType);
    }

    private void buildActions(int type) {
        // All actions share one listener that forwards to onActionSelected.
        PopActionClickListener listener = (menuId, object) -> AddMenuPopup.this.onActionSelected(menuId, object);
        List<PopMenuAction> list = new ArrayList<>();
        // The message menu gets group chat, add friend, scan and transfer, each with an icon; the
        // discover entries below carry only names.
        if (type == MENU_TYPE_MESSAGE) {
            list.add(new PopMenuAction(R.id.menu_new_chat)
                    .setActionName(activity.getResources().getString(R.string.create_group_chat))
                    .setIconResId(R.mipmap.pop_group_chat)
                    .setActionClickListener(listener));
            list.add(new PopMenuAction(R.id.menu_add_friend)
                    .setActionName(activity.getResources().getString(R.string.add_friend))
                    .setActionClickListener(listener)
                    .setIconResId(R.mipmap.pop_add_friend));
            list.add(new PopMenuAction(R.id.menu_scan)
                    .setActionName(activity.getResources().getString(R.string.scan))
                    .setIconResId(R.mipmap.pop_scan)
                    .setActionClickListener(listener));
            list.add(new PopMenuAction(R.id.menu_transfer)
                    .setActionName(activity.getResources().getString(R.string.custom_action_transfer))
                    .setIconResId(com.midaza.suichat.R.mipmap.pop_transfer)
                    .setActionClickListener(listener));
        }
        if (type == MENU_TYPE_DISCOVER) {
            list.add(new PopMenuAction(R.id.menu_discover_graphic)
                    .setActionName(activity.getResources().getString(R.string.menu_graphic))
                    .setActionClickListener(listener));
            list.add(new PopMenuAction(R.id.menu_discover_audio)
                    .setActionName(activity.getResources().getString(R.string.menu_audio))
                    .setActionClickListener(listener));
            list.add(new PopMenuAction(R.id.menu_discover_video)
                    .setActionName(activity.getResources().getString(R.string.menu_video))
                    .setActionClickListener(listener));
        }
        // The field list is cleared and refilled, so a type that adds nothing leaves it empty.
        actions.clear();
        actions.addAll(list);
    }

    /**
     * Only the action object is read, and it must be a PopMenuAction, as onItemClick passes it
     * from actions. Audio and video both open ReleaseDynamicActivity, with 2 for audio and 1 for
     * video. These are the same codes that DynamicViewHolder.bind reads from Dynamic.getType.
     */
    private void onActionSelected(int menuId, Object object) {
        PopMenuAction action = (PopMenuAction) object;
        if (action.getActionId() == R.id.menu_add_friend) {
            LookupActivity.start(activity);
        } else if (action.getActionId() == R.id.menu_join_group) {
            LookupOldActivity.start(activity, true);
        } else if (action.getActionId() == R.id.menu_new_chat) {
            StartGroupChatActivity.start(activity, null);
        } else if (action.getActionId() == R.id.menu_scan) {
            MyCaptureActivity.start(activity);
        } else if (action.getActionId() == R.id.menu_transfer) {
            TransferQrCodeActivity.start(activity);
        } else if (action.getActionId() == R.id.menu_discover_graphic) {
            ReleaseGraphicDynamicActivity.launch(activity);
        } else if (action.getActionId() == R.id.menu_discover_audio) {
            ReleaseDynamicActivity.start(activity, 2);
        } else if (action.getActionId() == R.id.menu_discover_video) {
            ReleaseDynamicActivity.start(activity, 1);
        }
        // The popup is dismissed after any selection, including an id that matches no branch.
        popupWindow.dismiss();
    }

    /**
     * Finds the action at the tapped position and calls its listener, with the position as the
     * menu id and the same entry from actions as the object.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        PopMenuAction action = (PopMenuAction) adapter.getItem(position);
        if (action != null && action.getActionClickListener() != null) {
            action.getActionClickListener().onActionClick(position, actions.get(position));
        }
    }

    /**
     * Expects show to have created the window first; before that popupWindow is null.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * 当前菜单是否展示中
     *
     * @return 是否展示中
     */
    public boolean isShowing() {
        // Before the first show there is no window, so the menu counts as hidden.
        if (popupWindow == null) {
            return false;
        }
        return this.popupWindow.isShowing();
    }

    public void show() {
        // An empty menu is never shown.
        if (actions == null || actions.size() == 0) {
            return;
        }

        View contentView = LayoutInflater.from(activity).inflate(com.midaza.suichat.R.layout.popup_menu, parentView, false);
        // The width is fixed at 180dp and the height wraps the list.
        popupWindow = new DimPopupWindow(contentView, activity,
                ResUtils.dp2px(POPUP_WIDTH_DP), ViewGroup.LayoutParams.WRAP_CONTENT);

        // The adapter also receives menuType, alongside the same actions list that onItemClick
        // indexes.
        adapter = new PopMenuAdapter();
        adapter.setDataSource(actions, menuType);
        ListView listView = contentView.findViewById(com.midaza.suichat.R.id.conversation_pop_list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((itemAdapter, view, position, id) -> {
            onItemClick(itemAdapter, view, position, id);
        });

        popupWindow.setBackgroundDrawable(ResUtils.getDrawable(com.midaza.suichat.R.drawable.bg_popup_menu));
        // These window settings are applied before showAtLocation.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Anchored to the top end of parentView's window, 15dp in from the end edge and 60dp down.
        popupWindow.showAtLocation(parentView, Gravity.END | Gravity.TOP, ResUtils.dp2px(15), ResUtils.dp2px(60));
    }
}
