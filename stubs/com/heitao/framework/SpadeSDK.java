/* Stand-in for the SpadeSDK framework that the channel SDK brings; it can't be had here. */
package com.heitao.framework;

public final class SpadeSDK {
    private static final SpadeSDK INSTANCE = new SpadeSDK();
    public boolean debug;

    public static SpadeSDK getInstance() { return INSTANCE; }

    public void setDebug(boolean debug) { this.debug = debug; }
}
