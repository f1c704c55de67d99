package com.lxj.xpopup.enums;

/**
 * Stand-in for XPopup's PopupPosition (com.lxj.xpopup): which side of the anchor the popup
 * opens on. Written for this project; not the library's code.
 */
public enum PopupPosition {
    Left, Right, Top, Bottom
}
