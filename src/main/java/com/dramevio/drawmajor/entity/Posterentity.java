package com.dramevio.drawmajor.entity;

import java.util.List;

/**
 * A poster list: the answer of /Apis/Aihuihua/getHomeImgs, and the local lists that
 * PosterlistFragment builds from assets.
 */
public class Posterentity {

    private int code;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /** One poster: its image URL (or "/name.jpg" for an asset), title and description. */
    public static class InfoBean {
        private String url;
        private String title;
        private String des;

        public InfoBean(String url, String title, String des) {
            this.url = url;
            this.title = title;
            this.des = des;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getDes() {
            return des;
        }
    }
}
