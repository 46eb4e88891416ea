/*
 * Mirrors the nested answer as read-only fields that this code never sets, so each getter may
 * return null. Reaching the URLs takes
 * getInfo().getData().getData().getResponse().getResult_urls(), and a caller checks each level on
 * the way down.
 */
package com.dramevio.drawmajor.entity;

import java.util.List;

/**
 * The answer of /Apis/Aihuihua/get_aiconvert_result: info.data.status of the image task and, once
 * finished, the result images in info.data.data.response.result_urls.
 */
public class Aiimagenewentity {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String status;
            /**
             * Unlike the outer data, this one holds the result, and it sits next to the status it
             * belongs to.
             */
            private ResultBean data;

            public String getStatus() {
                return status;
            }

            public ResultBean getData() {
                return data;
            }

            public static class ResultBean {
                private ResponseBean response;

                public ResponseBean getResponse() {
                    return response;
                }

                public static class ResponseBean {
                    private List<String> result_urls;

                    public List<String> getResult_urls() {
                        return result_urls;
                    }
                }
            }
        }
    }
}
