/*
 * Reads from the intent where and what to search, and sets up the box with a matching hint and any
 * given text. A trimmed, non-empty keyword is handed on to SearchResultActivity together with the
 * same from and type, so the results page searches exactly as this box was configured.
 */
package com.midaza.suichat.ui.modules.menu;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import app.menu.actions.SearchFinishListener;
import app.menu.actions.SearchFocusRunnable;

/**
 * The search box of route /app/search: "extra_type" 1 users, 2 groups; "extra_from" where to look
 * (see SearchDataSource); "content" fills the box. The keyboard's search key opens the results.
 */
@Route(path = "/app/search")
public class SearchActivity extends BaseActivity {

    @BindView(R.id.search_edit)
    public EditText edit_search;
    @BindView(R.id.search_cancel)
    public TextView mCancelView;

    private int from;
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initData() {
        // Without extras, from is 0 and type is 1, which is a user search with the user hint.
        from = getIntent().getIntExtra("extra_from", 0);
        type = getIntent().getIntExtra("extra_type", 1);
    }

    @Override
    public void initView() {
        edit_search.setHint(type == 2 ? R.string.input_group_name_to_search : R.string.input_user_to_search);
        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            edit_search.setText(content);
            // Places the cursor after the given text, so typing continues at its end.
            edit_search.setSelection(content.length());
        }
        edit_search.setOnEditorActionListener(this::onEditorAction);
        mCancelView.setOnClickListener(new SearchFinishListener(this));
        // The focus runnable is posted 300 ms later rather than run at once, so it runs after
        // initView has returned.
        edit_search.postDelayed(new SearchFocusRunnable(this), 300);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = edit_search.getText().toString().trim();
            // A blank keyword, such as two spaces trimmed to nothing, keeps the screen open and
            // consumes the action by returning true.
            if (keyword.isEmpty()) {
                ToastUtil.toastShortMessage(R.string.input_hint_content);
                return true;
            }
            SearchResultActivity.start(this, from, type, keyword);
        }
        // After a search has started, and for any other action, false leaves the editor's default
        // handling in place.
        return false;
    }
}
