package me.leefeng.promptlibrary;

import android.graphics.Color;

/**
 * Stand-in for promptlibrary's PromptButton (me.leefeng.promptlibrary): the text, colour and
 * listener of one sheet button. Written for this project; not the library's code.
 */
public class PromptButton {

    final String text;
    final PromptButtonListener listener;
    int textColor = Color.BLACK;

    public PromptButton(String text, PromptButtonListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
