/*
 * Lock screen shown to the child while apps are blocked: it shows the child's name and the control
 * state, rotates themed images and slogans, and offers SMS, dialer, call-parent, answer, QR scan
 * and a password unlock behind the version label. Each resume goes to the QR code screen when
 * isBound(0) is false. Otherwise it checks the device lock and fetches child info, which
 * bindCallback saves to preferences. Scan and binding results return through onActivityResult
 * under request codes 101 to 103. Pushed lock changes refresh the state, and a disengage sends the
 * user back to the QR code screen.
 */
package com.norvirio.childscontrol;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.control.AnswerHelper;
import com.norvirio.childscontrol.control.DeviceLockGate;
import com.norvirio.childscontrol.dialog.AlertDialogs;
import com.norvirio.childscontrol.dialog.InputDialog;
import com.norvirio.childscontrol.callback.ResultCallback;
import com.norvirio.childscontrol.api.ServerApi;
import com.norvirio.childscontrol.tools.AvatarDownloader;
import com.norvirio.childscontrol.util.ActivityLauncher;
import com.norvirio.childscontrol.util.PrefsUtil;
import com.norvirio.childscontrol.receiver.JPushReceiver;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen shown while apps are intercepted
 */

@SuppressLint("NewApi")
public class AppInterceptActivity extends BaseActivity  {

    private TextView nameView;
    private ImageView scanView;
    /**
     * Kept so the previous bitmaps can be recycled before rotateBackground decodes new ones, and
     * again in onDestroy.
     */
    private BitmapDrawable bgDrawable, callDrawable;
    private Bitmap smsBitmap, phoneBitmap;
    private ProgressDialog progressDialog = null;
    /**
     * Static, so every instance shares it; it decides whether the scan button starts visible and
     * whether updateScanVisibility does anything.
     */
    private static boolean controlEnabled = true;
    /**
     * Static, so the rotation carries on across new instances of this screen instead of restarting
     * at the first entry.
     */
    private static int textIndex = 0, imageIndex = 0;

    /**
     * Three rows of nine slogans. Column textIndex of each row fills the three text views
     * together, so each row must be as long as row 0, which sets the wrap point. Empty entries
     * leave that line blank.
     */
    private String[][] texts = {
            { "珍惜时间远离手机", "你的小伙伴都在努力学习", "拒绝游戏诱惑", "少壮不努力", "玉不琢，不成器", "莫等闲，白了少年头", "不要玩物丧志", "荒废时间等于荒废生命", "如果不想虚度光阴" },
            { "我要好好学习", "一定要赶上他们", "我要学会自我管理", "老大徒伤悲", "人不学，不知道", "空悲切", "你的同学们正在努力学习", "不要沉迷游戏", "那就要努力学习" },
            { "", "不要落后", "", "我要努力学习", "一定要好好学习", "要刻苦学习哦", "一定不要落下", "", "少玩手机游戏" }
    };

    /**
     * One row per theme, four in all. The columns are background, SMS icon, phone icon,
     * call-button background and a color resource for the answer area, read by index 0 to 4 in
     * rotateBackground.
     */
    private int imageIds[][] = {
            { R.drawable.img_one, R.drawable.img_one_mes, R.drawable.img_one_phone, R.drawable.img_one_bom, R.color.internetrequest1 },
            { R.drawable.img_two, R.drawable.img_two_mes, R.drawable.img_two_phone, R.drawable.img_two_bom, R.color.internetrequest2 },
            { R.drawable.img_three, R.drawable.img_three_mes, R.drawable.img_three_phone, R.drawable.img_three_bom, R.color.internetrequest3 },
            { R.drawable.img_four, R.drawable.img_four_mes, R.drawable.img_four_phone, R.drawable.img_four_bom, R.color.internetrequest4 }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercept);

        MobclickAgent.setDebugMode(true);
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // Registers jpushListener so pushed lock changes call back into this screen.
        JPushReceiver.setLockListener(jpushListener);

        // If the parent's phone is not set, don't allow call parents
        if( PrefsUtil.getString(this, "parents_phone", "").length() == 0 ) {
            findViewById(R.id.intercept_call).setVisibility(View.GONE);
        }

        View version = findViewById(R.id.intercept_version);
        ((TextView)version).setText(PrefsUtil.getVersionName(this));
        // The version label also opens the password dialog that unlocks the device.
        version.setOnClickListener(versionClickListener);

