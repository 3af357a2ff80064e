/*
 * Presents a login screen that remembers accounts used before. At creation it reads comma-joined
 * user and password strings stored under LOGIN_INFO through YHHelper. It splits them into the
 * parallel usernameList and pswList and mirrors the names into listItems for a drop-down popup.
 * Submitting validates the phone number and password, sends a UserLoginRequest through retrofit,
 * and on success fills the application-wide LoginInfo and token, updates the remembered lists,
 * rewrites storage and opens the next screen. Whenever the application already holds a token and a
 * LoginInfo, both creation and onResume jump straight to HomeMainActivity.
 */
package com.ly.ui.login;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.base.AppManager;
import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.base.HttpAccessConstant;
import com.ly.base.LoginInfo;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.user.UserLoginRequest;
import com.ly.http.response.user.LoginResponse;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.ui.home.fanli.SupportHtmlActivity;
import com.ly.ui.view.CustomDialog;
import com.ly.ui.view.WrapListView;
import com.ly.ui.wode.setting.SetZhifuPwdActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;

import retrofit2.Call;

/**
 * The popup, the remembered lists and every click listener used below are created in
 * initViewOnCreate.
 */
public class LoginActivity extends BaseActivity {

	private EditText loginPwdEdit;

	private TextView forget_pwd_link;

	private Button login_btn;

	private Button curDel_btn;

	private ViewHolder viewHolder = null;

	private WrapListView mPopView;

	private PopupWindow mPopup;

	private EditText loginNameEdit;

	// 获取密码显示隐藏
	private ImageView pwd_eye_btn;

	private ImageView login_more_btn;

	private String loginName;

	private String loginPwd;

	/**
	 * True while the password is shown as plain text; only the eye button handler flips it.
	 */
	private boolean isFlag = false;// 默认密码隐藏

	private String rmc;

	private String szImei;

	/**
	 * Parallel to pswList: index i in both lists belongs to the same remembered account, so every
	 * add or remove must touch both lists at the same index.
	 */
	private List<String> usernameList = new ArrayList<String>();

	private List<String> pswList = new ArrayList<String>();

	private TextView registry_link;

	/**
	 * One map per remembered name, with keys content and image, in the same order as usernameList;
	 * MyAdapter reads only content.
	 */
	private List<Map<String, Object>> listItems;

	/**
	 * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
	 * the first press always show it.
	 */
	private long exitTime = 0;

	/**
	 * True between initViewOnCreate and onDestroy; mHandler checks it before touching any dialog.
	 */
	private boolean isRun;

	@Override
	protected void onResume() {
		super.onResume();
		LoginInfo logininfor = BaseApplication.getInstance().getLoginInfo();
		String tokenIdTemp = BaseApplication.getInstance().getTokenId();
		// A session counts as present only when the token is non-empty and a LoginInfo exists.
		if (!StringUtils.isEmpty(tokenIdTemp) && logininfor != null) {
			Class<HomeMainActivity> c = HomeMainActivity.class;
			Bundle bundle = new Bundle();
			openActivity(c, bundle);
		}

	}

