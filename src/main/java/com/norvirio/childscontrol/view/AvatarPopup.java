package com.norvirio.childscontrol.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvirio.childscontrol.R;

/**
 * 选择头像来源的弹窗：拍照、相册、取消
 */
public class AvatarPopup extends PopupWindow {

    public AvatarPopup(Activity context, View.OnClickListener listener, String url) {
        super(context.getLayoutInflater().inflate(R.layout.popup_avatar, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        content.findViewById(R.id.btn_take_picture).setOnClickListener(listener);
        content.findViewById(R.id.btn_phone_picture).setOnClickListener(listener);
        content.findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }
}
