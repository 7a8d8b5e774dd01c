/*
 * Converts a JSON string into a typed result and may signal failure with ApiException.
 */
package com.cynemex.driver.image;

public interface ResponseParser<T> {
    T parse(String json) throws ApiException;
}
