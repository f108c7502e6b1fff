/*
 * Robolectric tests that drive the account screens end to end against the ApiStub server held by
 * StubTest. They cover SMS login, profile display and logout, expired tokens, the Me page's
 * dialogs and links, profile editing, password reset, buying uses through the cashier, recharge
 * and usage histories, and the settings page. Each test opens real activities and clicks views. It
 * waits with idleUntil for background requests to land, then checks the screen, toasts, stored
 * preferences or the stub's own user and order objects.
 */
package com.ls2021.commonmoduleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.commonmoduleproject.activity.CountRecordActivity;
import com.ls2021.commonmoduleproject.activity.LoginMainActivity;
import com.ls2021.commonmoduleproject.activity.ProgressWebActivity;
import com.ls2021.commonmoduleproject.activity.RechargeHistoryActivity;
import com.ls2021.commonmoduleproject.activity.SettingActivity;
import com.ls2021.commonmoduleproject.activity.VipPayActivity;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.stub.ApiStub;
import com.sun.net.httpserver.HttpContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A fixed screen size makes layouts and RecyclerView children measure the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AccountJobsTest extends StubTest {

    /**
     * A fresh settings object reads the same preferences file the app writes, so tests see the
     * tokens and profile values the screens stored.
     */
    static SharedPreferencesSettings sps() {
        return new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
    }

    static Activity mePage() throws Exception {
        Activity main = startToMain();
        main.findViewById(R.id.tab_me).performClick();
        // Idling the main looper lets the tab switch and any posted UI work finish before the
        // caller inspects the page.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** The latest dialog's button, framework or AndroidX alert dialog alike. */
    static void press(int which) {
        // Screens use both framework and AndroidX AlertDialog, which share no button type, so the
        // cast follows the dialog's class.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        // idle runs the click's follow-up work, such as a logout or a clipboard copy, before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message() {
        // Reads the body text of the latest dialog through the platform message id.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Returns the short class name for an explicit intent, the action for an implicit one such
        // as a chooser, or null when nothing was started; each call consumes the intent it reads.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
    }

    @Test
    public void loginBySmsCode() throws Exception {
        // The logged-out state comes first: placeholder name and no logout row.
        Activity main = mePage();
        assertEquals("未登录", text(main, R.id.textView_my_name));
        assertFalse(main.findViewById(R.id.rl_logout).isShown());
        click(main, R.id.textView_my_name);
        final Activity login = next(main);
        assertTrue(login instanceof LoginMainActivity);

        // An empty phone number is rejected locally with a toast.
        click(login, R.id.btn_getsms);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("12345");
        click(login, R.id.btn_getsms);
        // An invalid number must not reach the server; after giving any stray request 300 ms to
        // land, the stub has recorded no SMS code.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stub.smsCodes.isEmpty());

        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000001");
        click(login, R.id.btn_getsms);
        // A valid number gets a code, and the button switches to a countdown in seconds.
        idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(login, R.id.btn_getsms).contains("秒"));
        ((EditText) login.findViewById(R.id.et_sms)).setText("000000".equals(smsCode("13900000001")) ? "111111" : "000000");
        // The code typed just above always differs from the real one: if the stub issued 000000,
        // 111111 is used, otherwise 000000.
        click(login, R.id.btn_login);
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must leave no token stored.
        assertEquals("", sps().getPreferenceValue("tokenid", ""));

        ((EditText) login.findViewById(R.id.et_sms)).setText(smsCode("13900000001"));
        // The right code closes the login screen and saves the phone, a token and a zero use
        // count.
        click(login, R.id.btn_login);
        idleUntil(login::isFinishing);
        assertEquals("13900000001", sps().getPreferenceValue("userPhone", ""));
        assertFalse(sps().getPreferenceValue("tokenid", "").isEmpty());
        assertEquals("0", sps().getPreferenceValue("vipDay", ""));
    }

    @Test
    public void mePageProfileAndLogout() throws Exception {
        // login signs the number in through the stub and returns its user, whose userCode the
        // display name embeds.
        ApiStub.User user = login("13900000002");
        Activity main = mePage();
        // The logout row appears only after the profile request completes, so the test waits for
        // it.
        idleUntil(() -> main.findViewById(R.id.rl_logout).isShown());
        assertEquals("免费证件照100" + user.userCode, text(main, R.id.textView_my_name));
        assertEquals("13900000002", text(main, R.id.textView_phone));
        assertEquals("您还剩余:0次", text(main, R.id.textView_vip_name));

        click(main, R.id.rl_logout);
        // In this dialog the negative button confirms logout, which clears the token and resets
        // the page.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", sps().getPreferenceValue("tokenid", ""));
        assertEquals("未登录", text(main, R.id.textView_my_name));
        assertFalse(main.findViewById(R.id.rl_logout).isShown());
    }

    @Test
    public void unknownTokenLogsOutWithTheServersMessage() throws Exception {
        // A token the stub does not know makes the profile request fail; the app shows the
        // server's message and logs out.
        sps().setPreferenceValue("tokenid", "expired");
        sps().setPreferenceValue("userPhone", "13900000003");
        Activity main = mePage();
        idleUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", sps().getPreferenceValue("tokenid", ""));
        assertEquals("未登录", text(main, R.id.textView_my_name));
    }

    @Test
    public void mePageDialogsShareAndLinks() throws Exception {
        Activity main = mePage();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int row : new int[]{R.id.ll_kh, R.id.ll_quit}) {
            // Clearing the clipboard first proves that this row's click, not an earlier one,
            // copied the number.
            clipboard.setText("");
            click(main, row);
            // Both rows open a dialog whose negative button copies the same number and then shows
            // a success message.
            press(DialogInterface.BUTTON_NEGATIVE);
            assertEquals("100000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("复制成功！", message());
        }
        click(main, R.id.ll_share);
        // Share goes through a chooser that wraps a plain-text send intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        click(main, R.id.ll_yh);
        // The agreement, privacy and ICP rows open the web page activity with title and url
        // extras.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("用户协议", web.getStringExtra("title"));
        assertEquals(ZZApplication.YhXieYi, web.getStringExtra("url"));
        click(main, R.id.ll_ys);
        assertEquals(ZZApplication.YsXieYi, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        click(main, R.id.tv_icp);
        assertEquals("ICP备案查询", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
        click(main, R.id.ll_settings);
        assertEquals(".activity.SettingActivity", started(main));
    }

    @Test
    public void editProfile() throws Exception {
        ApiStub.User user = login("13900000004");
        Activity main = mePage();
        idleUntil(() -> main.findViewById(R.id.rl_logout).isShown());
        click(main, R.id.rl_head_info);
        Activity edit = next(main);
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("");
        // An empty nickname is refused before any request is sent.
        click(edit, R.id.btn_save);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_nickname)).setText("小王");
        edit.findViewById(R.id.rb_female).performClick();
        ((EditText) edit.findViewById(R.id.et_birthday)).setText("1990-01-01");
        click(edit, R.id.btn_save);
        // A valid save finishes the screen once the stub user has the new name, gender and
        // birthday; the name is also cached in preferences.
        idleUntil(edit::isFinishing);
        assertEquals("小王", user.userName);
        assertEquals("女", user.gender);
        assertEquals("1990-01-01", user.birthDay);
        assertEquals("小王", sps().getPreferenceValue("userName", ""));

        // Leaving and reopening the Me tab must show the cached name.
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_me).performClick();
        idleUntil(() -> "小王".equals(text(main, R.id.textView_my_name)));
    }

    @Test
    public void setNewPasswordBySms() throws Exception {
        login("13900000005");
        Activity main = mePage();
        click(main, R.id.ll_changepassword);
        final Activity set = next(main);
        ((EditText) set.findViewById(R.id.et_phone)).setText("13900000005");
        // A failed SMS request sends nothing else.
        HttpContext down = answer("/user/sendSms", 503, "");
        // answer serves a 503 for the SMS path until its context is removed below; an unchanged
        // toast count shows that the failure added no toast.
        int toasts = ShadowToast.shownToastCount();
        click(set, R.id.btn_getsms);
        // The loading dialog closing marks the failed request as done.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        down.getServer().removeContext(down);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // With the normal handler back, a retry starts the countdown.
        click(set, R.id.btn_getsms);
        idleUntil(() -> text(set, R.id.btn_getsms).contains("秒"));

        // Checks run in order: code, then new password, then a matching confirmation; each click
        // stops at the first gap.
        click(set, R.id.btn_next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.et_sms)).setText(smsCode("13900000005"));
        click(set, R.id.btn_next);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.et_password)).setText("secret1");
        ((EditText) set.findViewById(R.id.et_password_comfirm)).setText("secret2");
        click(set, R.id.btn_next);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) set.findViewById(R.id.et_password_comfirm)).setText("secret1");
        click(set, R.id.btn_next);
        idleUntil(set::isFinishing);
        assertEquals("设置密码成功！", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password through the API proves the server stored it.
        JSONObject passwordLogin = new JSONObject(new SealHttpAction(set).passwordLogin("13900000005", "secret1"));
        assertEquals(200, passwordLogin.getInt("code"));
    }

    @Test
    public void buyUsesThroughTheCashier() throws Exception {
        ApiStub.User user = login("13900000006");
        final Activity pay = Robolectric.buildActivity(VipPayActivity.class).setup().get();
        // Advances the main looper clock by 700 ms so any delayed posts on the pay screen run
        // before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        final RecyclerView list = pay.findViewById(R.id.recyclerview_payment);
        // Five items in all: position 0 is a header showing the phone number, and plans start at
        // position 1.
        idleUntil(() -> pay.findViewById(R.id.ll_alipay).isShown() && list.getAdapter().getItemCount() == 5
                && list.findViewHolderForAdapterPosition(2) != null);
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        // The first plan shows its price and per-use cost and starts out selected.
        assertEquals("5.0", ((TextView) first.findViewById(R.id.tv_pay_value)).getText().toString());
        assertEquals("仅需1.0元/次", ((TextView) first.findViewById(R.id.tv_value_desc1)).getText().toString());
        assertEquals("13900000006", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_vip_hint)).getText().toString());
        assertTrue(selected(list, 1));
        // Clicking another plan moves the highlight, so only that card remains selected.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(selected(list, 1));
        assertTrue(selected(list, 2));

        // Tapping the ll_alipay row creates an order and starts the cashier page with referer and
        // url extras.
        click(pay, R.id.ll_alipay);
        idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(pay).getNextStartedActivity();
        assertEquals("http://referer-b.example", cashier.getStringExtra("referer"));
        ApiStub.Order order = null;
        // The loop keeps the last order whose user is this test's user.
        for (ApiStub.Order o : stub.orders.values()) {
            order = o.user == user ? o : order;
        }
        assertEquals(ApiStub.BASE + "/pay/cashier?orderLsh=" + order.orderLsh, cashier.getStringExtra("url"));
        // The second plan, selected above, carries a specsDay of 20.
        assertEquals(20, order.specsDay);

        // Building and destroying the cashier screen fires payStatusQuery; the order is still
        // unpaid, so nothing is granted.
        Robolectric.buildActivity(com.ls2021.commonmoduleproject.util.pay.PayWebActivity.class, cashier).setup().destroy();
        idleUntil(() -> "订单未支付！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, user.vipDay);

        // payState 2 marks the order paid in the stub, so the next query grants the 20 and stores
        // vipState 1.
        order.payState = 2;
        Robolectric.buildActivity(com.ls2021.commonmoduleproject.util.pay.PayWebActivity.class, cashier).setup().destroy();
        idleUntil(() -> "订单支付完成！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", sps().getPreferenceValue("vipState", ""));
        assertEquals(20, user.vipDay);
    }

    static boolean selected(RecyclerView list, int position) {
        // A card counts as selected when its background was created from the selected-payment
        // drawable.
        View card = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cs_pay);
        return shadowOf(card.getBackground()).getCreatedFromResId() == R.drawable.shape_vip_payment_selected;
    }

    @Test
    public void rechargeHistory() throws Exception {
        login("13900000007");
        // A new user has no orders, so the empty-state layout shows.
        Activity empty = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        idleUntil(() -> empty.findViewById(R.id.layout_nodate).isShown());

        // startPay places an order directly through the API, without going through the pay screen.
        new SealHttpAction(empty).startPay("1", "11", "充值会员", "");
        final Activity history = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        final RecyclerView list = history.findViewById(R.id.recycler_view);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row shows the amount, the pay type, the pending state and an order number starting
        // with ZJZ.
        assertEquals("支付金额:5.0元", ((TextView) row.findViewById(R.id.tv_rechargeMoney)).getText().toString());
        assertEquals("支付类型:微信", ((TextView) row.findViewById(R.id.tv_payType)).getText().toString());
        assertEquals("订单状态:待支付", ((TextView) row.findViewById(R.id.tv_payState)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_orderLsh)).getText().toString().startsWith("订单编号:ZJZ"));

        new SealHttpAction(empty).startPay("2", "12", "充值会员", "");
        ((RechargeHistoryActivity) history).onRefresh();
        // After onRefresh the reloaded list must show both orders.
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
    }

    @Test
    public void usageRecords() throws Exception {
        login("13900000008");
        Activity main = mePage();
        click(main, R.id.ll_count_record);
        final Activity none = next(main);
        assertTrue(none instanceof CountRecordActivity);
        idleUntil(() -> none.findViewById(R.id.layout_nodate).isShown());

        // buyUses gives the user uses, so the enhance call below can spend one.
        buyUses();
        SealHttpAction action = new SealHttpAction(main);
        // The photoMake response holds a JSON string under data, and that string's own data object
        // holds photo_key.
        String key = new JSONObject(new JSONObject(action.photoMake("1", PhotoBytes.JPEG, "1", "blue")).getString("data"))
                .getJSONObject("data").getString("photo_key");
        // Enhancing the photo spends one use and writes the record the list should show.
        action.photoEnhance(key);
        final Activity records = Robolectric.buildActivity(CountRecordActivity.class).setup().get();
        final RecyclerView list = records.findViewById(R.id.recycler_view);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("证件照高清下载，使用1次", ((TextView) row.findViewById(R.id.tv_remark1)).getText().toString());
        // createTime must read as year-month-day hour:minute:second.
        assertTrue(((TextView) row.findViewById(R.id.tv_createTime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void settingsAndWebPages() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.tv_yonghu);
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(ZZApplication.YhXieYi, web.getStringExtra("url"));
        click(settings, R.id.tv_yingsi);
        assertEquals("隐私政策", shadowOf(settings).getNextStartedActivity().getStringExtra("title"));
        click(settings, R.id.tv_icp);
        assertEquals("https://beian.miit.gov.cn", shadowOf(settings).getNextStartedActivity().getStringExtra("url"));
        // Deleting the account opens a dialog whose negative button copies a contact number.
        click(settings, R.id.tv_delete_account);
        press(DialogInterface.BUTTON_NEGATIVE);
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The back arrow finishes the settings screen.
        click(settings, R.id.iv_back);
        assertTrue(settings.isFinishing());

        // Given the agreement intent again, the web page shows its title and loads its url.
        Activity page = Robolectric.buildActivity(ProgressWebActivity.class, web).setup().get();
        assertEquals("用户协议", text(page, R.id.tv_base_title));
        assertEquals(ZZApplication.YhXieYi, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
