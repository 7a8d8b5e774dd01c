package com.cynemex.base;

/**
 * What a dialog reports when one of its controls is used: an action name (or the text entered)
 * and an optional value. Implementers override the name they use; the dialogs call onAction, which
 * passes the call on to onDialogAction and then onEvent.
 */
public interface ActionListener {

    default void onAction(String action, Object data) {
        onDialogAction(action, data);
    }

    default void onDialogAction(String action, Object data) {
        onEvent(action, data);
    }

    default void onEvent(String action, Object data) {
    }
}
