package com.cynemex.base.utils;

/**
 * Plate numbers shown to other drivers.
 */
public class PlateUtils {

    private PlateUtils() {
    }

    /**
     * The plate with the characters from start (inclusive) to end (exclusive) hidden:
     * ("粤B12345", 3, 5) gives "粤B1**45". Null gives "".
     */
    public static String formatPlate(String plate, int start, int end) {
        return MaskUtils.mask(plate, start, end);
    }
}
