/*
 * Part of the stand-in shop server (see ShopServer): the catalogue's images. Every /img/<name>.png
 * is a small generated PNG of one colour drawn from its name, so that image loads succeed.
 */
package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ImageHandler {

    private static final int SIZE = 32;

    void register(Router router) {
        router.get("/img/{name}", call -> png(call.path.get("name").hashCode()));
    }

    /** A SIZE x SIZE opaque RGB picture of one colour. */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream pixels = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < SIZE; y++) {
                pixels.write(0);
                for (int x = 0; x < SIZE; x++) {
                    pixels.write(rgb >> 16 & 0xff);
                    pixels.write(rgb >> 8 & 0xff);
                    pixels.write(rgb & 0xff);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(SIZE);
        ihdr.writeInt(SIZE);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        stream.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        stream.write(name);
        stream.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        stream.writeInt((int) crc.getValue());
    }
}
