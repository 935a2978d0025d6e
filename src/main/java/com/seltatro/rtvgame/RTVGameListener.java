/*
 * Callbacks for RTV game connect and disconnect, plus a close callback returning a boolean.
 */
package com.seltatro.rtvgame;

public interface RTVGameListener 
{
    void onRTVGameConnected();

    void onRTVGameDisconnected();

    boolean onRTVGameClose();
}
