/*
 * Home tab that builds its view once and routes each tile to a screen, often after a request to
 * the manage service. Some tiles need the login auth status, and one also needs NFC. Others fetch
 * the card list, the card detail or the offline aid list and pass the result to the next activity
 * as bundle arrays or a Serializable extra. The rebate tile opens MyFanLiActivity only if a local
 * card file exists; otherwise DownloadCard shows a loading dialog and refetches the card. Its
 * outcome arrives either through the request callback or through a DownloadCardEndEvent, and the
 * fields dialog, openDialog and cardId carry state between DownloadCard, onDownloadCardEndEvent
 * and the retry in showErrorDialog. EventBus registration follows the view lifecycle: it is done
 * on each view creation and undone in onDestroyView.
 */
package com.ly.ui.home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.base.BaseApplication;
import com.ly.base.BaseFragment;
import com.ly.event.DownloadCardEndEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.response.aid.OfflineAidResponse;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.CardListResponse;
import com.ly.http.response.card.LyCardDetailResponse;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.service.ICardService;
import com.ly.http.service.IPayService;
import com.ly.service.FlashpayService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.home.fanli.MakeCardHtmlActivity;
import com.ly.ui.home.fanli.MyFanLiActivity;
import com.ly.ui.home.fanli.SupportHtmlActivity;
import com.ly.ui.home.fukuan.IndexPPFActivity;
import com.ly.ui.home.fukuan.IndexSMFActivity;
import com.ly.ui.home.fukuan.TransitActivity;
import com.ly.ui.home.suixingchong.SuiXingChongActivity;
import com.ly.ui.view.CardLoadingDialog;
import com.ly.utils.CardUtils;
import com.ly.utils.HttpUtil;
import com.ly.utils.NFCUtil;
import com.ly.utils.YHHelper;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ShanFuFragment extends BaseFragment {

    private View rootView;//缓存Fragment view
    private ImageView ppfIcon;
    private TextView ppfText;
    private LinearLayout btn_ly_card;
    private LinearLayout btn_ly_hezuo;
    private LinearLayout btn_ly_zhinan;
    private LinearLayout btn_ly_huodong;
    private LinearLayout ll_ly_cs,ll_ly_xz,ll_ly_my;
    private RelativeLayout jk_btn;
    private RelativeLayout fk_btn;
    private LinearLayout cc_btn;
    private LinearLayout sxc_btn;
    private LinearLayout fanli_btn;
    private LinearLayout chongzhi_btn;
    /**
     * The current loading dialog; DownloadCard replaces it on every call, and both the refind
     * callback and onDownloadCardEndEvent dismiss it.
     */
    private CardLoadingDialog dialog;
    /**
     * True while a loading dialog from DownloadCard is waiting for an outcome;
     * onDownloadCardEndEvent acts only when it is set.
     */
    private boolean openDialog;
    /**
     * Card id captured on the last rebate tile click, reused by the retry button in
     * showErrorDialog.
     */
    private String cardId;

    @SuppressLint("InflateParams")
    @Override
    public View initViewOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view and all listeners are built only on the first call; later calls return the
        // cached rootView with its existing listeners.
        if (rootView == null) {
            // Inflated with a null parent, so the layout root's own layout_ attributes are not
            // applied against a container; the lint suppression above covers this.
            rootView = inflater.inflate(R.layout.activity_shandui, null);
            ppfIcon = (ImageView) rootView.findViewById(R.id.ppfIcon);
            ppfText = (TextView) rootView.findViewById(R.id.ppfText);
            btn_ly_card = (LinearLayout) rootView.findViewById(R.id.btn_ly_card);
            btn_ly_hezuo = (LinearLayout) rootView.findViewById(R.id.btn_ly_hezuo);
            btn_ly_zhinan = (LinearLayout) rootView.findViewById(R.id.btn_ly_zhinan);
            btn_ly_huodong = (LinearLayout) rootView.findViewById(R.id.btn_ly_huodong);
            ll_ly_cs=(LinearLayout)rootView.findViewById(R.id.ll_ly_cs);
            ll_ly_xz=(LinearLayout)rootView.findViewById(R.id.ll_ly_xz);
            ll_ly_my=(LinearLayout)rootView.findViewById(R.id.ll_ly_my);
            // The three merchant tiles differ only in the int "type" (0, 1 or 2) handed to
            // LyPicActivity through SkipToMer.
            ll_ly_cs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SkipToMer(0);
                }
            });
            ll_ly_xz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SkipToMer(1);
                }
            });
            ll_ly_my.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SkipToMer(2);
                }
            });

            chongzhi_btn = (LinearLayout) rootView.findViewById(R.id.cz_btn);//充值
            chongzhi_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prepareJiKa();
                }
            });

            cc_btn = (LinearLayout) rootView.findViewById(R.id.cc_btn);//乘车
            cc_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prepareTransit();
                }
            });

            jk_btn = (RelativeLayout) rootView.findViewById(R.id.jk_btn);
            jk_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An auth status of "0" stops here with the msg_pay_authstatus_no toast and
                    // sends no request; any other value goes on to the card list request.
                    if(BaseApplication.getInstance().getLoginInfo().getAuthStatus().equals("0")){
                        displayToast(R.string.msg_pay_authstatus_no);
                    } else {
                        getSMJiKa();

                    }

                }
            });

            fk_btn = (RelativeLayout) rootView.findViewById(R.id.ppf_btn);//非接触支付
            fk_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order: auth status first, then whether NFC is enabled, so an
                    // unauthorised user sees the auth toast even with NFC off.
                    if(BaseApplication.getInstance().getLoginInfo().getAuthStatus().equals("0")){
                        displayToast(R.string.msg_pay_authstatus_no);
                    } else if(!NFCUtil.isNFCEnabled(getActivity())){//判断nfc开启状态
                        displayToast(R.string.msg_ly_toast);
                    }  else {
                        getJiKa();
                    }
                }
            });
            fanli_btn = (LinearLayout) rootView.findViewById(R.id.fanli_btn);//我的返利
            fanli_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is re-read on every click and kept in the field so a later retry
                    // downloads the same card.
                    cardId = YHHelper.getShanDuiCardId();
                    boolean exist = CardUtils.existCardFile(cardId);
                    if (!exist) {//本地没有卡文件则下载
                        DownloadCard(cardId);
                    } else {
                        openActivity(MyFanLiActivity.class);
                    }
                }
            });
            sxc_btn = (LinearLayout) rootView.findViewById(R.id.sxc_btn);//随行充
            sxc_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same auth gate as the other payment tiles; past it, the offline aid list is
                    // fetched before the recharge screen can open.
                    if(BaseApplication.getInstance().getLoginInfo().getAuthStatus().equals("0")){
                        displayToast(R.string.msg_pay_authstatus_no);
                    } else {
                        DownloadAids();
                    }
                }
            });

            btn_ly_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getLyCardDetail();
                }
            });
            btn_ly_hezuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkipToHtml("合作商户","http://mp.weixin.qq.com/s?__biz=MzI0OTc1MzIxNA==&mid=100003442&idx=1&sn=87c495e51512074aed399b20c2e6af5f&chksm=698df5635efa7c75051aac5c64bed7de36195b5a4dbd116e811771304ffb0baa4d7d048a7b12&scene=18#wechat_redirect");

                }
            });
            btn_ly_huodong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkipToHtml("最新信息","https://mp.weixin.qq.com/s?__biz=MzI0OTc1MzIxNA==&mid=2247487402&idx=2&sn=608caf8a82be06ede65ed1b445f05969&chksm=e98df4bbdefa7dade8ff3ed1b0a6d16dd01198e5ab6d7c56c090c20a5016b69c48e4f885ee3c&scene=18#wechat_redirect ");
                }
            });
            btn_ly_zhinan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putString("title","办卡指南");
                    bundle.putString("url","http://ftp.example/webb/html/makeCard.html");
                    openActivity(MakeCardHtmlActivity.class,bundle);
                }
            });

        }

        // A cached view may still be attached to its previous container, and a View can have only
        // one parent, so it is detached before being returned for reuse.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Registered on every view creation and unregistered in onDestroyView, so card download
        // events reach this fragment only while its view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * The type is passed as the int extra "type"; the tile listeners use 0, 1 and 2.
     */
    private void SkipToMer(int type) {
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        openActivity(LyPicActivity.class,bundle);
    }

    private void prepareTransit() {
        Intent intent = new Intent(getActivity(), TransitActivity.class);
        startActivity(intent);
    }

    private void getLyCardDetail() {
        showProgressDialog();
        // The progress dialog is closed first in both callbacks, so it never outlives the request
        // whichever branch runs.
        Call<LyCardDetailResponse> call = HttpUtil.getManageService(ICardService.class).lyCardDetail();
        call.enqueue(new HttpCommonCallback<LyCardDetailResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<LyCardDetailResponse> call, LyCardDetailResponse respBody) {
                closeProgressDialog();
                if (respBody.getHead().isSuccessful()) {
                    // Inside a successful head, retCode "E010" opens LyCardActivirty with lyCard
                    // false and only the pid. Any other code opens it with lyCard true, the card
                    // info and the product list. An unsuccessful head closes the dialog and opens
                    // nothing.
                    if (respBody.getHead().getRetCode().equals("E010")) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("lyCard", false);
                        bundle.putString("pid", respBody.getMessage().getPid());
                        openActivity(LyCardActivirty.class, bundle);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("lyCard", true);
                        bundle.putSerializable("card",respBody.getMessage().getCardInfo());
                        List<CardDetailResponse.CardDetail> prdtList = respBody.getMessage().getPrdtList();
                        // The product list is copied into an exactly sized array because
                        // sendObjectArray takes an array; an empty list yields a zero-length array
                        // under "prdtList".
                        YHHelper.sendObjectArray(bundle, "prdtList", prdtList.toArray(new CardDetailResponse.CardDetail[prdtList.size()]));
                        openActivity(LyCardActivirty.class, bundle);
                    }
                }
            }

            @Override
            protected void doFailResponse(Call<LyCardDetailResponse> call, LyCardDetailResponse resp) {
                // The superclass handler runs first, then the dialog is closed and the server's
                // retInfo is shown as a toast.
                super.doFailResponse(call, resp);
                closeProgressDialog();
                displayToast(resp.getHead().getRetInfo());
            }
        });
    }

    /**
     * Both the title and the URL go to SupportHtmlActivity as string extras.
     */
    private void SkipToHtml(String title,String url) {
        Bundle bundle=new Bundle();
        bundle.putString("title",title);
        bundle.putString("url",url);
        openActivity(SupportHtmlActivity.class,bundle);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取离线商户参数
     */
    private void DownloadAids() {
        showProgressDialog();
        Call<OfflineAidResponse> call = HttpUtil.getManageService(IPayService.class).getOfflineAids();
        call.enqueue(new HttpCommonCallback<OfflineAidResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<OfflineAidResponse> call, OfflineAidResponse respBody) {
                closeProgressDialog();
                if (respBody.getHead().isSuccessful()) {
                    // Three outcomes: a successful head with at least one aid opens
                    // SuiXingChongActivity, an empty list shows the connection failure toast, and
                    // an unsuccessful head shows the server's retInfo.
                    List<OfflineAidResponse.Aids> aidList = respBody.getMessage().getData();
                    if (aidList.size() > 0) {
                        Log.e("flashpay", "size:" + aidList.size());
                        Intent intent = new Intent(getActivity(), SuiXingChongActivity.class);
                        // The list is passed as a single Serializable extra; the cast only
                        // succeeds if the returned List implementation is itself Serializable,
                        // such as ArrayList.
                        intent.putExtra("aidList", (Serializable) aidList);
                        startActivity(intent);

                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.msg_connect_fail), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), respBody.getHead().getRetInfo(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            protected void doFailResponse(Call<OfflineAidResponse> call, OfflineAidResponse resp) {
                closeProgressDialog();
                Toast.makeText(getActivity().getApplicationContext(), resp.getHead().getRetInfo(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The card list only gates entry to the payment screen; the response body is not read and the
     * progress dialog is closed on failure.
     */
    private void getJiKa() {
        // The call object is built before the progress dialog is shown; nothing is sent until
        // enqueue.
        Call<CardListResponse> call = HttpUtil.getManageService(ICardService.class).cardList();
        showProgressDialog();
        // 发起服务请求
        call.enqueue(new HttpCommonCallback<CardListResponse>() {
            @Override
            protected void doSuccessResponse(Call<CardListResponse> call, CardListResponse resp) {
                closeProgressDialog();
                // Only a successful callback opens IndexPPFActivity; a failure leaves the user on
                // this screen with a toast.
                Intent intent = new Intent(getActivity(), IndexPPFActivity.class);
                startActivity(intent);
            }

            @Override
            protected void doFailResponse(Call<CardListResponse> call, CardListResponse resp) {
                closeProgressDialog();
                Toast.makeText(getActivity().getApplicationContext(), resp.getHead().getRetInfo(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors getJiKa but opens IndexSMFActivity; the card list response only decides whether that
     * screen opens, and its content is not read.
     */
    private void getSMJiKa() {
        Call<CardListResponse> call = HttpUtil.getManageService(ICardService.class).cardList();
        showProgressDialog();
        // 发起服务请求
        call.enqueue(new HttpCommonCallback<CardListResponse>() {
            @Override
            protected void doSuccessResponse(Call<CardListResponse> call, CardListResponse resp) {
                closeProgressDialog();
                Intent intent = new Intent(getActivity(), IndexSMFActivity.class);
                startActivity(intent);
            }

            @Override
            protected void doFailResponse(Call<CardListResponse> call, CardListResponse resp) {
                closeProgressDialog();
                Toast.makeText(getActivity().getApplicationContext(), resp.getHead().getRetInfo(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void prepareJiKa() {
        Call<CardListResponse> call = HttpUtil.getManageService(ICardService.class).cardList();
        showProgressDialog();
        // 发起服务请求
        call.enqueue(new HttpCommonCallback<CardListResponse>() {
            @Override
            protected void doSuccessResponse(Call<CardListResponse> call, CardListResponse resp) {
                // The success callback does not check the head. It forwards the whole card list as
                // a "cardList" array to JiKaActivity and closes the progress dialog only after
                // starting it.
                List<CardListResponse.Card> list = resp.getMessage();
                Bundle bundle = new Bundle();
                YHHelper.sendObjectArray(bundle, "cardList", list.toArray(new CardListResponse.Card[list.size()]));
                openActivity(JiKaActivity.class, bundle);
                closeProgressDialog();
            }

            @Override
            protected void doFailResponse(Call<CardListResponse> call, CardListResponse resp) {
                closeProgressDialog();
                Toast.makeText(getActivity().getApplicationContext(), resp.getHead().getRetInfo(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles the end of a card download reported elsewhere, which is the path used when
     * DownloadCard found FlashpayService.isWait set and sent no request itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onDownloadCardEndEvent(DownloadCardEndEvent event) {
        String status = event.getmMsg();
        if (openDialog) {
            // Status "1" opens the rebate screen and "0" shows the retry dialog. Any other status
            // leaves the loading dialog showing but still clears openDialog, so later events are
            // ignored.
            if (status.equals("1")) {
                dialog.dismiss();
                openActivity(MyFanLiActivity.class);
            } else if (status.equals("0")) {
                dialog.dismiss();
                showErrorDialog();
            }
            openDialog = false;
        }
    }

    /**
     * Each call builds and shows a fresh loading dialog that cannot be dismissed by an outside
     * touch, and sets openDialog before any request. When FlashpayService.isWait is set, no
     * request is sent and the dialog stays until onDownloadCardEndEvent closes it.
     */
    public void DownloadCard(String cardId) {
        CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(getActivity());
        builder.setMessage("正在进行数据校验\n请勿关闭...").setImage(R.drawable.ic_time);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        openDialog = true;
        if (!FlashpayService.isWait) {
            RefindCardRequest request = new RefindCardRequest();
            request.setCardId(cardId);
            // Asks the manage service to refetch the card package for the given id; the outcome
            // replaces the loading dialog with either the rebate screen or the error dialog.
            Call<RefindCardResponse> recall = HttpUtil.getManageService(ICardService.class).refindCard(request);
            recall.enqueue(new HttpCommonCallback<RefindCardResponse>(this) {
                @Override
                protected void doSuccessResponse(Call<RefindCardResponse> call, RefindCardResponse respBody) {

                    // An unsuccessful head goes to doFailResponse, not here. An empty card id or
                    // package returns early after replacing the loading dialog with the error
                    // dialog.
                    if (!respBody.getHead().isSuccessful()) {
                        return;
                    }

                    if (StringUtils.isEmpty(respBody.getMessage().getCardId()) || StringUtils.isEmpty(respBody.getMessage().getSoftCardPkg())) {
                        dialog.dismiss();
                        openDialog = false;
                        showErrorDialog();
                        return;
                    }

                    // The returned card id and package are saved to local storage, along with the
                    // card id, before the loading dialog is closed and MyFanLiActivity opens.
                    SoftCard card = new SoftCard();
                    card.setCardId(respBody.getMessage().getCardId());// 卡id
                    card.setSoftCardPkg(respBody.getMessage().getSoftCardPkg());// 卡片内容
                    YHHelper.saveDataToSD(getActivity(), card);//卡信息保存到本地
                    YHHelper.saveShanDuiCardId(card.getCardId());//卡id保存本地
                    dialog.dismiss();
                    openActivity(MyFanLiActivity.class);

                }

                @Override
                protected void doFailResponse(Call<RefindCardResponse> call, RefindCardResponse resp) {
                    // After the superclass handler, the loading dialog is swapped for the error
                    // dialog, which offers a retry.
                    super.doFailResponse(call, resp);
                    dialog.dismiss();
                    showErrorDialog();
                }
            });
        }
    }

    /**
     * The local dialog shadows the field, so the error dialog is never stored in the field;
     * callbacks and onDownloadCardEndEvent only ever dismiss the loading dialog.
     */
    private void showErrorDialog() {
        CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(getActivity());
        builder.setMessage("系统异常，数据校验失败，请稍后")
                .setImage(R.drawable.ic_system_error);
        builder.setPositiveButton(getResources().getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This dismiss acts on the clicked error dialog, passed in as the
                        // parameter. The retry then reruns DownloadCard with the cardId field,
                        // which shows a new loading dialog and sets openDialog again.
                        dialog.dismiss();
                        // 重试下载
                        DownloadCard(cardId);
                    }
                });
        CardLoadingDialog dialog = builder.create();
        dialog.show();
    }


}
