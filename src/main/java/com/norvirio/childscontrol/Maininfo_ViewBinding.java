package com.norvirio.childscontrol;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Maininfo_ViewBinding implements Unbinder
{
    private Maininfo target;
    private View backView;
    private View auxiliaryView;
    private View homeView;
    private View wifiView;
    private View aboutView;

    public Maininfo_ViewBinding(Maininfo target, View source)
    {
        this.target = target;

        target.accountTitleText =
                Utils.findRequiredViewAsType(source, R.id.mi_account_title, "field 'accountTitleText'", TextView.class);
        target.accountText = Utils.findRequiredViewAsType(source, R.id.mi_account, "field 'accountText'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.back, "method 'onClickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickBack();
            }
        });

        view = Utils.findRequiredView(source, R.id.mi_auxiliary, "method 'onClickAuxiliary'");
        auxiliaryView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickAuxiliary();
            }
        });

        view = Utils.findRequiredView(source, R.id.mi_home, "method 'onClickHome'");
        homeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickHome();
            }
        });

        view = Utils.findRequiredView(source, R.id.mi_wifi, "method 'onClickWifi'");
        wifiView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickWifi();
            }
        });

        view = Utils.findRequiredView(source, R.id.mi_about, "method 'onClickAbout'");
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickAbout();
            }
        });
    }

    @Override
    public void unbind()
    {
        Maininfo target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.accountTitleText = null;
        target.accountText = null;

        backView.setOnClickListener(null);
        backView = null;
        auxiliaryView.setOnClickListener(null);
        auxiliaryView = null;
        homeView.setOnClickListener(null);
        homeView = null;
        wifiView.setOnClickListener(null);
        wifiView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
    }
}
