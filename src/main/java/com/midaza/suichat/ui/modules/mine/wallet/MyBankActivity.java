/*
 * Lists the user's bank cards from PaymentAPI.getBankList in a ListView, and shows an empty layout
 * when there are none. The adapter reports each row tap to onCardClicked with the tapped view and
 * position. A tap on the row's right-hand view unbinds that card and reloads the list. Any other
 * tap returns the card to the caller, but only when the screen was opened with the choose extra.
 */
package com.midaza.suichat.ui.modules.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.bean.BankCard;
import com.tencent.qcloud.tim.uikit.component.EmptyLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.ResultsWrapper;
import com.tencent.qcloud.tim.uikit.component.network.api.PaymentAPI;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

import app.ui.listeners.wallet.MyBankFinishListener;
import app.ui.mine.adapters.BankCardAdapter;
import lib.common.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡: the bound cards, each with an unbind button to the right of it, and the way to bind
 * another. Started for a result, a tap on a card hands it back as the "bank_card" extra.
 */
public class MyBankActivity extends BaseActivity {

    @BindView(R.id.act_my_bank_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_my_bank_list)
    public ListView mListView;
    @BindView(R.id.act_my_bank_empty_layout)
    public EmptyLayout mEmptyLayout;

    /**
     * Handed to the adapter in initData. It is refilled in place rather than replaced, and each
     * refill is followed by notifyDataSetChanged.
     */
    private final List<BankCard> cards = new ArrayList<>();
    private BankCardAdapter adapter;
    /**
     * False unless the starter set the choose extra. In that default mode, a tap on a card's body
     * does nothing.
     */
    private boolean choose;

    public static void start(Activity from) {
        from.startActivity(new Intent(from, MyBankActivity.class));
    }

    /**
     * Opens the list to pick a card; the result carries it as the "bank_card" extra.
     */
    public static void startForChoose(Activity from, int requestCode) {
        Intent intent = new Intent(from, MyBankActivity.class);
        intent.putExtra("choose", true);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_bank;
    }

    @Override
    public void initData() {
        choose = getIntent().getBooleanExtra("choose", false);
        adapter = new BankCardAdapter(this, cards, ResUtils.dp2px(80));
        // The adapter passes the clicked child view and the row position to onCardClicked.
        adapter.setListener(this::onCardClicked);
    }

    @Override
    public void initView() {
        mTitleBarLayout.setTitle(R.string.my_bank_card);
        mTitleBarLayout.setOnLeftClickListener(new MyBankFinishListener(this));
        mListView.setAdapter(adapter);
        // Runs after the adapter is attached, so the loaded cards appear in a list already on
        // screen.
        loadCards();
    }

    private void loadCards() {
        PaymentAPI.getBankList(new SimpleCallBack<ResultsWrapper<BankCard>>() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.toastShortMessage(R.string.msg_network_error);
            }

            @Override
            public void onSuccess(ResultsWrapper<BankCard> result) {
                // Old cards are dropped only on success. An error leaves the current list and the
                // empty state as they were.
                cards.clear();
                cards.addAll(result.data);
                adapter.notifyDataSetChanged();
                // Shown only when the server returned no cards.
                mEmptyLayout.setVisible(cards.isEmpty());
            }
        });
    }

    private void onCardClicked(View view, int position) {
        // The position comes from the adapter and indexes the same cards list.
        BankCard card = cards.get(position);
        // A tap on the right-hand view unbinds at once, with no confirmation step, in either mode.
        if (view.getId() == R.id.item_right) {
            unbind(card);
        } else if (choose) {
            // Setting the result before finish() is what delivers the card to the caller's
            // onActivityResult.
            setResult(RESULT_OK, new Intent().putExtra("bank_card", card));
            finish();
        }
    }

    private void unbind(BankCard card) {
        showLoading();
        PaymentAPI.unbindBankCard(card.id, new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastLongMessage(e.getMessage());
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                ToastUtil.toastShortMessage(result.msg);
                // A reload follows every completed unbind request, so the list shows whatever the
                // server now holds.
                loadCards();
            }
        });
    }

    @OnClick(R.id.act_my_bank_add_btn)
    public void onAddClicked() {
        BindingBankCardActivity.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code together with RESULT_OK triggers a reload. Cancelled or other
        // results leave the list as is.
        if (requestCode == 0x203 && resultCode == RESULT_OK) {
            loadCards();
        }
    }
}
