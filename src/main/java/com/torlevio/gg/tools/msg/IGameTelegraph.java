/*
 * Callback contract for objects that react to a dispatched message code.
 */
package com.torlevio.gg.tools.msg;

public interface IGameTelegraph {

    void handleMessage(MsgCode msg);
}
