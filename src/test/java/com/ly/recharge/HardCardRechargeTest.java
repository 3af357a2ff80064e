/*
 * Robolectric tests of the 随行充 flows for a physical card, read through the simulated reader Device
 * or through phone NFC, against the stub server. hardCard builds a card in server.store, and pkg
 * encodes it as a package carrying one chip balance to lay on the reader. chip decodes the package
 * returned by Device.removeCard to check what was written. The tests read cards, recharge the
 * server account from the main account or a bank card with an SMS code, and load the chip wallet
 * on a second tap. They also cover refused and failed writes, finishing an unfinished load from
 * the bill, and a withdrawal. Amounts are in cents throughout.
 */
package com.ly.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ly.base.BaseApplication;
import com.ly.http.response.suixingchong.HardCardDetailResponse;
import com.ly.stubserver.Endpoint;
import com.ly.stubserver.Fail;
import com.ly.stubserver.Req;
import com.ly.stubserver.Store;
import com.ly.stubserver.TradeEndpoints;
import com.ly.stubserver.TradeState;
import com.ly.stubserver.Trades;
import com.ly.ui.R;
import com.ly.ui.home.PaySuccessActivity;
import com.ly.ui.home.chongzhi.JianDuiChongZhiActivity;
import com.ly.ui.home.suixingchong.DirectCodeActivity;
import com.ly.ui.home.suixingchong.PayCardAgainActivity;
import com.ly.ui.home.suixingchong.SuiXingChongAccoutSettingActivity;
import com.ly.ui.home.suixingchong.SuiXingChongActivity;
import com.ly.ui.home.suixingchong.SuiXingChongDetailActivity;
import com.ly.ui.home.suixingchong.SuiXingChongLYDetailActivity;
import com.ly.ui.home.suixingchong.SuiXingChongMimaActivity;
import com.ly.ui.home.suixingchong.SuiXingChongReFailActivity;
import com.ly.ui.home.suixingchong.SxcFailActivity;
import com.ly.ui.home.suixingchong.UnfinishPayCardAgainActivity;
import com.ly.ui.home.tixian.JianDuiTiXianActivity;
import com.ly.ui.home.tixian.JianDuiTiXianSuccessActivity;
import com.ly.ui.view.YueDialog;
import com.ly.ui.zhangdan.ZhangDetailActivity;
import com.ly.utils.YHHelper;
import com.popsecu.device.Device;
import com.zcsmart.ccks.card.CardModel;
import com.zcsmart.ccks.pos.PosTLSDKUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A physical card on the USB reader, its server account, its chip wallet, a withdrawal. */
public class HardCardRechargeTest extends RechargeTestCase {

    /**
     * pkg writes the chip balance under this single application id; a card without it is rejected
     * as the wrong card.
     */
    static final String AID = TradeState.HARD_AID;

    /**
     * Runs after each test so that no card stays on the reader and the next test starts with it
     * detached.
     */
    @After
    public void takeCardOff() {
        Device.removeCard();
        Device.setAttached(false);
    }

    /** A physical card: chip wallet 8901, and with file 19 a server account 8902 of 100.00. */
    static Store.HardCard hardCard(boolean file19) {
        // Each call takes a fresh card id from the store.
        return TradeEndpoints.hardCard(server.store, server.store.newCardId(), file19, null);
    }

    static String pkg(Store.HardCard h, int chip, boolean file19) {
        // Example: pkg(h, 1500, true) puts a chip balance of 1500 under AID, uses the card id in
        // both id fields, and sets the file-19 flag.
        return CardModel.encodePackage(h.cardId, Collections.singletonMap(AID, chip), h.cardId, "1362", file19);
    }

    static int chip(String pkg) {
        // The reverse of pkg: reads the balance under AID from the package's aids object.
        return CardModel.decodePackage(pkg).getAsJsonObject("aids").getAsJsonObject(AID).get("balance").getAsInt();
    }

    /** Login (with the USB reader attached or not), then 随行充: the screen that waits for a card. */
    SuiXingChongActivity openReader(Store.User u, boolean usb) {
        // The attach state is set before login, and the assertion checks that the app's
        // connectDevice flag followed it.
        Device.setAttached(usb);
        home = loginHome(u, PWD);
        waitForMainCard(u);
        assertEquals(usb, BaseApplication.getInstance().getConnectDevice());
        click(home, R.id.sxc_btn);
        return open(SuiXingChongActivity.class, waitForStarted(SuiXingChongActivity.class));
    }

