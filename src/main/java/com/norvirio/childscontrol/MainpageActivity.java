package com.norvirio.childscontrol;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.norvirio.childscontrol.api.ServerApi;
import com.norvirio.childscontrol.bean.StatusInfoBean;
import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.control.BlockList;
import com.norvirio.childscontrol.control.DeviceLockGate;
import com.norvirio.childscontrol.dialog.InputDialog;
import com.norvirio.childscontrol.http.HttpClient;
import com.norvirio.childscontrol.callback.ResultCallback;
import com.norvirio.childscontrol.tools.AccessPolicy;
import com.norvirio.childscontrol.tools.BitmapUtil;
import com.norvirio.childscontrol.tools.SessionUtil;
import com.norvirio.childscontrol.util.ActivityLauncher;
import com.norvirio.childscontrol.util.AppConstants;
import com.norvirio.childscontrol.util.LogUtil;
import com.norvirio.childscontrol.util.PrefUtil;
import com.norvirio.childscontrol.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class MainpageActivity extends BaseActivity
{
    @BindView(R.id.mp_name)
    TextView nameText;
    @BindView(R.id.mp_day)
    TextView dayText;
    @BindView(R.id.mp_status)
    TextView statusText;
    @BindView(R.id.mp_version)
    TextView versionText;
    @BindView(R.id.mp_avatar)
    ImageView headView;
    @BindView(R.id.mp_lock)
    ImageView lockView;
    private String childName;
    private String dayCount;
    private String statusMessage = "";
    private String avatarPath;
    private String photoUrl = "";
    private Bitmap avatarBitmap;
    private String versionLabel = "";

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mainpage);
        ButterKnife.bind(this);
        dayCount = PrefUtil.getString("key_bind_days", "0");
        statusMessage = "获取状态中，请稍候";
        avatarPath = getFilesDir() + File.separator + "avatar.jpg";
        refreshView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ServerApi.getChildStatus(statusCallback);
        if(!AccessControl.isBound(0))
        {
            finish();
        }
        else
        {
            DeviceLockGate.check(this);
        }
}

    private ResultCallback statusCallback = new ResultCallback()
    {

        @Override
        public void onFailure(int code, String desc)
        {
            if (code == 0)
            {
                statusMessage = "请检查网络连接";
                statusText.setText(statusMessage);
            } else
            {
                statusMessage = "获取状态出错";
                statusText.setText(statusMessage);
            }
        }

        @Override
        public void onSuccess(int code, String body)
        {
            boolean result = parseStatus(body);
            if(result)
            {
                refreshView();
            }
            else
            {
                statusMessage = "获取状态出错";
                statusText.setText(statusMessage);
            }
        }
    };

    private void refreshView()
    {
        File file;
        childName = PrefUtil.getString("child_childname", "");
        versionLabel = "版本: " + AppConstants.versionName;

        nameText.setText(childName);
        dayText.setText(dayCount);
        statusText.setText(statusMessage);
        versionText.setText(versionLabel);

        if(BlockList.isLocked())
        {
            lockView.setImageResource(R.drawable.mp_lock);
        }
        else
        {
            lockView.setImageResource(R.drawable.mp_unlock);
        }

        Bitmap bitmap = null;
        file = new File(avatarPath);
        if (file.exists())
        {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        if (bitmap == null)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
            BitmapUtil.save(bitmap, avatarPath, 100);
        }
        if (bitmap != null)
        {
            avatarBitmap = BitmapUtil.toAvatarBitmap(bitmap);
        }
        headView.setImageBitmap(avatarBitmap);
    }

    private boolean parseStatus(String s)
    {
        boolean result = false;
        if (s != null && s.length() != 0)
        {
            StatusInfoBean statusinfobean;
            Gson gson = new Gson();
            try
            {
                statusinfobean = gson.fromJson(s, StatusInfoBean.class);
            } catch (Exception exception)
            {
                LogUtil.error("MainPageActivity", "decodeResponse error: " + exception);
                return false;
            }
            if (statusinfobean.getReturnCode() == 200 && statusinfobean.getData() != null
                    && statusinfobean.getData().getChilddate() != null
                    && statusinfobean.getData().getChilddate().getData() != null)
            {
                AccessControl.setBindType(statusinfobean.getData().getBind_type());
                if (!AccessControl.isBound(0))
                {
                    Intent intent = new Intent(MainpageActivity.this, QRCodeActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    dayCount = Integer.toString(statusinfobean.getData().getChilddate().getData().getDaynumber());
                    PrefUtil.putString("key_bind_days", dayCount);

                    childName = statusinfobean.getData().getChilddate().getData().getNick_name();
                    PrefUtil.putString("child_childname", childName);

                    statusMessage = statusinfobean.getData().getChilddate().getData().getOfflinetype();
                    statusMessage = statusMessage.replace(",", ",\n");
                    statusMessage = statusMessage.replace("，", "，\n");

                    String photo = statusinfobean.getData().getChilddate().getData().getPhoto();
                    if (!photoUrl.equals(photo))
                    {
                        photoUrl = photo;
                        HttpClient.get(photoUrl, avatarCallback);
                        PrefUtil.putString("key_avatar_url", photoUrl);
                    }
                    result = true;
                }
            }
        }
        return result;
    }
    AsyncHttpResponseHandler avatarCallback = new AsyncHttpResponseHandler()
    {

        public void onSuccess(int statusCode, Header[] headers, byte[] body)
        {
            if (statusCode == 200)
            {
                try
                {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                    if (bitmap == null)
                    {
                        LogUtil.error("MainPageActivity", "getPicHandle Bitmap: " + bitmap);
                    } else
                    {
                        BitmapUtil.save(bitmap, AppConstants.avatarDir + File.separator + "avatar.jpg", 100);
                        avatarBitmap = BitmapUtil.toAvatarBitmap(bitmap);
                        headView.setImageBitmap(avatarBitmap);
                        PrefUtil.putString("key_avatar_url", photoUrl);
                    }
                } catch (Exception exception)
                {
                    LogUtil.error("MainPageActivity", "decode phone error: " + exception);
                }
            }
        }

        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable throwable)
        {
        }
    };

    @OnClick
    void onClickMenu()
    {
        ActivityLauncher.start(Maininfo.class);
    }

    @OnClick
    void onClickVersion()
    {
        InputDialog dialog = new InputDialog();
        dialog.show(getFragmentManager(), "");
        dialog.setPasswordListener(unlockCallback);
        MobclickAgent.onEvent(this, "click_version");
    }

    private InputDialog.PasswordListener unlockCallback = new InputDialog.PasswordListener()
    {
        @Override
        public void onPasswordEntered(String pwd)
        {
            if(pwd.length() > 0)
            {
                String correct = PrefUtil.getString("unlockPassword", "1234");
                if(correct.equals(pwd))
                {
                    unlockSuccess();
                }
                else
                {
                    ActivityLauncher.showMessage("密码错误");
                    MobclickAgent.onEvent(MainpageActivity.this, "version_unlock_failed");
                }
            }
            else
            {
                ActivityLauncher.showMessage("密码不可为空");
                MobclickAgent.onEvent(MainpageActivity.this, "version_unlock_failed");
            }
        }
    };

    private void unlockSuccess()
    {
        AccessControl.setBound(0, false);
        PrefsUtil.putString(MainpageActivity.this, "isGetNickName", "0");
        PrefsUtil.putString(MainpageActivity.this, "child_childname", "");
        PrefsUtil.putString(MainpageActivity.this, "parents_phone", "");
        PrefsUtil.putString(MainpageActivity.this, "child_childid", "0");
        PrefsUtil.putString(MainpageActivity.this, "isWork", "0");
        PrefsUtil.putString(MainpageActivity.this, "Whitelist", "");
        AccessPolicy.reset();
        SessionUtil.clear();
        MobclickAgent.onEvent(this, "version_unlock_success");
        finish();
    }
}
