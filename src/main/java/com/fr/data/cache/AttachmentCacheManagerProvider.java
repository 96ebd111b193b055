package com.fr.data.cache;

import com.fr.data.core.db.handler.BlobDelegate;

/**
 * Keeps binary values as downloadable attachments. The program that uses this library registers
 * one through StableFactory under this interface's name.
 */
public interface AttachmentCacheManagerProvider {

    /**
     * Stores the delegate's bytes as an attachment and returns the value that stands for it.
     */
    Object addAttachment(String type, String fileName, BlobDelegate blobDelegate);
}
