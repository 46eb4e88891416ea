package com.dramevio.drawmajor.entity;

/**
 * The answer of /Weituyun/Salewxcode/getkefuWx: the share links, one general and one per store
 * channel (any of them may be empty).
 */
public class Contactentity {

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
        return "Contactentity{code=" + code + ", msg='" + msg + "', info=" + info + "}";
    }

    public static class InfoBean {
        private FenxiangBean fenxiang;

        public FenxiangBean getFenxiang() {
            return fenxiang;
        }

        @Override
        public String toString() {
            return "InfoBean{fenxiang=" + fenxiang + "}";
        }

        public static class FenxiangBean {
            private String fenxiangUrl;
            private String hwfenxiangUrl;
            private String vivofenxiangUrl;
            private String oppofenxiangUrl;

            public String getFenxiangUrl() {
                return fenxiangUrl;
            }

            public String getHwfenxiangUrl() {
                return hwfenxiangUrl;
            }

            public String getVivofenxiangUrl() {
                return vivofenxiangUrl;
            }

            public String getOppofenxiangUrl() {
                return oppofenxiangUrl;
            }

            @Override
            public String toString() {
                return "FenxiangBean{fenxiangUrl='" + fenxiangUrl + "', hwfenxiangUrl='" + hwfenxiangUrl
                        + "', vivofenxiangUrl='" + vivofenxiangUrl + "', oppofenxiangUrl='" + oppofenxiangUrl + "'}";
            }
        }
    }
}
