package com.lxj.xpopup.interfaces;

/**
 * Stand-in for XPopup's OnSelectListener (com.lxj.xpopup). Written for this project; not the
 * library's code.
 */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
