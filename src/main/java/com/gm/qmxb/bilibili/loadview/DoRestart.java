package com.gm.qmxb.bilibili.loadview;

/**
 * Called when the user asks to load the game again.
 */
public interface DoRestart {
    /**
     * Takes no arguments; the implementer decides what reloading does.
     */
    void doRes();
}
