/*
 * Shows an invitation page for friends or merchants and lets the user share a download link
 * through a share board. initViewOnCreate picks the page url, the shared url and the share image
 * from the "type" extra; both urls carry the user's invite code as the num query parameter.
 * initView then loads the page and initShare builds the board, which the right icon opens and a
 * configuration change closes. Page scripts get zcsmarthttp for server calls and copytoboard for
 * copying the invite code.
 */
package com.ly.ui.home.fanli;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.base.LoginInfo;
import com.ly.ui.R;
import com.ly.ui.view.ProgressWebView;
import com.ly.utils.YHHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class FanLiShareActivity extends BaseHtmlActivity {
    private TextView iv_share_title;
    private ProgressWebView wv_fanli_share;
    private String url;

    /**
     * Holds the real name if present, otherwise the nickname, percent-encoded as UTF-8; for
     * example "a b" becomes "a+b".
     */
    String name;
    private LoginInfo loginInfo;
    private UMImage umImage;
    private ShareAction mShareAction;
    private UMShareListener mShareListener;
    /**
     * The download link that the share board sends to a platform or copies; it is set per type in
     * initViewOnCreate.
     */
    private String shareUrl;
    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fanli_share);
        String type = getIntent().getExtras().getString("type");
        iv_share_title = (TextView) findViewById(R.id.iv_share_title);
        loginInfo = YHHelper.getLoginInfo();
        try {
            // Falls back to the nickname when the real name is null or empty, since
            // TextUtils.isEmpty treats both as empty.
            if(TextUtils.isEmpty(loginInfo.getRealName())){
                name = URLEncoder.encode(loginInfo.getNickName(),"utf-8");
            }
            else {
                name = URLEncoder.encode(loginInfo.getRealName(),"utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The invite code goes into both urls as "?num=<code>"; a code of 1234 gives
        // "invitefriends.html?num=1234" and "p-download.html?num=1234".
        String userInfo = "?num="+loginInfo.getInvite_code();
        // Only "yaoqin" and "tuozhan" set url, shareUrl and umImage; FanLiFriendsActivity and
        // MyFanLiActivity send only these two values.
        if(type.equals("yaoqin")) {
            iv_share_title.setText("邀请好友");
            url = "http://ftp.vendor.example/webb/html/invitefriends.html"+userInfo;
            shareUrl = "http://ftp.vendor.example/webb/html/p-download.html"+userInfo;
            umImage = new UMImage(this,R.drawable.icon_share_logo);
        }
        else if(type.equals("tuozhan")) {
            iv_share_title.setText("拓展商户");
            url = "http://ftp.vendor.example/webb/html/invitemerchants.html"+userInfo;
            shareUrl = "http://ftp.vendor.example/webb/html/m-download.html"+userInfo;
            umImage = new UMImage(this,R.drawable.sh_app_icon);
        }
        // These calls come after the type branch because initView loads url, and the board
        // callback built in initShare reads shareUrl and umImage when a platform is tapped.
        initView();
        initShare();
    }
    private void initView(){
        wv_fanli_share = (ProgressWebView) findViewById(R.id.wv_fanli_share);
        wv_fanli_share.addJavascriptInterface(new ZcsmartHttp(),"zcsmarthttp");
        wv_fanli_share.addJavascriptInterface(new CopyToBoard(),"copytoboard");
        wv_fanli_share.loadUrl(url);
    }
    /**
     * Builds the share board once, and clickAction only opens it. The board lists five platforms
     * plus one custom copy button, and its callback tells them apart by the tapped button's
     * display word.
     */
    private void initShare() {
        mShareListener = new CustomShareListener(this);
         mShareAction = new ShareAction(this).setDisplayList(
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                 .addButton("umeng_sharebutton_copy","umeng_sharebutton_copy", "umeng_socialize_share_web", "umeng_socialize_share_web")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The custom button added above uses "umeng_sharebutton_copy" as its word,
                        // so a match means the full download link is copied instead of shared.
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")){
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("text", shareUrl));
                            Toast.makeText(FanLiShareActivity.this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                        }else {
                            // Each tap builds a new ShareAction carrying the chosen platform, the
                            // image for this type, shareUrl and the title and text string
                            // resources. Results go to mShareListener.
                            new ShareAction(FanLiShareActivity.this).withMedia(umImage)
                                    .setPlatform(share_media)
                                    .withTargetUrl(shareUrl)
                                    .withTitle(getResources().getString(R.string.share_title))
                                    .withText(getResources().getString(R.string.share_content))
                                    .setCallback(mShareListener)
                                    .share();
                        }
                    }
                });

    }
    /**
     * Holds the activity only through a WeakReference, so a pending share callback does not keep a
     * closed activity alive; the callbacks themselves take no action.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<Activity> mActivity;

        private CustomShareListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }


        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

       @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from other apps back to the share SDK, which needs them to finish shares
        // that leave this app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void clickAction(View view){
        switch (view.getId()){
            case R.id.iv_share_return:
                finishActivity();
                break;
            case R.id.iv_share_right:
                mShareAction.open();
                break;
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismisses the share board on a configuration change; the user reopens it from the right
        // icon.
        mShareAction.close();
    }
    /**
     * Exposed to scripts as copytoboard. jsCopy copies the bare invite code, while the board's
     * copy button copies the full download link.
     */
    private class CopyToBoard{
        @JavascriptInterface
        public void jsCopy(){
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("text", loginInfo.getInvite_code()));
            Toast.makeText(FanLiShareActivity.this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        }
    }

}
