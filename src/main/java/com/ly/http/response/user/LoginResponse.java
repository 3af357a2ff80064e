/*
 * Carries the login reply, whose nested Message holds the session token together with profile and
 * status strings for the signed-in user. Fields and accessors keep snake_case names, such as
 * p_nick_name with getP_nick_name. If the body is bound by property name, renaming either side
 * would leave that field null after binding.
 */
package com.ly.http.response.user;

import com.ly.base.BaseHttpResponse;

/**
 * 登录
 */
public class LoginResponse extends BaseHttpResponse {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {
        private String p_nick_name;
        /**
         * Status values such as paypwd_status and auth_status stay strings with no meaning given
         * here, so any code values are interpreted by the callers.
         */
        private String paypwd_status;
        /**
         * The token is stored as received. Nothing here checks that it is present, so a reply
         * without it leaves this null.
         */
        private String login_token;
        private String user_id;
        private String user_name;
        private String auth_status;
        private String invite_code;
        private String real_name;
        private String staff_sta;

        public String getP_nick_name() {
            return p_nick_name;
        }

        public void setP_nick_name(String p_nick_name) {
            this.p_nick_name = p_nick_name;
        }

        public String getPaypwd_status() {
            return paypwd_status;
        }

        public void setPaypwd_status(String paypwd_status) {
            this.paypwd_status = paypwd_status;
        }

        public String getLogin_token() {
            return login_token;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAuth_status() {
            return auth_status;
        }

        public void setAuth_status(String auth_status) {
            this.auth_status = auth_status;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getStaff_sta() {
            return staff_sta;
        }

        public void setStaff_sta(String staff_sta) {
            this.staff_sta = staff_sta;
        }
    }
}
