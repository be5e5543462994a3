package com.norvirio.childscontrol;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OpenAuxiliaryActivity_ViewBinding implements Unbinder
{
    private OpenAuxiliaryActivity target;
    private View openView;
    private View step1View;
    private View step2View;
    private View step3View;

    public OpenAuxiliaryActivity_ViewBinding(final OpenAuxiliaryActivity target, View source)
    {
        this.target = target;

        target.imgView = Utils.findRequiredViewAsType(source, R.id.oa_img, "field 'imgView'", ImageView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.oa_open, "method 'onClickOpenAuxiliary'");
        openView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickOpenAuxiliary();
            }
        });

        view = Utils.findRequiredView(source, R.id.oa_step1, "field 'btn_step1' and method 'onClickStep1'");
        target.btn_step1 = Utils.castView(view, R.id.oa_step1, "field 'btn_step1'", Button.class);
        step1View = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickStep1();
            }
        });

        view = Utils.findRequiredView(source, R.id.oa_step2, "field 'btn_step2' and method 'onClickStep2'");
        target.btn_step2 = Utils.castView(view, R.id.oa_step2, "field 'btn_step2'", Button.class);
        step2View = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickStep2();
            }
        });

        view = Utils.findRequiredView(source, R.id.oa_step3, "field 'btn_step3' and method 'onClickStep3'");
        target.btn_step3 = Utils.castView(view, R.id.oa_step3, "field 'btn_step3'", Button.class);
        step3View = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClickStep3();
            }
        });
    }

    @Override
    public void unbind()
    {
        OpenAuxiliaryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgView = null;
        target.btn_step1 = null;
        target.btn_step2 = null;
        target.btn_step3 = null;

        openView.setOnClickListener(null);
        openView = null;
        step1View.setOnClickListener(null);
        step1View = null;
        step2View.setOnClickListener(null);
        step2View = null;
        step3View.setOnClickListener(null);
        step3View = null;
    }
}
