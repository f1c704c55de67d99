package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * Stand-in for MagicIndicator's PositionData (net.lucode.hackware.magicindicator): the bounds of
 * one title. Written for this project; not the library's code.
 */
public class PositionData {
    /**
     * Lacks the library's content bounds and its width and centre helpers.
     */
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
}
