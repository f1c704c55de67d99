/*
 * Holds a device-list response. Gson fills the private fields by reflection, so the server fields
 * need no setters. The transient fields are skipped by Gson, so they keep their initializers and
 * are changed only by the app at runtime.
 */
package link.qiwu.home.bean;

import java.util.List;

/**
 * Devices of a user or of a room: {"error":"ok","devices":[...]}.
 */
public class DeviceList {
    /**
     * Status string of the response; the Javadoc shows "ok" as its value.
     */
    private String error;
    /**
     * Null when the response JSON has no "devices" key, because Gson leaves the field unset.
     */
    private List<DevicesBean> devices;

    public String getError() {
        return error;
    }

    public List<DevicesBean> getDevices() {
        return devices;
    }

    /**
     * Server fields plus the client-only MQTT topics and last messages (transient: never in JSON).
     * The messages start as "0", so a key reads as off and the device as offline until its state arrives.
     */
    public static class DevicesBean {
        private String sn;
        private String name;
        private String model;
        private String product;
        private String image;
        private String room_name;
        /**
         * Read through getBind_type; like the other server fields it has no setter, so it keeps
         * the value parsed from the response.
         */
        private int bind_type;

        /**
         * Set by the client after parsing, to pick a list layout per row; it is 0 until set.
         */
        private transient int itemType;
        /**
         * Selection state kept on the model, so it survives views being rebound in a list.
         */
        private transient boolean selected;
        /**
         * One topic per switch key plus one for online state, set by the client before
         * subscribing; each is null until set.
         */
        private transient String sw_key1_topic, sw_key2_topic, sw_key3_topic, sw_key4_topic, sw_lwt_topic;
        /**
         * Each key's last message is paired with the topic of the same number above. The setter is
         * called when a message arrives on that topic, and the getter reads the latest value.
         */
        private transient String sw_key1_msg = "0", sw_key2_msg = "0", sw_key3_msg = "0", sw_key4_msg = "0", sw_lwt_msg = "0";
        /**
         * Per-key state strings stored by the setters below, separate from the raw messages in the
         * _msg fields.
         */
        private transient String sw_key1_state, sw_key2_state, sw_key3_state, sw_key4_state;

        public String getSn() {
            return sn;
        }

        public String getName() {
            return name;
        }

        public String getModel() {
            return model;
        }

        public String getProduct() {
            return product;
        }

        public String getImage() {
            return image;
        }

        public String getRoom_name() {
            return room_name;
        }

        public int getBind_type() {
            return bind_type;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getSw_key1_topic() {
            return sw_key1_topic;
        }

        public void setSw_key1_topic(String sw_key1_topic) {
            this.sw_key1_topic = sw_key1_topic;
        }

        public String getSw_key2_topic() {
            return sw_key2_topic;
        }

        public void setSw_key2_topic(String sw_key2_topic) {
            this.sw_key2_topic = sw_key2_topic;
        }

        public String getSw_key3_topic() {
            return sw_key3_topic;
        }

        public void setSw_key3_topic(String sw_key3_topic) {
            this.sw_key3_topic = sw_key3_topic;
        }

        public String getSw_key4_topic() {
            return sw_key4_topic;
        }

        public void setSw_key4_topic(String sw_key4_topic) {
            this.sw_key4_topic = sw_key4_topic;
        }

        public String getSw_lwt_topic() {
            return sw_lwt_topic;
        }

        public void setSw_lwt_topic(String sw_lwt_topic) {
            this.sw_lwt_topic = sw_lwt_topic;
        }

        /**
         * Returns "0" until setSw_key1_msg stores a received value.
         */
        public String getSw_key1_msg() {
            return sw_key1_msg;
        }

        public void setSw_key1_msg(String sw_key1_msg) {
            this.sw_key1_msg = sw_key1_msg;
        }

        public String getSw_key2_msg() {
            return sw_key2_msg;
        }

        public void setSw_key2_msg(String sw_key2_msg) {
            this.sw_key2_msg = sw_key2_msg;
        }

        public String getSw_key3_msg() {
            return sw_key3_msg;
        }

        public void setSw_key3_msg(String sw_key3_msg) {
            this.sw_key3_msg = sw_key3_msg;
        }

        public String getSw_key4_msg() {
            return sw_key4_msg;
        }

        public void setSw_key4_msg(String sw_key4_msg) {
            this.sw_key4_msg = sw_key4_msg;
        }

        /**
         * Returns "0" until a message on sw_lwt_topic is stored through the setter.
         */
        public String getSw_lwt_msg() {
            return sw_lwt_msg;
        }

        public void setSw_lwt_msg(String sw_lwt_msg) {
            this.sw_lwt_msg = sw_lwt_msg;
        }

        public void setSw_key1_state(String sw_key1_state) {
            this.sw_key1_state = sw_key1_state;
        }

        public void setSw_key2_state(String sw_key2_state) {
            this.sw_key2_state = sw_key2_state;
        }

        public void setSw_key3_state(String sw_key3_state) {
            this.sw_key3_state = sw_key3_state;
        }

        public void setSw_key4_state(String sw_key4_state) {
            this.sw_key4_state = sw_key4_state;
        }
    }
}
