package com.norvirio.childscontrol.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norvirio.childscontrol.R;

/**
 * 输入家长密码的对话框
 */
public class InputDialog extends DialogFragment {
    private PasswordListener listener;

    public interface PasswordListener {
        void onPasswordEntered(String password);
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_input, null);
        final EditText input = (EditText) view.findViewById(R.id.input_password);
        return new AlertDialog.Builder(getActivity())
                .setTitle("请输入家长密码")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPasswordEntered(input.getText().toString());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
