/*
 * Holds one account's login data: values received from the server such as openid, access token,
 * sign and the new-user flag, values the SDK tracks itself, and two nested config objects that
 * drive the bind prompts. Every field has a plain getter and setter, so the same class can be
 * written to and read back from JSON for the saved account list. Each setter stores its argument
 * without checks. Only getAccount_type alters what it returns.
 */
package com.ixtano.hc.m;

/**
 * The logged-in account (the server's userentity plus what the SDK keeps locally); kept as JSON in
 * the saved account lists, so every field has a getter and a setter.
 */
public class UserModel {

    private String username;
    private String password;
    private String openid;
    private String accesstoken;
    private String account_type;
    private String is_newuser;
    private String sign;
    private String times;
    /**
     * Defaults to 0, and guest to false, when never set.
     */
    private int login_day_interval;
    private boolean guest;
    private String platformEmail;
    private String phone;
    /**
     * bindThirdAccount is a flag while bind_account_type names a type; the two are set separately
     * and nothing here keeps them in step.
     */
    private boolean bindThirdAccount;
    private String bind_account_type;
    /**
     * Both nested configs are null when absent, so callers must check them before reading
     * need_bind or guest_need_upgrade.
     */
    private BindEmailConfig bind_email_config;
    private GuestConfig guest_config;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    /**
     * guest, email, google, facebook, line, ...; "" when not set, never null.
     */
    public String getAccount_type() {
        // Only the getter substitutes the empty string; the stored field stays null, so code that
        // reads the field directly, such as toString, still sees null.
        return account_type == null ? "" : account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    /**
     * "1" for an account made by this login.
     */
    public String getIs_newuser() {
        return is_newuser;
    }

    public void setIs_newuser(String is_newuser) {
        this.is_newuser = is_newuser;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public int getLogin_day_interval() {
        return login_day_interval;
    }

    public void setLogin_day_interval(int login_day_interval) {
        this.login_day_interval = login_day_interval;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public String getPlatformEmail() {
        return platformEmail;
    }

    public void setPlatformEmail(String platformEmail) {
        this.platformEmail = platformEmail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isBindThirdAccount() {
        return bindThirdAccount;
    }

    public void setBindThirdAccount(boolean bindThirdAccount) {
        this.bindThirdAccount = bindThirdAccount;
    }

    public String getBind_account_type() {
        return bind_account_type;
    }

    public void setBind_account_type(String bind_account_type) {
        this.bind_account_type = bind_account_type;
    }

    public BindEmailConfig getBind_email_config() {
        return bind_email_config;
    }

    public void setBind_email_config(BindEmailConfig bind_email_config) {
        this.bind_email_config = bind_email_config;
    }

    public GuestConfig getGuest_config() {
        return guest_config;
    }

    public void setGuest_config(GuestConfig guest_config) {
        this.guest_config = guest_config;
    }

    /**
     * Password, token and sign are masked, as this goes to the log.
     */
    @Override
    public String toString() {
        // Prints only the identity and binding fields. sign, times, platformEmail, phone,
        // login_day_interval and both nested configs are left out entirely. password and
        // accesstoken show only whether they are set, as null or three stars.
        return "UserModel{" +
                "username='" + username + '\'' +
                ", openid='" + openid + '\'' +
                ", account_type='" + account_type + '\'' +
                ", is_newuser='" + is_newuser + '\'' +
                ", guest=" + guest +
                ", bindThirdAccount=" + bindThirdAccount +
                ", bind_account_type='" + bind_account_type + '\'' +
                ", password=" + (password == null ? "null" : "***") +
                ", accesstoken=" + (accesstoken == null ? "null" : "***") +
                '}';
    }

    /**
     * Asks a non-guest account to bind an email.
     */
    public static class BindEmailConfig {

        /**
         * Null when the data had none.
         */
        private String default_email;
        /**
         * Defaults to 0 when the data had no value.
         */
        private int need_bind;

        public String getDefault_email() {
            return default_email;
        }

        public void setDefault_email(String default_email) {
            this.default_email = default_email;
        }

        /**
         * 1 shows the bind hint after login.
         */
        public int getNeed_bind() {
            return need_bind;
        }

        public void setNeed_bind(int need_bind) {
            this.need_bind = need_bind;
        }
    }

    /**
     * Asks a guest account to upgrade.
     */
    public static class GuestConfig {

        /**
         * Defaults to 0 when the data had no value.
         */
        private int guest_need_upgrade;

        /**
         * 1 shows the bind hint after login.
         */
        public int getGuest_need_upgrade() {
            return guest_need_upgrade;
        }

        public void setGuest_need_upgrade(int guest_need_upgrade) {
            this.guest_need_upgrade = guest_need_upgrade;
        }
    }
}
