/*
 * Read-only model of the users a device is shared with. Each user has an id, an avatar and a
 * nickname, and the outer class adds the reply's error string.
 */
package link.qiwu.home.bean;

import java.util.List;

/**
 * Users a device is shared with: {"error":"ok","users":[...]}.
 */
public class ShareUsersBean {
    private String error;
    private List<UsersBean> users;

    public String getError() {
        return error;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public static class UsersBean {
        /**
         * The user id is kept as text, not a number, so the reply's value is used exactly as sent.
         */
        private String user_id;
        private String avatar;
        private String nickname;

        public String getUser_id() {
            return user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
