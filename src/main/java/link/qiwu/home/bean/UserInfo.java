/*
 * Models the login or user reply, with the error string, the token and a nested user record.
 * Setters on the token, the user and every user field let a stored login be rebuilt or updated
 * field by field. Only the nested record can travel in an intent.
 */
package link.qiwu.home.bean;

import java.io.Serializable;

/**
 * Login / user reply: {"error":"ok","token":"…","user":{…}}; also the row kept in tb_user.
 */
public class UserInfo {
    private String error;
    /**
     * This holds the session token from the reply. Its setter lets a saved copy carry a token that
     * was obtained separately.
     */
    private String token;
    private UserBean user;

    public String getError() {
        return error;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * Replacing the nested record swaps the whole user at once. Fields of the old record are not
     * merged into the new one.
     */
    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Serializable because LoginActivity passes it as an intent extra. gender is "1" male, "0" female.
     */
    public static class UserBean implements Serializable {
        /**
         * The id is kept as a string, like the other fields, so its value is stored exactly as the
         * reply gives it.
         */
        private String id;
        private String avatar;
        private String nickname;
        /**
         * The gender is kept as a string code rather than a boolean, so any value other than the
         * two documented codes passes through unchanged.
         */
        private String gender;
        private String city;
        private String province;
        private String country;
        /**
         * This field is named after its reply key and is null for users whose reply leaves that
         * key out.
         */
        private String wx_union_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getWx_union_id() {
            return wx_union_id;
        }

        public void setWx_union_id(String wx_union_id) {
            this.wx_union_id = wx_union_id;
        }
    }
}
