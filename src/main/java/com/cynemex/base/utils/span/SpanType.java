package com.cynemex.base.utils.span;

/**
 * What a {@link SpanStyle} sets: Color takes a colour resource id, Size a text size in dp.
 */
public enum SpanType {
    Color,
    Size
}
