/*
 * Carries one game role's server, identity, level, VIP level and remainder values, all as strings.
 * The only way to fill them is the nested Builder. Its setters write straight into a single
 * RoleModel and return the Builder for chaining, and build then hands that instance out. Once
 * built, the model offers getters only.
 */
package com.ixtano.hc.m;

/**
 * The game's role, built through Builder, for role reports and payments.
 */
public class RoleModel {

    /**
     * Every field stays null unless its Builder setter was called; nothing here checks for missing
     * or empty values.
     */
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String viplevel;
    private String remainder;

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getRemainder() {
        return remainder;
    }

    @Override
    public String toString() {
        // Prints all seven fields, each quoted, so an unset one shows as 'null', e.g.
        // RoleModel{serverid='s1', ..., remainder='null'}.
        return "RoleModel{" +
                "serverid='" + serverid + '\'' +
                ", servername='" + servername + '\'' +
                ", roleid='" + roleid + '\'' +
                ", rolename='" + rolename + '\'' +
                ", rolelevel='" + rolelevel + '\'' +
                ", viplevel='" + viplevel + '\'' +
                ", remainder='" + remainder + '\'' +
                '}';
    }

    public static class Builder {
        /**
         * Created together with the Builder, so each Builder owns exactly one model from the
         * start.
         */
        private final RoleModel model = new RoleModel();

        public Builder setServerid(String serverid) {
            model.serverid = serverid;
            return this;
        }

        public Builder setServername(String servername) {
            model.servername = servername;
            return this;
        }

        public Builder setRoleid(String roleid) {
            model.roleid = roleid;
            return this;
        }

        public Builder setRolename(String rolename) {
            model.rolename = rolename;
            return this;
        }

        public Builder setRolelevel(String rolelevel) {
            model.rolelevel = rolelevel;
            return this;
        }

        public Builder setViplevel(String viplevel) {
            model.viplevel = viplevel;
            return this;
        }

        public Builder setRemainder(String remainder) {
            model.remainder = remainder;
            return this;
        }

        /**
         * Returns the Builder's own instance, not a copy. Setters called on the same Builder after
         * build still change the returned model, and calling build twice gives the same object.
         */
        public RoleModel build() {
            return model;
        }
    }
}
