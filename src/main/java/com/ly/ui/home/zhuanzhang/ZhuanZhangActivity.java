/*
 * Starts a transfer by validating the recipient's mobile number, then chains three asynchronous
 * calls, each started from the previous callback: a registration check, a profile lookup by phone
 * and a balance query. A success response from the registration check ends the flow with a "does
 * not exist" toast, while a failure response continues to the profile lookup. Accounts whose auth
 * status is "0" are stopped there. Otherwise the nickname, phone and available amount are
 * collected in one Bundle and handed to ZhuanZhangJinEActivity.
 */
package com.ly.ui.home.zhuanzhang;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.CardAmountRequest;
import com.ly.http.request.user.QueryUserInfoByPhoneRequest;
import com.ly.http.request.user.UserCheckExistRequest;
import com.ly.http.response.card.CardAmountResponse;
import com.ly.http.response.user.QueryUserInfoByPhoneResponse;
import com.ly.http.service.ICardService;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 转账
 *
 */
public class ZhuanZhangActivity extends BaseActivity {

	private Button next_step;

	private EditText useridEdit;

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zhuan_zhang);

		next_step = (Button) findViewById(R.id.confirm_btn);

		useridEdit = (EditText) findViewById(R.id.phone);

		// 退出页面
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean flag = true;
				String phone = useridEdit.getText().toString();

				// The empty check runs first, so isMobileNO only sees non-empty text, and the
				// network is only contacted once both checks pass.
				if (StringUtils.isEmpty(phone)) {
					flag = false;
					displayToast(getResources().getString(
							R.string.valid_phone_empty));
				} else if (!YHHelper.isMobileNO(phone)) {
					flag = false;
					displayToast(getResources().getString(
							R.string.valid_phone_invalid));
				}

				if (flag) {
					checkUserExist();
				}
			}
		});
	}

	/**
	 * 验证用户是否存在
	 */
	private void checkUserExist() {
		String phone = useridEdit.getText().toString();
		UserCheckExistRequest request = new UserCheckExistRequest();
		request.setAppId(BaseApplication.getInstance().getAppId());
		request.setPhone(phone);

		IUserService service = HttpUtil.getCommonService(IUserService.class);
		Call<BaseHttpResponse> call = service.checkUserExist(request);
		showProgressDialog();
		// Only doFailResponse leads on to the lookup; doSuccessResponse closes the dialog and
		// reports the number as not existing.
		call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse> call,
					BaseHttpResponse resp) {
				closeProgressDialog();
				displayToast(getResources().getString(
						R.string.msg_phone_doesnot_exist));
			}

			@Override
			protected void doFailResponse(Call<BaseHttpResponse> call,
                                          BaseHttpResponse resp) {
				// phone holds the value read when the check started, so later edits to the field
				// do not change which user is looked up.
				getUserInfo(phone);
			}
		});
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo(final String phone) {
		QueryUserInfoByPhoneRequest request = new QueryUserInfoByPhoneRequest();
		request.setAppId(BaseApplication.getInstance().getAppId());
		request.setPhone(phone);

		IUserService service = HttpUtil.getCommonService(IUserService.class);
		Call<QueryUserInfoByPhoneResponse> call = service
				.queryUserInfoByPhone(request);
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<QueryUserInfoByPhoneResponse>(this) {
			@Override
			protected void doSuccessResponse(
					Call<QueryUserInfoByPhoneResponse> call,
					QueryUserInfoByPhoneResponse resp) {
				closeProgressDialog();
				String nick_name = resp.getMessage().getP_nick_name();
				String auth_status = resp.getMessage().getAuth_status();

				// StringUtils.equals is null-safe, so a missing auth_status is treated like any
				// value other than "0" and the flow continues.
				if (StringUtils.equals("0", auth_status)) {
					displayToast(getResources().getString(
							R.string.msg_account_not_activity));
				} else {
					final Bundle bundle = new Bundle();
					// These keys, including the "moblie" spelling, are the ones
					// ZhuanZhangJinEActivity reads back from its extras.
					bundle.putString("chequesName", nick_name);
					bundle.putString("moblie", phone);

					// 查询可用余额
					retrieveAmount(bundle);
				}
			}
		});
	}

	/**
	 * 查询可用余额
	 */
	private void retrieveAmount(final Bundle bundle) {
		CardAmountRequest req = new CardAmountRequest();
		req.setPrdtId("9900");

		ICardService service = HttpUtil.getManageService(ICardService.class);
		Call<CardAmountResponse> call = service.cardAmount(req);

		call.enqueue(new HttpCommonCallback<CardAmountResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<CardAmountResponse> call,
					CardAmountResponse respBody) {

				// The next screen parses this with Integer.valueOf and compares it with the
				// entered amount times 100, so it must be a whole number in the smallest currency
				// unit.
				bundle.putString("amount", respBody.getMessage().getAmount());
				openActivity(ZhuanZhangJinEActivity.class, bundle);
			}
		});
	}
}
