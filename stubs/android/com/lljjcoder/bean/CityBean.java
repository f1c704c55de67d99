package com.lljjcoder.bean;

/** Stand-in for the city picker's (com.lljjcoder) city entry. Written for this project; not the library's code. */
public class CityBean {

    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
