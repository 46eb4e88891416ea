package com.dramevio.drawmajor.entity;

import java.util.List;

/**
 * The answer of /Apis/Aihuihua/addHuihua3. Code 1: info holds the task's openUid and queryTime,
 * the delays in seconds between status polls. Code -1: info.delayTime seconds until a retry (no
 * info or 0: final refusal, msg says why). Code -2: refused, msg says why.
 */
public class Imageidentity {

    private int code;
    private String msg;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String openUid;
        private List<Integer> queryTime;
        private int delayTime;

        public String getOpenUid() {
            return openUid;
        }

        public List<Integer> getQueryTime() {
            return queryTime;
        }

        public int getDelayTime() {
            return delayTime;
        }
    }
}
