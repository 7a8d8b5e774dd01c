package com.cynemex.base.utils.span;

/**
 * One style of a piece of a {@link SpanBuilder} text.
 */
public class SpanStyle {
    private final SpanType type;
    private final Integer value;

    /**
     * @param value a colour resource id for {@link SpanType#Color}, a size in dp for
     *              {@link SpanType#Size}
     */
    public SpanStyle(SpanType type, Integer value) {
        this.type = type;
        this.value = value;
    }

    public SpanType getType() {
        return type;
    }

    public Integer getValue() {
        return value;
    }
}
