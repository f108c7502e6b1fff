package com.ls2021.commonmoduleproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ls2021.commonmoduleproject.util.PreventDoubleClickUtil;
import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.stub.ApiStub;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** Runs the API stand-in in process for a test class; helpers to wait on the app's main looper. */
public abstract class StubTest {
    protected static ApiStub stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = ApiStub.start(new File("."));
    }

    /** Robolectric's clock starts again in each test; so does the double-click guard. */
    @Before
    public void resetClickGuard() throws Exception {
        Field last = PreventDoubleClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    /** Runs the main looper until the condition holds (results come from other threads). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Builds the activity that this one started last, as the system would. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A click once the double-click guard's interval has passed; then the main looper runs. */
    protected static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Start: agree to the privacy dialog if it shows, and land on the main screen. */
    protected static Activity startToMain() throws Exception {
        final Activity splash = LaunchTest.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.yes).performClick();
        }
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        return next(splash);
    }

    /** The stand-in answers this API path with this status and body until the context is removed. */
    protected static HttpContext answer(String path, int status, String body) throws Exception {
        Field api = ApiStub.class.getDeclaredField("api");
        api.setAccessible(true);
        return ((HttpServer) api.get(stub)).createContext(path,
                ex -> ApiStub.send(ex, status, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8)));
    }

    /** The code the SMS gateway stand-in sent to this phone. */
    protected static String smsCode(String phone) {
        for (Map.Entry<String, String[]> e : stub.smsCodes.entrySet()) {
            if (e.getValue()[0].equals(phone)) {
                return e.getValue()[1];
            }
        }
        throw new AssertionError("no SMS to " + phone);
    }

    /** Logs in through the app's API client and stores the keys the app stores. */
    protected static ApiStub.User login(String phone) throws Exception {
        SealHttpAction action = new SealHttpAction(RuntimeEnvironment.getApplication());
        String smsLsh = new JSONObject(action.sendSms(phone, 1)).getString("data");
        JSONObject data = new JSONObject(action.login(smsCode(phone), phone, smsLsh)).getJSONObject("data");
        SharedPreferencesSettings sps = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        sps.setPreferenceValue("tokenid", data.getString("token"));
        sps.setPreferenceValue("userPhone", phone);
        sps.setPreferenceValue("userCode", data.getJSONObject("userInfo").getString("userCode"));
        return stub.users.get(phone);
    }

    /** Pays an order for spec 1 (5 uses): only test code marks an order paid; the app's client queries it. */
    protected static void buyUses() throws Exception {
        SealHttpAction action = new SealHttpAction(RuntimeEnvironment.getApplication());
        String orderLsh = new JSONObject(action.startPay("1", "11", "充值会员", "")).getJSONObject("data").getString("orderLsh");
        stub.orders.get(orderLsh).payState = 2;
        action.queryOrder(orderLsh);
    }
}
