package com.lljjcoder.citywheel;

/**
 * Stand-in for the city picker's (com.lljjcoder) configuration: title bar text/colours, the line
 * under it, wheel cycling and the preselected province/city. Written for this project; not the
 * library's code.
 */
public class CityConfig {

    /** Only the province + city wheels are used by this app. */
    public enum WheelType {
        /**
         * The library's WheelType also has PRO and PRO_CITY_DIS; this stub has only PRO_CITY, so
         * code that names the other wheel types will not compile against it.
         */
        PRO_CITY
    }

    String title = "选择城市";
    String titleTextColor = "#000000";
    String titleBackgroundColor = "#ffffff";
    String cancelTextColor = "#000000";
    String confirmTextColor = "#000000";
    String lineColor = "#dedfe0";
    int titleTextSize = 16;
    int lineHeight = 1;
    boolean cityCyclic = true;
    boolean provinceCyclic = true;
    String defaultProvinceName;
    String defaultCityName;

    public String getTitle() {
        return title;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public String getCancelTextColor() {
        return cancelTextColor;
    }

    public String getConfirmTextColor() {
        return confirmTextColor;
    }

    public String getLineColor() {
        return lineColor;
    }

    public int getTitleTextSize() {
        return titleTextSize;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public boolean isCityCyclic() {
        return cityCyclic;
    }

    public boolean isProvinceCyclic() {
        return provinceCyclic;
    }

    public String getDefaultProvinceName() {
        return defaultProvinceName;
    }

    public String getDefaultCityName() {
        return defaultCityName;
    }

    public static class Builder {

        private final CityConfig config = new CityConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder titleTextColor(String color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            config.titleBackgroundColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            config.cancelTextColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            config.confirmTextColor = color;
            return this;
        }

        public Builder setLineColor(String color) {
            config.lineColor = color;
            return this;
        }

        public Builder titleTextSize(int sp) {
            config.titleTextSize = sp;
            return this;
        }

        public Builder setLineHeigh(int px) {
            config.lineHeight = px;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            config.cityCyclic = cyclic;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            config.provinceCyclic = cyclic;
            return this;
        }

        public Builder province(String name) {
            config.defaultProvinceName = name;
            return this;
        }

        public Builder city(String name) {
            config.defaultCityName = name;
            return this;
        }

        /** Only PRO_CITY exists, so the type changes nothing. */
        public Builder setCityWheelType(WheelType type) {
            return this;
        }

        public CityConfig build() {
            return config;
        }
    }
}
