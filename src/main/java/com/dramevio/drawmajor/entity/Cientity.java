package com.dramevio.drawmajor.entity;

import java.util.List;

/**
 * The answer of /Apis/Aihuihua/getYouhuaci: the word groups for the chips. Group 0 holds the
 * negative words, group 1 the general words and group 2 the categories, each with its sub-items
 * in zzData. Labels that carry a prompt word hold it in full-width brackets, e.g. 模糊（blurry）.
 */
public class Cientity {

    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /** One word group: its words. */
    public static class InfoBean {
        private List<ZiDataBean> ziData;

        public List<ZiDataBean> getZiData() {
            return ziData;
        }

        /** One word (chip label); a category also holds its sub-items, words of the same shape. */
        public static class ZiDataBean {
            private String name;
            private List<ZiDataBean> zzData;

            public String getName() {
                return name;
            }

            public List<ZiDataBean> getZzData() {
                return zzData;
            }
        }
    }
}
