package com.lljjcoder.bean;

/**
 * Stand-in for the city picker's (com.lljjcoder) district entry; the province+city picker passes
 * null for it. Written for this project; not the library's code.
 */
public class DistrictBean {

    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
