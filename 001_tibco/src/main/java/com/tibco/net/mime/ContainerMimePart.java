/*
 * Represents a multipart or message MIME entity whose body holds child parts separated by
 * boundaries. On creation it reads the preamble before the first part; nextPart then drains what
 * is left of the current child, parses the next child's headers and returns a body part or a
 * nested container built on the same shared PartInputStream. At the closing boundary the epilogue
 * is read and null is returned, and only a top-level container then permits closing.
 */
package com.tibco.net.mime;

import com.tibco.util.ByteBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ContainerMimePart extends MimePart {
    protected ContainerMimePart parent;

    protected ByteBuffer preamble;

    protected ByteBuffer epilogue;

    /**
     * Returns an empty array when no preamble was read, for instance when the headers carry no
     * boundary.
     */
    public byte[] getPreamble() {
        return (preamble == null) ? new byte[0] : preamble.getBytes();
    }

    /**
     * Returns null when the headers give no boundary or the last boundary has been reached, so
     * callers can loop until null.
     */
    public MimePart nextPart() throws IOException {
        MimePart mp = null;

        if (mh != null && mh.boundary != null) {
            // Reading to -1 discards any bytes of the previous child that the caller left unread.
            int b = stream.read();
            while (b != -1)
                b = stream.read();

            // At the closing boundary no child is created and mp stays null.
            if (stream.atLastBoundary()) {
                readEpilogue();
                prepareStream();
            } else {
                // Boundary state is cleared and the part reset before the next child's header
                // lines are parsed.
                stream.clearIfBoundary();
                stream.resetPart();

                HashMap h = new HashMap();
                // The separator returned from header parsing is kept and handed to the child.
                lineSeparator = MimeCodec.extractHeaders(stream, h, lineSeparator);

                // Header maps that typeIsBody accepts become leaf parts; any other type is parsed
                // as a nested container.
                if (MimePart.typeIsBody(h))
                    mp = new MimePart(this, h, stream, lineSeparator);
                else
                    mp = new ContainerMimePart(this, h, stream, lineSeparator);
            }
        }

        return mp;
    }

    public MimePart getParent() {
        return parent;
    }

    /**
     * Bytes are stored as read, so the preamble keeps its original line endings.
     */
    private void readPreamble() throws IOException {
        // read everything before the first part
        if (mh != null && mh.boundary != null) {
            ByteBuffer preambleBuffer = preamble = new ByteBuffer();

            int b = stream.read();
            while (b != -1) {
                preambleBuffer.append(b);
                b = stream.read();
            }
        }
    }

    private void readEpilogue() throws IOException {
        stream.clearIfBoundary();

        // With a parent, the stream is rebound to it before reading, and the epilogue is whatever
        // arrives until the stream returns -1.
        if (parent != null)
            stream.setMimePart(parent);

        epilogue = new ByteBuffer();

        if (parent != null) {
            int b = stream.read();
            while (b != -1) {
                epilogue.append(b);
                b = stream.read();
            }
        } else {
            // read the epilogue of the top-level container for at most 1.5 seconds
            Thread t = new Thread(new Runnable() {
                {
                    attach(ContainerMimePart.this);
                }

                // The reader loops until interrupted; an IOException sets its own interrupt flag
                // so the loop ends.
                public void run() {
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            int b = stream.read();
                            while (b != -1) {
                                epilogue.append(b);
                                b = stream.read();
                            }
                        } catch (IOException t) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }

                private final void attach(ContainerMimePart pThis) {

                }
            });

            t.start();

            try {
                // The calling thread waits at most 1500 ms; if interrupted while waiting, it goes
                // on with whatever epilogue bytes were read.
                t.join(1500);
            } catch (InterruptedException e) {
            }

            // A reader still running after the wait is interrupted; bytes it already appended stay
            // in the epilogue.
            if (t.isAlive())
                t.interrupt();
        }

        // only the top-level container permits closing
        if (parent == null)
            closePermitted = true;
    }

    /**
     * Creates a container part from its headers and reads the preamble.
     * 
     * @param h
     *            headers
     * @param is
     *            input stream
     * @throws IOException
     */
    public ContainerMimePart(final Map h, final InputStream is) throws IOException {
        super(h, is);
        this.stream.setMimePart(this);
        this.stream.setLimit((long) -1);
        readPreamble();
    }

    protected ContainerMimePart(final ContainerMimePart parent, final String contentType) {
        super(new HashMap(), null);
        this.parent = parent;

        // Only content types starting with "multipart" or "message" are accepted; null or
        // "text/plain" throws IllegalArgumentException.
        if (contentType == null
                || (!contentType.startsWith("multipart") && !contentType.startsWith("message"))) {
            throw new IllegalArgumentException("Invalid content type for MIME container: " + contentType);
        }

        this.mh.contentType = contentType;
        lineSeparator = 0;
    }

    protected ContainerMimePart(final ContainerMimePart parent, final Map h, final PartInputStream is,
            int lineSeparator) throws IOException {
        this(h, is);
        this.parent = parent;
        // A child inherits the parent's closePermitted flag and keeps the line separator detected
        // while its headers were parsed.
        this.closePermitted = parent.closePermitted;
        is.setMimePart(this);
        is.setLimit((long) -1);
        this.lineSeparator = lineSeparator;
        readPreamble();
    }
}
