package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the city picker's (com.lljjcoder) province entry. Written for this project; not the library's code. */
public class ProvinceBean {

    private final String name;
    private final List<CityBean> cityList = new ArrayList<>();

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }
}
