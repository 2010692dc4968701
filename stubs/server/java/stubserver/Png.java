/*
 * Draws small RGB images into int arrays packed as 0xRRGGBB, row by row at index y*w+x, then
 * encodes them. picture() colours a 240x160 block from the path's hash, and code() scales glyphs
 * from DIGITS over a noisy background. encode() writes the signature, IHDR, one IDAT with every
 * scanline deflated, and IEND; chunk() frames each with its length and CRC.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Part of the stand-in API server: writes the PNGs it serves (picture placeholders and the verify-code image)
 * with its own encoder and a 3x5 digit font, so no fonts or AWT are needed.
 */
final class Png {

    /**
     * One string per digit, indexed by its value; each holds 15 cells read three per row for five
     * rows, '1' marking a filled cell.
     */
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private Png() {
    }

    /** A plain picture whose colour follows the name, with a lighter band so it is not a flat block. */
    static byte[] picture(String name) throws IOException {
        int w = 240, h = 160;
        int hash = name.hashCode();
        // Each channel takes seven bits of the hash, so it lies in 60..187; the band adds 60,
        // reaching at most 247.
        int r = 60 + (hash & 0x7f), g = 60 + ((hash >> 8) & 0x7f), b = 60 + ((hash >> 16) & 0x7f);
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Rows strictly between h/3 and 2h/3, which is 54..105 for h=160.
            boolean band = y > h / 3 && y < h * 2 / 3;
            for (int x = 0; x < w; x++) {
                px[y * w + x] = band ? rgb(r + 60, g + 60, b + 60) : rgb(r, g, b);
            }
        }
        return encode(w, h, px);
    }

    /** The code's digits drawn on a light background with a few noise dots. */
    static byte[] code(String code, long seed) throws IOException {
        // Each digit is three cells wide plus one cell of gap, with one cell of margin on each
        // side: four digits give w=4*24+12=108 and h=42.
        int scale = 6, w = code.length() * 4 * scale + 2 * scale, h = 7 * scale;
        int[] px = new int[w * h];
        java.util.Random random = new java.util.Random(seed);
        for (int i = 0; i < px.length; i++) {
            // About one pixel in twelve becomes a darker noise dot.
            px[i] = random.nextInt(12) == 0 ? rgb(150, 150, 170) : rgb(235, 238, 245);
        }
        for (int c = 0; c < code.length(); c++) {
            // The code must be digits only; any other character indexes outside DIGITS.
            String glyph = DIGITS[code.charAt(c) - '0'];
            // Each digit drops by 0 to scale-1 pixels at random; the lowest bottom edge is
            // 6+5+30=41, inside h=42.
            int left = scale + c * 4 * scale, top = scale + random.nextInt(scale);
            for (int i = 0; i < 15; i++) {
                if (glyph.charAt(i) == '1') {
                    fill(px, w, left + (i % 3) * scale, top + (i / 3) * scale, scale, rgb(30, 60, 140));
                }
            }
        }
        return encode(w, h, px);
    }

    private static void fill(int[] px, int w, int x0, int y0, int size, int color) {
        // The bounds stop a block at the right edge and the last row, so it never wraps into the
        // next row or runs past the array.
        for (int y = y0; y < y0 + size && y * w < px.length; y++) {
            for (int x = x0; x < x0 + size && x < w; x++) {
                px[y * w + x] = color;
            }
        }
    }

    private static int rgb(int r, int g, int b) {
        return (Math.min(r, 255) << 16) | (Math.min(g, 255) << 8) | Math.min(b, 255);
    }

    private static byte[] encode(int w, int h, int[] px) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                // Every scanline starts with filter type 0 (none), as PNG requires.
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int p = px[y * w + x];
                    // write(int) keeps the low eight bits, so the three shifts emit red, green and
                    // blue.
                    z.write(p >> 16);
                    z.write(p >> 8);
                    z.write(p);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        // Bit depth 8 and colour type 2 (RGB truecolour), then compression, filter and interlace
        // methods 0.
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        // DeflaterOutputStream writes zlib format with its header and checksum, which IDAT needs;
        // the whole stream goes into this one chunk.
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        // The CRC covers the type and the data but not the length, per PNG.
        d.writeInt((int) crc.getValue());
    }
}
