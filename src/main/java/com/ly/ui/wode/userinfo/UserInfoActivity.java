/*
 * Shows the signed-in user's nickname, status label and phone number, loaded from the user service
 * when the screen is created. Tapping the nickname row opens UserNameActivity for a result, and
 * the user info is fetched again only when that screen returns RESULT_OK. Tapping the status row
 * fetches real-name info and opens YiRenZhengActivity or WeiRenZhengActivity with a bundle holding
 * cardNo, authStatus and realName. Each successful user-info load also copies the nickname into
 * the application-wide LoginInfo.
 */
package com.ly.ui.wode.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.base.LoginInfo;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.response.user.GetUserRealInfoResponse;
import com.ly.http.response.user.UserInfoResponse;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * These views are filled only inside the getUserInfo success callback, so they stay empty
     * until the first response arrives.
     */
    private TextView nickName, iden, phone;
    private RelativeLayout rl_user_nichen;
    private View idenSwitch;

    /**
     * The same request code starts UserNameActivity and is matched in onActivityResult, so both
     * uses must keep this one constant.
     */
    private static final int REQUESTID = 1001;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        // The layout has to be set before any findViewById call, or every lookup below returns
        // null.
        setContentView(R.layout.activity_user_info);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishActivity();
            }
        });
        nickName = (TextView) findViewById(R.id.nickName);
        iden = (TextView) findViewById(R.id.iden);
        phone = (TextView) findViewById(R.id.phone);
        rl_user_nichen = (RelativeLayout) findViewById(R.id.rl_user_nichen);
        rl_user_nichen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserNameActivity.class);
                // It is started for a result rather than plainly, so that a saved nickname can
                // trigger a reload through onActivityResult.
                startActivityForResult(intent, REQUESTID);


            }
        });

        idenSwitch = findViewById(R.id.idenSwitch);
        idenSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                getRealInfo();

            }
        });

        // This is the initial load; later loads come only from onActivityResult.
        getUserInfo();
    }


    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The dialog is shown before enqueueing, and this method closes it only in the success
        // callback.
        showProgressDialog();
        Call<UserInfoResponse> call = HttpUtil.getCommonService(IUserService.class).getUserInfo();
        call.enqueue(new HttpCommonCallback<UserInfoResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<UserInfoResponse> call, UserInfoResponse respBody) {
                nickName.setText(respBody.getMessage().getNickName());
                // Only the exact string "0" picks the shenfen_weirenzhen label; any other value,
                // null included, picks shenfen_yirenzhen.
                iden.setText("0".equals(respBody.getMessage().getAuthStatus()) ? getResources().getString(R.string.shenfen_weirenzhen) : getResources().getString(R.string.shenfen_yirenzhen));
                phone.setText(respBody.getMessage().getPhone());
                closeProgressDialog();

                // The LoginInfo is read, changed and stored back, so other screens reading
                // BaseApplication see the new nickname.
                LoginInfo loginfor = BaseApplication.getInstance().getLoginInfo();
                loginfor.setNickName(respBody.getMessage().getNickName());
                BaseApplication.getInstance().setLoginInfo(loginfor);

            }
        });

    }



    /**
     * Fetches real-name details on demand and routes to one of two screens based on the returned
     * status.
     */
    private void getRealInfo() {
        Call<GetUserRealInfoResponse> call = HttpUtil.getCommonService(IUserService.class).getUserRealInfo();
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<GetUserRealInfoResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<GetUserRealInfoResponse> call, GetUserRealInfoResponse respBody) {
                String cardNo, authStatus, realName;
                cardNo = respBody.getMessage().getCardNo();
                // The label follows the same "0" rule as getUserInfo and is passed on as text, not
                // as the raw status.
                authStatus = "0".equals(respBody.getMessage().getAuthStatus()) ? getResources().getString(R.string.shenfen_weirenzhen) : getResources().getString(R.string.shenfen_yirenzhen);
                realName = respBody.getMessage().getRealName();
                Bundle bundle = new Bundle();
                bundle.putString("cardNo", cardNo);
                bundle.putString("authStatus", authStatus);
                bundle.putString("realName", realName);

                // Routing tests for exactly "1", while the label tests for "0". A status of "2"
                // therefore gets the shenfen_yirenzhen label but opens WeiRenZhengActivity.
                if (StringUtils.equals(respBody.getMessage().getAuthStatus(), "1")) {
                    openActivity(YiRenZhengActivity.class, bundle);
                } else {
                    openActivity(WeiRenZhengActivity.class, bundle);
                }
                closeProgressDialog();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a result other than RESULT_OK such as pressing back, leaves
        // the shown data unchanged.
        switch (requestCode) {
            case (REQUESTID):
                if (resultCode == Activity.RESULT_OK) {
                    //刷新个人信息
                    getUserInfo();

                }
                break;
        }
    }

}
