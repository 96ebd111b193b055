/*
 * Checks how DataUtils.resolveOtherValue turns clobs, blobs, BinaryObject values and their
 * delegates into text, images or attachment strings, and how inputStream2Object reads a stream.
 * Tests that call register install a lambda under the AttachmentCacheManagerProvider key through
 * StableFactory. The lambda formats each call as type:name:content, so each expected string shows
 * which arguments reached the provider. unregister clears that key after every test, so a test
 * sees a provider only after it calls register itself.
 */
package com.fr.data;

import com.fr.data.cache.AttachmentCacheManagerProvider;
import com.fr.data.core.db.BinaryObject;
import com.fr.data.core.db.handler.BlobDelegate;
import com.fr.data.core.db.handler.ClobDelegate;
import com.fr.file.ResultChangeWhenExport;
import com.fr.general.FArray;
import com.fr.stable.bridge.StableFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import javax.imageio.ImageIO;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DataUtilsTest {
    /**
     * register and unregister must use this same key string, the provider interface's class name.
     */
    private static final String KEY = AttachmentCacheManagerProvider.class.getName();
    private static final byte[] ABC = "abc".getBytes();

    @AfterEach
    void unregister() {
        // Without this reset a provider from an earlier test would stay registered, and the first
        // half of blobs expects none.
        StableFactory.registerMarkedObject(KEY, null);
    }

    private static void register() {
        // A call with type other, name f and bytes abc yields other:f:abc.
        StableFactory.registerMarkedObject(KEY, (AttachmentCacheManagerProvider) (t, n, b) -> t + ":" + n + ":" + new String(b.getValue()));
    }

    private static SerialClob clob() throws Exception {
        return new SerialClob("abc".toCharArray());
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 1x1 RGB image written as PNG gives bytes that decode as an image, unlike ABC.
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    void resolveOtherValue() throws Exception {
        assertEquals("abc", DataUtils.resolveOtherValue(clob(), false, false, null));
        SerialClob clob = clob();
        // The six-argument overload unwraps the ResultChangeWhenExport to its clob and gives the
        // same text.
        assertEquals("abc", DataUtils.resolveOtherValue((ResultChangeWhenExport) () -> clob, false, false, null, true, null));
    }

    @Test
    void inputStream2Object() throws Exception {
        register();
        // Even with a provider registered and the flag true, a plain stream comes back as its
        // text.
        assertEquals("abc", DataUtils.inputStream2Object(new ByteArrayInputStream(ABC), true, "f"));
    }

    @Test
    void clobs() throws Exception {
        register();
        // With a provider and the second flag true, the clob goes to the provider as type other,
        // name f, content abc.
        assertEquals("other:f:abc", DataUtils.resolveOtherValue(clob(), false, true, "f", false));
        // A ClobDelegate carries x beside the clob: read directly it gives the clob's abc, but the
        // provider receives x.
        assertEquals("abc", DataUtils.resolveOtherValue(new ClobDelegate(clob(), "x"), false, false, "f", false));
        assertEquals("other:f:x", DataUtils.resolveOtherValue(new ClobDelegate(clob(), "x"), false, true, "f", false));
    }

    @Test
    void blobs() throws Exception {
        byte[] png = png();
        // With the first flag true, PNG bytes decode to an Image while non-image bytes fall back
        // to text, here and for each blob kind below.
        assertTrue(DataUtils.resolveOtherValue(new SerialBlob(png), true, false, "f") instanceof Image);
        assertEquals("abc", DataUtils.resolveOtherValue(new SerialBlob(ABC), true, false, "f"));
        // No provider is registered yet, so the second flag still yields plain text.
        assertEquals("abc", DataUtils.resolveOtherValue(new SerialBlob(ABC), false, true, "f", false));
        assertEquals("abc", DataUtils.resolveOtherValue(new BlobDelegate(ABC), false, true, "f", false));
        assertTrue(DataUtils.resolveOtherValue(new BlobDelegate(png), true, false, "f") instanceof Image);
        assertEquals("abc", DataUtils.resolveOtherValue(new BlobDelegate(ABC), true, false, "f"));
        assertTrue(DataUtils.resolveOtherValue(new BinaryObject(png), true, false, "f") instanceof Image);
        assertEquals("abc", DataUtils.resolveOtherValue(new BinaryObject(ABC), true, false, "f"));
        register();
        // Once registered, the same calls return the provider's form.
        assertEquals("other:f:abc", DataUtils.resolveOtherValue(new SerialBlob(ABC), false, true, "f", false));
        assertEquals("other:f:abc", DataUtils.resolveOtherValue(new BlobDelegate(ABC), false, true, "f", false));
    }

    @Test
    void fArrayDownload() {
        register();
        FArray value = new FArray(new BlobDelegate(ABC), "s");
        // The same FArray is returned and changed in place: each blob element uses the name at its
        // index, and other elements stay as they are.
        assertSame(value, DataUtils.resolveOtherValue(value, true, true, new FArray("a", "b")));
        assertEquals("other:a:abc", value.elementAt(0));
        assertEquals("s", value.elementAt(1));
        value = new FArray(new BlobDelegate(ABC), new BinaryObject(ABC));
        // With one name for two values and the first flag false, both elements get the name
        // array's printed form [a].
        DataUtils.resolveOtherValue(value, false, true, new FArray("a"));
        assertEquals("other:[a]:abc", value.elementAt(0));
        assertEquals("other:[a]:abc", value.elementAt(1));
    }
}
