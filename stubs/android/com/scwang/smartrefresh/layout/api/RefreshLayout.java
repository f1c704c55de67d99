package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh): the type handed to
 * OnRefreshListener. Written for this project; not the library's code.
 */
public interface RefreshLayout {
}
