package com.cynemex.base;

/**
 * An ActionListener written as one onEvent method, which the dialogs' onAction reaches.
 */
public interface OnEventListener extends ActionListener {

    @Override
    void onEvent(String event, Object data);
}