    /** Lays the card on the reader until the screen opens the next one, then takes it off. */
    <T extends Activity> Intent tap(String pkg, Class<T> next) {
        present(pkg);
        Intent i = waitForStarted(next);
        Device.removeCard();
        return i;
    }

    void present(String pkg) {
        destroyFinished();
        Device.presentCard(pkg);
    }

    SuiXingChongDetailActivity readCard(Store.User u, Store.HardCard h, int chip) {
        openReader(u, true);
        // Reads with the reader attached and a file-19 card, so the full detail screen opens.
        return open(SuiXingChongDetailActivity.class, tap(pkg(h, chip, true), SuiXingChongDetailActivity.class));
    }

    static View row(Activity a, String prdtId) {
        ListView lv = (ListView) a.findViewById(R.id.sxc_detail_list);
        // Linear search by product id; getView with a null convertView builds a fresh row to
        // inspect.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (prdtId.equals(((HardCardDetailResponse.Account) lv.getAdapter().getItem(i)).getPrdtId())) {
                return lv.getAdapter().getView(i, null, lv);
            }
        }
        throw new AssertionError("no row " + prdtId);
    }

    /** The pay password screen answers the settings screen that asked for it. */
    void password(SuiXingChongAccoutSettingActivity s) {
        // Under Robolectric the result between these activities is not delivered automatically.
        // The test therefore opens the requested screen by hand and feeds its result code and
        // intent back to the settings screen.
        Intent ask = shadowOf(s).getNextStartedActivityForResult().intent;
        SuiXingChongMimaActivity m = open(SuiXingChongMimaActivity.class, ask);
        typePwd(m, PAY_PWD);
        shadowOf(s).receiveResult(ask, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
    }

    @Test
    public void readsCardOnReader() {
        Store.User u = payUser(0);
        Store.HardCard h = hardCard(true);
        // A chip of 1500 cents shows as "15.00 元" and the server account's 10000 as "100.00 元";
        // only the server account offers withdrawal.
        SuiXingChongDetailActivity d = readCard(u, h, 1500);
        assertEquals("城市一卡通", text(d, R.id.tv_sxc_ka));
        assertEquals(h.cardId, text(d, R.id.tv_sxc_kahao));
        assertEquals("15.00 元", ((TextView) row(d, "8901").findViewById(R.id.blance)).getText().toString());
        assertEquals("100.00 元", ((TextView) row(d, "8902").findViewById(R.id.blance)).getText().toString());
        assertEquals(View.VISIBLE, row(d, "8902").findViewById(R.id.btn_tixian).getVisibility());
        assertEquals(View.INVISIBLE, row(d, "8901").findViewById(R.id.btn_tixian).getVisibility());
    }

    @Test
    public void readsWalletOnlyCardAndRejectsOtherCards() {
        Store.User u = payUser(0);
        Store.HardCard h = hardCard(false);
        openReader(u, true);
        String unknown = server.store.newCardId();
        // A card id the store does not know gives the system error toast, even with the right AID.
        present(CardModel.encodePackage(unknown, Collections.singletonMap(AID, 0), unknown, "1362", true));
        waitForToast("系统异常，请稍后再试");
        Device.removeCard();
        Store.HardCard other = hardCard(false);
        // A known card whose only application id is different is rejected as the wrong card.
        present(CardModel.encodePackage(other.cardId, Collections.singletonMap("A000000003860999", 0),
                other.cardId, "1362", false));
        waitForToast(BaseApplication.getInstance().getString(R.string.errorCard));
        Device.removeCard();
        // Without file 19 the card holds only the chip wallet, so the wallet-only screen opens and
        // 250 shows as "2.50 元".
        SuiXingChongLYDetailActivity ly = open(SuiXingChongLYDetailActivity.class,
                tap(pkg(h, 250, false), SuiXingChongLYDetailActivity.class));
        assertEquals("电子钱包", text(ly, R.id.tv_sxc_name));
        assertEquals("2.50 元", text(ly, R.id.tv_sxc_money));
        assertEquals(h.cardId, text(ly, R.id.tv_sxc_kahao));
    }

    @Test
    public void rechargesCardAccount() {
        Store.User u = payUser(5000);
        Store.HardCard h = hardCard(true);
        SuiXingChongDetailActivity d = readCard(u, h, 0);
        row(d, "8902").findViewById(R.id.btn_chongzhi).performClick();
        SuiXingChongAccoutSettingActivity s = open(SuiXingChongAccoutSettingActivity.class,
                waitForStarted(SuiXingChongAccoutSettingActivity.class));
        assertEquals("账户余额", text(s, R.id.tv_sxc_name));
        assertEquals("100.00 元", text(s, R.id.tv_sxc_money));
        waitForModes(s);
        // "1.13" means 113 cents. It is added to the card account's 10000 and taken from the 5000
        // in main account 9900, leaving 4887.
        type(s, R.id.et_sxc_money, "1.13");
        click(s, R.id.btn_next_step);
        password(s);
        Intent ok = waitForStarted(PaySuccessActivity.class);
        assertEquals("账户余额", ok.getStringExtra("toAccountName"));
        assertEquals(10000 + 113, h.accounts.get(1).balance);
        assertEquals(5000 - 113, server.store.mainCard(u).account("9900").balance);
    }

    @Test
    public void shortBalanceOffersTopUp() {
        Store.User u = payUser(1000);
        Store.HardCard h = hardCard(true);
        SuiXingChongDetailActivity d = readCard(u, h, 0);
        row(d, "8902").findViewById(R.id.btn_chongzhi).performClick();
        SuiXingChongAccoutSettingActivity s = open(SuiXingChongAccoutSettingActivity.class,
                waitForStarted(SuiXingChongAccoutSettingActivity.class));
        waitForModes(s);
        // tv_money_2 is the 5000 option, as loadsChipWalletByBankWithSmsCode shows, which is more
        // than this user's 1000.
        click(s, R.id.tv_money_2);
        click(s, R.id.btn_next_step);
        password(s);
        waitFor("the short balance dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof YueDialog;
            }
        });
        Dialog y = ShadowDialog.getLatestDialog();
        // The dialog states the balance: 1000 cents formatted as "10.00" between two string
        // resources.
        String info = s.getString(R.string.jiandui_yue_info) + "10.00" + s.getString(R.string.jiandui_yue_info2);
        assertEquals(info, ((TextView) y.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Declining leads to the top-up screen, and the card account stays at 10000.
        y.findViewById(R.id.btn_dialog_negative).performClick();
        waitForStarted(JianDuiChongZhiActivity.class);
        assertEquals(10000, h.accounts.get(1).balance);
    }

    /**
     * Detail -> 充值 on the chip wallet -> settings -> password (-> the SMS code when paid by the bank card named
     * mode; code null: the one sent) -> the screen that waits for the card again.
     */
    void startLoad(Store.User u, Store.HardCard h, String mode, int moneyId, String code) {
        // Reads a chip of 100 cents, the starting point for every load assertion.
        SuiXingChongDetailActivity d = readCard(u, h, 100);
        row(d, "8901").findViewById(R.id.btn_chongzhi).performClick();
        SuiXingChongAccoutSettingActivity s = open(SuiXingChongAccoutSettingActivity.class,
                waitForStarted(SuiXingChongAccoutSettingActivity.class));
        waitForModes(s);
        // A null mode keeps the default payment; a bank name switches to that bank card, which
        // then requires an SMS code.
        if (mode != null) {
            choosePayMode(s, mode);
        }
        click(s, moneyId);
        click(s, R.id.btn_next_step);
        password(s);
        if (mode != null) {
            DirectCodeActivity c = open(DirectCodeActivity.class, waitForStarted(DirectCodeActivity.class));
            // A null code means the last code the store sent to the test phone number.
            code(c, code == null ? server.store.lastCode("13800000000") : code);
        }
        open(PayCardAgainActivity.class, waitForStarted(PayCardAgainActivity.class));
    }

    @Test
    public void loadsChipWalletOnSecondTap() {
        Store.User u = payUser(5000);
        Store.HardCard h = hardCard(true);
        startFlashpayService();
        startLoad(u, h, null, R.id.tv_money_1, null);
        Store.HardCard other = hardCard(true);
        // A different card on the second tap is refused with a mismatch toast, and the load keeps
        // waiting.
        present(pkg(other, 0, true));
        waitForToast("两次碰卡不一致");
        Device.removeCard();
        // tv_money_1 is 3000, so the chip goes from 100 to 3100 and the 5000 main balance drops to
        // 2000.
        present(pkg(h, 100, true));
        Intent ok = waitForStarted(PaySuccessActivity.class);
        assertEquals("电子钱包", ok.getStringExtra("toAccountName"));
        assertEquals(100 + 3000, chip(Device.removeCard()));
        assertEquals(2000, server.store.mainCard(u).account("9900").balance);
        final Store.Order o = server.store.orders.get(lastOrder(u));
        // The order becomes OK asynchronously, so the test polls for it.
        waitFor("the load confirmed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Trades.OK.equals(o.status);
            }
        });
    }

    @Test
    public void refusedLoadLeavesChip() {
        Store.User u = payUser(1000);
        Store.HardCard h = hardCard(true);
        SuiXingChongDetailActivity d = readCard(u, h, 100);
        // The wallet list endpoint is replaced twice. First it returns a business error whose
        // message is toasted. Then it returns a reply holding only a head field, which ends in the
        // connect-fail toast with no dialog left showing.
        String path = "personal/offlineWallet/list.do";
        final Endpoint real = server.routes.get(path);
        try {
            server.route(path, new Endpoint() {
                public JsonObject handle(Req r) throws Fail {
                    throw new Fail("E100", "钱包暂停服务");
                }
            });
            row(d, "8901").findViewById(R.id.btn_chongzhi).performClick();
            waitForToast("钱包暂停服务");
            server.route(path, new Endpoint() {
                public JsonObject handle(Req r) {
                    JsonObject o = new JsonObject();
                    o.addProperty("head", "-");
                    return o;
                }
            });
            row(d, "8901").findViewById(R.id.btn_chongzhi).performClick();
            waitForToast(d.getString(R.string.msg_connect_fail));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The real endpoint is restored in finally so the rest of this test and later tests
            // use it.
            server.route(path, real);
        }
        destroyScreens();
        // The user has 1000 and the load is 3000, so the server refuses for insufficient balance.
        startLoad(u, h, null, R.id.tv_money_1, null);
        Intent fail = tap(pkg(h, 100, true), SuiXingChongReFailActivity.class);
        assertEquals("余额不足", fail.getStringExtra("retInfo"));
        assertEquals("余额不足", text(open(SuiXingChongReFailActivity.class, fail), R.id.tv_result_info));
        // Reading the card again shows the chip still at 100, and the main balance is still 1000.
        present(pkg(h, 100, true));
        assertEquals(100, chip(Device.removeCard()));
        assertEquals(1000, server.store.mainCard(u).account("9900").balance);
    }

    @Test
    public void wrongMacLeavesChipAndBillFinishesLoad() {
        Store.User u = payUser(5000);
        Store.HardCard h = hardCard(true);
        startFlashpayService();
        String path = "personal/offlineWallet/application.do";
        final Endpoint real = server.routes.get(path);
        // Wraps the real application endpoint and overwrites mac2 in its reply, so the card write
        // fails while the order exists on the server.
        server.route(path, new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                JsonObject o = real.handle(r);
                o.getAsJsonObject("message").addProperty("mac2", "0011223344556677");
                return o;
            }
        });
        try {
            startLoad(u, h, null, R.id.tv_money_1, null);
            Intent fail = tap(pkg(h, 100, true), SuiXingChongReFailActivity.class);
            assertEquals("写卡失败", fail.getStringExtra("retInfo"));
        } finally {
            server.route(path, real);
        }
        final Store.Order o = server.store.orders.get(lastOrder(u));
        // The failed write is reported, and the order waits in the UNFINISHED state.
        waitFor("the load reported unfinished", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Trades.UNFINISHED.equals(o.status);
            }
        });
        // Continuing from the bill retries the write on a new tap; success raises the chip to 3100
        // and moves the order to OK.
        ZhangDetailActivity bill = openUnfinishedBill(o.orderId);
        click(bill, R.id.btn_detail_continue);
        open(UnfinishPayCardAgainActivity.class, waitForStarted(UnfinishPayCardAgainActivity.class));
        present(pkg(h, 100, true));
        assertEquals("城市一卡通-电子钱包", waitForStarted(PaySuccessActivity.class).getStringExtra("toAccountName"));
        assertEquals(100 + 3000, chip(Device.removeCard()));
        waitFor("the load confirmed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Trades.OK.equals(o.status);
            }
        });
    }

    @Test
    public void readsCardOnPhoneNfc() {
        Store.User u = payUser(0);
        Store.HardCard h = hardCard(true);
        // NFC hardware and the NFC feature are switched on while the reader stays detached, so the
        // card arrives as a tag.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        SuiXingChongActivity a = openReader(u, false);
        byte[] id = {4, 3, 2, 1};
        // The package is registered under the tag id, and finally removes it so later tests do not
        // see it.
        PosTLSDKUtil.presentNfcCard(id, pkg(h, 700, true));
        try {
            Tag tag = Tag.createMockTag(id, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0L);
            shadowOf(NfcAdapter.getDefaultAdapter(a)).dispatchTagDiscovered(tag);
            Intent i = waitForStarted(SuiXingChongDetailActivity.class);
            HardCardDetailResponse.HardCardDetail d = (HardCardDetailResponse.HardCardDetail) i.getSerializableExtra("hardCardDetail");
            assertEquals(h.cardId, d.getCardId());
            // The detail extra carries the raw chip balance string "700", not the formatted
            // amount.
            assertEquals("700", d.getAccountList().get(0).getBlance());
        } finally {
            PosTLSDKUtil.removeNfcCard(id);
        }
    }

    @Test
    public void loadsChipWalletByBankWithSmsCode() {
        Store.User u = payUser(0);
        bank(u);
        Store.HardCard h = hardCard(true);
        // A wrong code sends the load to the fail screen with the server's reason.
        startLoad(u, h, "中国工商银行", R.id.tv_money_2, "000000");
        assertEquals("验证码错误", tap(pkg(h, 100, true), SxcFailActivity.class).getStringExtra("retInfo"));
        destroyScreens();
        startLoad(u, h, "中国工商银行", R.id.tv_money_2, null);
        present(pkg(h, 100, true));
        waitForStarted(PaySuccessActivity.class);
        // With the code that was sent, tv_money_2 loads 5000 and the chip goes from 100 to 5100.
        assertEquals(100 + 5000, chip(Device.removeCard()));
    }

    @Test
    public void rechargesCardAccountByBankWithSmsCode() {
        Store.User u = payUser(0);
        Store.Bank b = bank(u);
        Store.HardCard h = hardCard(true);
        SuiXingChongDetailActivity d = readCard(u, h, 0);
        row(d, "8902").findViewById(R.id.btn_chongzhi).performClick();
        SuiXingChongAccoutSettingActivity s = open(SuiXingChongAccoutSettingActivity.class,
                waitForStarted(SuiXingChongAccoutSettingActivity.class));
        waitForModes(s);
        choosePayMode(s, "中国工商银行");
        click(s, R.id.tv_money_1);
        click(s, R.id.btn_next_step);
        password(s);
        DirectCodeActivity c = open(DirectCodeActivity.class, waitForStarted(DirectCodeActivity.class));
        // Here a wrong code only shows a toast and the code screen stays open, so the right code
        // can be entered next.
        code(c, "000000");
        waitForToast("验证码错误");
        code(c, server.store.lastCode(b.mobile));
        assertEquals("账户余额", waitForStarted(PaySuccessActivity.class).getStringExtra("toAccountName"));
        // tv_money_1 adds 3000 to the card account's 10000.
        assertEquals(10000 + 3000, h.accounts.get(1).balance);
    }

    @Test
    public void withdrawsFromCardAccount() {
        Store.User u = payUser(0);
        bank(u);
        Store.HardCard h = hardCard(true);
        SuiXingChongDetailActivity d = readCard(u, h, 0);
        row(d, "8902").findViewById(R.id.btn_tixian).performClick();
        Intent i = waitForStarted(JianDuiTiXianActivity.class);
        // The withdrawal screen receives card type "2" and a source name built from the shortened
        // card id.
        assertEquals("2", i.getStringExtra("cardType"));
        assertEquals("账户余额(" + YHHelper.subCardId(h.cardId) + ")", i.getStringExtra("fromAccountName"));
        JianDuiTiXianActivity t = open(JianDuiTiXianActivity.class, i);
        type(t, R.id.et_tixian_num, "20");
        click(t, R.id.btn_tixian_comfirm);
        waitForStarted(JianDuiTiXianSuccessActivity.class);
        // "20" is 2000 cents, and the fee is also taken from the card account.
        assertEquals(10000 - 2000 - TradeState.WITHDRAW_FEE, h.accounts.get(1).balance);
    }
}
