/*
 * Lets the user enter a new nickname and sends it to the user service as the single entry
 * "nick_name" in a parameter map. Blank input is refused with a toast before any request is made.
 * When the response head reports success, the screen sets RESULT_OK and finishes, which makes
 * UserInfoActivity reload its data.
 */
package com.ly.ui.wode.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.user.UpdateUserParamsRequest;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class UserNameActivity extends BaseActivity {

    private EditText et_user_name;
    private Button btn_user_name_save;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_name);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishActivity();
            }
        });
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        btn_user_name_save = (Button) findViewById(R.id.btn_user_name_save);
        btn_user_name_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveUserName();
            }
        });

    }

    /**
     * Validates the field, builds an UpdateUserParamsRequest and posts it asynchronously; the
     * result is handled only in the callback.
     */
    private void SaveUserName(){

        String name = et_user_name.getText().toString();
        // TextUtils.isEmpty is true only for null or "", so a name made only of spaces, such as "
        // ", still gets sent.
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        }else{

            UpdateUserParamsRequest request = new UpdateUserParamsRequest();
            Map<String, Object> map = new HashMap<>();
            // Only this key is placed in the map, so the update carries the nickname and nothing
            // else.
            map.put("nick_name", name);
            request.setUserParams(map);

            Call<BaseHttpResponse> call = HttpUtil.getCommonService(IUserService.class).updateUserParams(request);
            showProgressDialog();
            call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
                @Override
                protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                    // The dialog is closed before the head is checked, so it goes away whether or
                    // not the update succeeded.
                    closeProgressDialog();
                    // When the head is unsuccessful, nothing else happens here: the screen stays
                    // open and no result is set.
                    if (resp.getHead().isSuccessful()) {
                        displayToast("修改昵称成功");

                            // The starting intent is passed back unchanged; UserInfoActivity
                            // checks only the result code, not this data.
                            Intent intent = getIntent();
                            setResult(Activity.RESULT_OK, intent);
                            finishActivity();

                    }


                }
            });

        }

    }
}
