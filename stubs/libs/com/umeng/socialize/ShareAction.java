// Stand-in for the share SDK's share builder (com.umeng.socialize.ShareAction): the board is a plain list dialog and a
// share reports its result to the callback without any network.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<SnsPlatform>();
    private final List<SHARE_MEDIA> boardMedia = new ArrayList<SHARE_MEDIA>();
    private ShareBoardlistener boardListener;
    private AlertDialog dialog;
    private SHARE_MEDIA platform;
    private UMImage media;
    private String targetUrl;
    private String title;
    private String text;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        for (SHARE_MEDIA m : list) {
            board.add(new SnsPlatform(m.name()));
            boardMedia.add(m);
        }
        return this;
    }

    /**
     * Ignores keyWord and both icons; the SDK's button shows the icons and gives keyWord to the
     * click callback through its SnsPlatform.
     */
    public ShareAction addButton(String showWord, String keyWord, String icon, String grayIcon) {
        board.add(new SnsPlatform(showWord));
        boardMedia.add(null);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /**
     * The outcome is decided at once from the fields set, with nothing sent. Without a callback
     * nothing happens at all, while the SDK would still share.
     */
    public void share() {
        if (callback == null) {
            return;
        }
        if (platform == null) {
            callback.onError(null, new IllegalStateException("no platform"));
        } else if (targetUrl == null && text == null && media == null) {
            callback.onError(platform, new IllegalStateException("nothing to share"));
        } else {
            callback.onResult(platform);
        }
    }

    public void open() {
        String[] items = new String[board.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = board.get(i).mShowWord;
        }
        dialog = new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (boardListener != null) {
                    boardListener.onclick(board.get(which), boardMedia.get(which));
                }
            }
        }).create();
        dialog.show();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
