package com.fr.general;

import com.fr.log.FRLoggerFactory;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading of streams into images and bytes.
 */
public class IOUtils {
    private IOUtils() {
    }

    /**
     * The image the stream holds, read through ImageIO; null when the bytes are no image the JDK
     * can read, for a null stream, or when reading fails. The stream is closed.
     */
    public static BufferedImage readImage(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            // ImageIO.read gives null when no installed reader accepts the bytes.
            return ImageIO.read(in);
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, including success.
            close(in);
        }
    }

    /**
     * All bytes of the stream, which is then closed; null for null. A read failure is logged and
     * gives null.
     */
    public static byte[] inputStream2Bytes(InputStream in) {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads go in 8192-byte chunks. Only -1 ends the loop, so a read of 0 bytes just loops
        // again.
        byte[] buf = new byte[8192];
        try {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            FRLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        try {
            // A failing close is ignored, since the result is already decided.
            in.close();
        } catch (IOException ignored) {
        }
    }
}
