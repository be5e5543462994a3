package com.norvirio.childscontrol.bean;

import com.google.gson.annotations.SerializedName;

/**
 * child/status 的返回
 */
public class StatusInfoBean {
    private int returnCode;
    private Data data;

    public int getReturnCode() {
        return returnCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int bind_type;
        private Childdate childdate;

        public int getBind_type() {
            return bind_type;
        }

        public Childdate getChilddate() {
            return childdate;
        }
    }

    public static class Childdate {
        private ChildData data;

        public ChildData getData() {
            return data;
        }
    }

    public static class ChildData {
        private int daynumber;
        private String nick_name;
        @SerializedName("Offlinetype")
        private String offlinetype;
        private String photo;

        public int getDaynumber() {
            return daynumber;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getOfflinetype() {
            return offlinetype;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
