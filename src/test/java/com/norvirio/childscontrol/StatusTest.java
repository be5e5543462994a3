package com.norvirio.childscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import backend.BackendServer;

import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.control.BlockList;
import com.norvirio.childscontrol.util.PrefsUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StatusTest extends AppTestBase {

    private static void unlock(Activity page, int versionId, String password) throws Exception {
        click(page, versionId);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();
    }

    private Activity startedActivity(Class<? extends Activity> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void mainPageShowsTheChildsStatusFromTheLauncher() throws Exception {
        bindOnServer(true, true).avatar = jpeg(40);
        BlockList.setLocked(true);
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        assertTrue(qr.isFinishing());
        Activity page = startedActivity(MainpageActivity.class);
        waitFor(() -> text(page, R.id.mp_day).equals("3"));

        assertEquals("小明", text(page, R.id.mp_name));
        assertEquals("已绑定家长 13800138000，\n已绑定班级 三年二班", text(page, R.id.mp_status));
        assertEquals(R.drawable.mp_lock, shadowOf(((ImageView) page.findViewById(R.id.mp_lock))
                .getDrawable()).getCreatedFromResId());
        File avatar = new File(app.getFilesDir(), "avatar.jpg");
        waitFor(() -> BitmapFactory.decodeFile(avatar.getPath()).getWidth() == 40);
        assertEquals(40, BitmapFactory.decodeFile(avatar.getPath()).getWidth());

        click(page, R.id.mp_btn_menu);
        startedActivity(Maininfo.class);
    }

    @Test
    public void waitingPageShowsTheStatusAndOpensItsPages() throws Exception {
        BackendServer.Child child = bindOnServer(true, false);
        WaitActivity page = Robolectric.buildActivity(WaitActivity.class).setup().get();
        waitFor(() -> text(page, R.id.day).equals("3"));
        assertEquals("小明", text(page, R.id.nickname));
        assertEquals("已绑定家长 13800138000", text(page, R.id.status));
        assertEquals(View.VISIBLE, page.findViewById(R.id.wa_scan).getVisibility());
        assertShows(page, "扫一扫");

        child.nickName = "小刚";
        BlockList.setLocked(true);
        waitFor(() -> text(page, R.id.nickname).equals("小刚"));
        assertEquals("小刚", text(page, R.id.nickname));

        click(page, R.id.wa_wifi);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        click(page, R.id.wa_setting);
        startedActivity(Maininfo.class);
        page.findViewById(R.id.img_head).performClick();
        startedActivity(EditKidsInfoActivity.class);
        PrefsUtil.putString(app, "child_childid", "7");
        page.answerClick(null);
        Intent answer = shadowOf(page).getNextStartedActivity();
        assertEquals(server.baseUrl() + "answer?child_id=7", answer.getStringExtra("URL"));
    }

    @Test
    public void parentPasswordUnlocksEitherPage() throws Exception {
        bindOnServer(true, false);
        PrefsUtil.putString(app, "key_bind_days", "3");
        MainpageActivity main = Robolectric.buildActivity(MainpageActivity.class).setup().get();
        unlock(main, R.id.mp_version, "");
        assertEquals("密码不可为空", ShadowToast.getTextOfLatestToast());
        unlock(main, R.id.mp_version, "0000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        unlock(main, R.id.mp_version, "1234");
        assertTrue(main.isFinishing());
        assertFalse(AccessControl.isBound(0));
        assertEquals("none", PrefsUtil.getString(app, "key_bind_days", "none"));

        bindOnServer(true, false);
        PrefsUtil.putString(app, "unlockPassword", "4321");
        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class).setup().get();
        unlock(wait, R.id.wa_version, "1234");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        unlock(wait, R.id.wa_version, "4321");
        assertTrue(wait.isFinishing());
        assertFalse(AccessControl.isBound(400));
    }

    @Test
    public void statusFailuresAndUnboundRepliesAreShown() throws Exception {
        bindOnServer(true, false);
        String base = server.baseUrl();
        PrefsUtil.putString(app, "server_url", base + "missing/");
        MainpageActivity main = Robolectric.buildActivity(MainpageActivity.class).setup().get();
        waitFor(() -> text(main, R.id.mp_status).equals("获取状态出错"));
        assertEquals("获取状态出错", text(main, R.id.mp_status));

        server.stop();
        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class).setup().get();
        waitFor(() -> text(wait, R.id.status).equals("请检查网络连接"));
        assertEquals("请检查网络连接", text(wait, R.id.status));

        server.children.clear();
        server.start(0);
        PrefsUtil.putString(app, "server_url", server.baseUrl());
        Robolectric.buildActivity(MainpageActivity.class).setup();
        waitFor(() -> !AccessControl.isBound(0));
        assertFalse(AccessControl.isBound(0));
        startedActivity(QRCodeActivity.class);
    }
}
