package com.dramevio.drawmajor.entity;

import java.util.List;

/**
 * The answer of /Apis/Aihuihua/getImgLog: the user's drawing tasks of one type.
 */
public class Myimageentity {

    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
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
    }
}