        findViewById(R.id.intercept_sms).setOnClickListener(smsClickListener);
        findViewById(R.id.intercept_call).setOnClickListener(callClickListener);
        findViewById(R.id.intercept_phone).setOnClickListener(dialClickListener);
        findViewById(R.id.intercept_answer).setOnClickListener(answerClickListener);
        findViewById(R.id.scan_barcode).setOnClickListener(scanClickListener);

        // scanView and nameView must be set here, because onResume uses them through
        // updateScanVisibility and refreshChildInfo.
        scanView = (ImageView)findViewById(R.id.scan_barcode);
        nameView = (TextView)findViewById(R.id.intercept_name);

        // This is only the starting visibility; updateScanVisibility in onResume switches it to
        // INVISIBLE once both bindings exist.
        if (controlEnabled) {
            scanView.setVisibility(View.VISIBLE);
        }
        else {
            scanView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume moves on to the next theme and slogan, so the look changes every time the
        // screen comes back.
        rotateBackground();
        updateScanVisibility();
        // Shows the cached name and state at once; the server reply in bindCallback may overwrite
        // them later.
        refreshChildInfo();

        // Without binding 0 the screen hands over to the QR code screen and finishes, skipping the
        // lock check, the fetch and page tracking.
        if( !AccessControl.isBound(0) ) {
            goToQrCode();
        }
        else {
            DeviceLockGate.check(this);
            // Asynchronous; the reply is handled by bindCallback.
            ServerApi.fetchChildInfo(bindCallback);

            MobclickAgent.onPageStart("AppInterceptActivity");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("AppInterceptActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the decoded bitmaps held in fields, and the isRecycled checks skip any that were
        // already freed.
        if (bgDrawable != null && !bgDrawable.getBitmap().isRecycled()) {
            bgDrawable.getBitmap().recycle();
        }

        if (smsBitmap != null && !smsBitmap.isRecycled()) {
            smsBitmap.recycle();
        }

        if (phoneBitmap != null && !phoneBitmap.isRecycled()) {
            phoneBitmap.recycle();
        }

        if (callDrawable != null && !callDrawable.getBitmap().isRecycled()) {
            callDrawable.getBitmap().recycle();
        }
    }

    private void refreshChildInfo() {
        // With the defaults, an empty name and state "0", the not-controlled label is shown.
        String name = PrefsUtil.getString(this, "child_childname", "");
        String state = PrefsUtil.getString(this, "isWork", "0");

        setChildName(name);
        setControlState(state);
    }

    @Override
    public void onBackPressed() {
        // With isWork "1", back opens the home screen and finishes this one instead of returning
        // to the previous activity. Any other value, including the default "0", uses normal back
        // handling.
        String isWork = PrefsUtil.getString(this, "isWork", "0");
        if("1".equals(isWork)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    private void setChildName(String name) {
        nameView.setText(name);
    }

    private void setControlState(String state) {
        TextView stateView = (TextView)findViewById(R.id.intercept_state);

        // Only the exact string "1" means controlled; every other value shows the not-controlled
        // text.
        if ("1".equals(state)) {
            stateView.setText(getResources().getString(R.string.control));
        }
        else {
            stateView.setText(getResources().getString(R.string.nocontrol));
        }
    }

    /**
     * For each image slot it recycles the previous bitmap and decodes the replacement from
     * imageIds[imageIndex]. It then sets the three slogans from column textIndex and advances both
     * indexes with wraparound.
     */
    private void rotateBackground() {
        FrameLayout bgLayout = (FrameLayout)findViewById(R.id.intercept_bg);
        ImageView smsView = (ImageView)findViewById(R.id.intercept_sms);
        ImageView phoneView = (ImageView)findViewById(R.id.intercept_phone);
        LinearLayout callLayout = (LinearLayout)findViewById(R.id.intercept_call);
        LinearLayout answerLayout = (LinearLayout)findViewById(R.id.intercept_answer);
        TextView tv1 = (TextView)findViewById(R.id.intercept_t1);
        TextView tv2 = (TextView)findViewById(R.id.intercept_t2);
        TextView tv3 = (TextView)findViewById(R.id.intercept_t3);

        if (bgDrawable != null && !bgDrawable.getBitmap().isRecycled()) {
            bgDrawable.getBitmap().recycle();
        }
        bgDrawable = new BitmapDrawable(getResources(), loadBitmap(imageIds[imageIndex][0]));
        bgLayout.setBackground(bgDrawable);

        if (smsBitmap != null && !smsBitmap.isRecycled()) {
            smsBitmap.recycle();
        }
        smsBitmap = loadBitmap(imageIds[imageIndex][1]);
        smsView.setImageBitmap(smsBitmap);

        if (phoneBitmap != null && !phoneBitmap.isRecycled()) {
            phoneBitmap.recycle();
        }
        phoneBitmap = loadBitmap(imageIds[imageIndex][2]);
        phoneView.setImageBitmap(phoneBitmap);

        if (callDrawable != null && !callDrawable.getBitmap().isRecycled()) {
            callDrawable.getBitmap().recycle();
        }
        callDrawable = new BitmapDrawable(getResources(), loadBitmap(imageIds[imageIndex][3]));
        callLayout.setBackground(callDrawable);

        // Index 4 is a color resource, not a drawable, so it is set as a color instead of being
        // decoded.
        answerLayout.setBackgroundColor(getResources().getColor(imageIds[imageIndex][4]));

        tv1.setText(texts[0][textIndex]);
        tv2.setText(texts[1][textIndex]);
        tv3.setText(texts[2][textIndex]);

        // The two cycles have different lengths, 9 slogans and 4 themes, so they wrap on their
        // own. Starting from 0, the tenth call uses textIndex 0 again but imageIndex 1 (9 mod 4).
        if (++textIndex >= texts[0].length) textIndex = 0;
        if (++imageIndex >= imageIds.length) imageIndex = 0;
    }


    private View.OnClickListener versionClickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            InputDialog dialog = new InputDialog();
            dialog.show(getFragmentManager(), "");
            // Entered text comes back through unlockListener.
            dialog.setPasswordListener(unlockListener);

            MobclickAgent.onEvent(AppInterceptActivity.this, "click_version");
        }
    };

    private InputDialog.PasswordListener unlockListener = new InputDialog.PasswordListener() {

        @Override
        public void onPasswordEntered(String password) {
            // Empty input is rejected first. Otherwise the text must equal the stored
            // unlockPassword, which bindCallback saves from the server's valimsg_num.
            if ( password.length() > 0 ) {
                String pw = PrefsUtil.getString(AppInterceptActivity.this, "unlockPassword", "");
                if ( pw.equals(password) ) {
                    unlockDevice();
                }
                else {
                    ActivityLauncher.showMessage("密码错误");
                    MobclickAgent.onEvent(AppInterceptActivity.this, "version_unlock_failed");
                }
            }
            else {
                ActivityLauncher.showMessage("密码不可为空");
                MobclickAgent.onEvent(AppInterceptActivity.this, "version_unlock_failed");
            }
        }
    };

    private View.OnClickListener smsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // This type asks for the messaging app; if no activity handles it, startActivity
                // throws and the catch shows the failure message.
                intent.setType("vnd.android-dir/mms-sms");
                startActivity(intent);

                MobclickAgent.onEvent(AppInterceptActivity.this, "click_sms");
            }
            catch (Exception e) {
                ActivityLauncher.showMessage("抱歉，打开短信失败");
            }
        }
    };

    private View.OnClickListener dialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // resolveActivity returns null when no dialer exists. That case falls through to
                // the failure message, as does any exception.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);

                    MobclickAgent.onEvent(AppInterceptActivity.this, "click_phone");
                    return;
                }
            }
            catch (Exception e) {
            }

            ActivityLauncher.showMessage("抱歉，打开拨号功能失败");
        }
    };

    private View.OnClickListener callClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCallParentDialog();
        }
    };

    private View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(AppInterceptActivity.this, ScanActivity.class);
            // Request code 101 sends the result to handleScanResult through onActivityResult.
            startActivityForResult(intent, 101);
        }
    };

    private View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnswerHelper.getInstance().answerClick(AppInterceptActivity.this);
        }
    };

    private ResultCallback bindCallback = new ResultCallback() {
        // Failures are ignored, so the screen keeps showing the cached values.
        @Override
        public void onFailure(int errorCode, String errorInfo) {
        }

        @Override
        public void onSuccess(int errCode, String result) {

            try {
                // Reads nick_name, bind_type, parents_phone, child_id and valimsg_num in that
                // order. A missing key throws JSONException, which is ignored, so the keys after
                // it are not saved.
                JSONObject jsonObj = new JSONObject(result).getJSONObject("data");

                String childName = jsonObj.getString("nick_name");
                // A non-empty nickname means the binding is valid; an empty one resets the device
                // to the unbound state.
                if (childName.length() > 0) {
                    // Integer.decode also accepts 0x hex and leading-zero octal, so "010" decodes
                    // to 8.
                    int parentType = Integer.decode(jsonObj.getString("bind_type"));

                    AccessControl.setBindType( parentType );
                    updateScanVisibility();

                    setChildName(childName);
                    PrefsUtil.putString(AppInterceptActivity.this, "child_childname", childName);

                    String parentNumber = jsonObj.getString("parents_phone");
                    // Only an 11-character number is kept; anything else is saved as empty, which
                    // hides the call button the next time the screen is created.
                    if (parentNumber.length() != 11){
                        parentNumber = "";
                    }
                    PrefsUtil.putString(AppInterceptActivity.this, "parents_phone", parentNumber);

                    String childId = jsonObj.getString("child_id");
                    PrefsUtil.putString(AppInterceptActivity.this, "child_childid", childId);

                    String unlockPassword = jsonObj.getString("valimsg_num");
                    PrefsUtil.putString(AppInterceptActivity.this, "unlockPassword", unlockPassword);
                }
                else {
                    // Clears the same keys as unlockDevice, except that isGetNickName is left as
                    // it is.
                    AccessControl.setBound(0, false);

                    // no nickname, so the binding is invalid
                    PrefsUtil.putString(AppInterceptActivity.this, "child_childname", "");
                    PrefsUtil.putString(AppInterceptActivity.this, "parents_phone", "");
                    PrefsUtil.putString(AppInterceptActivity.this, "child_childid", "0");
                    // Stop control and clear whitelist
                    PrefsUtil.putString(AppInterceptActivity.this, "isWork", "0");
                    PrefsUtil.putString(AppInterceptActivity.this, "Whitelist", "");
                    goToQrCode();
                }
            } catch (JSONException e) {

            }
        }
    };

    private JPushReceiver.LockListener jpushListener = new JPushReceiver.LockListener() {

        @Override
        public void onLockChanged(String state) {
            setControlState(state);
            // A lock change also advances the theme, as a resume does.
            rotateBackground();
        }

        @Override
        public void onDisengage() {
            goToQrCode();
        }
    };

    private Bitmap loadBitmap(int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so memory is halved but
        // transparency is lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Decoding the raw resource stream applies no density scaling, so bitmaps keep their file
        // size in pixels.
        final InputStream is = getResources().openRawResource(resId);
        Bitmap bitmap = null;

        // decodeStream returns null when the data cannot be decoded.
        bitmap = BitmapFactory.decodeStream(is, null, options);

        try
        {
            // A failure to close is ignored, because the bitmap is already decoded.
            is.close();
        }
        catch (IOException iOException)
        {

        }
        return bitmap;
    }

    private void unlockDevice() {
        // Clears binding 0 and the stored child data, stops control, empties the whitelist and
        // then finishes this screen.
        AccessControl.setBound(0, false);

        PrefsUtil.putString(this, "isGetNickName", "0");
        PrefsUtil.putString(this, "child_childname", "");
        PrefsUtil.putString(this, "parents_phone", "");
        PrefsUtil.putString(this, "child_childid", "0");
        // Stop control and clear whitelist
        PrefsUtil.putString(this, "isWork", "0");
        PrefsUtil.putString(this, "Whitelist", "");

        finish();

        // finish only schedules teardown, so the activity is still usable as a context for this
        // event.
        MobclickAgent.onEvent(this, "version_unlock_success");
    }

    private void showCallParentDialog() {
        // The number shown comes from preferences, and callParent checks it again before dialing.
        String parentNumber = PrefsUtil.getString(this, "parents_phone", "");
        AlertDialogs.Builder builder = new AlertDialogs.Builder(this);
        builder.setMessage("确定拨打家长号码: " + parentNumber);
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callParent();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void callParent() {
        // Needs a usable SIM and then a non-empty number, and each failure shows its own message.
        // ACTION_CALL places the call directly, without the dialer, which needs the CALL_PHONE
        // permission.
        if (PrefsUtil.hasSimCard(this)) {
            String parentsPhone = PrefsUtil.getString(this, "parents_phone", "");

            if (parentsPhone.length() > 0) {
                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + parentsPhone));

                startActivity(call);

                MobclickAgent.onEvent(this, "click_callparent");
            } else {
                ActivityLauncher.showMessage("亲，拨打电话失败！");
            }
        } else {
            ActivityLauncher.showMessage("亲，请确认电话卡是否插入或者电话卡暂时不可用！");
        }
    }

    private void goToQrCode() {
        Intent intent = new Intent(this, QRCodeActivity.class);
        // This screen finishes after the QR code screen starts, so back from that screen does not
        // return here.
        startActivity(intent);
        finish();
    }

    private void updateScanVisibility() {
        if (controlEnabled) {
            // Hidden with INVISIBLE, which keeps its space, only once both the class (300) and
            // parent (400) bindings exist; with either one missing the scan button stays visible.
            if (AccessControl.isBound(300) && AccessControl.isBound(400)) {
                scanView.setVisibility(View.INVISIBLE);
            } else {
                scanView.setVisibility(View.VISIBLE);
            }

            String childName = PrefsUtil.getString(this, "child_childname", "");
            nameView.setText(childName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is a scan result, 102 a parent binding from EditInformationActivity and 103 a class
        // binding from EditStudentInfoActivity. Canceled results and other codes are ignored.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    handleScanResult(data);
                }
                break;

            case 102:
                if (resultCode == RESULT_OK) {
                    handleBindResult(data, 400);   //bind parent
                }
                break;

            case 103:
                if (resultCode == RESULT_OK) {
                    handleBindResult(data, 300);    //bind class
                }
                break;
        }
    }

    private void handleScanResult(Intent data) {
        String result = data.getStringExtra("result");
        // Three parts (teacher id, class id, class name) mean a class code; any other count is
        // treated as a parent's code.
        String values[] = AvatarDownloader.parseClassCode(result);

        if (values.length == 3) {
            if (AccessControl.isBound(300)) {
                ActivityLauncher.showMessage("不能重复绑定老师端");
            }
            else {
                Intent showEditInfo = new Intent(this, EditStudentInfoActivity.class);
                showEditInfo.putExtra("teacherid", values[0]);
                showEditInfo.putExtra("classid", values[1]);
                showEditInfo.putExtra("classname", values[2]);
                startActivityForResult(showEditInfo, 103);
            }
        }
        else {
            //family's QR code
            String parentName = result.split("_")[0];

            // The part before the first underscore is decoded into a phone number, and only an
            // 11-character result is accepted.
            String parentPhone = AvatarDownloader.decodePhone(parentName);

            if(parentPhone.length() == 11) {

                // Each binding type can be made only once, so a repeat scan only shows a message.
                if (AccessControl.isBound(400)) {
                    ActivityLauncher.showMessage("不能重复绑定家长端");
                }
                else {
                    Intent intent = new Intent(this, EditInformationActivity.class);
                    intent.putExtra("phone", parentPhone);
                    startActivityForResult(intent, 102);
                }
            }
            else {
                ActivityLauncher.showMessage("无法识别该二维码");
            }
        }
    }


    /**
     * The binding succeeds only when returnCode, nickName and desc are all present, returnCode is
     * 200 and nickName is not empty; then bindType is marked bound.
     */
    private void handleBindResult(Intent data, int bindType) {
        String resultData = data.getStringExtra("msg");

        HashMap<String, String> result = AvatarDownloader.parseResult(resultData);

        String codeStr = result.get("returnCode");
        String childName = result.get("nickName");
        String descStr = result.get("desc");

        if ( (codeStr != null) && (descStr != null) && (childName != null) ){
            // Parsed as a decimal number, for example "200".
            int errCode = Integer.valueOf(codeStr);
            if (errCode == 200 && !childName.isEmpty()) {
                AccessControl.setBound(bindType, true);
                ActivityLauncher.showMessage("绑定成功");

                String childId = result.get("childId");

                // The new avatar is uploaded only for a class binding, and only when one was
                // chosen; childId may be null if the reply lacks it.
                if ( (bindType == 300) && (AvatarDownloader.avatarChanged) ) {
                    // The avatar file sits in the app's private files directory.
                    String path = getFilesDir() + File.separator + "avatar.jpg";
                    AvatarDownloader.uploadAvatar(childId, path, null);
                }
            }
            else {
                ActivityLauncher.showMessage("绑定失败 " + descStr);
            }
        }
        else {
            ActivityLauncher.showMessage("绑定失败");
        }
    }
}
