package com.norvirio.childscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;

import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.tools.AvatarDownloader;
import com.norvirio.childscontrol.util.AppConstants;

import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BindingTest extends AppTestBase {
    private static final String FAMILY_CODE =
            Base64.getEncoder().encodeToString("13900139000".getBytes()) + "_family";
    private static final String CLASS_CODE = "t1,c9,三年二班";

    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /** Fills the name on a binding form started by the caller and presses its submit button. */
    private Activity submitForm(Activity caller, Class<? extends Activity> screen, int submit, String name)
            throws Exception {
        Activity form = startedForResult(caller, screen);
        ((EditText) form.findViewById(R.id.editinformation_name)).setText(name);
        ShadowToast.reset();
        form.findViewById(submit).performClick();
        waitFor(() -> form.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return form;
    }

    @Test
    public void parentCodeBindsThePhoneFromTheLauncherScreen() throws Exception {
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        scan(qr, R.id.qr_scan, FAMILY_CODE);

        EditInformationActivity form = startedForResult(qr, EditInformationActivity.class);
        assertEquals("13900139000", form.getIntent().getStringExtra("phone"));
        TextView grade = form.findViewById(R.id.editinformation_grade);
        assertEquals("一年级", grade.getText().toString());
        form.findViewById(R.id.editinformation_grade).performClick();
        View wheel = form.findViewById(R.id.editinformation_choose);
        float item = 2 * 20 * form.getResources().getDisplayMetrics().scaledDensity;
        drag(wheel, 300, 300 - 2 * item);
        form.findViewById(R.id.editinformation_complete).performClick();
        assertEquals("三年级", grade.getText().toString());
        ((RadioButton) form.findViewById(R.id.editinformation_girl)).setChecked(true);
        ((EditText) form.findViewById(R.id.editinformation_name)).setText("小红");
        form.findViewById(R.id.editinformation_binding).performClick();
        waitFor(form::isFinishing);
        returnResult(qr, form);

        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AccessControl.isBound(400));
        assertFalse(AccessControl.isBound(300));
        assertEquals(MainpageActivity.class.getName(),
                shadowOf(qr).getNextStartedActivity().getComponent().getClassName());
        BackendServer.Child child = server.children.get(AppConstants.deviceId);
        assertEquals("小红", child.nickName);
        assertEquals("13900139000", child.parentPhone);
        assertEquals("6", child.bindForm.get("grade"));
        assertEquals("1", child.bindForm.get("childsex"));
    }

    @Test
    public void classCodeBindsThePhoneAndUploadsTheNewAvatar() throws Exception {
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        scan(qr, R.id.qr_scan, CLASS_CODE);

        EditStudentInfoActivity form = startedForResult(qr, EditStudentInfoActivity.class);
        assertEquals("三年二班", form.getIntent().getStringExtra("classname"));
        form.findViewById(R.id.avatar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_take_picture).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        writePicture(camera);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writePicture(crop);
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(AvatarDownloader.avatarChanged);

        ((EditText) form.findViewById(R.id.editinformation_name)).setText("小明");
        form.findViewById(R.id.confirm).performClick();
        waitFor(form::isFinishing);
        returnResult(qr, form);

        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AccessControl.isBound(300));
        BackendServer.Child child = server.children.get(AppConstants.deviceId);
        assertEquals("三年二班", child.className);
        waitFor(() -> child.avatar != null);
        assertNotNull(child.avatar);
    }

    @Test
    public void waitingAndInterceptScreensAddTheSecondBinding() throws Exception {
        bindOnServer(true, false);
        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class).setup().get();
        scan(wait, R.id.wa_scan, FAMILY_CODE);
        assertEquals("不能重复绑定家长端", ShadowToast.getTextOfLatestToast());
        scan(wait, R.id.wa_scan, CLASS_CODE);
        returnResult(wait, submitForm(wait, EditStudentInfoActivity.class, R.id.confirm, "小明"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AccessControl.isBound(300) && AccessControl.isBound(400));

        AccessControl.setBound(400, false);
        server.children.get(AppConstants.deviceId).parent = false;
        AppInterceptActivity intercept = Robolectric.buildActivity(AppInterceptActivity.class).setup().get();
        scan(intercept, R.id.scan_barcode, CLASS_CODE);
        assertEquals("不能重复绑定老师端", ShadowToast.getTextOfLatestToast());
        scan(intercept, R.id.scan_barcode, FAMILY_CODE);
        returnResult(intercept,
                submitForm(intercept, EditInformationActivity.class, R.id.editinformation_binding, "小明"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AccessControl.isBound(300) && AccessControl.isBound(400));
    }

    @Test
    public void badCodesNamesRepliesAndNetworkAreReported() throws Exception {
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        scan(qr, R.id.qr_scan, "http://example.invalid/x");
        assertEquals("无法识别该二维码", ShadowToast.getTextOfLatestToast());

        scan(qr, R.id.qr_scan, FAMILY_CODE);
        submitForm(qr, EditInformationActivity.class, R.id.editinformation_binding, "");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        scan(qr, R.id.qr_scan, CLASS_CODE);
        submitForm(qr, EditStudentInfoActivity.class, R.id.confirm, "");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.children.isEmpty());

        bindOnServer(true, false);
        AccessControl.setBound(0, false);
        scan(qr, R.id.qr_scan, FAMILY_CODE);
        returnResult(qr, submitForm(qr, EditInformationActivity.class, R.id.editinformation_binding, "小红"));
        assertEquals("绑定失败 已绑定家长", ShadowToast.getTextOfLatestToast());
        assertFalse(AccessControl.isBound(0));

        server.stop();
        scan(qr, R.id.qr_scan, CLASS_CODE);
        submitForm(qr, EditStudentInfoActivity.class, R.id.confirm, "小明");
        assertEquals("绑定出错", ShadowToast.getTextOfLatestToast());
    }
}
