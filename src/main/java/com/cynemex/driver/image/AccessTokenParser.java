/*
 * Turns a JSON response into an AccessToken that keeps the raw text along with the access_token
 * and expires_in values; a missing key gives an empty string or 0.
 */
package com.cynemex.driver.image;

import com.cynemex.drivercommon.data.bean.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenParser implements ResponseParser<AccessToken> {
    @Override
    public AccessToken parse(String json) {
        try {
            AccessToken data = new AccessToken();
            data.setJson(json);
            JSONObject jobj = new JSONObject(json);
            data.setAccessToken(jobj.optString("access_token"));
            data.setExpiresIn(jobj.optInt("expires_in"));


            return data;

        } catch (JSONException e) {
            e.printStackTrace();
            ApiException error = new ApiException(11000, "Json parse error", e);
        }

        // Reached only when the text does not parse as a JSON object, so the caller gets null
        // instead of a token.
        return null;
    }

}
