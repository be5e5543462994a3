package com.norvirio.childscontrol.tools;

import android.app.ProgressDialog;
import android.util.Base64;

import com.norvirio.childscontrol.api.ServerApi;
import com.norvirio.childscontrol.callback.ResultCallback;
import com.norvirio.childscontrol.util.PrefUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码与绑定结果的解析，以及头像上传
 */
public class AvatarDownloader {
    /** 绑定班级前选了新头像 */
    public static boolean avatarChanged = false;

    /**
     * 班级二维码 teacherid,classid,classname 得到三个值；其他内容得到长度不同的数组
     */
    public static String[] parseClassCode(String code) {
        return code.split(",", -1);
    }

    /**
     * 家长二维码第一段是手机号的 Base64，无法解码时返回 ""
     */
    public static String decodePhone(String encoded) {
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 绑定接口的返回：returnCode、desc、nickName、childId
     */
    public static HashMap<String, String> parseResult(String json) {
        HashMap<String, String> result = new HashMap<String, String>();
        try {
            JSONObject reply = new JSONObject(json);
            for (Iterator<String> keys = reply.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, reply.getString(key));
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 绑定班级成功后上传新头像
     */
    public static void uploadAvatar(String childId, String path, ResultCallback callback) {
        PrefUtil.putString("child_childid", childId);
        avatarChanged = false;
        if (callback == null) {
            callback = new ResultCallback() {
                @Override
                public void onFailure(int code, String desc) {
                }

                @Override
                public void onSuccess(int code, String body) {
                }
            };
        }
        try {
            ServerApi.uploadAvatar(new File(path), callback);
        } catch (FileNotFoundException e) {
            callback.onFailure(0, e.toString());
        }
    }

    public static void setDialogVisible(ProgressDialog dialog, boolean visible) {
        if (visible) {
            dialog.setMessage("请稍等...");
            dialog.show();
        } else {
            dialog.dismiss();
        }
    }
}
