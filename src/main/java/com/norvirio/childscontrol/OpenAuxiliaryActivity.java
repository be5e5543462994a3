package com.norvirio.childscontrol;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class OpenAuxiliaryActivity extends BaseActivity
{
    @BindView(R.id.oa_img)
    ImageView  imgView;
    @BindView(R.id.oa_step1)
    Button btn_step1;
    @BindView(R.id.oa_step2)
    Button btn_step2;
    @BindView(R.id.oa_step3)
    Button btn_step3;

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_openauxiliary);
        ButterKnife.bind(this);
        imgView.setImageResource(R.drawable.auxiliary1);
    }

    @OnClick
    void onClickOpenAuxiliary()
    {
        Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivity(intent);
    }

    @OnClick
    void onClickStep1()
    {
        imgView.setImageResource(R.drawable.auxiliary1);
        btn_step1.setBackgroundResource(R.color.mi_title);
        btn_step2.setBackgroundResource(R.color.mi_gray);
        btn_step3.setBackgroundResource(R.color.mi_gray);
    }

    @OnClick
    void onClickStep2()
    {
        imgView.setImageResource(R.drawable.auxiliary2);
        btn_step1.setBackgroundResource(R.color.mi_gray);
        btn_step2.setBackgroundResource(R.color.mi_title);
        btn_step3.setBackgroundResource(R.color.mi_gray);
    }

    @OnClick
    void onClickStep3()
    {
        imgView.setImageResource(R.drawable.auxiliary3);
        btn_step1.setBackgroundResource(R.color.mi_gray);
        btn_step2.setBackgroundResource(R.color.mi_gray);
        btn_step3.setBackgroundResource(R.color.mi_title);
    }
}
