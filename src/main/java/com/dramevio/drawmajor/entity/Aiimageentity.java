package com.dramevio.drawmajor.entity;

/**
 * The answer of /Apis/Aihuihua/getAihuihuaResult: the text-to-image task's status ("running",
 * "finished", "exception", "not_found", "interrupt") and, once finished, the image in data.cdn.
 */
public class Aiimageentity {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String status;
        private DataBean data;

        public String getStatus() {
            return status;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String cdn;

            public String getCdn() {
                return cdn;
            }
        }
    }
}
