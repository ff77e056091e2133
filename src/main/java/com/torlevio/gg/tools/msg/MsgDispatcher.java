/*
 * Keeps an ordered list of listeners and forwards each message code to all of them in registration
 * order, so one sender can notify several receivers.
 */
package com.torlevio.gg.tools.msg;

import com.badlogic.gdx.utils.Array;

public class MsgDispatcher implements IGameTelegraph {

    public Array<IGameTelegraph> msgListeners;

    public MsgDispatcher() {
        msgListeners = new Array<IGameTelegraph>();
    }

    public void addListener(IGameTelegraph listener) {
        // Identity comparison skips a listener that is already registered, so no listener receives
        // the same message twice.
        if (!msgListeners.contains(listener, true)) {
            msgListeners.add(listener);
        }
    }

    public void removeListener(IGameTelegraph listener) {
        if (msgListeners.contains(listener, true)) {
            msgListeners.removeValue(listener, true);
        }
    }

    public void dispatchMsg(MsgCode msg) {
        for (int i = 0; i < msgListeners.size; i++) {
            msgListeners.get(i).handleMessage(msg);
        }
    }

    public void clear() {
        msgListeners.clear();
    }

    @Override
    public void handleMessage(MsgCode msg) {

    }
}
