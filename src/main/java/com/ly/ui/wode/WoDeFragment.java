/*
 * Builds the "mine" tab: it shows the user's names, a balance line, a bank card count and two
 * red-dot badges, and routes taps to other screens. initViewOnCreate must run first, because it
 * finds the views and creates the badges that later callbacks write to. Each onResume sends four
 * requests whose callbacks fill the balance text, the card count and the badges. The latest
 * card-detail list is kept in yueList so that a later tap on the balance can pass it on. The
 * merchant and bank-card taps fetch their data at tap time and hand it to the next activity
 * through Intent extras.
 */
package com.ly.ui.wode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.base.BaseApplication;
import com.ly.base.BaseFragment;
import com.ly.base.LoginInfo;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.CardDetailRequest;
import com.ly.http.response.bank.BankListResponse;
import com.ly.http.response.bank.UnFinishedCountResponse;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.groundpromotion.GroundDetailResponse;
import com.ly.http.service.IBankService;
import com.ly.http.service.IBillService;
import com.ly.http.service.ICardService;
import com.ly.http.service.IGroundService;
import com.ly.ui.R;
import com.ly.ui.home.JingqingqidaiActivity;
import com.ly.ui.jikazhangdan.AllZhangDanActivity;
import com.ly.ui.view.CustomDialog;
import com.ly.ui.wode.aboutus.AboutUsActivity;
import com.ly.ui.wode.ditui.DiTuiMerActivity;
import com.ly.ui.wode.news.NewsActivity;
import com.ly.ui.wode.setting.SettingsActivity;
import com.ly.ui.wode.userinfo.UserInfoActivity;
import com.ly.ui.wode.yinhangka.YinHangKaActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;

public class WoDeFragment extends BaseFragment {
    private TextView userName, nickName, yue, yinhangkaCount;
    private RelativeLayout userInfo;
    private ImageView iv_comment_link;
    private LayoutInflater inflater;
    private LinearLayout settings_link, aboutus_link, yinhangka_link, yue_link, ditui_merchant, ll_yhk_pot, ll_my_zhangdan,
            ll_my_collect, ll_operation, my_callPhone;
    /**
     * Null until the first successful card-detail response in renderYuE, and replaced by each
     * later one; SkipToYue reads it.
     */
    private List<CardDetailResponse.CardDetail> yueList;
    private View view_zd_pot;
    /**
     * Created at the end of initViewOnCreate and changed only by the two unfinished-count
     * callbacks, so those callbacks rely on the view having been built.
     */
    private Badge yhBadge, zdBadge;

    /**
     * Finds and wires every view once; the click handlers capture the local view for their Intent
     * contexts.
     */
    @SuppressLint("InflateParams")
    @Override
    public View initViewOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the root's layout params, which is why the lint
        // warning is suppressed.
        View view = inflater.inflate(R.layout.activity_wode, null);
        // Kept so that SkipToYue and loadBankCards can take a Context from inflater.getContext()
        // when building Intents.
        this.inflater = inflater;
        userName = view.findViewById(R.id.userName);
        nickName = view.findViewById(R.id.nickName);
        yue = view.findViewById(R.id.yue);
        yinhangkaCount = view.findViewById(R.id.yinhangkaCount);
        ditui_merchant = view.findViewById(R.id.ditui_merchant);
        ll_yhk_pot = view.findViewById(R.id.ll_yhk_pot);
        view_zd_pot = view.findViewById(R.id.view_zd_pot);

