/*
 * Builds the account screen from the stored user record and the server's balance, and sends each
 * tapped row to its own screen. onActivityCreated fills the views from the stored user JSON and
 * then requests the balance; onResume asks for the balance again only after the fragment has been
 * paused at least once. The stored active_key flag decides whether the amount shows money or the
 * activation label, and where a tap on it leads. Logging out clears the stored token.
 */
package com.dravezo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.base.BmFragment;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.activity.AboutUsActivity;
import com.dravezo.activity.UserHelpActivity;
import com.dravezo.activity.UserIncomeDetailActivity;
import com.dravezo.activity.UserModifyInfoActivity;
import com.dravezo.activity.UserModifyPasswordActivity;
import com.dravezo.activity.UserMoneyListActivity;
import com.dravezo.activity.UserWithDrawActivity;
import com.dravezo.activity.start.LoadingActivity;
import com.dravezo.activity.start.RegisterActiveActivity;
import com.dravezo.activity.start.RegisterAddressActivity;
import com.dravezo.entity.MoneyEntity;
import com.dravezo.entity.UserEntity;
import com.dravezo.utils.HttpUtils;

import org.json.JSONObject;

public class UserFragment extends BmFragment {

    @BmFormId(click = "goWithDraw", value = R.id.activity_main_user_withdraw)
    TextView mWithdraw;

    @BmFormId(click = "goIncomeDetail", value = R.id.activity_main_user_amount_linear)
    LinearLayout mAmountLinear;

    @BmFormId(click = "goIncomeDetail", value = R.id.activity_main_user_amount)
    TextView mAmount;

    @BmFormId(click = "goUserInfo", value = R.id.activity_main_user_info)
    RelativeLayout mUserInfo;

    @BmFormId(click = "goModifyPassword", value = R.id.activity_main_user_modify_password)
    RelativeLayout mModifyPassword;

    @BmFormId(click = "goMoneyList", value = R.id.activity_main_user_moneylist)
    RelativeLayout mMoneyList;

    @BmFormId(click = "goHelp", value = R.id.activity_main_user_help)
    RelativeLayout mHelp;

    @BmFormId(click = "goAbout", value = R.id.activity_main_user_about)
    RelativeLayout mAbout;

    @BmFormId(click = "checkVersion", value = R.id.activity_main_user_version)
    RelativeLayout mVersion;

    @BmFormId(R.id.activity_main_user_version_text)
    TextView mVersionName;

    @BmFormId(R.id.expire_date_text)
    TextView mExpireDate;

    @BmFormId(click = "goLoginOut", value = R.id.activity_main_user_login_out)
    RelativeLayout mLoginOut;
    @BmFormId(R.id.activity_main_user_username)
    TextView mUserName;

    @BmFormId(click = "goHowToUpGrade", value = R.id.activity_main_user_how)
    LinearLayout mUpGrade;

    @BmFormId(R.id.activity_main_user_grade_tip)
    TextView mGrade;
    private MoneyEntity hMoneyEntity;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.fragment_user;
    }

    @Override
    protected BmFragment getFragment() {
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        goMoney();
    }

    @Override
    public void onResume() {
        super.onResume();
        // select stays false until the first onPause, so the first resume after creation does not
        // repeat the request that onActivityCreated just made.
        if (select) {
            goMoney();
            Log.e("打印了", String.valueOf(money));
        }
    }

    private boolean select = false;

    @Override
    public void onPause() {
        super.onPause();
        select=true;
    }

    /**
     * Stores the result in money, and shows it when the account is active.
     */
    private void goMoney() {
        HttpUtils.doMoney(BM.getString("token_key"), new BmHttpResponseHandler<MoneyEntity>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(MoneyEntity entity) {
                // The reply is kept in money even for inactive accounts, whose amount view keeps
                // the activation label set by initView.
                money = entity.getMoney();
                Log.e("打印了", money);
                // Only an active_key of exactly 1 counts as active, both here and in initView and
                // goIncomeDetail.
                if (BM.getString("active_key").equals("1")) {
                    mAmount.setText(money);
                }
            }

            @Override
            public void onFailure(BmErrorEntity error) {
                super.onFailure(error);
            }
        });
    }

    private String money;

    private void initView() {
        mVersionName.setText(BM.getVersion());
        // Any failure reading or parsing the stored user is caught and printed; views set before
        // the failure keep their new values, and the rest keep the layout's.
        try {
            String user = BM.getString("user_key");
            UserEntity userEntity = new UserEntity();
            userEntity = userEntity.initWithJson(new JSONObject(user));
            mGrade.setText("会员等级:" + userEntity.getRolename());
            mUserName.setText(userEntity.getNickname());
            mExpireDate.setText(userEntity.getExpiry_date() + " 到期");
            // A role name containing 高级会员 hides the upgrade link and shows the expiry date; every
            // other role shows the link and hides the date.
            if (userEntity.getRolename().contains("高级会员")) {
                mUpGrade.setVisibility(View.GONE);
                mExpireDate.setVisibility(View.VISIBLE);
            } else {
                mUpGrade.setVisibility(View.VISIBLE);
                mExpireDate.setVisibility(View.GONE);
            }
            // An inactive account shows the activation label instead of a sum; goMoney later
            // overwrites the amount only for active accounts.
            if (BM.getString("active_key").equals("1")) {
                mAmount.setText(userEntity.getMoney());
            } else {
                mAmount.setText("激活");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提现
     *
     * @param view
     */
    public void goWithDraw(View view) {
        BM.goActivity(UserWithDrawActivity.class);
    }

    /**
     * 收入明细
     *
     * @param view
     */
    public void goIncomeDetail(View view) {
        // Active accounts open the income details. Inactive ones go to activation if pay_key is 1,
        // and otherwise to address registration.
        if (BM.getString("active_key").equals("1")) {
            BM.goActivity(UserIncomeDetailActivity.class);
        } else {
            if (BM.getString("pay_key").equals("1")) {
                BM.goActivity(RegisterActiveActivity.class);
            } else {
                BM.goActivity(RegisterAddressActivity.class);
            }
        }
    }

    /**
     * 修改信息
     *
     * @param view
     */
    public void goUserInfo(View view) {
        BM.goActivity(UserModifyInfoActivity.class);
    }

    /**
     * 修改密码
     *
     * @param view
     */
    public void goModifyPassword(View view) {
        BM.goActivity(UserModifyPasswordActivity.class);
    }

    /**
     * 资金列表
     *
     * @param view
     */
    public void goMoneyList(View view) {
        BM.goActivity(UserMoneyListActivity.class);
    }

    /**
     * 帮助
     *
     * @param view
     */
    public void goHelp(View view) {
        BM.goActivity(UserHelpActivity.class);
    }

    /**
     * 关于
     *
     * @param view
     */
    public void goAbout(View view) {
        BM.goActivity(AboutUsActivity.class);
    }

    /**
     * 版本
     *
     * @param view
     */
    public void checkVersion(View view) {
        BM.toast("检测版本");
    }

    /**
     * 系统设置
     *
     * @param view
     */
    public void goSystemSetting(View view) {
        BM.toast("系统设置");
    }

    /**
     * 注销
     *
     * @param view
     */
    public void goLoginOut(View view) {
        // Later requests read token_key and so send the empty value. The host activity is finished
        // so Back does not return to this screen.
        BM.store("token_key", "");
        BM.goActivity(LoadingActivity.class);
        getActivity().finish();
    }

    /**
     * 如何升级
     *
     * @param view
     */
    public void goHowToUpGrade(View view) {
        // Opens the same help screen as goHelp.
        BM.goActivity(UserHelpActivity.class);
    }
}
