package com.cynemex.driver.callback;

import com.cynemex.driver.net.ResultCallback;

/**
 * A ResultCallback under the name the face screens use.
 */
public interface RequestCallback<T> extends ResultCallback<T> {
}
