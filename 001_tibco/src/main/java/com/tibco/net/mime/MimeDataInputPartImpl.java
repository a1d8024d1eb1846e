package com.tibco.net.mime;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * A leaf MIME part. A top-level part is bounded by content-length, and a part inside a container
 * by the container's boundary stream.
 */
class MimeDataInputPartImpl implements MimeDataInputPart, MimeConstants,
        MimeParseListener {

    private static final int STATE_UNREAD = 0;
    private static final int STATE_RAW = 1;
    private static final int STATE_DECODED = 2;

    private MimeContainerInputPart parent;

    private Map headers;

    private InputStream stream;

    private InputStream rawStream; // Underlying stream of a top-level part

    private long length;

    private String transferEncoding;

    private boolean closed = false;

    /**
     * The raw and decoded streams are mutually exclusive. Whichever is requested first fixes the
     * state, and requesting the other throws IllegalArgumentException.
     */
    private int state = STATE_UNREAD;

    /*
     * (non-Javadoc)
     * @see com.tibco.net.mime.MimeDataInputPart#getLength()
     */
    public long getLength() {
        return length;
    }

    /**
     * Get the map of headers received.
     * 
     * @return the headers. Each header name is a key, and each value a string
     *         or, for repeated headers, a string array.
     */
    public Map getAllHeaders() {
        return headers;
    }

    /**
     * Get the first string of a (possibly multiple) header in the message.
     * 
     * @param name
     *            name of header (case insensitive).
     * @return the header's first string representation.
     */
    public String getHeaderString(String name) {
        return MimeHelper.getHeaderString(headers, name);
    }

    /**
     * Get all values of a header in the message.
     * 
     * @param name
     *            name of header (case insensitive). A null here is illegal.
     * @return the header's string representations.
     */
    public String[] getHeaderValues(String name) {
        return MimeHelper.getHeaderValues(headers, name);
    }

    /**
     * Get the first string of a (possibly multiple) header in the message that
     * is in the standard content-type format, and get any parameters.
     * 
     * @param name
     *            name of header (case insensitive).
     * @param parameters
     *            a non-null map where all parameters of the header are placed.
     *            All such parameters have names folded to lower case.
     * @return the header's first string representation.
     */
    public String getStructuredHeader(String name, Map parameters) {
        return MimeHelper.getStructuredHeader(headers, name, parameters);
    }

    /**
     * Determine the part's container.
     * 
     * @return container. Null if a top level part.
     */
    public MimeContainerInputPart getParent() {
        return parent;
    }

    /**
     * Get the data present as an input stream.
     * 
     * @return stream with raw data, still carrying any content-transfer
     *         encoding.
     * @exception IllegalArgumentException
     *                thrown if the decoded input stream has been requested.
     */
    public InputStream getInputStream() {
        if (state == STATE_DECODED) {
            throw new IllegalArgumentException("Already got the decoded stream");
        }
        state = STATE_RAW;
        return this.stream;
    }

    /**
     * Get the data present as an input stream. Note that getContentLength()
     * remains true for the raw stream.
     * 
     * @return stream with data decoded from its content-transfer encoding (in
     *         this class, only base 64).
     * @exception IllegalArgumentException
     *                thrown if the raw input stream has been requested.
     */
    public InputStream getDecodedStream() {
        if (state == STATE_RAW) {
            throw new IllegalArgumentException("Already got the raw stream");
        }
        if (state == STATE_DECODED) {
            return this.stream;
        }
        state = STATE_DECODED;
        // Only the exact lower-case string "base64" is decoded. Any other encoding is returned
        // undecoded.
        if ("base64".equals(transferEncoding))
            this.stream = new Base64FilterInputStream(this.stream);
        return this.stream;
    }

    /**
     * Determine if further reads of this part are possible.
     * 
     * @return true if the part has been closed.
     */
    public boolean isClosed() {
        return closed;
    }

    public void streamClosed(InputStream closed) {
        // closed is set only through this callback. For a top-level part, InputStreamWrapper.close
        // calls it, so a second close() does nothing.
        this.closed = true;
    }

    /**
     * Close the data part. May be called multiple times.
     */
    public void close() throws IOException {
        if (!closed) {
            stream.close();
            if (rawStream != null) {
                // InputStreamWrapper.close does not close the stream it wraps, so a top-level part
                // closes the underlying stream itself.
                rawStream.close();
            }
        }
    }

    /**
     * Determine if the transfer encoding is supported. Currently, only tests
     * for Base64, or none at all.
     */
    public boolean isSupportedContentTransferEncoding() {
        return this.transferEncoding == null
                || this.transferEncoding.equals("base64");
    }

    /**
     * Get the content transfer encoding used for the part.
     * 
     * @return transfer encoding, or null if none is present.
     */
    public String getContentTransferEncoding() {
        return transferEncoding;
    }

    /**
     * Get the content length of the part.
     * 
     * @return content length, or -1 if none was present.
     */
    public long getContentLength() {
        return length;
    }

    private void readHeaderInfo() {
        // The length is -1 when content-length is missing or not a number. A repeated
        // content-length or content-transfer-encoding header throws IllegalArgumentException.
        this.length = MimeHelper.extractContentLength(headers);
        this.transferEncoding = MimeHelper.extractString(headers,
                "content-transfer-encoding");
    }

    /**
     * Construct a top-level part, reading at most the content length from the
     * stream.
     * 
     * @param headers
     *            part headers.
     * @param digestedStream
     *            source stream.
     */
    public MimeDataInputPartImpl(Map headers, InputStream digestedStream) {
        super();
        this.headers = headers;
        this.parent = null;
        // Header info must be read before the wrapper is built, because the wrapper enforces
        // this.length. With -1, reads are unbounded.
        readHeaderInfo();
        this.rawStream = digestedStream;
        // false means closing does not drain the remaining content.
        this.stream = new InputStreamWrapper(digestedStream, this.length, this,
                false);
    }

    /**
     * Construct a part inside a MIME container.
     * 
     * @param parent
     *            container MIME part.
     * @param headers
     *            part headers.
     * @param mimeStream
     *            source raw stream.
     */
    public MimeDataInputPartImpl(MimeContainerInputPart parent, Map headers,
            InputStream mimeStream) {
        super();
        this.headers = headers;
        this.parent = parent;
        this.stream = mimeStream;
        rawStream = null;
        // Here the length is only reported, never enforced. The boundary stream delimits the data.
        readHeaderInfo();
    }

}
