package com.fr.data.core.db.handler;

import java.sql.Blob;

/**
 * The bytes of a BLOB value, read while its result set was open, with the BLOB they came from.
 */
public class BlobDelegate {
    private final Blob blob;
    private final byte[] value;

    public BlobDelegate(Blob blob, byte[] value) {
        this.blob = blob;
        this.value = value;
    }

    public BlobDelegate(byte[] value) {
        this(null, value);
    }

    /**
     * The BLOB the bytes came from; may be null.
     */
    public Blob getBlob() {
        return blob;
    }

    /**
     * The stored array itself is returned, not a copy, so changes made through it are seen by
     * later callers.
     */
    public byte[] getValue() {
        return value;
    }
}
