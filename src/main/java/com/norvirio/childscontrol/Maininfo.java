package com.norvirio.childscontrol;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.tools.AccessChecker;
import com.norvirio.childscontrol.tools.AccessPolicy;
import com.norvirio.childscontrol.util.ActivityLauncher;
import com.norvirio.childscontrol.util.PrefUtil;

public class Maininfo extends BaseActivity
{
    @BindView(R.id.mi_account)
    TextView accountText;
    @BindView(R.id.mi_account_title)
    TextView accountTitleText;

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_maininfo);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refreshAccount();
    }

    private void refreshAccount()
    {
        String phone = PrefUtil.getString("parents_phone", "");
        accountText.setText(phone);
        if(!AccessControl.isBound(400) && AccessControl.isBound(300))
        {
            accountTitleText.setText("老师账号 :  ");
        }
        else
        {
            accountTitleText.setText("家长账号 :  ");
        }
    }

    @OnClick
    void onClickBack()
    {
        finish();
    }

    @OnClick
    void onClickAuxiliary()
    {
        if (AccessChecker.isAccessibilityEnabled())
        {
            ActivityLauncher.showMessage("已开启辅助功能");
        }
        else if (AccessChecker.isAvailable())
        {
            ActivityLauncher.startFrom(this, OpenAuxiliaryActivity.class, false);
        }
        else
        {
            ActivityLauncher.showMessage("未检测到辅助功能(无障碍)");
        }
    }

    @OnClick
    void onClickHome()
    {
        boolean isDefaultHome = AccessPolicy.isDefaultLauncher();
        if(isDefaultHome)
        {
            ActivityLauncher.showMessage("已设置默认桌面");
        }
        else
        {
            AccessPolicy.selectDefaultLauncher();
        }
    }

    @OnClick
    void onClickWifi()
    {
        Intent intent=new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    @OnClick
    void onClickAbout()
    {
        ActivityLauncher.start(AboutUs.class);
    }
}
