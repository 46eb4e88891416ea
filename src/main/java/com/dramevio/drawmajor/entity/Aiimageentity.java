package com.dramevio.drawmajor.entity;

/**
 * The answer of /Apis/Aihuihua/getAihuihuaResult: the text-to-image task's status ("running",
 * "finished", "exception", "not_found", "interrupt") and, once finished, the image in data.cdn.
 */
public class Aiimageentity {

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

    @Override
    public String toString() {
        return "Aiimageentity{code=" + code + ", msg='" + msg + "', info=" + info + "}";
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

        @Override
        public String toString() {
            return "InfoBean{status='" + status + "', data=" + data + "}";
        }

        public static class DataBean {
            private String cdn;

            public String getCdn() {
                return cdn;
            }

            @Override
            public String toString() {
                return "DataBean{cdn='" + cdn + "'}";
            }
        }
    }
}
