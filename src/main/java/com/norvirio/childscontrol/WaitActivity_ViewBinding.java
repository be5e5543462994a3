package com.norvirio.childscontrol;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WaitActivity_ViewBinding implements Unbinder {
  private WaitActivity target;

  private View scanView;

  private View wifiView;

  private View settingView;

  public WaitActivity_ViewBinding(final WaitActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.wa_scan, "field 'scanBarcode' and method 'onClickScan'");
    target.scanBarcode = Utils.castView(view, R.id.wa_scan, "field 'scanBarcode'", ImageView.class);
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickScan();
      }
    });
    view = Utils.findRequiredView(source, R.id.wa_wifi, "method 'onClickWifi'");
    wifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickWifi();
      }
    });
    view = Utils.findRequiredView(source, R.id.wa_setting, "method 'onClickSetting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetting();
      }
    });
  }

  @Override
  public void unbind() {
    WaitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanBarcode = null;

    scanView.setOnClickListener(null);
    scanView = null;
    wifiView.setOnClickListener(null);
    wifiView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
