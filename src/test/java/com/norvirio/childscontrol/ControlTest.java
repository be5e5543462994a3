package com.norvirio.childscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import backend.BackendServer;

import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.control.BlockList;
import com.norvirio.childscontrol.receiver.DeviceReceiver;
import com.norvirio.childscontrol.tools.AccessPolicy;
import com.norvirio.childscontrol.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ControlTest extends AppTestBase {

    private void push(String json) {
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent windowChange(AppWatchService service, String pkg) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        service.onAccessibilityEvent(event);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushMessagesTurnControlOnAndEndTheBinding() throws Exception {
        bindOnServer(true, false);
        AppInterceptActivity screen = Robolectric.buildActivity(AppInterceptActivity.class).setup().get();
        List<Boolean> told = new ArrayList<>();
        BlockList.ConnectionListener listener = told::add;
        BlockList.addListener(listener);
        String phrase = text(screen, R.id.intercept_t1) + text(screen, R.id.intercept_t2);

        push("{\"type\":\"lock\",\"isWork\":\"1\",\"Whitelist\":\"a.b,c.d\"}");
        BlockList.removeListener(listener);
        assertEquals("[true]", told.toString());
        assertTrue(BlockList.isLocked());
        assertEquals("a.b,c.d", PrefsUtil.getString(app, "Whitelist", ""));
        assertEquals(app.getString(R.string.control), text(screen, R.id.intercept_state));
        assertNotEquals(phrase, text(screen, R.id.intercept_t1) + text(screen, R.id.intercept_t2));

        push("{\"type\":\"unbind\"}");
        assertFalse(AccessControl.isBound(0));
        assertFalse(BlockList.isLocked());
        assertTrue(screen.isFinishing());
        assertEquals(QRCodeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accessibilityServiceInterceptsOnlyOtherAppsWhileControlIsOn() {
        AppWatchService service = Robolectric.setupService(AppWatchService.class);
        bindOnServer(true, false);
        BlockList.setLocked(true);
        PrefsUtil.putString(app, "launcherName", "com.home");
        PrefsUtil.putString(app, "Whitelist", "com.dict,com.maps");

        Intent intercept = windowChange(service, "com.game");
        assertEquals(AppInterceptActivity.class.getName(), intercept.getComponent().getClassName());
        assertTrue((intercept.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        for (String allowed : new String[] { "com.maps", "com.home", app.getPackageName(), "com.android.systemui" }) {
            assertNull(allowed, windowChange(service, allowed));
        }
        BlockList.setLocked(false);
        assertNull(windowChange(service, "com.game"));
        BlockList.setLocked(true);
        AccessControl.setBound(0, false);
        assertNull(windowChange(service, "com.game"));
    }

    @Test
    public void interceptScreenStoresTheChildAndReachesTheParents() throws Exception {
        bindOnServer(true, false);
        BlockList.setLocked(true);
        ActivityController<AppInterceptActivity> controller = Robolectric.buildActivity(AppInterceptActivity.class).setup();
        AppInterceptActivity screen = controller.get();
        waitFor(() -> "4321".equals(PrefsUtil.getString(app, "unlockPassword", "")));
        assertEquals("13800138000", PrefsUtil.getString(app, "parents_phone", ""));
        assertEquals("7", PrefsUtil.getString(app, "child_childid", ""));
        assertEquals("小明", text(screen, R.id.intercept_name));
        String phrase = text(screen, R.id.intercept_t1) + text(screen, R.id.intercept_t2);
        controller.pause().resume();
        assertNotEquals(phrase, text(screen, R.id.intercept_t1) + text(screen, R.id.intercept_t2));

        assertShows(screen, "扫一扫", "短信", "拨号");
        screen.findViewById(R.id.intercept_sms).performClick();
        assertEquals("vnd.android-dir/mms-sms", shadowOf(screen).getNextStartedActivity().getType());
        screen.findViewById(R.id.intercept_phone).performClick();
        assertEquals("抱歉，打开拨号功能失败", ShadowToast.getTextOfLatestToast());

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        screen.findViewById(R.id.intercept_call).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("亲，请确认电话卡是否插入或者电话卡暂时不可用！", ShadowToast.getTextOfLatestToast());
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        screen.findViewById(R.id.intercept_call).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());

        screen.findViewById(R.id.intercept_answer).performClick();
        assertEquals(server.baseUrl() + "answer?child_id=7",
                shadowOf(screen).getNextStartedActivity().getStringExtra("URL"));
        screen.onBackPressed();
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void interceptScreenRulesForPhoneUnboundAndPassword() throws Exception {
        BackendServer.Child child = bindOnServer(true, false);
        child.parentPhone = "12345";
        AppInterceptActivity screen = Robolectric.buildActivity(AppInterceptActivity.class).setup().get();
        waitFor(() -> "4321".equals(PrefsUtil.getString(app, "unlockPassword", "")));
        assertEquals("", PrefsUtil.getString(app, "parents_phone", "none"));

        screen.findViewById(R.id.intercept_version).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_password)).setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.input_password)).setText("4321");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertFalse(AccessControl.isBound(0));

        bindOnServer(true, false);
        server.children.clear();
        AppInterceptActivity orphan = Robolectric.buildActivity(AppInterceptActivity.class).setup().get();
        waitFor(() -> !AccessControl.isBound(0));
        assertFalse(AccessControl.isBound(0));
        assertTrue(orphan.isFinishing());
    }

    @Test
    public void boundScreensAskForDeviceAdminUntilItIsOn() {
        bindOnServer(true, false);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, DeviceReceiver.class);
        dpm.removeActiveAdmin(admin);
        MainpageActivity page = Robolectric.buildActivity(MainpageActivity.class).setup().get();
        Intent gate = shadowOf(page).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(0, gate.getIntExtra("type", -1));

        TransparentActivity transparent = Robolectric.buildActivity(TransparentActivity.class, gate).setup().get();
        Intent request = shadowOf(transparent).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertFalse(transparent.isFinishing());
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(transparent).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(AccessPolicy.isEnabled());
        assertTrue(transparent.isFinishing());
    }
}
