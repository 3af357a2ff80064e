/*
 * Shows a transit ride QR code for one payment card and keeps it fresh. Each resume calls
 * renderDefaultCard to load the card list. The first non-empty load takes the entry flagged "1" as
 * the current card; later non-empty loads open a bottom picker, where choosing a card also tells
 * the server it is now the default. The card's file must exist locally before a code is shown; if
 * it does not, DownloadCard fetches and stores the soft card package first. renderQRCode asks the
 * server for a ride code, draws it with genQRCode and schedules itself again 60 seconds later
 * through qrHandler, and qrEnabled halts that chain while the fragment is paused.
 */
package com.ly.ui.home.fukuan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.base.BaseApplication;
import com.ly.base.BaseFragment;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.request.transit.TransitCardRequest;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.response.transit.TransitCardListResponse;
import com.ly.http.response.transit.TransitRideCodeResponse;
import com.ly.http.service.ICardService;
import com.ly.http.service.ITransitService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.adapter.TransitAdapter;
import com.ly.ui.view.CardLoadingDialog;
import com.ly.utils.CardUtils;
import com.ly.utils.HttpUtil;
import com.ly.utils.QRCodeUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.Utils;
import com.ly.utils.YHHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class TransitFragment extends BaseFragment {

    private TextView defaultCard;//默认付款卡
    private ImageView refreshBtn;//刷新二维码
    private ImageView qrCode;//二维码
    /**
     * Current card. It is null until a list load or a picker choice sets it, and it is read by
     * renderQRCode, the retry button and onResume.
     */
    private String cardId = null;
    private ImageView menu_btn;
    private Handler qrHandler = new Handler();
    private boolean qrEnabled = true;
    /**
     * Scheduled refresh. renderQRCode posts this task 60 seconds ahead, and when it fires it calls
     * renderQRCode again, which posts it once more. If qrEnabled is false at that moment the chain
     * ends, and onResume must restart it.
     */
    private Runnable qrTask = new Runnable() {
        @Override
        public void run() {
            if (qrEnabled) {
                renderQRCode();
            }
        }
    };
    private TextView tv_transit_pay;
    /**
     * True between onResume and onPause; it only gates the refresh toast in genQRCode.
     */
    private boolean isShow; //界面显示或隐藏
    private TextView tv_shuoming;
    private List<TransitCardListResponse.TransitList> transList; // 卡列表
    /**
     * True until the first non-empty list load. That load picks the flagged default card, and
     * every later load opens the picker instead.
     */
    private boolean isDefault;
    private TransitAdapter adapter;

    @SuppressLint("InflateParams")
    @Override
    public View initViewOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.activity_sao_ma_fu, null);
        defaultCard = view.findViewById(R.id.defaultCard);
        refreshBtn = view.findViewById(R.id.refreshBtn);
        tv_transit_pay = view.findViewById(R.id.tv_transit_pay);
        tv_shuoming = view.findViewById(R.id.tv_shuoming);
        tv_transit_pay.setVisibility(View.VISIBLE);
        qrCode = view.findViewById(R.id.qrCode);
        menu_btn = view.findViewById(R.id.menu_btn);
        menu_btn.setVisibility(View.GONE);
        //清除payToken
        BaseApplication.getInstance().getSession().remove("payToken");
        transList = new ArrayList<>();
        LinearLayout ll_back = view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        isDefault = true;
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual refresh also resets the 60-second timer, because renderQRCode replaces
                // any pending qrTask.
                renderQRCode();
            }
        });
        //将窗口亮度调为255
        Utils.setWindowBrightness(getActivity(), 255);
        // After the first load this opens the picker with a freshly fetched list; before that, it
        // only repeats the default-card lookup.
        tv_transit_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取付款卡列表
                renderDefaultCard();
            }
        });
        tv_shuoming.setText(getActivity().getResources().getString(R.string.msg_tm_current_zf));
        return view;
    }

    /**
     * 支付方式
     */
    private void showPayType() {
        // Bottom sheet listing transList, which renderDefaultCard has just refilled; picking an
        // entry makes it the current card.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.share_board).create();
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay_type, null);
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //dialog显示在底部
        window.setWindowAnimations(R.style.share_board_animation);  //添加动画
        alertDialog.setCanceledOnTouchOutside(true); //点击外面区域会让其自动消失
        alertDialog.show();
        alertDialog.setContentView(dialogView);
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        // Height is a third of the screen: a screen 1920 px tall gives 640 px. Width fills the
        // screen.
        p.height = dm.heightPixels / 3;
        alertDialog.getWindow().setAttributes(p);
        //关闭
        ImageView iv_pay_typec_close = dialogView.findViewById(R.id.iv_pay_typec_close);
        LinearLayout ll_sxc_add_card = dialogView.findViewById(R.id.ll_sxc_add_card);
        ll_sxc_add_card.setVisibility(View.GONE);
        // 标题
        TextView tv_pay_type_title = dialogView.findViewById(R.id.tv_pay_type_title);
        tv_pay_type_title.setText("请选择默认付款方式");
        ListView lv_pay_type = dialogView.findViewById(R.id.lv_pay_type);
        adapter = new TransitAdapter(getActivity(), transList);
        lv_pay_type.setAdapter(adapter);
        lv_pay_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes transList directly, the same list the adapter was built on.
                TransitCardListResponse.TransitList transit = transList.get(position);
                defaultCard.setText(transit.getBrandName() + "(" + YHHelper.subCardId(transit.getCardId()) + ")");
                cardId = transit.getCardId();
                // The server update is sent without waiting for its result, and the code is
                // rendered or the card downloaded at once.
                updateDefaultCard(cardId);
                if (CardUtils.existCardFile(cardId)) {
                    renderQRCode();
                } else {
                    DownloadCard(cardId);
                }
                alertDialog.dismiss();
            }
        });
        //根据点击，消失悬浮框
        iv_pay_typec_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // The close icon is hidden, so the sheet is dismissed only by a choice or by touching
        // outside.
        iv_pay_typec_close.setVisibility(View.GONE);
    }

    /**
     * 更新默认卡
     */
    private void updateDefaultCard(String cardId) {
        // Success needs no action because the label and cardId were already updated locally. A
        // failure only shows the server's message and leaves the local choice in place.
        TransitCardRequest transitCardRequest = new TransitCardRequest();
        transitCardRequest.setCardId(cardId);
        Call<BaseHttpResponse> call = HttpUtil.getManageService(ITransitService.class).transitPayCard(transitCardRequest);
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>(TransitFragment.this) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse respBody) {

            }

            @Override
            protected void doFailResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                super.doFailResponse(call, resp);
                displayToast(resp.getHead().getRetInfo());
            }
        });

    }

    /**
     * 获取默认卡
     */
    private void renderDefaultCard() {
        // The dialog is closed on success before the list is examined.
        showProgressDialog();
        Call<TransitCardListResponse> call = HttpUtil.getManageService(ITransitService.class).transitCardList();
        call.enqueue(new HttpCommonCallback<TransitCardListResponse>(TransitFragment.this) {
            @Override
            protected void doSuccessResponse(Call<TransitCardListResponse> call, TransitCardListResponse respBody) {
                closeProgressDialog();
                List<TransitCardListResponse.TransitList> list = respBody.getMessage().getList();
                // An empty or missing list leaves transList, cardId and isDefault unchanged, so
                // the next load still runs the default lookup.
                if (list != null && list.size() > 0) {
                    transList.clear();
                    transList.addAll(list);
                    if (isDefault) {
                        // The loop does not stop at the first match. Every entry flagged "1" sets
                        // the label and cardId in turn, so the last one wins.
                        for (TransitCardListResponse.TransitList transit : list) {
                            if (transit.getFlag().equals("1")) {
                                defaultCard.setText(transit.getBrandName() + "(" + YHHelper.subCardId(transit.getCardId()) + ")");
                                //设置cardId
                                cardId = transit.getCardId();
                                // A flagged entry with an empty card id shows a message and
                                // renders nothing.
                                if (!StringUtils.isEmpty(cardId)) {
                                    boolean exist = CardUtils.existCardFile(cardId);
                                    if (exist) {
                                        renderQRCode();
                                    } else {
                                        DownloadCard(cardId);
                                    }
                                } else {
                                    displayToast(R.string.msg_default_account_empty);
                                }
                            }

                        }
                        // Cleared even when no entry is flagged, so from now on loads open the
                        // picker.
                        isDefault = false;
                    } else {
                        showPayType();
                    }
                }
            }

            @Override
            protected void doFailResponse(Call<TransitCardListResponse> call, TransitCardListResponse resp) {
                super.doFailResponse(call, resp);
                displayToast(resp.getHead().getRetInfo());
            }
        });
    }

    /**
     * Fetches the card's soft card package and writes it to storage with YHHelper.saveDataToSD. It
     * then passes the returned card id to SDKSecurity.initCardApplication before the first render.
     * The loading dialog cannot be dismissed by touching outside while the request runs.
     */
    public void DownloadCard(String cardId) {
        final CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(getActivity());
        builder.setMessage("正在进行数据校验\n" + "请勿关闭...").setImage(R.drawable.ic_time);
        final CardLoadingDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        RefindCardRequest refindCardRequest = new RefindCardRequest();
        refindCardRequest.setCardId(cardId);
        Call<RefindCardResponse> recall = HttpUtil.getManageService(ICardService.class).refindCard(refindCardRequest);
        recall.enqueue(new HttpCommonCallback<RefindCardResponse>(TransitFragment.this) {
            @Override
            protected void doSuccessResponse(Call<RefindCardResponse> call, RefindCardResponse respBody) {
                if (respBody.getHead().isSuccessful()) {
                    // When the card id or package is empty, or the head is not successful, the
                    // loading dialog is closed and the retry dialog is shown.
                    if (!StringUtils.isEmpty(respBody.getMessage().getCardId()) && !StringUtils.isEmpty(respBody.getMessage().getSoftCardPkg())) {
                        SoftCard softCard = new SoftCard();
                        softCard.setCardId(respBody.getMessage().getCardId());
                        softCard.setSoftCardPkg(respBody.getMessage().getSoftCardPkg());
                        YHHelper.saveDataToSD(TransitFragment.this.getActivity(), softCard);
                        SDKSecurity.initCardApplication(respBody.getMessage().getCardId());
                        dialog.dismiss();
                        //生成二维码
                        renderQRCode();
                        return;
                    }
                }
                dialog.dismiss();
                showErrorDialog();
            }

            @Override
            protected void doFailResponse(Call<RefindCardResponse> call, RefindCardResponse resp) {
                super.doFailResponse(call, resp);
                dialog.dismiss();
                showErrorDialog();
            }

        });
    }

    /**
     * Retry downloads for the cardId field, not for the argument of the failed call. Both callers
     * set the field before calling DownloadCard, so the two match.
     */
    private void showErrorDialog() {
        final CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(getActivity());
        builder.setMessage("系统异常，数据校验失败，请稍后").setImage(R.drawable.ic_system_error);
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DownloadCard(cardId);
            }
        });
        CardLoadingDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onPause() {
        // A pending qrTask will find this false and neither render nor reschedule, and isShow
        // false silences the refresh toast.
        qrEnabled = false;
        isShow = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        qrEnabled = true;
        isShow = true;
        // Every resume reloads the list; after the first load this opens the picker, and the ride
        // code of the current card is rendered again, since a refresh due while paused was skipped.
        if (!isDefault && !StringUtils.isEmpty(cardId)) {
            renderQRCode();
        }
        // On the first resume isDefault is still true, so only this list load starts.
        renderDefaultCard();
        super.onResume();
    }

    /**
     * Sends the cardId field as it stands, which is null if no card has been chosen yet. The
     * returned ride code is drawn only when it is non-empty, so a missing code leaves the old
     * image shown.
     */
    private void renderQRCode() {
        // 设置值， 取二维码数据
        // 开始刷新二维码
        TransitCardRequest transitCardRequest = new TransitCardRequest();
        transitCardRequest.setCardId(cardId);
        Call<TransitRideCodeResponse> call = HttpUtil.getManageService(ITransitService.class).transitRideCode(transitCardRequest);
        call.enqueue(new HttpCommonCallback<TransitRideCodeResponse>(TransitFragment.this) {
            @Override
            protected void doSuccessResponse(Call<TransitRideCodeResponse> call, TransitRideCodeResponse respBody) {
                final TransitRideCodeResponse.Message message = respBody.getMessage();
                if (message != null && StringUtils.isNotEmpty(message.getRideCode())) {
                    genQRCode(message.getRideCode());
                }
            }

            @Override
            protected void doFailResponse(Call<TransitRideCodeResponse> call, TransitRideCodeResponse resp) {
                super.doFailResponse(call, resp);
                displayToast(resp.getHead().getRetInfo());
            }
        });
        // 60s生成下一个二维码，只保留一个待执行的刷新
        qrHandler.removeCallbacks(qrTask);
        // The timer is set right after the request is queued, not when it answers, so a failed
        // request is still followed by another attempt 60000 ms later.
        qrHandler.postDelayed(qrTask, 60000);
    }

    private void genQRCode(String rideCode) {
        // 设置参数
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo);
        // Encodes the ride code as a 500 by 500 bitmap with the decoded logo passed in.
        Bitmap bi = QRCodeUtil.createQRImage(rideCode, 500, 500, logo);
        // 生成二维码
        qrCode.setImageBitmap(bi);
        // Responses can arrive after onPause. The image is still updated, but the toast is shown
        // only while the fragment is visible.
        if (isShow) {
            displayToast(R.string.msg_qrcode_refresh);
        }
    }
}
