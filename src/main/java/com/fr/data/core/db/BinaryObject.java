package com.fr.data.core.db;

import com.fr.general.IOUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A binary column value held as bytes.
 */
public class BinaryObject {
    private final byte[] bytes;

    /**
     * The array is kept as passed, so later changes to it show through.
     */
    public BinaryObject(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * The image the bytes hold, or null when they are no image.
     */
    public BufferedImage getImage() {
        // Each call reads a fresh stream, so it can be repeated.
        return IOUtils.readImage(getInputStream());
    }

    /**
     * A new stream over the bytes.
     */
    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }

    /**
     * The bytes as text in the default charset.
     */
    @Override
    public String toString() {
        return new String(bytes);
    }
}
