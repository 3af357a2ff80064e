/*
 * Settings hub whose rows open the password-free payment step, the login-password change, the
 * payment-password menu and the staff referral screen, plus a logout button guarded by a confirm
 * dialog. Each resume re-checks the stored login info to decide whether the referral row is shown.
 * Confirming logout calls the server and, only on success, clears the local session, unsubscribes
 * from push and opens the login screen. A separate chain fetches the free-list and then the user's
 * small-amount parameters, packs both into one bundle and opens XiaoeSettingActivity.
 */
package com.ly.ui.wode.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.user.GetUserParamsRequest;
import com.ly.http.response.trans.TransFreeListResponse;
import com.ly.http.response.user.GetUserParamsResponse;
import com.ly.http.service.ITransService;
import com.ly.http.service.IUserService;
import com.ly.service.PushService;
import com.ly.ui.R;
import com.ly.ui.login.LoginActivity;
import com.ly.ui.view.CustomDialog;
import com.ly.ui.wode.ditui.SetDituiActivity;
import com.ly.ui.wode.setting.loginpwd.ChangePwdActivity;
import com.ly.ui.wode.setting.mianmi.MianMiPayPwdPwdActivity;
import com.ly.ui.wode.setting.mianmi.XiaoeSettingActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class SettingsActivity extends BaseActivity {

    private RelativeLayout zhifu_setting;
    private RelativeLayout login_setting;
    private RelativeLayout xiaoe_setting;
    private RelativeLayout setting_ditui;

    private Button logout_btn;


    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        xiaoe_setting = (RelativeLayout) findViewById(R.id.xiaoe_setting);
        xiaoe_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row opens MianMiPayPwdPwdActivity; XiaoeSettingActivity is opened only from
                // retrieveUserParams below.
                openActivity(MianMiPayPwdPwdActivity.class);
            }
        });

        login_setting = (RelativeLayout) findViewById(R.id.login_setting);
        login_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ChangePwdActivity.class);
            }
        });


        zhifu_setting = (RelativeLayout) findViewById(R.id.zhifu_setting);
        zhifu_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SettingPayPwdListActivity.class);
            }
        });

        setting_ditui = (RelativeLayout) findViewById(R.id.setting_ditui);
        setting_ditui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SetDituiActivity.class);
            }
        });


        logout_btn = (Button) findViewById(R.id.btn_logout);
        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(SettingsActivity.this);
                builder.setMessage(getResources().getString(R.string.msg_confirm_logout));
                builder.setTitle(getResources().getString(R.string.title_alert));
                builder.setPositiveButton(getResources().getString(R.string.btn_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The logout request is asynchronous, so this dialog closes while
                                // the progress dialog shown by logout stays up.
                                logout();
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once, so a change to the stored staff status shows
        // when the user returns to this screen.
        initDiTui();
    }

    // 是否显示 员工推荐
    private void initDiTui() {
        String staff_sta = BaseApplication.getInstance().getLoginInfo().getStaff_sta();
        // Only a staff status of exactly "1" hides the referral row; null, empty or any other
        // value shows it.
        if (!TextUtils.isEmpty(staff_sta) && staff_sta.equals("1")) {
            setting_ditui.setVisibility(View.GONE);
        } else {
            setting_ditui.setVisibility(View.VISIBLE);
        }
    }

    private void retrieveFreeList(final Bundle bundle) {
        // The progress dialog opened here stays up across both requests and is closed only after
        // retrieveUserParams opens the next screen.
        showProgressDialog();
        Call<TransFreeListResponse> call = HttpUtil.getManageService(ITransService.class).freeList();
        call.enqueue(new HttpCommonCallback<TransFreeListResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<TransFreeListResponse> call, TransFreeListResponse resp) {
                List<TransFreeListResponse.FreeValue> l = resp.getMessage().getFreelist();
                // The free-list is copied into a typed array sized to the list and stored in the
                // caller's bundle under "freeList", before the second request adds to the same
                // bundle.
                YHHelper.sendObjectArray(bundle, "freeList", l.toArray(new TransFreeListResponse.FreeValue[l.size()]));
                retrieveUserParams(bundle);
            }
        });
    }

    //小额免密参数查询
    private void retrieveUserParams(final Bundle bundle) {
        GetUserParamsRequest request = new GetUserParamsRequest();
        List<String> l = new ArrayList<>();
        l.add("small_switch");
        l.add("small_amount");
        l.add("nick_name");
        request.setParamKeys(l);
        Call<GetUserParamsResponse> call = HttpUtil.getCommonService(IUserService.class).getUserParams(request);
        call.enqueue(new HttpCommonCallback<GetUserParamsResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<GetUserParamsResponse> call, GetUserParamsResponse resp) {
                // Reply keys carry a "p_" prefix on the requested names, e.g. small_amount comes
                // back as p_small_amount; the values are stored under the unprefixed names.
                Map<String, Object> map = resp.getMessage();
                String small_switch = (String) map.get("p_small_switch");
                String small_amount = (String) map.get("p_small_amount");
                String nick_name = (String) map.get("p_nick_name");

                bundle.putString("small_switch", small_switch);
                bundle.putString("small_amount", small_amount);
                bundle.putString("nick_name", nick_name);
                openActivity(XiaoeSettingActivity.class, bundle);
                closeProgressDialog();
            }
        });
    }

    private void logout() {
        Call<BaseHttpResponse> call = HttpUtil.getCommonService(IUserService.class).logout();
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                // Local session state is cleared only in this success callback; if the logout
                // request fails, the shown code leaves the token and push subscription as they
                // were.
                BaseApplication.getInstance().setTokenId(null);
                YHHelper.saveShanDuiCardId("");  //保存闪兑已屏蔽卡号
                BaseApplication.getInstance().unBindService();
                PushService pushService = new PushService();
                // The topic is "fp_v10_topic_" followed by the stored user id, e.g. user id 42
                // gives fp_v10_topic_42.
                pushService.unSubscribe("fp_v10_topic_" + YHHelper.getLoginInfo().getUserId());// 取消订阅
                closeProgressDialog();
                finishAll();
                openActivity(LoginActivity.class);
            }
        });
    }

}
