// Part of the stand-in for the company's backend (stubs/server): draws QR codes (ISO/IEC 18004,
// byte mode, error correction level L, versions 1 to 5) as PNG images for the QR endpoints.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public final class QrCodes {
    /** Data and error-correction codewords of versions 1..5 at level L (one block each). */
    private static final int[] DATA_CODEWORDS = {0, 19, 34, 55, 80, 108};
    private static final int[] EC_CODEWORDS = {0, 7, 10, 15, 20, 26};
    /** Format bits of level L. */
    private static final int LEVEL_L = 1;
    private static final int MASK = 0;

    private QrCodes() {
    }

    /** The text as a QR code PNG, scale pixels per module with a 4-module quiet zone. */
    public static byte[] png(String text, int scale) throws IOException {
        boolean[][] m = encode(text.getBytes(StandardCharsets.UTF_8));
        int size = m.length;
        int side = (size + 8) * scale;
        BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int my = y / scale - 4;
                int mx = x / scale - 4;
                boolean dark = my >= 0 && mx >= 0 && my < size && mx < size && m[my][mx];
                img.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The module matrix (true = dark) of the bytes, in the smallest version that holds them. */
    static boolean[][] encode(byte[] data) {
        int version = 1;
        while (version <= 5 && 4 + 8 + data.length * 8 > DATA_CODEWORDS[version] * 8) version++;
        if (version > 5) throw new IllegalArgumentException("text too long for a QR code here: " + data.length + " bytes");
        int capacity = DATA_CODEWORDS[version];
        // Bit stream: byte mode, 8-bit count, the bytes, terminator, padding.
        BitBuffer bits = new BitBuffer();
        bits.append(4, 4);
        bits.append(data.length, 8);
        for (byte b : data) bits.append(b & 0xFF, 8);
        bits.append(0, Math.min(4, capacity * 8 - bits.length));
        bits.append(0, (8 - bits.length % 8) % 8);
        byte[] codewords = new byte[capacity + EC_CODEWORDS[version]];
        for (int i = 0; i < bits.length; i++) {
            if (bits.get(i)) codewords[i >>> 3] |= (byte) (1 << (7 - (i & 7)));
        }
        for (int i = bits.length / 8, pad = 0xEC; i < capacity; i++, pad ^= 0xEC ^ 0x11) codewords[i] = (byte) pad;
        byte[] dataPart = new byte[capacity];
        System.arraycopy(codewords, 0, dataPart, 0, capacity);
        byte[] ec = remainder(dataPart, divisor(EC_CODEWORDS[version]));
        System.arraycopy(ec, 0, codewords, capacity, ec.length);

        int size = version * 4 + 17;
        boolean[][] modules = new boolean[size][size];
        boolean[][] function = new boolean[size][size];
        for (int i = 0; i < size; i++) {
            set(modules, function, 6, i, i % 2 == 0);
            set(modules, function, i, 6, i % 2 == 0);
        }
        finder(modules, function, 3, 3);
        finder(modules, function, size - 4, 3);
        finder(modules, function, 3, size - 4);
        if (version > 1) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    set(modules, function, size - 7 + dx, size - 7 + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
        }
        format(modules, function);
        // Data in two-column strips from the right, alternately upward and downward.
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (!function[y][x] && i < codewords.length * 8) {
                        modules[y][x] = ((codewords[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
                        i++;
                    }
                }
            }
        }
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (!function[y][x] && (x + y) % 2 == 0) modules[y][x] = !modules[y][x];
            }
        }
        return modules;
    }

    private static void set(boolean[][] modules, boolean[][] function, int x, int y, boolean dark) {
        modules[y][x] = dark;
        function[y][x] = true;
    }

    private static void finder(boolean[][] modules, boolean[][] function, int cx, int cy) {
        int size = modules.length;
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int x = cx + dx;
                int y = cy + dy;
                int dist = Math.max(Math.abs(dx), Math.abs(dy));
                if (x >= 0 && x < size && y >= 0 && y < size) set(modules, function, x, y, dist != 2 && dist != 4);
            }
        }
    }

    /** The 15 format bits (level, mask, BCH check) in both places, and the dark module. */
    private static void format(boolean[][] modules, boolean[][] function) {
        int size = modules.length;
        int data = LEVEL_L << 3 | MASK;
        int rem = data;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) set(modules, function, 8, i, bit(bits, i));
        set(modules, function, 8, 7, bit(bits, 6));
        set(modules, function, 8, 8, bit(bits, 7));
        set(modules, function, 7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) set(modules, function, 14 - i, 8, bit(bits, i));
        for (int i = 0; i < 8; i++) set(modules, function, size - 1 - i, 8, bit(bits, i));
        for (int i = 8; i < 15; i++) set(modules, function, 8, size - 15 + i, bit(bits, i));
        set(modules, function, 8, size - 8, true);
    }

    private static boolean bit(int x, int i) {
        return ((x >>> i) & 1) != 0;
    }

    /** Reed-Solomon generator polynomial of the degree, over GF(2^8) modulo 0x11D. */
    private static byte[] divisor(int degree) {
        byte[] result = new byte[degree];
        result[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < result.length; j++) {
                result[j] = (byte) multiply(result[j] & 0xFF, root);
                if (j + 1 < result.length) result[j] ^= result[j + 1];
            }
            root = multiply(root, 0x02);
        }
        return result;
    }

    private static byte[] remainder(byte[] data, byte[] divisor) {
        byte[] result = new byte[divisor.length];
        for (byte b : data) {
            int factor = (b ^ result[0]) & 0xFF;
            System.arraycopy(result, 1, result, 0, result.length - 1);
            result[result.length - 1] = 0;
            for (int i = 0; i < result.length; i++) result[i] ^= (byte) multiply(divisor[i] & 0xFF, factor);
        }
        return result;
    }

    private static int multiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private static final class BitBuffer {
        private final java.util.BitSet set = new java.util.BitSet();
        int length;

        void append(int value, int count) {
            for (int i = count - 1; i >= 0; i--) set.set(length++, ((value >>> i) & 1) != 0);
        }

        boolean get(int i) {
            return set.get(i);
        }
    }
}
