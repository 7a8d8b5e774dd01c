/*
 * Builds styled text. append records each piece and its styles in two parallel lists. build writes
 * the prefix string resource, then each piece in order, and gives every piece its styles over
 * exactly its own character range. Colour styles resolve a colour resource through the context,
 * and size styles are taken as dp.
 */
package com.cynemex.base.utils.span;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A text made of the string resource given first, followed by appended pieces, each with its own
 * styles. build resolves the resources and returns the styled text.
 */
public class SpanBuilder {
    private final int prefixRes;
    private final List<CharSequence> pieces = new ArrayList<>();
    /**
     * Kept at the same index as pieces, so styles.get(i) belongs to pieces.get(i).
     */
    private final List<SpanStyle[]> styles = new ArrayList<>();

    public SpanBuilder(int prefixRes) {
        this.prefixRes = prefixRes;
    }

    /**
     * Appends text (null is written as "null") with the given styles.
     */
    public SpanBuilder append(CharSequence text, SpanStyle... spanStyles) {
        pieces.add(String.valueOf(text));
        styles.add(spanStyles);
        return this;
    }

    public CharSequence build(Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder(context.getString(prefixRes));
        for (int i = 0; i < pieces.size(); i++) {
            int start = sb.length();
            sb.append(pieces.get(i));
            int end = sb.length();
            SpanStyle[] pieceStyles = styles.get(i);
            // An empty piece gets no span, since a span from start to end would cover nothing.
            if (pieceStyles == null || start == end) {
                continue;
            }
            for (SpanStyle style : pieceStyles) {
                if (style == null || style.getType() == null || style.getValue() == null) {
                    continue;
                }
                Object span;
                if (style.getType() == SpanType.Color) {
                    span = new ForegroundColorSpan(ContextCompat.getColor(context, style.getValue()));
                } else {
                    // The true flag makes the size dp; for example, value 14 gives 14dp text.
                    span = new AbsoluteSizeSpan(style.getValue(), true);
                }
                // Exclusive at both ends, so text later inserted at the edges of a piece does not
                // take its style.
                sb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }
}
