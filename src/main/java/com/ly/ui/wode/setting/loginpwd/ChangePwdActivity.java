/*
 * Lets the user change the login password. Three fields hold the old password, the new one and the
 * repeated new one, and each has an eye icon that switches its masking on or off. The next-step
 * button runs a chain of checks that stops at the first failure and shows one toast, so only input
 * that passes every check reaches the server. changePwd encrypts both passwords with
 * YHHelper.encryptPwd and sends an UpdateLoginPwdRequest through IUserService. On success it shows
 * a confirmation and closes the screen.
 */
package com.ly.ui.wode.setting.loginpwd;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.user.UpdateLoginPwdRequest;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class ChangePwdActivity extends BaseActivity {
    private EditText oldPwdEdit;
    private EditText pwdEdit;
    private EditText repwdEdit;

    private ImageView oldpwd_eye_btn;
    private ImageView pwd_eye_btn;
    private ImageView repwd_eye_btn;

    /**
     * Each field has its own visibility flag, and each flag starts false to match masked input, so
     * the first tap on an eye reveals that field.
     */
    private boolean oldPwdVisible;
    private boolean pwdVisible;
    private boolean repwdVisible;

    private Button next_step;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, or the lookups find no views.
        setContentView(R.layout.activity_change_pwd);
        this.next_step = (Button) findViewById(R.id.next_step);
        this.oldpwd_eye_btn =  (ImageView) findViewById(R.id.oldpwd_eye);
        this.pwd_eye_btn = (ImageView) findViewById(R.id.pwd_eye);
        this.repwd_eye_btn = (ImageView) findViewById(R.id.repwd_eye);

        this.oldPwdEdit =(EditText) findViewById(R.id.oldpwd);
        this.pwdEdit = (EditText) findViewById(R.id.pwd);
        this.repwdEdit = (EditText) findViewById(R.id.repwd);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        oldpwd_eye_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each eye listener flips its field between masked and plain display and swaps the
                // icon to match, so the flag always agrees with what the field shows.
                if(oldPwdVisible) {
                    oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldpwd_eye_btn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_close));
                    oldPwdVisible = false;
                } else {
                    oldPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldpwd_eye_btn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_open));
                    oldPwdVisible = true;
                }
            }
        });

        pwd_eye_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pwdVisible) {
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwd_eye_btn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_close));
                    pwdVisible = false;
                } else {
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwd_eye_btn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_open));
                    pwdVisible = true;
                }
            }
        });
        repwd_eye_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(repwdVisible) {
                    repwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    repwd_eye_btn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_close));
                    repwdVisible = false;
                } else {
                    repwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    repwd_eye_btn.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_open));
                    repwdVisible = true;
                }
            }
        });
        next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                String repwd = repwdEdit.getText().toString();
                boolean flag = true;
                // The checks run in this order: the old password is present and well formed, the
                // new password is present and well formed, the confirmation equals the new
                // password, and the new password differs from the old. For example, if a valid new
                // password is typed the same in both new fields but matches the old one, it passes
                // every check up to the last and gets the cannot-be-equal toast.
                if (StringUtils.isEmpty(oldPwd)) {
                    displayToast(getResources().getString(R.string.valid_old_pwd_empty));
                } else if (!YHHelper.isPwd(oldPwd)) {
                    displayToast(getResources().getString(R.string.valid_old_pwd_invalid));
                } else if (StringUtils.isEmpty(pwd)) {
                    displayToast(getResources().getString(R.string.valid_pwd_empty));
                } else if (!YHHelper.isPwd(pwd)) {
                    displayToast(getResources().getString(R.string.valid_pwd_invalid));
                } else if (!StringUtils.equals(repwd, pwd)) {
                    displayToast(getResources().getString(R.string.valid_pwd_repwd_notecq));
                } else if (StringUtils.equals(oldPwd, pwd)) {
                    displayToast(getResources().getString(R.string.valid_newpwd_repwd_cannotecq));
                } else if (flag) {
                    // The new password goes first and the old one second, matching changePwd's
                    // parameter order.
                    changePwd(pwd, oldPwd);
                }
            }
        });
    }

    private void changePwd(String newpwd, String oldpwd) {
        UpdateLoginPwdRequest request = new UpdateLoginPwdRequest();
        // Both values are encrypted on the device before they go into the request: newPwd carries
        // the new password and pwd carries the old one.
        request.setNewPwd(YHHelper.encryptPwd(newpwd));
        request.setPwd(YHHelper.encryptPwd(oldpwd));
        Call<BaseHttpResponse> call = HttpUtil.getCommonService(IUserService.class).updateLoginPwd(request);
        // The dialog is shown before enqueue, so it is up while the request runs.
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                // This override runs only on success, so the screen closes only after the server
                // accepts the change.
                displayToast(getResources().getString(R.string.msg_change_pwd_success));
                finishActivity();
            }
        });
    }
}
