/*
 * Message codes passed through the dispatcher to each registered listener.
 */
package com.torlevio.gg.tools.msg;

public enum MsgCode {

    REWARDED_AD_IS_LOADED,
    USER_EARNED_REWARD,
    ;
}
