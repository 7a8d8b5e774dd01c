/*
 * Lets a request supply its parameters as a JSON string, a text map or a file map.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.File;
import java.util.Map;

public interface RequestParams {
    String getJsonParams();

    Map<String, String> getStringParams();

    Map<String, File> getFileParams();
}