	@Override
	@SuppressLint("InflateParams")
	public void initViewOnCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_login);
		AppManager.getInstance().addActivity(this);
		isRun = true;

		this.listItems = new ArrayList<Map<String, Object>>();

		// Inflated without a parent because it becomes the content of mPopup rather than part of
		// the layout.
		mPopView = (WrapListView) LayoutInflater.from(this).inflate(R.layout.pop_view, null);

		login_more_btn = (ImageView) findViewById(R.id.login_more);
		pwd_eye_btn = (ImageView) findViewById(R.id.pwd_eye);
		forget_pwd_link = (TextView) findViewById(R.id.textView1);
		registry_link = (TextView) findViewById(R.id.textView2);
		loginNameEdit = (EditText) findViewById(R.id.userid);
		loginPwdEdit = (EditText) findViewById(R.id.pwd);

		// Stored values are comma-terminated, e.g. "a,b,"; String.split drops the trailing empty
		// piece, giving [a, b].
		String username = YHHelper.getData(this, "LOGIN_INFO", "LOGIN_USER_ID");
		String pwd = YHHelper.getData(this, "LOGIN_INFO", "LOGIN_USER_PWD");

		if (!StringUtils.isEmpty(username)) {
			String[] uid = username.split(",");
			for (int i = 0; i < uid.length; i++) {
				usernameList.add(uid[i]);
			}
		}
		if (!StringUtils.isEmpty(pwd)) {
			String[] uid = pwd.split(",");
			for (int i = 0; i < uid.length; i++) {
				pswList.add(uid[i]);
			}
		}

		// The checkbox image is put into each map but MyAdapter never reads it.
		for (int i = 0; i < usernameList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("content", usernameList.get(i));
			map.put("image", R.drawable.checkbox_normal);
			listItems.add(map);
		}

		MyAdapter myAdapter = new MyAdapter();
		// setAdapter also assigns mPopup itself; the returned value is the same popup.
		mPopup = setAdapter(myAdapter);

		login_more_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.login_more) {
					if (mPopup.isShowing()) {
						mPopup.dismiss();
					} else {
						// Opens below the arrow, shifted down 5 pixels.
						mPopup.showAsDropDown(v, 0, 5);
					}
				}
			}
		});

		pwd_eye_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Changing the transformation method changes only how the text is drawn; the text
				// in the field stays the same.
				if (isFlag) {
					loginPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					pwd_eye_btn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_close));
					isFlag = false;
				} else {
					loginPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					pwd_eye_btn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_open));
					isFlag = true;
				}
			}
		});
		registry_link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(RegistryActivity.class);
			}
		});

		forget_pwd_link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(ForgetPwdActivity.class);

			}
		});

		login_btn = (Button) findViewById(R.id.login);
		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field text is copied here; callLogin validates these copies and the success
				// callback stores them.
				loginName = loginNameEdit.getText().toString();
				loginPwd = loginPwdEdit.getText().toString();
				callLogin();

			}
		});

		// The same session check as onResume, so a session that already exists at creation skips
		// the form.
		LoginInfo logininfor = BaseApplication.getInstance().getLoginInfo();
		String tokenIdTemp = BaseApplication.getInstance().getTokenId();
		if (!StringUtils.isEmpty(tokenIdTemp) && logininfor != null) {
			Class<HomeMainActivity> c = HomeMainActivity.class;
			Bundle bundle = new Bundle();
			openActivity(c, bundle);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	/**
	 * Caches the row's views on the row itself through setTag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private TextView content;
		private Button btnDel;
	}

	/**
	 * Attaches the adapter to mPopView and wraps it in a new popup sized to its content. The popup
	 * is made focusable so its rows receive input.
	 */
	public PopupWindow setAdapter(BaseAdapter adapter) {
		mPopView.setAdapter(adapter);
		mPopup = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.transparent)));
		mPopup.setFocusable(true);
		return mPopup;
	}

	/**
	 * adapter
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.items, null);

				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.btnDel = (Button) convertView.findViewById(R.id.delete);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.content.setText(listItems.get(position).get("content").toString());

			// Listeners are reattached on every bind because a recycled row may now show another
			// position; each captures its own final position.
			viewHolder.content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loginNameEdit.setText(listItems.get(position).get("content").toString());
					mPopup.dismiss();
				}
			});

			viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (curDel_btn != null) {
						curDel_btn.setVisibility(View.GONE);
					}
					// Removes the same index from all three lists to keep them aligned, e.g.
					// deleting position 1 of [a, b, c] leaves [a, c] in each.
					listItems.remove(position);
					usernameList.remove(position);
					pswList.remove(position);

					loginNameEdit.setText("");

					loginPwdEdit.setText("");

					// When the last remembered account is gone, the popup closes and focus moves
					// to the password field.
					if (pswList.size() == 0) {
						mPopup.dismiss();
						loginPwdEdit.requestFocus();
					}
					// Rewrites storage from the remaining lists with a comma after every entry,
					// e.g. [a, c] becomes "a,c,", matching the format split at creation; an empty
					// list is stored as an empty string.
					StringBuilder usernameBuilder = new StringBuilder();
					StringBuilder passwordBuilder = new StringBuilder();
					for (int i = 0; i < usernameList.size(); i++) {
						usernameBuilder.append(usernameList.get(i).toString().trim() + ",");
						passwordBuilder.append(pswList.get(i).toString().trim() + ",");
					}
					YHHelper.saveData(LoginActivity.this, "LOGIN_INFO", "LOGIN_USER_ID", usernameBuilder.toString());
					YHHelper.saveData(LoginActivity.this, "LOGIN_INFO", "LOGIN_USER_PWD", passwordBuilder.toString());
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * Returns a new array with every element of jarray except index pos, in order; a pos
		 * outside the range copies everything. If get throws, the trace is printed and the partial
		 * copy is returned.
		 */
		public JSONArray removeJSONArray(JSONArray jarray, int pos) {

			JSONArray Njarray = new JSONArray();
			try {
				for (int i = 0; i < jarray.length(); i++) {
					if (i != pos)
						Njarray.put(jarray.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return Njarray;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For back, super is not called, so the default finish does not happen and exit decides
		// instead.
		boolean falg = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit(keyCode, event);
		} else {
			falg = super.onKeyDown(keyCode, event);
		}
		return falg;
	}

	public void exit(int keyCode, KeyEvent event) {
		// A second back press within 2000 ms of the hint finishes the activity and ends the
		// process; otherwise the hint shows and the timer restarts. Presses at 0 and 1500 ms exit,
		// while presses at 0 and 2500 ms only show the hint twice.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			String msg = getResources().getString(R.string.msg_retry_back2exist);
			YHHelper.showShortToast(getApplicationContext(), msg);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	public void callLogin() {
		Log.e("log test", "call login!");
		// The phone number is checked first, so a bad number hides any password error; either
		// failure stops before a request is built.
		if (!YHHelper.isMobileNO(loginName)) {
			this.displayToast(this.getResources().getString(R.string.input_correct_phone_num));
			return;

		} else if (!YHHelper.isPwd(loginPwd)) {
			this.displayToast(this.getResources().getString(R.string.errorPasswordRule));
			return;
		}

		// A null common key aborts with a toast before any request is made.
		String commonkey = HttpAccessConstant.GetCommonCkeysString();
		if (commonkey == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.request_exception),
					Toast.LENGTH_SHORT).show();
			return;
		}

		UserLoginRequest request = new UserLoginRequest();
		request.setAppId(BaseApplication.getInstance().getAppId());
		// The request carries the encrypted password, while the plain value in loginPwd is what
		// goes into pswList below.
		request.setPwd(YHHelper.encryptPwd(loginPwd));
		request.setUserName(loginName);
		Call<LoginResponse> call = HttpUtil.getCommonService(IUserService.class).login(request);
		// The progress dialog opens before enqueue, and both callbacks close it.
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<LoginResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<LoginResponse> call, LoginResponse resp) {
				LoginResponse response = (LoginResponse) resp;
				String nickName = response.getMessage().getP_nick_name();
				String payPwdStatus = response.getMessage().getPaypwd_status();
				String tokenId = response.getMessage().getLogin_token();
				String userId = response.getMessage().getUser_id();
				String userName = response.getMessage().getUser_name();
				String authStatus = response.getMessage().getAuth_status();
				String invite_code = response.getMessage().getInvite_code();
				String real_name = response.getMessage().getReal_name();
				String staff_sta = response.getMessage().getStaff_sta();
				// Fills the shared LoginInfo from the response message and stores it with the
				// token; onResume later treats that pair as an active session.
				LoginInfo loginfor = BaseApplication.getInstance().getLoginInfo();
				loginfor.setNickName(nickName);
				loginfor.setUserId(userId);
				loginfor.setUserName(userName);
				loginfor.setAuthStatus(authStatus);
				loginfor.setPaypwdStatus(payPwdStatus);
				loginfor.setInvite_code(invite_code);
				loginfor.setRealName(real_name);
				loginfor.setStaff_sta(staff_sta);
				BaseApplication.getInstance().setLoginInfo(loginfor);
				BaseApplication.getInstance().setTokenId(tokenId);

				// A new name is appended to both lists; a known name keeps its index and only its
				// password is replaced, e.g. logging in as b with [a, b] replaces pswList[1].
				if (!ArrayUtils.contains(usernameList.toArray(new String[usernameList.size()]), loginName)) {
					usernameList.add(loginName);
					pswList.add(loginPwd);
				} else {
					for (int i = 0; i < usernameList.size(); i++) {
						if (StringUtils.equals(usernameList.get(i), loginName)) {
							pswList.remove(i);
							pswList.add(i, loginPwd);
						}
					}
				}
				StringBuilder usernameBuilder = new StringBuilder();
				StringBuilder passwordBuilder = new StringBuilder();
				for (int i = 0; i < usernameList.size(); i++) {
					usernameBuilder.append(usernameList.get(i).toString().trim() + ",");
					passwordBuilder.append(pswList.get(i).toString().trim() + ",");
				}
				YHHelper.saveData(LoginActivity.this, "LOGIN_INFO", "LOGIN_USER_ID", usernameBuilder.toString());
				YHHelper.saveData(LoginActivity.this, "LOGIN_INFO", "LOGIN_USER_PWD", passwordBuilder.toString());

				// A payPwdStatus of "0" sends the user to set a pay password instead of the home
				// screen.
				finishActivity();
				if (StringUtils.equals(payPwdStatus, "0")) {
					openActivity(SetZhifuPwdActivity.class);
				} else {
					Bundle bundle = new Bundle();
					openActivity(HomeMainActivity.class, bundle);
				}
				closeProgressDialog();
			}

			@Override
			protected void doFailResponse(Call<LoginResponse> call, LoginResponse resp) {
				closeProgressDialog();
				// The retCode security_invalid opens the supported-phones dialog; any other
				// failure shows the server's retInfo as a toast.
				if (resp.getHead().getRetCode().equals("security_invalid")) {
					showSupportDialog();
				} else {
					displayToast(resp.getHead().getRetInfo());
				}
			}
		});
	}

	private void showSupportDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.support_dialog_msg));
		builder.setTitle(getResources().getString(R.string.support_dialog_title));
		// The button opens SupportHtmlActivity with title and url extras, then dismisses the
		// dialog.
		builder.setPositiveButton("点击查看支持手机列表", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "支持机型一览表");
				bundle.putString("url", "http://ftp.vendor.example/webapp/p/index.html#/phoneadapter");
				openActivity(SupportHtmlActivity.class, bundle);
				dialog.dismiss();
			}

		});

		builder.create().show();
	}

	/**
	 * Messages 1, 2 and 3 show the progress dialog, close it, or show the error dialog, each only
	 * while isRun is true, so nothing is drawn after onDestroy.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (isRun) showProgressDialog();
				break;
			case 2:
				if (isRun) closeProgressDialog();
				break;
			case 3:
				if (isRun) showErrorDialog();
				break;
			}
		};
	};

	/**
	 * The dialog cannot be cancelled, so the only way out is its button, which dismisses it and
	 * calls finishAll.
	 */
	private void showErrorDialog() {
		new CustomDialog.Builder(this).setCancelable(false).setTitle("提示信息").setMessage("系统异常，请稍后再试")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finishAll();
					}
				}).create().show();
	}

}
