/*
 * Turns a transport message into an outgoing MIME part. A message with no attachments becomes a
 * single body part. A message with attachments becomes a multipart/related container that holds
 * the body first and then each attachment in iterator order. Headers come from the transport
 * context's field map, filtered through makeSanitizedFieldMap. prepareTransportMessage changes
 * that same field map for the multipart case.
 */
package com.tibco.xml.soap.helpers;

import com.tibco.net.mime.MimeCodec;
import com.tibco.net.mime.MimeMessageFactory;
import com.tibco.net.mime.MutableBodyMimePart;
import com.tibco.net.mime.OutputBodyMimePart;
import com.tibco.net.mime.OutputContainerMimePart;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Provides support for streaming MIME attachments
 */
public class MimeHelper {

    /**
     * Same as the two-argument form with streaming turned on.
     */
    public static MutableBodyMimePart createMimePart(TransportMessage message) {
        return createMimePart(message, true);
    }

    public static MutableBodyMimePart createMimePart(TransportMessage message,
            boolean stream) {
        if (message.getAttachments().hasNext()) {
            return createContainerMimePart(message, stream);
        }

        return createBodyMimePart(message, stream);
    }

    /**
     * Only messages with attachments are changed: the content-length entry is removed and
     * content-type becomes multipart/related.
     */
    public static void prepareTransportMessage(TransportMessage message) {
        if (message.getAttachments().hasNext()) {
            message.getTransportContext().getFieldMap().remove("content-length");
            message.getTransportContext().getFieldMap().put("content-type",
                    "multipart/related");
        }
    }

    protected static MutableBodyMimePart createContainerMimePart(
            TransportMessage message,
            boolean stream) {
        OutputContainerMimePart part = (OutputContainerMimePart) MimeMessageFactory
                .createOutputMimePart(null,
                        "multipart/related",
                        stream);

        part.setExtraHeaders(makeSanitizedFieldMap(message.getTransportContext()
                .getFieldMap()));

        // When this method is reached through createMimePart, the test always holds, so the
        // container always gets chunked transfer encoding.
        if (message.getAttachments().hasNext()) {
            part.getAllHeaders().put("Transfer-encoding", "chunked");
        }

        String boundary = message.getContentBoundary();

        // A boundary already carried by the message is reused; a new one is generated only when it
        // is missing.
        if (boundary == null) {
            boundary = MimeCodec.generateBoundary();
        }

        part.setBoundary(boundary);

        MutableBodyMimePart soapPart = createInnerBodyMimePart(
                message.getBody(), stream);
        // Only the body part gets location and description copied; attachment parts carry just
        // type, ID and extra headers.
        copyContentAttributes(soapPart, message.getBody());

        part.addPart(soapPart);

        for (Iterator iter = message.getAttachments(); iter.hasNext();) {
            TransportEntity e = (TransportEntity) iter.next();
            MutableBodyMimePart p = createInnerBodyMimePart(e, stream);
            part.addPart(p);
        }

        return part;
    }

    /**
     * Each attribute is copied only when non-null, so a null field leaves the part's existing
     * value in place. The extra headers are always replaced.
     */
    protected static void copyContentAttributes(MutableBodyMimePart p,
            TransportEntity content) {
        if (content.getContentID() != null) {
            p.setId(content.getContentID());
        }

        if (content.getContentLocation() != null) {
            p.setLocation(content.getContentLocation());
        }

        if (content.getContentDescription() != null) {
            p.setDescription(content.getContentDescription());
        }

        if (content.getContentType() != null) {
            p.setType(content.getContentType());
        }
        p.setExtraHeaders(content.getAdditionalHeaders());
    }

    /**
     * Builds a binary-encoded part whose content is read from the entity's stream; unlike
     * createBodyMimePart, it sets no length.
     */
    protected static MutableBodyMimePart createInnerBodyMimePart(
            TransportEntity content,
            boolean stream) {
        OutputBodyMimePart p = (OutputBodyMimePart) MimeMessageFactory
                .createOutputMimePart(null,
                        content.getContentType(),
                        stream);

        p.setContent(content.getContentStream());
        p.setType(content.getContentType());
        p.setTransferEncoding("binary");
        p.setId(content.getContentID());
        p.setExtraHeaders(content.getAdditionalHeaders());

        return p;
    }

    protected static MutableBodyMimePart createBodyMimePart(
            TransportMessage message,
            boolean stream) {
        OutputBodyMimePart p = (OutputBodyMimePart) MimeMessageFactory
                .createOutputMimePart(null,
                        message.getBody().getContentType(),
                        stream);

        p.setExtraHeaders(makeSanitizedFieldMap(message.getTransportContext()
                .getFieldMap()));

        // load the body so that its length is known
        message.getBody().loadContent();
        // The length is taken from the loaded byte array, so it matches the bytes the content
        // stream then supplies.
        p.setLength(message.getBody().getContent().length);
        p.setContent(message.getBody().getContentStream());
        p.setType(message.getBody().getContentType());

        return p;
    }

    /**
     * Keys containing a colon are dropped and the input map is not modified. For example, a map
     * with the keys "content-type" and "x:y" yields a map with only "content-type". Each key is
     * cast to String, so a key of any other type causes a ClassCastException.
     */
    public static Map makeSanitizedFieldMap(Map fm) {
        Map m = new HashMap();
        for (Iterator iter = fm.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            if (key.indexOf(":") < 0) {
                m.put(key, fm.get(key));
            }
        }
        // The returned copy cannot be modified by callers.
        return Collections.unmodifiableMap(m);
    }
}
