package me.leefeng.promptlibrary;

/**
 * Stand-in for promptlibrary's PromptButtonListener (me.leefeng.promptlibrary). Written for this
 * project; not the library's code.
 */
public interface PromptButtonListener {
    void onClick(PromptButton button);
}
