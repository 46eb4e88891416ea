package com.dramevio.drawmajor.entity;

/**
 * The answer of /Newtool/Wtypro/obtainUserInfo: code 1 with the user's profile in info, -1 or -2
 * when the token is not known.
 */
public class UserInfoentity {

    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * The profile. phone is Base64-encoded; dueTime and regTime are "yyyy-MM-dd HH:mm:ss"; vtype
     * is the membership state (0 = never a member).
     */
    public static class InfoBean {
        private String id;
        private String nickname;
        private String headTmg;
        private String phone;
        private String account;
        private String testing;
        private String invitationUrl;
        private int vtype;
        private String dueTime;
        private String regTime;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getPhone() {
            return phone;
        }

        public String getAccount() {
            return account;
        }

        public String getTesting() {
            return testing;
        }

        public String getInvitationUrl() {
            return invitationUrl;
        }

        public int getVtype() {
            return vtype;
        }

        public String getDueTime() {
            return dueTime;
        }

        public String getRegTime() {
            return regTime;
        }
    }
}
