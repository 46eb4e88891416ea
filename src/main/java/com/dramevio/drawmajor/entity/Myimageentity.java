package com.dramevio.drawmajor.entity;

import java.util.List;

/**
 * The answer of /Apis/Aihuihua/getImgLog: the user's drawing tasks of one type.
 */
public class Myimageentity {

    private int code;
    private String msg;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "Myimageentity{code=" + code + ", msg='" + msg + "', info=" + info + "}";
    }

    /** One task: its id, creation time ("yyyy-MM-dd HH:mm:ss") and prompt text. */
    public static class InfoBean {
        private String openUid;
        private String ctime;
        private String title;

        public String getOpenUid() {
            return openUid;
        }

        public String getCtime() {
            return ctime;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "InfoBean{openUid='" + openUid + "', ctime='" + ctime + "', title='" + title + "'}";
        }
    }
}
