package com.cynemex.base.http;

/**
 * The two methods the request helpers send: GET puts the params in the query, POST sends them as
 * form fields.
 */
public enum HttpMethod {
    GET,
    POST
}
