/*
 * One callback that carries a numeric message code and its text.
 */
package com.branenor.ukingmodule;

/**
 * Receives the native proxy's events: a message code and its text.
 */
public interface StateChangeListener {
    void onStateChanged(int msgWhat, String msgContent);
}
