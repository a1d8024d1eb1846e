package com.tibco.net.mime;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Reads a multipart body. The preamble and first boundary are consumed at construction, and
 * nextPart then yields child parts strictly in sequence from the shared input.
 */
class MimeContainerInputPartImpl implements MimeContainerInputPart,
        MimeConstants, MimeParseListener {

    private MimeContainerInputPart parent;

    // Top level of MIME part
    private InputStream input;

    private Map headers;

    private MimeInputPart currentPart = null;

    private int lineSeparator;

    private byte[] preamble;

    private String boundary;

    // The stream of the enclosing MIME part. We do not close it as there may be
    // other MIME parts following.
    private InputStream outerStream;

    // Stream of the current child part, delimited by the boundary.
    private MimeInputStream boundaryStream = null;

    private boolean closed = false;

    public byte[] getPreamble() {
        return preamble;
    }

    public MimeInputPart nextPart() throws IOException {
        if (closed) {
            return null;
        }
        // The previous child is closed before headers for the next one are read from the same
        // input.
        if (currentPart != null && !currentPart.isClosed()) {
            currentPart.close();
        }
        currentPart = null;
        boolean atTop = false;
        if (boundaryStream != null) {
            // States 2 and 3 end the container; readPreamble requires state 1 before the first
            // part.
            int bounds = boundaryStream.getBoundaryState();
            // no further parts follow
            atTop = bounds == 3
                    || bounds == 2;
            boundaryStream.skipAnyBoundary();
        }
        if (atTop) {
            // A nested container drains its enclosing part's boundary stream so the parent can go
            // on to its own next part. Only a top-level container closes the input.
            if (outerStream != null) {
                while (outerStream.read() != -1) {
                    // Read to end if not already!
                }
            } else {
                this.input.close();
            }
            this.closed = true;
        } else {
            currentPart = createNextPart();
        }
        return currentPart;

    }

    private MimeInputPart createNextPart() throws IOException {
        MimeInputPart newPart = null;
        Map headers = new java.util.HashMap();
        // The separator found earlier is passed in, so every part's headers must use the same
        // separator.
        lineSeparator = MimeCodec.extractHeaders(input, headers, lineSeparator);
        boundaryStream = new MimeInputStream(input, boundary, lineSeparator,
                this, false);
        if (MimePart.typeIsBody(headers)) {
            newPart = new MimeDataInputPartImpl(this, headers, boundaryStream);
        } else {
            // A nested container shares the same input and gets the child's boundary stream as its
            // outer stream.
            newPart = new MimeContainerInputPartImpl(this, headers, input,
                    boundaryStream, lineSeparator);
        }
        return newPart;
    }

    public void close() throws java.io.IOException {
        if (closed) {
            ;
        } else if (parent != null) {
            MimeInputPart child = null;
            while ((child = nextPart()) != null) {
                // Deliberately consuming nothing here.
            }
        } else {
            input.close();
        }
        closed = true;
    }

    public Map getAllHeaders() {
        return headers;
    }

    public String getHeaderString(String key) {
        return MimeHelper.getHeaderString(headers, key);
    }

    public String[] getHeaderValues(String key) {
        return MimeHelper.getHeaderValues(headers, key);
    }

    public String getStructuredHeader(String key, Map parameters) {
        return MimeHelper.getStructuredHeader(headers, key, parameters);
    }

    public MimeContainerInputPart getParent() {
        return parent;
    }

    public boolean isClosed() {
        return closed;
    }

    public void streamClosed(InputStream finishedStream) {
        // Forward to the current part if it is a data part.
        if (currentPart instanceof MimeDataInputPartImpl) {
            ((MimeDataInputPartImpl) currentPart).streamClosed(finishedStream);
        }
    }

    private void readPreamble() throws IOException {
        // Need preamble
        String bmessage = MimeHelper.extractString(headers, "content-type");
        boundary = MimeHelper.extractBoundary(bmessage);
        MimeInputStream pbis = new MimeInputStream(input, boundary,
                lineSeparator, this, true);
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int numRead = 0;
        while ((numRead = pbis.read(buf)) >= 0) {
            baos.write(buf, 0, numRead);
        }
        pbis.close();
        // Skip the boundary for next reader!
        if (pbis.getBoundaryState() != 1) {
            throw new IllegalStateException(
                    "Found something other than a middle boundary"
                            + " at start of container part.");
        }
        pbis.skipAnyBoundary();
        preamble = baos.toByteArray(); // Not preserving line seps/comments
        lineSeparator = pbis.getLineSeparator(); // May change here (allowed)
    }

    /**
     * Top-level MIME part.
     * 
     * @param headers
     *            headers.
     * @param is
     *            Data input after the headers.
     * @param lineSeparator
     *            The line separator for this part.
     */
    public MimeContainerInputPartImpl(Map headers, InputStream is,
            int lineSeparator) throws IOException {
        super();
        // Header reading and nested containers need mark/reset, so a top-level stream without mark
        // support is buffered.
        if (!is.markSupported()) {
            is = new java.io.BufferedInputStream(is);
        }
        this.input = is;
        this.headers = headers;
        this.parent = null;
        this.lineSeparator = lineSeparator;
        outerStream = null;
        readPreamble();
    }

    /**
     * Internal content MIME part.
     * 
     * @param parent
     *            parent.
     * @param headers
     *            headers.
     * @param container
     *            Data input after the headers; must support mark.
     * @param content
     *            Stream of this part within the enclosing part.
     * @param lineSeparator
     *            The line separator for the current part.
     */
    public MimeContainerInputPartImpl(MimeContainerInputPart parent,
            Map headers, InputStream container, InputStream content,
            int lineSeparator) throws IOException {
        super();
        this.parent = parent;
        this.headers = headers;
        outerStream = content;
        this.input = container;
        if (!input.markSupported()) {
            throw new IllegalArgumentException(
                    "MimeContainerInputPartImpl: Mark must be supported on the stream");
        }
        this.lineSeparator = lineSeparator;
        readPreamble();
    }

}
