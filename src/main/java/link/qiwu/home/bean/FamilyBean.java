/*
 * Holds a house-list response, filled by Gson, with one entry per house the user owns or shares.
 */
package link.qiwu.home.bean;

import java.util.List;

/**
 * Houses of a user: {"error":"ok","houses":[...]}.
 */
public class FamilyBean {
    private String error;
    private List<HousesBean> houses;

    public String getError() {
        return error;
    }

    public List<HousesBean> getHouses() {
        return houses;
    }

    /**
     * house_type 1 is the default house; bind_type 0 own, 1 shared. delected is client-only.
     */
    public static class HousesBean {
        /**
         * Numeric house id from the server; 0 if the key is missing from the JSON.
         */
        private int house_id;
        private String name;
        private String address;
        private int house_type;
        private int bind_type;
        /**
         * Transient, so Gson neither reads nor writes it. It starts false for every parsed house
         * and changes only through setDelected.
         */
        private transient boolean delected;

        public int getHouse_id() {
            return house_id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public int getHouse_type() {
            return house_type;
        }

        /**
         * Returns 0 or 1 as described on the class: own or shared.
         */
        public int getBind_type() {
            return bind_type;
        }

        public boolean isDelected() {
            return delected;
        }

        public void setDelected(boolean delected) {
            this.delected = delected;
        }
    }
}
