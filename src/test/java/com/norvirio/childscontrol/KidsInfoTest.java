package com.norvirio.childscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import backend.BackendServer;

import com.norvirio.childscontrol.util.AppConstants;
import com.norvirio.childscontrol.util.PrefsUtil;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class KidsInfoTest extends AppTestBase {

    private static String value(Activity page, int row) {
        ListView list = page.findViewById(R.id.list_view_info);
        return String.valueOf(((Map<?, ?>) list.getItemAtPosition(row)).get("value"));
    }

    private EditKidsInfoActivity openFromWaitingPage() {
        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class).setup().get();
        wait.findViewById(R.id.img_head).performClick();
        Intent next = shadowOf(wait).getNextStartedActivity();
        return Robolectric.buildActivity(EditKidsInfoActivity.class, next).setup().get();
    }

    @Test
    public void infoListShowsRealStateAndRefreshesOnPull() throws Exception {
        bindOnServer(true, false);
        PrefsUtil.putString(app, "child_childname", "小明");
        PrefsUtil.putString(app, "parents_phone", "13800138000");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        EditKidsInfoActivity page = openFromWaitingPage();
        assertEquals("小明", value(page, 0));
        assertEquals(AppConstants.deviceId, value(page, 1));
        assertEquals("13800138000", value(page, 2));
        assertEquals("已连接WiFi网络", value(page, 3));
        assertEquals("已设置默认桌面", value(page, 4));
        assertEquals("未开启辅助功能", value(page, 5));

        shadowOf(cm).setActiveNetworkInfo(null);
        ViewGroup pull = page.findViewById(R.id.refreshable_view);
        long now = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
        View header = pull.getChildAt(0);
        assertTrue(header.getLayoutParams().height > 0);
        waitFor(() -> header.getLayoutParams().height == 0);
        assertEquals("无网络", value(page, 3));
        assertEquals(0, header.getLayoutParams().height);
    }

    @Test
    public void newAvatarIsCroppedSavedShownAndUploaded() throws Exception {
        BackendServer.Child child = bindOnServer(true, false);
        PrefsUtil.putString(app, "child_childid", child.childId);
        EditKidsInfoActivity page = openFromWaitingPage();
        File avatar = new File(app.getFilesDir(), "avatar.jpg");
        assertEquals(96, BitmapFactory.decodeFile(avatar.getPath()).getWidth());

        page.findViewById(R.id.avatar).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_picture).performClick();
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        writePicture(camera);
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        writePicture(crop);
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(40, BitmapFactory.decodeFile(avatar.getPath()).getWidth());
        assertNotNull(((android.widget.ImageView) page.findViewById(R.id.avatar)).getDrawable());

        page.saveClick(null);
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(new File(avatar.getPath()).length(), child.avatar.length);

        avatar.delete();
        page.saveClick(null);
        assertEquals("保存出错", ShadowToast.getTextOfLatestToast());
        page.backClick(null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void unbindPushLeavesTheInfoPage() {
        bindOnServer(true, false);
        EditKidsInfoActivity page = openFromWaitingPage();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "{\"type\":\"unbind\"}"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(QRCodeActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