        ditui_merchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDiTuiMer();
            }
        });
        userInfo = view.findViewById(R.id.user_info);
        userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                Intent intent = new Intent(view.getContext(), UserInfoActivity.class);
                startActivity(intent);
            }
        });
        settings_link = view.findViewById(R.id.setting_link);
        settings_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                Intent intent = new Intent(view.getContext(), SettingsActivity.class);
                startActivity(intent);
            }
        });

        aboutus_link = view.findViewById(R.id.aboutus_link);
        aboutus_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                Intent intent = new Intent(view.getContext(), AboutUsActivity.class);
                startActivity(intent);
            }
        });
        iv_comment_link = view.findViewById(R.id.iv_comment_link);
        iv_comment_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(view.getContext(), NewsActivity.class);
                startActivity(intent);
            }
        });
        yinhangka_link = view.findViewById(R.id.yinhangka_link);
        yinhangka_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bank list is requested again on every tap rather than reused from
                // renderYinhangkaCount, so the next screen gets current data.
                loadBankCards();
            }
        });
        yue_link = view.findViewById(R.id.yue_link);
        yue_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An auth status of exactly "0" only shows a toast; any other value goes on to
                // SkipToYue.
                if (BaseApplication.getInstance().getLoginInfo().getAuthStatus().equals("0")) {
                    displayToast(R.string.msg_pay_authstatus_no);
                } else {
                    SkipToYue();
                }
            }
        });
        ll_my_zhangdan = view.findViewById(R.id.ll_my_zhangdan);
        ll_my_zhangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AllZhangDanActivity.class);
            }
        });
        ll_my_collect = view.findViewById(R.id.ll_my_collect);
        ll_my_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), JingqingqidaiActivity.class));
            }
        });
        ll_operation = view.findViewById(R.id.ll_operation);
        ll_operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), JingqingqidaiActivity.class));
            }
        });

        my_callPhone = view.findViewById(R.id.my_callPhone);
        my_callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getActivity());
            }
        });
        // Each badge is attached to a small container view; the card badge sits at the top centre
        // and the bill badge at the right edge, centred vertically.
        yhBadge = new QBadgeView(getActivity()).bindTarget(ll_yhk_pot).setBadgeGravity(Gravity
                .TOP | Gravity.CENTER);
        zdBadge = new QBadgeView(getActivity()).bindTarget(view_zd_pot).setBadgeGravity(Gravity
                .CENTER_VERTICAL | Gravity.END);
        return view;
    }

    /**
     * 拨打电话
     */
    private void showDialog(Context mContext) {
//创建对话框创建器
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(getResources().getString(R.string.msg_confirm_callphone));
        builder.setTitle(getResources().getString(R.string.title_alert));
        builder.setPositiveButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only opens the dialer with the number filled in, so the user still
                // has to press call there.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + "00000000000"));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

//参数都设置完成了，创建并显示出来
        builder.create().show();
    }

    /**
     * 初始化地推信息
     */
    private void initDiTui() {
        String staff_sta = BaseApplication.getInstance().getLoginInfo().getStaff_sta();
        // The merchant entry is shown only for a status of exactly "1"; null, empty or any other
        // value hides it and removes its space.
        if (!TextUtils.isEmpty(staff_sta) && staff_sta.equals("1")) {
            ditui_merchant.setVisibility(View.VISIBLE);
        } else {
            ditui_merchant.setVisibility(View.GONE);
        }
    }

    /**
     * 地推商户
     */
    private void doDiTuiMer() {
        // The progress dialog opened here is closed in both callback paths below.
        showProgressDialog();
        Call<GroundDetailResponse> call = HttpUtil.getManageService(IGroundService.class).doGroundDetail();
        call.enqueue(new HttpCommonCallback<GroundDetailResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<GroundDetailResponse> call, GroundDetailResponse respBody) {
                closeProgressDialog();
                // When the head is unsuccessful the dialog is already closed and nothing else
                // happens.
                if (respBody.getHead().isSuccessful()) {
                    //商户信息
                    List<GroundDetailResponse.PushMerInfoBean> list = respBody.getMessage().getPushMerInfoBean();
                    Intent intent = new Intent(getActivity(), DiTuiMerActivity.class);
                    // The cast only compiles the call; the list object itself must be Serializable
                    // at runtime for putExtra to store it.
                    intent.putExtra("merInfoList", (Serializable) list);
                    intent.putExtra("verCd", respBody.getMessage().getVerCd());
                    intent.putExtra("instName", respBody.getMessage().getInstName());
                    startActivity(intent);
                }
            }

            @Override
            protected void doFailResponse(Call<GroundDetailResponse> call, GroundDetailResponse resp) {
                // The server's retInfo text is shown as the toast after the base failure handling
                // runs.
                super.doFailResponse(call, resp);
                closeProgressDialog();
                displayToast(resp.getHead().getRetInfo());
            }
        });
    }

    @Override
    public void onResume() {
        // Everything below runs again each time the tab returns to the foreground, so balance,
        // counts and badges reflect the latest server state.
        super.onResume();
        renderYuE();
        renderYinhangkaCount();
        LoginInfo loginInfo = BaseApplication.getInstance().getLoginInfo();
        // Names come from the cached login info synchronously, while the four queries answer later
        // in any order.
        nickName.setText(loginInfo.getNickName());
        userName.setText(loginInfo.getUserName());
        initDiTui();
        queryUnFiniedBill();//查询待还账单
        queryUnSignedCard();
    }

    //查询未签约卡片
    private void queryUnSignedCard() {
        Call<UnFinishedCountResponse> call = HttpUtil.getManageService(IBankService.class).bankUnsignedCount();
        call.enqueue(new HttpCommonCallback<UnFinishedCountResponse>() {
            @Override
            protected void doSuccessResponse(Call<UnFinishedCountResponse> call, UnFinishedCountResponse respBody) {
                if (respBody.getHead().isSuccessful()) {
                    String count = respBody.getMessage().getCount();
                    YHHelper.saveData(BaseApplication.getInstance(), "check_card",
                            "unSignedCount", count);
                    if (!TextUtils.isEmpty(count) && !count.equals("0")) {
                        // In QBadgeView a negative number draws a dot without digits; for example,
                        // a count of "3" shows a dot here, while "0" or an empty count hides the
                        // badge through setBadgeNumber(0).
                        yhBadge.setBadgeNumber(-1);
                    } else {
                        yhBadge.setBadgeNumber(0);
                    }
                }

            }
        });
    }

    private void queryUnFiniedBill() {
        // Works like queryUnSignedCard but for unfinished bills, driving the bill badge instead.
        Call<UnFinishedCountResponse> call = HttpUtil.getManageService(IBillService.class).billUnfinishCount();
        call.enqueue(new HttpCommonCallback<UnFinishedCountResponse>() {
            @Override
            protected void doSuccessResponse(Call<UnFinishedCountResponse> call, UnFinishedCountResponse respBody) {
                if (respBody.getHead().isSuccessful()) {
                    String count = respBody.getMessage().getCount();
                    // The save call differs from the card one only in its first argument,
                    // "check_bill" instead of "check_card".
                    YHHelper.saveData(BaseApplication.getInstance(), "check_bill",
                            "unSignedCount", count);
                    if (!TextUtils.isEmpty(count) && !count.equals("0")) {
                        zdBadge.setBadgeNumber(-1);
                    } else {
                        zdBadge.setBadgeNumber(0);
                    }
                }

            }
        });
    }


    private void SkipToYue() {
        // Only opens the balance screen when at least one card detail is loaded, so an empty
        // list or a balance query that has not answered yet makes the tap do nothing.
        if (yueList != null && yueList.size() > 0) {
            Intent intent = new Intent(inflater.getContext(), ShanDuiYuEActivity.class);
            // Only entries with product id "9900" or "9906" are passed on; for ids 9900, 9901 and
            // 9906 the new screen receives two entries.
            List<CardDetailResponse.CardDetail> list = new ArrayList<>();
            for (int i = 0; i < yueList.size(); i++) {
                CardDetailResponse.CardDetail cardDetail = yueList.get(i);
                if (cardDetail.getPrdtId().equals("9900") || cardDetail.getPrdtId().equals("9906")) {
                    list.add(cardDetail);
                }
            }

            intent.putExtra("yueList", (Serializable) list);
            startActivity(intent);
        }
    }

    private void loadBankCards() {
        // The progress dialog is opened before the request and closed after the next activity has
        // been started.
        final Call<BankListResponse> call = HttpUtil.getManageService(IBankService.class).bankList();
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<BankListResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BankListResponse> call, BankListResponse resp) {
                List<BankListResponse.Bank> list = resp.getMessage().getBankList();
                Intent intent = new Intent(inflater.getContext(), YinHangKaActivity.class);
                Bundle bundle = new Bundle();
                // A null bank list becomes an empty array, so YinHangKaActivity always receives
                // the "bankCards" key.
                if (list == null) {
                    list = new ArrayList<>();
                }
                // The array is sized to the list, so toArray fills it in place instead of
                // allocating another.
                YHHelper.sendObjectArray(bundle, "bankCards", list.toArray(new BankListResponse.Bank[list.size()]));
                intent.putExtras(bundle);
                startActivity(intent);
                closeProgressDialog();
            }
        });

    }


    /**
     * Requests the details of the card whose id comes from YHHelper.getShanDuiCardId and builds
     * the balance label from the "9900" entries.
     */
    private void renderYuE() {
        CardDetailRequest request = new CardDetailRequest();
        request.setCardId(YHHelper.getShanDuiCardId());
        Call<CardDetailResponse> call = HttpUtil.getManageService(ICardService.class).cardDetail(request);
        call.enqueue(new HttpCommonCallback<CardDetailResponse>(this) {

            @Override
            protected void doSuccessResponse(Call<CardDetailResponse> call, CardDetailResponse response) {

                if (response.getHead().isSuccessful()) {
                    // Stored before the text is built, so a balance tap after this point sees the
                    // whole list, including entries that are not shown here.
                    yueList = response.getMessage();
                    String balanceStr = "";
                    for (int i = 0; i < yueList.size(); i++) {
                        CardDetailResponse.CardDetail cardDetail = yueList.get(i);
                        if (cardDetail.getPrdtId().equals("9900")) {
                            // Each matching entry appends "余额 ", the formatted balance and its
                            // unit with no separator, so two matches give two runs side by side;
                            // with no match the label is set to an empty string.
                            balanceStr = balanceStr + "余额 " +
                                    YHHelper.formatMoney(cardDetail.getBalance()) + cardDetail.getSttlUnit();
                        }
                    }
                    yue.setText(balanceStr);
                }
            }
        });

    }

    private void renderYinhangkaCount() {
        // The list is fetched only to count its entries; the banks themselves are not kept.
        Call<BankListResponse> call = HttpUtil.getManageService(IBankService.class).bankList();
        call.enqueue(new HttpCommonCallback<BankListResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BankListResponse> call, BankListResponse respBody) {
                int count = 0;
                // A missing message or a missing list counts as zero instead of leaving the old
                // text in place.
                if (respBody.getMessage() != null && respBody.getMessage().getBankList() != null) {
                    count = respBody.getMessage().getBankList().size();
                }
                yinhangkaCount.setText(String.valueOf(count));
            }
        });
    }
}
