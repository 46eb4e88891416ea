/*
 * Holds the share links as read-only fields with no setters. Each getter returns its field as set,
 * or null when it was never set. Choosing between the general link and a channel's own link, and
 * falling back when one is empty, is left to the caller.
 */
package com.dramevio.drawmajor.entity;

/**
 * The answer of /Weituyun/Salewxcode/getkefuWx: the share links, one general and one per store
 * channel (any of them may be empty).
 */
public class Contactentity {

    /**
     * Kept next to info and not checked or interpreted anywhere in this class.
     */
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private FenxiangBean fenxiang;

        public FenxiangBean getFenxiang() {
            return fenxiang;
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
        }
    }
}
