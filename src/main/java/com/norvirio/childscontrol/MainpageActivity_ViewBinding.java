package com.norvirio.childscontrol;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainpageActivity_ViewBinding implements Unbinder
{
    private MainpageActivity target;
    private View versionView;
    private View menuView;

    public MainpageActivity_ViewBinding(MainpageActivity target, View source)
    {
        this.target = target;

        target.nameText = Utils.findRequiredViewAsType(source, R.id.mp_name, "field 'nameText'", TextView.class);
        target.dayText = Utils.findRequiredViewAsType(source, R.id.mp_day, "field 'dayText'", TextView.class);
        target.statusText = Utils.findRequiredViewAsType(source, R.id.mp_status, "field 'statusText'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.mp_version, "field 'versionText' and method 'onClickVersion'");
        target.versionText = Utils.castView(view, R.id.mp_version, "field 'versionText'", TextView.class);
        versionView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickVersion();
            }
        });

        target.headView = Utils.findRequiredViewAsType(source, R.id.mp_avatar, "field 'headView'", ImageView.class);
        target.lockView = Utils.findRequiredViewAsType(source, R.id.mp_lock, "field 'lockView'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.mp_btn_menu, "method 'onClickMenu'");
        menuView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickMenu();
            }
        });
    }

    @Override
    public void unbind()
    {
        MainpageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameText = null;
        target.dayText = null;
        target.statusText = null;
        target.versionText = null;
        target.headView = null;
        target.lockView = null;

        versionView.setOnClickListener(null);
        versionView = null;
        menuView.setOnClickListener(null);
        menuView = null;
    }
}
