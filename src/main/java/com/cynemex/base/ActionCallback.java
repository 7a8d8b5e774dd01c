package com.cynemex.base;

/**
 * What the order dialogs report: an action name and an optional value. onDialogAction passes the
 * call on to onDialogResult.
 */
public interface ActionCallback {

    default void onDialogAction(String action, Object data) {
        onDialogResult(action, data);
    }

    default void onDialogResult(String action, Object data) {
    }
}
