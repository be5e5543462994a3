package com.norvirio.childscontrol.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogs {
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
