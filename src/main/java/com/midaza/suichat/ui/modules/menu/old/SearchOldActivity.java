/*
 * Reads where and what to search from the intent, shows a hint matching the type, and opens
 * SearchResultActivity with a trimmed, non-empty keyword, passing from and searchType through
 * unchanged. Unlike the route-based search box, it takes no preset text.
 */
package com.midaza.suichat.ui.modules.menu.old;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.midaza.suichat.ui.modules.menu.SearchResultActivity;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import app.ui.menu.search.listeners.SearchOldFinishListener;
import app.ui.menu.search.listeners.SearchOldShowKeyboardTask;

/**
 * The legacy search box: searchType 1 users, 2 groups, looked for among everyone (from 0). The
 * keyboard's search key opens the results.
 */
public class SearchOldActivity extends BaseActivity {

    @BindView(R.id.search_old_input)
    public EditText mEtInput;
    @BindView(R.id.search_old_cancel)
    public TextView mCancelView;

    private int from;
    private int searchType;

    /**
     * from and searchType go into the same extra keys that SearchResultActivity reads, so the two
     * screens agree on where and what to search.
     */
    public static void start(Context context, int from, int searchType) {
        Intent intent = new Intent(context, SearchOldActivity.class);
        intent.putExtra("extra_from", from);
        intent.putExtra("extra_type", searchType);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_old;
    }

    @Override
    public void initData() {
        // Without extras, from is 0 and searchType is 1, which is a user search.
        from = getIntent().getIntExtra("extra_from", 0);
        searchType = getIntent().getIntExtra("extra_type", 1);
    }

    @Override
    public void initView() {
        mEtInput.setHint(searchType == 2 ? R.string.input_group_name_to_search : R.string.input_user_to_search);
        mEtInput.setOnEditorActionListener(this::onEditorAction);
        mCancelView.setOnClickListener(new SearchOldFinishListener(this));
        // Posted 300 ms later, so the keyboard task runs after initView has returned.
        mEtInput.postDelayed(new SearchOldShowKeyboardTask(this), 300);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = mEtInput.getText().toString().trim();
            // A blank keyword, such as spaces trimmed to nothing, shows a toast and consumes the
            // action by returning true, so the screen stays.
            if (keyword.isEmpty()) {
                ToastUtil.toastShortMessage(R.string.input_hint_content);
                return true;
            }
            SearchResultActivity.start(this, from, searchType, keyword);
        }
        // False, both after starting a search and for any other action, leaves the editor's
        // default handling in place.
        return false;
    }
}
