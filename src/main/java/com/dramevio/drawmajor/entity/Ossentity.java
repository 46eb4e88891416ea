/*
 * Gson fills this from the getOssConfig answer. Putimageoss passes it on only when code is 1 and
 * info is present; otherwise it reports msg as the error.
 */
package com.dramevio.drawmajor.entity;

/**
 * The answer of /Apis/Aihuihua/getOssConfig: the bucket and the key pair for uploads.
 */
public class Ossentity {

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

    /**
     * bucket, accessKey and secret are the three values that PutObjectSamplesnew takes for an
     * upload.
     */
    public static class InfoBean {
        private String bucket;
        private String accessKey;
        private String secret;

        public String getBucket() {
            return bucket;
        }

        public String getAccessKey() {
            return accessKey;
        }

        public String getSecret() {
            return secret;
        }
    }
}
