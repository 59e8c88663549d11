/*
 * Lets the user pick a gender from two radio buttons, saves it on the server and hands the chosen
 * label back to the calling screen. start launches it for a result with the current gender under
 * "extra_data". initData preselects a button from that value. The right title-bar action reads the
 * checked button, and requestModifyGender maps its label to a code and sends it through
 * UserAPI.requestModifyInfo. Only a successful reply sets RESULT_OK and closes the screen; a
 * failure shows a toast and keeps it open.
 */
package com.midaza.suichat.ui.modules.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.network.BaseResult;
import com.tencent.qcloud.tim.uikit.component.network.api.UserAPI;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.midaza.suichat.R;
import com.midaza.suichat.components.base.BaseActivity;

/**
 * Dscription 性别
 *
 */
public class GenderActivity extends BaseActivity {


    @BindView(R.id.act_gender_title_bar)
    public TitleBarLayout mTitleBarLayout;
    @BindView(R.id.act_gender_group)
    public RadioGroup mGenderGroup;
    @BindView(R.id.act_gender_boy)
    public RadioButton radio_boy;
    @BindView(R.id.act_gender_girl)
    public RadioButton radio_girl;

    /**
     * The caller must be an Activity because the screen is started for a result; the reply reaches
     * that caller's onActivityResult with request code 515.
     */
    public static void start(Activity context, int gender) {
        Intent intent = new Intent(context, GenderActivity.class);
        intent.putExtra("extra_data", gender);
        context.startActivityForResult(intent, 515);
    }


    @Override
    public void initData() {
        // A missing extra reads as 0, which leaves both buttons unchecked; 1 checks the boy
        // button, and any other value, such as 2, checks the girl button.
        int gender = getIntent().getIntExtra("extra_data", 0);
        if (gender==0) {
            radio_boy.setChecked(false);
            radio_girl.setChecked(false);
        } else if (gender==1) {
            radio_boy.setChecked(true);
        } else {
            radio_girl.setChecked(true);
        }
    }

    @Override
    public void initView() {
        // The right-hand title text acts as the confirm button, and the left side closes the
        // screen without saving.
        mTitleBarLayout.setOnLeftClickListener(this::onBackClick);

        mTitleBarLayout.setTitle(R.string.gender, ITitleBarLayout.POSITION.MIDDLE);
        mTitleBarLayout.setTitle(R.string.confirm, ITitleBarLayout.POSITION.RIGHT);
        mTitleBarLayout.setOnRightClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        // getCheckedRadioButtonId returns -1 (View.NO_ID) when nothing is checked, and
        // findViewById then returns null, which is why the next check is needed.
        int id = mGenderGroup.getCheckedRadioButtonId();
        RadioButton radioButton = findViewById(id);
        // nothing chosen yet
        if (radioButton == null) {
            return;
        }
        // The visible label is passed on rather than the view id, because it is both mapped to a
        // code for the request and returned to the caller as is.
        requestModifyGender(radioButton.getText().toString());
    }

    private void requestModifyGender(final String text) {
        SimpleCallBack<BaseResult> callBack = new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
                ToastUtil.toastShortMessage(R.string.failed_modify_nickname);
            }

            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                Intent intent = new Intent();
                // The result holds the string "3" under "extra_type_int" and the chosen label
                // under "extra_data", the same key that carried the int gender on the way in.
                intent.putExtra("extra_type_int", "3");
                intent.putExtra("extra_data", text);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };
        // Both callbacks hide the loading indicator shown here, so it is cleared on success and on
        // failure.
        showLoading();
        // The label is compared with the localized gender_boy string: a match sends "1" and
        // anything else sends "2". For example, the girl label becomes "2", which matches
        // initData's rule that 1 means boy.
        String data = text.equals(getResources().getString(R.string.gender_boy)) ? "1" : "2";
        // Only the third argument carries a value; the first two are null.
        UserAPI.requestModifyInfo(null, null, data,  callBack);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gender;
    }
}
