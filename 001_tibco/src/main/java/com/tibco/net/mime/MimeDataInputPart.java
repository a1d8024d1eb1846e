/*
 * Describes a non-multipart MIME part. The body can be read raw or decoded, and its lengths and
 * its content-transfer-encoding are reported beside it.
 */
package com.tibco.net.mime;

import java.io.InputStream;

/**
 * A leaf MIME part, whose body is read as raw or as decoded bytes.
 */
public interface MimeDataInputPart extends MimeInputPart {
    long getLength();

    /**
     * The body as it stands, still in its content-transfer-encoding.
     */
    InputStream getInputStream();

    /**
     * The body with its content-transfer-encoding undone.
     */
    InputStream getDecodedStream();

    boolean isSupportedContentTransferEncoding();

    String getContentTransferEncoding();

    long getContentLength();
}
