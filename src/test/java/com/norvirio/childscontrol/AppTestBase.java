package com.norvirio.childscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.receiver.DeviceReceiver;
import com.norvirio.childscontrol.util.AppConstants;
import com.norvirio.childscontrol.util.PrefsUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Runs the backend stand-in for each test and points the app's server_url at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected BackendServer server;

    /** The media scanner that a camera intent's file URI goes through: it keeps the file's URI. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void startServer() throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        server = new BackendServer("1.0", "http://127.0.0.1/download.apk");
        server.start(0);
        PrefsUtil.putString(app, "server_url", server.baseUrl());
    }

    @After
    public void stopServer() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Clicks a view once the main looper has run what is due, as ButterKnife's debouncing needs. */
    protected static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Asserts that each word is shown as a text on the screen. */
    protected static void assertShows(Activity activity, String... words) {
        for (String word : words) {
            ArrayList<View> found = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(word, found.stream().anyMatch(View::isShown));
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device the backend already knows, bound as the given types (400 parent, 300 class). */
    protected BackendServer.Child bindOnServer(boolean parent, boolean cls) {
        BackendServer.Child child = new BackendServer.Child();
        child.token = AppConstants.deviceId;
        child.childId = "7";
        child.nickName = "小明";
        child.parentPhone = parent ? "13800138000" : "";
        child.parent = parent;
        child.cls = cls;
        child.className = cls ? "三年二班" : "";
        child.password = "4321";
        child.firstDay = LocalDate.now().toEpochDay() - 3;
        server.children.put(child.token, child);
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, DeviceReceiver.class));
        AccessControl.setBindType((parent ? 400 : 0) + (cls ? 300 : 0));
        return child;
    }

    /** Scans the code from the activity's scan button through ScanActivity's camera frames. */
    protected static void scan(Activity from, int scanButton, String code) {
        click(from, scanButton);
        Activity scanner = startedForResult(from, ScanActivity.class);
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        returnResult(from, scanner);
    }

    /** Creates the activity that the caller started last for a result. */
    protected static <T extends Activity> T startedForResult(Activity caller, Class<T> screen) {
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the result of the finished activity back to the one that started it. */
    protected static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Writes a small JPEG where a camera or crop app was asked to put its picture. */
    protected static void writePicture(Intent request) throws Exception {
        File file = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), jpeg(40));
    }

    /** A square JPEG of the given size. */
    protected static byte[] jpeg(int size) {
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** An NV21 camera frame showing the text as a QR code. */
    protected static byte[] frame(String text, int width, int height) {
        byte[] data = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(data, (byte) 128);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
                    java.util.Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    data[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return data;
    }
}
