/*
 * Wires AboutUs to its layout. The constructor finds the version label and three clickable views
 * under the given root view, then routes each debounced click to the matching AboutUs handler.
 * unbind drops these references once, so the binding no longer holds the activity or its views.
 */
package com.norvirio.childscontrol;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutUs_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private AboutUs target;

    private View backView;
    private View dealView;
    private View updateView;

    public AboutUs_ViewBinding(final AboutUs target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or has another type, and the
        // description string names the member in that error.
        target.versionText = Utils.findRequiredViewAsType(source, R.id.as_version, "field 'versionText'", TextView.class);
        backView = Utils.findRequiredView(source, R.id.back, "method 'onClickBack'");
        // DebouncingOnClickListener ignores clicks that follow too closely, so a double tap runs
        // the handler once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickBack();
            }
        });
        dealView = Utils.findRequiredView(source, R.id.as_deal, "method 'onClickDeal'");
        dealView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickDeal();
            }
        });
        updateView = Utils.findRequiredView(source, R.id.as_update, "method 'onClickUpdate'");
        updateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickUpdate();
            }
        });
    }

    @Override
    public void unbind() {
        AboutUs target = this.target;
        // A second call returns here, so calling unbind twice is harmless.
        if (target == null) {
            return;
        }
        this.target = null;

        target.versionText = null;
        // Removing the listeners stops the views from reaching the target through the anonymous
        // classes.
        backView.setOnClickListener(null);
        backView = null;
        dealView.setOnClickListener(null);
        dealView = null;
        updateView.setOnClickListener(null);
        updateView = null;
    }

}
