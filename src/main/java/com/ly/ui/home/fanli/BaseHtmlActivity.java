/*
 * Gives the rebate screens that host web pages a shared base. Subclasses register a ZcsmartHttp
 * object on their web view, and page scripts call its jsHttp, which forwards to HttpPost. HttpPost
 * sends the script's JSON string as the body of a POST to the management server path named by
 * method. It adds the app authorization header and the current token, and returns the response
 * body as text. No layout is set here; each subclass sets its own in initViewOnCreate.
 */
package com.ly.ui.home.fanli;

import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.base.HttpAccessConstant;
import com.ly.ui.R;
import com.ly.utils.Utils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseHtmlActivity extends BaseActivity {
    // Exposed to page scripts; posts JSON to the management server and returns the response body.
    protected class ZcsmartHttp{
        /**
         * Android calls this on the web view's bridge thread, not the main thread, and the calling
         * script waits until HttpPost returns.
         */
        @JavascriptInterface
        public String jsHttp(String method,String data)
        {
            return HttpPost(method,data);
        }
    }
    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {

    }
    private String HttpPost(String method,String data){
        // Scripts receive this empty string whenever the status is not successful or an
        // IOException is thrown.
        String content="";
        Log.e("flashpay","--->>url:"+method);
        Log.e("flashpay","--->>jsonString:"+data);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(Utils.JSON,data);
        Request request = new Request.Builder()
                .url("http://manage.vendor.example:8088/ZCAppmanage/app/" + method)
                .addHeader("X-APP-AUTHORIZATION", HttpAccessConstant.getNewHeadString())
                .addHeader("X-APP-TOKEN", BaseApplication.getInstance().getTokenId())
                .post(requestBody)
                .build();
        try {
            // execute() is synchronous, so the calling thread blocks until the whole response has
            // arrived.
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                content=response.body().string();
                Log.e("flashpay","--->>content:"+content);
            } else {
                Toast.makeText(this,getResources().getString(R.string.msg_connect_fail),Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }
}
