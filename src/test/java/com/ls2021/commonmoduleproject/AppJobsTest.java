/*
 * Drives the app's screens and helpers under Robolectric, with native graphics on a 360x800 dp
 * screen. It checks first-start privacy consent, the home list with its notice, banners and tabs,
 * size search, today's history, the pay-way dialogs and bare SealHttpAction calls. Helpers
 * inherited from StubTest, such as login, click, idleUntil, startToMain and answer, move each
 * scenario forward, and the tests wait with idleUntil on a visible outcome. Static state on
 * ZZApplication (jiami, isRealShowAd) and the LogcatHelper singleton carry over between steps, so
 * the tests reset them by hand wherever an assertion depends on a fresh value.
 */
package com.ls2021.commonmoduleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.commonmoduleproject.activity.SearchActivity;
import com.ls2021.commonmoduleproject.activity.SplashActivity;
import com.ls2021.commonmoduleproject.adapter.multitype.MultiTypeAdapter;
import com.ls2021.commonmoduleproject.util.ChongZhiPaywayDialog;
import com.ls2021.commonmoduleproject.util.ChongZhiPaywayNewDialog;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.entity.BannerEntity;
import com.ls2021.commonmoduleproject.util.entity.BannerItemViewBinder;
import com.ls2021.commonmoduleproject.util.log.LogcatHelper;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.stub.ApiStub;
import com.sun.net.httpserver.HttpContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class AppJobsTest extends StubTest {

    /**
     * The first launch shows the privacy dialog, whose two links start screens carrying the user
     * and privacy agreement URLs. After startToMain the consent is stored, ads are on and jiami is
     * "1". A second launch finishes the splash without showing another dialog.
     */
    @Test
    public void agreeingOpensMainAndALaterStartSkipsTheDialog() throws Exception {
        Activity splash = LaunchTest.launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        click(privacy.findViewById(R.id.privacy_protocol_content1));
        // getNextStartedActivity consumes the intent, so each link's intent is read right after
        // its own tap.
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        assertEquals(ZZApplication.YhXieYi, agreement.getStringExtra("url"));
        click(privacy.findViewById(R.id.privacy_protocol_content2));
        assertEquals(ZZApplication.YsXieYi, shadowOf(splash).getNextStartedActivity().getStringExtra("url"));

        // Set to "0" so that the "1" asserted after startup can only have been written during that
        // startup.
        ZZApplication.jiami = "0";
        // Without mounted external storage, getExternalFilesDir can return null, and the log check
        // below would have no directory to list.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing the private static INSTANCE makes getInstance build a new helper for this
        // activity instead of reusing an older one. It is cleared again after stop, so later code
        // starts fresh too.
        Field instance = LogcatHelper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity main = startToMain();
        assertEquals("NewMainActivity", main.getClass().getSimpleName());
        assertTrue(new SharedPreferencesSettings(main).getPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false));
        assertTrue(ZZApplication.isRealShowAd);
        assertEquals("1", ZZApplication.jiami);
        LogcatHelper.getInstance(main).start();
        File[] logs = main.getExternalFilesDir("/logs").listFiles();
        // Exactly one file with the "ml-" prefix shows that start created its log file in the logs
        // folder.
        assertTrue(logs.length == 1 && logs[0].getName().startsWith("ml-"));
        LogcatHelper.getInstance(main).stop();
        instance.set(null, null);

        // Counted before relaunching: an unchanged count once the splash finishes shows that the
        // stored consent kept the privacy dialog from appearing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        final SplashActivity again = (SplashActivity) LaunchTest.launch();
        idleUntil(again::isFinishing);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Start is called directly on the finished splash. (true, "1") turns isRealShowAd off,
        // (true, "2") turns it on, and (false, "") turns it off.
        again.start(true, "1");
        assertFalse(ZZApplication.isRealShowAd);
        again.start(true, "2");
        assertTrue(ZZApplication.isRealShowAd);
        again.start(false, "");
        assertFalse(ZZApplication.isRealShowAd);
    }

    @Test
    public void homeNoticeBannersSizesSearchAndTabs() throws Exception {
        final FragmentActivity main = (FragmentActivity) startToMain();
        final RecyclerView list = main.findViewById(R.id.recycler_view);
        // The rows and the notice both arrive through loads that finish later, so the wait covers
        // both before any view is read.
        idleUntil(() -> list.getAdapter().getItemCount() == 15 && main.findViewById(R.id.rl_top_msg).isShown());
        assertTrue(((TextView) main.findViewById(R.id.tv_ad_content)).getText().toString().startsWith("欢迎使用"));
        click(main.findViewById(R.id.iv_close_msg));
        assertFalse(main.findViewById(R.id.rl_top_msg).isShown());
        // Row 0 holds the banner, so the first size label is in row 1.
        assertEquals("一寸(295x413)", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_size)).getText().toString());

        // The banner turns every 5 s: two taps 5 s apart reach both banners (goType 1 and 6).
        View banner = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner);
        banner.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        banner.performClick();
        // Robolectric hands back started intents most recent first, and which banner was showing
        // first is not pinned down, so the web intent is picked out by its class name.
        Intent second = shadowOf(main).getNextStartedActivity();
        Intent first = shadowOf(main).getNextStartedActivity();
        Intent web = first.getComponent().getShortClassName().endsWith("ProgressWebActivity") ? first : second;
        assertEquals("使用教程", web.getStringExtra("title"));
        // One banner opens ProgressWebActivity with a title and a URL under ApiStub.BASE, and the
        // other starts LoginMainActivity.
        assertEquals(ApiStub.BASE + "/agreement/user.html", web.getStringExtra("url"));
        assertEquals(".activity.LoginMainActivity", (web == first ? second : first).getComponent().getShortClassName());

        click(main.findViewById(R.id.iv_search));
        assertEquals(".activity.SearchActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());

        click(main.findViewById(R.id.tab_order));
        click(main.findViewById(R.id.tab_me));
        // Three fragments after visiting the order and me tabs shows that each tab's fragment is
        // added once and then hidden rather than replaced, with only the current one visible.
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        assertEquals(3, fragments.size());
        assertEquals(Arrays.asList(true, true, false), Arrays.asList(fragments.get(0).isHidden(), fragments.get(1).isHidden(), fragments.get(2).isHidden()));
        // Back on home, a first page that fails to parse leaves no rows that the list no longer holds.
        HttpContext broken = answer("/config/getBannerList", 200, "<html>维护中</html>");
        // The banner endpoint now answers status 200 with an HTML body, so the page that loads
        // when returning home cannot be parsed as JSON.
        click(main.findViewById(R.id.tab_home));
        assertFalse(fragments.get(0).isHidden());
        assertTrue(fragments.get(2).isHidden());
        // The adapter must drop its previous fifteen rows when the new first page fails, rather
        // than keep them.
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        // Removing the context takes the HTML reply off the server again.
        broken.getServer().removeContext(broken);
        // A short idle lets RecyclerView lay out again, after which no child views may remain from
        // the dropped rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, list.getChildCount());
    }

    /**
     * Binds three single-banner entities through BannerItemViewBinder and taps each one. A goType
     * 2 link to api.example:8099 opens ProgressWebActivity with the remark as its title. A goType
     * 2 link to another host starts ACTION_VIEW with that URL. GoType 3 opens a market details
     * link for the given package.
     */
    @Test
    public void bannerActionsByGoType() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] banners = {{"11", "2", "http://api.example:8099/a"}, {"12", "2", "https://example.org/x"}, {"13", "3", "com.example.app"}};
        for (String[] b : banners) {
            BannerEntity.BannerItem item = new BannerEntity.BannerItem();
            item.setBannerId(b[0]);
            item.setGoType(Integer.parseInt(b[1]));
            item.setGoContent(b[2]);
            item.setRemark("标题" + b[0]);
            item.setImgUrl(ApiStub.BASE + "/files/none.png");
            List<BannerEntity.BannerItem> items = new ArrayList<>();
            items.add(item);
            BannerEntity entity = new BannerEntity();
            entity.setBanners(items);
            // A fresh adapter for each banner means each tap reaches a banner that holds only that
            // one item.
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(BannerEntity.class, new BannerItemViewBinder());
            adapter.setItems(Arrays.asList(entity));
            // The FrameLayout only gives createViewHolder a parent to inflate into; it is not
            // added to the host's screen.
            android.widget.FrameLayout parent = new android.widget.FrameLayout(host);
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
            adapter.bindViewHolder(holder, 0);
            holder.itemView.findViewById(R.id.banner).performClick();
        }
        // Intents come back most recent first, so the third banner's market link is read first and
        // the in-app page last.
        Intent market = shadowOf(host).getNextStartedActivity();
        assertEquals("market://details?id=com.example.app", market.getDataString());
        Intent external = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://example.org/x", external.getDataString());
        Intent inApp = shadowOf(host).getNextStartedActivity();
        assertEquals("标题11", inApp.getStringExtra("title"));
        assertEquals(".activity.ProgressWebActivity", inApp.getComponent().getShortClassName());
    }

    /**
     * Fourteen sizes show before any query. A name query leaves one, the number 413 matches five,
     * an unknown word matches none, and an empty query brings back all fourteen.
     */
    @Test
    public void sizeSearch() throws Exception {
        final Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final RecyclerView list = search.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter().getItemCount() == 14);
        ((EditText) search.findViewById(R.id.et_search)).setText("护照");
        click(search.findViewById(R.id.btn_search));
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        ((EditText) search.findViewById(R.id.et_search)).setText("413");
        click(search.findViewById(R.id.btn_search));
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        ((EditText) search.findViewById(R.id.et_search)).setText("不存在");
        click(search.findViewById(R.id.btn_search));
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        click(search.findViewById(R.id.btn_search));
        idleUntil(() -> list.getAdapter().getItemCount() == 14);
    }

    /**
     * Before login, the order tab shows its no-data layout. After logging in and making a photo, a
     * fresh main screen lists that photo first with its name, the size 二寸 and today's date.
     * Tapping the row reopens the result with type 1, the same image URL and the size 413x579,
     * with btn_pb and btn_huanzhuang hidden.
     */
    @Test
    public void todaysHistory() throws Exception {
        FragmentActivity main = (FragmentActivity) startToMain();
        click(main.findViewById(R.id.tab_order));
        // Fragment index 1 belongs to the order tab, following the order in which tab fragments
        // are added.
        final View noData = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.layout_nodate);
        idleUntil(noData::isShown);

        login("13700000001");
        Activity made = PhotoJobsTest.resultScreen();
        // A new main screen is started so the order tab loads the history again with the signed-in
        // user and the new photo.
        main = (FragmentActivity) startToMain();
        click(main.findViewById(R.id.tab_order));
        final RecyclerView list = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler_view);
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("证件照制作", ((TextView) row.findViewById(R.id.tv_size_name)).getText().toString());
        assertEquals("二寸", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());
        // Only the start of the text is compared with getCurrDate, so the check does not depend on
        // the time part.
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().startsWith(com.ls2021.commonmoduleproject.util.TimeUtils.getCurrDate()));
        click(row);
        Activity result = next(main);
        assertEquals(1, result.getIntent().getIntExtra("type", 0));
        assertEquals(made.getIntent().getStringExtra("url"), result.getIntent().getStringExtra("url"));
        assertEquals("413x579", result.getIntent().getStringExtra("size"));
        assertFalse(result.findViewById(R.id.btn_pb).isShown());
        assertFalse(result.findViewById(R.id.btn_huanzhuang).isShown());
    }

    /**
     * Builds both pay dialogs from the getPayTypeList reply. ChongZhiPaywayDialog reports the
     * Alipay choice with the "2" it was given, config 12 and body 充值会员, then dismisses itself.
     * ChongZhiPaywayNewDialog gets the same reply plus one extra entry. Closing it reports
     * nothing, and its wx row reports config 11 named 官方微信支付.
     */
    @Test
    public void payWayDialogs() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String reply = new SealHttpAction(host).getPayTypeList();
        final List<Object> got = new ArrayList<>();
        ChongZhiPaywayDialog dialog = new ChongZhiPaywayDialog(host, reply, "2", 0);
        dialog.setOnItemClickListener(new ChongZhiPaywayDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int type, String id, int configId, String body, String returnUrl) {
                got.addAll(Arrays.asList(type, id, configId, body));
            }
        });
        dialog.show();
        dialog.findViewById(R.id.ll_alipay).performClick();
        assertEquals(Arrays.<Object>asList(ChongZhiPaywayDialog.TYPE_ALI, "2", 12, "充值会员"), got);
        assertFalse(dialog.isShowing());

        JSONObject withBadEntry = new JSONObject(reply);
        // The added entry has only payType and configName, so the dialog has to cope with an entry
        // that has no id field.
        withBadEntry.getJSONArray("data").put(new JSONObject().put("payType", 1).put("configName", "无编号"));
        ChongZhiPaywayNewDialog newDialog = new ChongZhiPaywayNewDialog(host, withBadEntry.toString(), "1", 0);
        newDialog.setOnItemClickListener(new ChongZhiPaywayNewDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int type, String id, int configId, String body, String returnUrl, String configName) {
                got.addAll(Arrays.asList(type, configId, configName));
            }
        });
        newDialog.show();
        // Cleared after show so that only this dialog's callbacks are counted, since the Alipay
        // values from above are still in the list.
        got.clear();
        newDialog.findViewById(R.id.img_close).performClick();
        assertTrue(got.isEmpty());
        assertFalse(newDialog.isShowing());
        // Shown again because the close button dismissed it, so the wx row can be clicked.
        newDialog.show();
        newDialog.findViewById(R.id.ll_wx).performClick();
        assertEquals(Arrays.<Object>asList(ChongZhiPaywayNewDialog.TYPE_WEIXIN, 11, "官方微信支付"), got);
    }

    /**
     * Runs SealHttpAction calls that no screen in these tests makes. These are SMS then register,
     * password login with the right and the wrong password, a password change under the stored
     * token, a rejected quickLogin, a photo make and the color listing.
     */
    @Test
    public void apiCallsNoScreenMakes() throws Exception {
        SealHttpAction action = new SealHttpAction(org.robolectric.RuntimeEnvironment.getApplication());
        // The data field of the sendSms reply is passed to register as smsLsh, together with the
        // code that smsCode reads back.
        String smsLsh = new JSONObject(action.sendSms("13700000002", 3)).getString("data");
        JSONObject registered = new JSONObject(action.register("13700000002", "pw1", "小李", smsCode("13700000002"), smsLsh, "男", "mfzzzjz", "1"));
        assertEquals(200, registered.getInt("code"));
        assertEquals("小李", registered.getJSONObject("data").getJSONObject("userInfo").getString("userName"));
        assertEquals(200, new JSONObject(action.passwordLogin("13700000002", "pw1")).getInt("code"));
        assertNotEquals(200, new JSONObject(action.passwordLogin("13700000002", "wrong")).getInt("code"));

        // updatePwd takes no phone number, so the account has to come from the tokenid preference,
        // set here from the register reply.
        new SharedPreferencesSettings(org.robolectric.RuntimeEnvironment.getApplication())
                .setPreferenceValue("tokenid", registered.getJSONObject("data").getString("token"));
        assertEquals(200, new JSONObject(action.updatePwd("pw2")).getInt("code"));
        assertEquals(200, new JSONObject(action.passwordLogin("13700000002", "pw2")).getInt("code"));
        // Made-up token values must not log anyone in.
        assertNotEquals(200, new JSONObject(action.quickLogin("mfzzzjz", "t", "k", "1")).getInt("code"));

        // The data field of the photoMake reply is itself a JSON string, so it is parsed a second
        // time.
        JSONObject made = new JSONObject(new JSONObject(action.photoMake("1", PhotoBytes.JPEG, "12", "white")).getString("data"));
        assertEquals("0", made.getString("status"));
        android.graphics.Bitmap photo = PhotoJobsTest.fetch(made.getJSONObject("data").getString("result"));
        assertEquals(600, photo.getWidth());
        assertEquals(600, photo.getHeight());
        // With white passed as the color, a pixel near the corner must be opaque white,
        // 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, photo.getPixel(2, 2));

        JSONArray colors = new JSONObject(action.getSizeOrColor(1, 1, 10)).getJSONArray("color");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < colors.length(); i++) {
            ids.add(colors.getJSONObject(i).getString("id"));
        }
        // containsAll allows extra colors in any order; only these six ids must be present.
        assertTrue(ids.containsAll(Arrays.asList("blue", "red", "white", "blue_gradual", "red_gradual", "gray_gradual")));
    }
}
