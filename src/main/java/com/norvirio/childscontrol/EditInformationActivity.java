/*
 * Collects a child's nickname, gender and grade and sends them to the server to bind this device,
 * then hands the server reply back to the caller. The grade is chosen on a LoopView wheel in an
 * overlay layout. The wheel listener tracks mCurrentGrade, which both the grade label and the
 * request read. Binding checks the nickname and shows a progress dialog whose message follows
 * upload progress. On success it puts the reply in the "msg" extra with RESULT_OK and finishes.
 * The phone number comes from the launching intent's "phone" extra.
 */
package com.norvirio.childscontrol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvirio.childscontrol.api.ServerApi;
import com.norvirio.childscontrol.callback.ResultCallback;
import com.norvirio.childscontrol.util.PrefsUtil;
import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.tools.AvatarDownloader;
import com.norvirio.childscontrol.view.wheelview.LoopView;

import java.util.ArrayList;

public class EditInformationActivity extends BaseActivity {
    /**
     * Filled from gradeItem in initGradeWheel, so indices match that array; index 3 is "一年级".
     */
    private ArrayList<String> gradeList = new ArrayList<String>();
    /**
     * Index into gradeList; it starts at 3, and the request sends it plus one.
     */
    private int mCurrentGrade = 3;
    private String[] gradeItem = { "幼儿园小班", "幼儿园中班", "幼儿园大班",
            "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级" };
    private EditText nameInput;
    private TextView tvGrade;
    private RadioButton girlRadio;
    private ProgressDialog progressDialog;
    /**
     * Last percent shown in the dialog; reset to 0 before each bind so the messages start over.
     */
    private int lastProgress = 0;

    private LoopView.OnItemSelectedListener onGrade = new LoopView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(int index) {
            mCurrentGrade = index;
            // Updates the label live while the wheel scrolls, even before the complete button is
            // pressed.
            tvGrade.setText(gradeList.get(index));
        }
    };

    private OnClickListener onCancel = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel only hides the overlay; the grade picked while scrolling stays in
            // mCurrentGrade and the label.
            findViewById(R.id.editinformation_gradelayout).setVisibility(
                    View.GONE);
        }
    };

    private OnClickListener onComplete = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reapplies the label from mCurrentGrade, which the wheel listener has already
            // updated.
            tvGrade.setText(gradeList.get(mCurrentGrade));
            findViewById(R.id.editinformation_gradelayout).setVisibility(
                    View.GONE);
        }
    };

    private OnClickListener onTvGradeClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 隐藏键盘
            hideKeyboard();
            // 显示年级选择的滚轮
            findViewById(R.id.editinformation_gradelayout).setVisibility(
                    View.VISIBLE);
        }
    };

    private OnClickListener onBack = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private OnClickListener onBinding = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // buildBindParams repeats this empty check and returns null in that case, so no
            // request is sent either way.
            if (nameInput.getText().toString().length() == 0) {
                Toast.makeText(EditInformationActivity.this, "昵称不能为空",
                        Toast.LENGTH_SHORT).show();
            } else {
                RequestParams bindParams = buildBindParams();
                if (null != bindParams) {
                    // 展示用户进度
                    lastProgress = 0;
                    showProgress(true);
                    ServerApi.bindChild(bindParams, bindCallback);
                }
            }

        }
    };

    private ResultCallback bindCallback = new ResultCallback() {
        @Override
        public void onFailure(int code, String desc) {
            // 隐藏进度条
            showProgress(false);
            Toast.makeText(EditInformationActivity.this, "绑定出错",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int code, String data) {
            // 隐藏进度条
            showProgress(false);
            // 返回数据
            Intent mIntent = new Intent();
            mIntent.putExtra("msg", data);
            // 设置结果，并进行传送
            EditInformationActivity.this.setResult(RESULT_OK, mIntent);
            EditInformationActivity.this.finish();
        }

        @Override
        public void onProgress(long current, long total) {
            super.onProgress(current, total);
            // Example: 3,000 of 10,000 gives 30. The message changes only after a rise of at least
            // 5, so 30 after 24 shows but 32 after 30 does not. A zero total makes the double
            // division NaN or Infinity, which casts to 0 or Integer.MAX_VALUE; the <= 100 check
            // drops the latter.
            final int percent = (int) ((current * 1.0 / total) * 100);
            if (percent - lastProgress >= 5 && percent <= 100) {
                lastProgress = percent;
                progressDialog.setMessage("请稍等..."
                        + "(" + Integer.toString(percent) + "%)");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() does not stop onCreate, so the layout and listeners below are still set up.
        if (AccessControl.isBound(400)) {
            finish();
        }

        setContentView(R.layout.activity_editinformation);

        initGradeWheel();

        findViewById(R.id.editinformation_canel).setOnClickListener(onCancel);
        findViewById(R.id.editinformation_complete).setOnClickListener(
                onComplete);
        findViewById(R.id.editinformation_binding).setOnClickListener(
                onBinding);
        findViewById(R.id.back).setOnClickListener(onBack);

        // 获得昵称输入框
        nameInput = ((EditText) findViewById(R.id.editinformation_name));
        // 获得性别选择按钮
        girlRadio = (RadioButton) findViewById(R.id.editinformation_girl);

        progressDialog = new ProgressDialog(this);
    }

    private void initGradeWheel() {
        LoopView wheel = (LoopView) findViewById(R.id.editinformation_choose);

        // Adds all twelve names on each call, so calling this twice would duplicate the wheel
        // entries.
        for (String grade : gradeItem) {
            gradeList.add(grade);
        }

        wheel.init();
        wheel.setListener(onGrade);
        wheel.setArrayList(gradeList);
        // Starts the wheel at mCurrentGrade so the wheel and the label below agree.
        wheel.setPosition(mCurrentGrade);
        wheel.setTextSize(20);// 设置字体大小

        tvGrade = (TextView) findViewById(R.id.editinformation_grade);
        tvGrade.setText(gradeList.get(mCurrentGrade));
        tvGrade.setOnClickListener(onTvGradeClick);
    }

    private void hideKeyboard() {
        InputMethodManager manager = ((InputMethodManager) (this
                .getSystemService(Activity.INPUT_METHOD_SERVICE)));
        // Uses the name field's window token, so the keyboard opened for that field closes before
        // the wheel overlay appears.
        manager.hideSoftInputFromWindow(
                (findViewById(R.id.editinformation_name)).getWindowToken(), 0);
    }

    private RequestParams buildBindParams() {
        String name = nameInput.getText().toString();
        if (name.length() == 0) {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return null;
        }
        // 获取手机号
        Intent intent = getIntent();
        // Null if the launching intent has no "phone" extra; the value is put into the params as
        // is.
        String phone = intent.getStringExtra("phone");
        // 获取性别
        String sex = girlRadio.isChecked() ? "1" : "0";
        // 获取年级
        String grade = String.valueOf(mCurrentGrade + 1);
        // 获取mac地址
        String macStr = PrefsUtil.getDeviceId(this);
        // 创建请求参数信息

        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("childname", name);
        params.put("grade", grade);
        params.put("childsex", sex);
        params.put("phone_type", "1");
        // The device id from PrefsUtil fills both phone_mac and token.
        params.put("phone_mac", macStr);
        params.put("token", macStr); // same as mac address
        params.put("bind_type", "1");
        params.put("channel", "");
        params.put("clientmark", "");

        return params;
    }

    private void showProgress(boolean show) {
        AvatarDownloader.setDialogVisible(progressDialog, show);
    }
}
