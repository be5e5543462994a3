package com.norvirio.childscontrol;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvirio.childscontrol.api.ServerApi;
import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.callback.ResultCallback;
import com.norvirio.childscontrol.tools.AvatarDownloader;
import com.norvirio.childscontrol.tools.BitmapUtil;
import com.norvirio.childscontrol.util.AppPaths;
import com.norvirio.childscontrol.util.PrefsUtil;
import com.norvirio.childscontrol.view.AvatarPopup;

import java.io.File;

public class EditStudentInfoActivity extends BaseActivity
{
    private static String cropPath = "";
    private static String photoDir;
    private static String avatarPath;
    private static String avatarPathBackup;
    private static Bitmap avatarBitmap;
    private ImageView avatarView;
    private RadioButton boyRadio;
    private EditText nameEdit;
    private ProgressDialog progressDialog;
    private int lastProgress = 0;
    private AvatarPopup popupWindow;

    static
    {
        photoDir = AppPaths.imageDir;
        cropPath = "";
        avatarBitmap = null;
        avatarPath = "";
        avatarPathBackup = "";
    }

    private View.OnClickListener backListener = new View.OnClickListener()
    {

        public void onClick(View view)
        {
            finish();
        }
    };
    private View.OnClickListener popupClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {

                //处理拍照
                case R.id.btn_take_picture:
                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                            .fromFile(new File(photoDir, "temp.jpg")));
                    startActivityForResult(intent1, 17);
                    popupWindow.dismiss();
                    break;

                //    处理从相册里选择图片
                case R.id.btn_phone_picture:
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("scale", true);
                    intent.putExtra("return-data", false);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                            .fromFile(new File(photoDir, "temp_cropped.jpg")));
                    intent
                            .putExtra("outputFormat", Bitmap.CompressFormat.JPEG
                                    .toString());
                    intent.putExtra("noFaceDetection", true);
                    startActivityForResult(intent, 16);
                    popupWindow.dismiss();
                    break;
                case R.id.btn_cancel:
                    popupWindow.dismiss();
                    break;
            }
        }
    };
    private View.OnClickListener confirmListener = new View.OnClickListener()
    {

        public void onClick(View view)
        {
            if (nameEdit.getText().toString().length() == 0)
            {
                Toast.makeText(EditStudentInfoActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            } else
            {
                RequestParams requestparams = buildStudentParams();
                if (requestparams != null)
                {
                    lastProgress = 0;
                    showLoading(true);
                    ServerApi.addStudent(requestparams, uploadCallback);
                }
            }
        }
    };
    private ResultCallback uploadCallback = new ResultCallback()
    {

        public void onFailure(int code, String desc)
        {
            showLoading(false);
            Toast.makeText(EditStudentInfoActivity.this, "绑定出错", Toast.LENGTH_SHORT).show();
        }

        public void onSuccess(int code, String body)
        {
            showLoading(false);
            Intent intent = new Intent();
            intent.putExtra("msg", body);
            setResult(RESULT_OK, intent);
            finish();
        }

        public void onProgress(long current, long total)
        {
            super.onProgress(current, total);
            int percent = (int) (current * 1.0 / total * 100);
            if (percent - lastProgress >= 5 && percent <= 100)
            {
                lastProgress = percent;
                progressDialog.setMessage("请稍等...(" + percent + "%)");
            }
        }
    };

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        if(AccessControl.isBound(300))
        {
            finish();
        }
        setContentView(R.layout.activity_edit_studentinfo);
        findViewById(R.id.confirm).setOnClickListener(confirmListener);
        findViewById(R.id.back).setOnClickListener(backListener);
        avatarView = (ImageView) findViewById(R.id.avatar);
        avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
        avatarPath = getFilesDir() + File.separator + "avatar.jpg";
        avatarPathBackup = avatarPath;
        if (!(new File(avatarPath)).exists())
            BitmapUtil.save(avatarBitmap, avatarPath, 100);
        boyRadio = (RadioButton) findViewById(R.id.student_boy);
        nameEdit = (EditText) findViewById(R.id.editinformation_name);
        progressDialog = new ProgressDialog(this);
    }

    //隐藏软件盘
    private void hideKeyboard(){
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findViewById(R.id.editinformation_name).getWindowToken(), 0);
    }

    public void avartarClick(View view)
    {
        hideKeyboard();
        showAvatarPopup("");
    }

    private void showAvatarPopup(String url)
    {
        popupWindow = new AvatarPopup(EditStudentInfoActivity.this,popupClickListener,url);
        popupWindow.showAtLocation((View) findViewById(R.id.popupwinder), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void cropImage(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoDir, "temp_cropped.jpg")));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        startActivityForResult(intent, 18);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 17)
        {
            Uri uri = Uri.fromFile(new File(photoDir, "temp.jpg"));
            cropImage(uri);
            return;
        }
        if (requestCode == 16)
        {
            File file = new File(photoDir, "temp_cropped.jpg");
            if (intent != null && intent.getData() != null)
            {
                cropImage(intent.getData());
            } else
            if (file.exists())
            {
                requestCode = 18;
            }
        }
        if (requestCode == 18)
        {
            File file = new File(photoDir, "temp_cropped.jpg");
            if (file.exists())
            {
                cropPath = file.getAbsolutePath();
                Bitmap bitmap = BitmapFactory.decodeFile(cropPath);
                avatarBitmap = BitmapUtil.compress(bitmap, 800, 800);
                AvatarDownloader.avatarChanged = true;
                avatarView.setImageBitmap(avatarBitmap);
                if (!BitmapUtil.save(avatarBitmap, avatarPath, 80))
                    avatarPath = avatarPathBackup;
            }
        }
    }

    private void showLoading(boolean flag)
    {
        AvatarDownloader.setDialogVisible(progressDialog, flag);
    }

    private RequestParams buildStudentParams()
    {
        String name = nameEdit.getText().toString();
        RequestParams requestparams;
        String sex = "0";
        if (name.length() == 0)
        {
            Toast.makeText(EditStudentInfoActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            requestparams = null;
        } else
        {
            sex = "1";
            if (boyRadio.isChecked())
                sex = "0";
            String teacherid = getIntent().getStringExtra("teacherid");
            String classId = getIntent().getStringExtra("classid");
            String className = getIntent().getStringExtra("classname");
            String deviceId = PrefsUtil.getDeviceId(this);
            requestparams = new RequestParams();
            requestparams.put("isStudent", "1");
            requestparams.put("students_name", name);
            requestparams.put("students_sex", sex);
            requestparams.put("students_number", "");
            requestparams.put("students_grade_id", "1");
            requestparams.put("classid", classId);
            requestparams.put("class_name", className);
            requestparams.put("teacher_id", teacherid);
            requestparams.put("phone_type", "1");
            requestparams.put("token", deviceId);
            requestparams.put("phone_mac", deviceId);
            requestparams.put("clientmark", "");
        }
        return requestparams;
    }
}
