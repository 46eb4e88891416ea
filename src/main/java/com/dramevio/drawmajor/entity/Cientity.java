package com.dramevio.drawmajor.entity;

import java.util.List;

/**
 * The answer of /Apis/Aihuihua/getYouhuaci: the word groups for the chips. Group 0 holds the
 * negative words, group 1 the general words and group 2 the categories, each with its sub-items
 * in zzData. Labels that carry a prompt word hold it in full-width brackets, e.g. 模糊（blurry）.
 */
public class Cientity {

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
        return "Cientity{code=" + code + ", msg='" + msg + "', info=" + info + "}";
    }

    /** One word group: its title and its words. */
    public static class InfoBean {
        private String title;
        private List<ZiDataBean> ziData;

        public String getTitle() {
            return title;
        }

        public List<ZiDataBean> getZiData() {
            return ziData;
        }

        @Override
        public String toString() {
            return "InfoBean{title='" + title + "', ziData=" + ziData + "}";
        }

        /** One word (chip label), with the sub-items of a category. */
        public static class ZiDataBean {
            private String name;
            private List<ZzDataBean> zzData;

            public String getName() {
                return name;
            }

            public List<ZzDataBean> getZzData() {
                return zzData;
            }

            @Override
            public String toString() {
                return "ZiDataBean{name='" + name + "', zzData=" + zzData + "}";
            }

            /** One sub-item label, e.g. 长发（long hair）. */
            public static class ZzDataBean {
                private String name;

                public String getName() {
                    return name;
                }

                @Override
                public String toString() {
                    return "ZzDataBean{name='" + name + "'}";
                }
            }
        }
    }
}
