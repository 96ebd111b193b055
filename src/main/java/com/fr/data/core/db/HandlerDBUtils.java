package com.fr.data.core.db;

import com.fr.data.cache.AttachmentCacheManagerProvider;
import com.fr.data.core.db.handler.BlobDelegate;
import com.fr.general.IOUtils;
import com.fr.stable.bridge.StableFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Turns the bytes of binary column values into values for display or download.
 */
public class HandlerDBUtils {
    private static final String DEFAULT_FILE_NAME = "Download";

    private HandlerDBUtils() {
    }

    /**
     * Reads the whole stream and converts its bytes as bytes2Object does, with noAttach true.
     */
    public static Object inputStream2Object(InputStream in, boolean download, String fileName) {
        // With noAttach true, downloads never reach the attachment provider.
        return inputStream2Object(in, download, fileName, true);
    }

    /**
     * Reads the whole stream and converts its bytes as bytes2Object does.
     */
    public static Object inputStream2Object(InputStream in, boolean download, String fileName, boolean noAttach) {
        return bytes2Object(IOUtils.inputStream2Bytes(in), download, fileName, noAttach);
    }

    /**
     * Null stays null. A download with noAttach false is handed to the registered
     * AttachmentCacheManagerProvider as type "other" under the file name, or "Download" when there
     * is none. Other downloads, and attachments without a provider, give the bytes as text in the
     * default charset. Not a download: the image the bytes hold, else their text.
     */
    public static Object bytes2Object(byte[] bytes, boolean download, String fileName, boolean noAttach) {
        if (bytes == null) {
            return null;
        }
        if (download) {
            if (!noAttach) {
                // Looked up on each call, so a provider registered later is used from then on.
                AttachmentCacheManagerProvider provider = StableFactory.getMarkedObject(
                        AttachmentCacheManagerProvider.class.getName(), AttachmentCacheManagerProvider.class);
                if (provider != null) {
                    return provider.addAttachment("other", fileName == null ? DEFAULT_FILE_NAME : fileName,
                            new BlobDelegate(bytes));
                }
            }
            // Reached by noAttach downloads and when no provider is registered; the text uses the
            // default charset.
            return new String(bytes);
        }
        // Bytes that hold no image fall back to their text.
        BufferedImage image = IOUtils.readImage(new ByteArrayInputStream(bytes));
        return image != null ? image : new String(bytes);
    }
}
