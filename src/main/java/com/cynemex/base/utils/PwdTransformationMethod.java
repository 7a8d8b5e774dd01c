/*
 * Swaps the password transformation for a CharSequence, Masked, that reports the source's length
 * but gives '*' at every index, so the field shows only stars.
 */
package com.cynemex.base.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

import java.util.Arrays;

/**
 * Shows every character of a password field as '*'.
 */
public class PwdTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new Masked(source);
    }

    private static class Masked implements CharSequence {
        /**
         * Only the source's length is read, and it is read again on each call to length().
         */
        private final CharSequence source;

        Masked(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Sub-ranges stay masked: slicing a 5-character password from 1 to 3 gives a Masked of
            // length 2.
            return new Masked(source.subSequence(start, end));
        }

        @Override
        public String toString() {
            char[] chars = new char[length()];
            Arrays.fill(chars, '*');
            return new String(chars);
        }
    }
}
