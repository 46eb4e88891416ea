package com.dramevio.drawmajor.entity;

import java.util.List;

/**
 * The answer of /Apis/Aihuihua/get_aiconvert_result: info.data.status of the image task and, once
 * finished, the result images in info.data.data.response.result_urls.
 */
public class Aiimagenewentity {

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
        return "Aiimagenewentity{code=" + code + ", msg='" + msg + "', info=" + info + "}";
    }

    public static class InfoBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        @Override
        public String toString() {
            return "InfoBean{data=" + data + "}";
        }

        public static class DataBean {
            private String status;
            private ResultBean data;

            public String getStatus() {
                return status;
            }

            public ResultBean getData() {
                return data;
            }

            @Override
            public String toString() {
                return "DataBean{status='" + status + "', data=" + data + "}";
            }

            public static class ResultBean {
                private ResponseBean response;

                public ResponseBean getResponse() {
                    return response;
                }

                @Override
                public String toString() {
                    return "ResultBean{response=" + response + "}";
                }

                public static class ResponseBean {
                    private List<String> result_urls;

                    public List<String> getResult_urls() {
                        return result_urls;
                    }

                    @Override
                    public String toString() {
                        return "ResponseBean{result_urls=" + result_urls + "}";
                    }
                }
            }
        }
    }
}
