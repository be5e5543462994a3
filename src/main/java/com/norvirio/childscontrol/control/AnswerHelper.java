package com.norvirio.childscontrol.control;

import android.app.Activity;
import android.content.Intent;

import com.norvirio.childscontrol.WebViewActivity;
import com.norvirio.childscontrol.api.ServerApi;
import com.norvirio.childscontrol.util.PrefsUtil;

/**
 * 打开服务器上的答疑页面
 */
public class AnswerHelper {
    private static final AnswerHelper instance = new AnswerHelper();

    public static AnswerHelper getInstance() {
        return instance;
    }

    public void answerClick(Activity activity) {
        String childId = PrefsUtil.getString(activity, "child_childid", "0");
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", ServerApi.url("answer") + "?child_id=" + childId);
        intent.putExtra("TITLE", "答疑");
        activity.startActivity(intent);
    }
}
