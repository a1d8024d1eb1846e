/*
 * Turns a TransportMessage into an outgoing MIME part. A message with no attachments becomes one
 * flat body part. Otherwise it becomes a multipart/related container whose first child is the
 * message body and whose later children are the attachments, in iterator order. In both cases the
 * transport header fields are copied as extra headers after makeSanitizedFieldMap drops every name
 * that contains a colon. prepareTransportMessage edits that same field map for the multipart case,
 * so it has to run before createMimePart for the copied headers to reflect the change;
 * createMimePart never calls it.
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
 * Helper class for handling MIME messages.
 */
public class MimeHelper {

	/**
	 * Creates and returns a MimePart from a TransportMessage. This method is
	 * equivalent to <code>createMimePart(message, true)</code>.
	 * 
	 * @param message The transport message.
	 * @return The newly created MIME part.
	 */
	static public MutableBodyMimePart createMimePart(
            final TransportMessage message) {
        // Strict header formatting is the default.
        return createMimePart(message, true);
    }

	/**
	 * Creates and returns a MimePart from a TransportMessage.
	 * 
	 * @param message The transport message.
	 * @param strictHeaderFormat Use strict header formatting and checking?
	 * @return The newly created MIME part.
	 */
	static public MutableBodyMimePart createMimePart(
            final TransportMessage message, final boolean strictHeaderFormat) {
        MutableBodyMimePart mimePart = null;
        // The choice between the two forms rests only on whether the attachment iterator has any
        // element.
        if(message.getAttachments().hasNext()) {
            mimePart = createContainerMimePart(message, strictHeaderFormat);
        } else {
            mimePart = createBodyMimePart(message, strictHeaderFormat);
        }
        return mimePart;
    }

    /**
     * Can be called to prepare the given {@link TransportMessage} in order for it to be
     * converted into a mime message. This will remove any header fields that are obsolete and
     * add any new ones neccessary
     * @param message - the message to prepare
     */
    static public void prepareTransportMessage(final TransportMessage message) {
        if(message.getAttachments().hasNext()) {
            // If we have attachments, then remove this because we are going into multipart.
            message.getTransportContext().getFieldMap().remove("content-length");
            // This overwrites any content-type already in the field map.
            message.getTransportContext().getFieldMap().put("content-type", "multipart/related");
        }
    }

    /*
     * Method createContainerMimePart.
     * @param message
     * @param strictHeaderFormat Used for checking features of headers
     * @return MutableBodyMimePart
     */
    static protected MutableBodyMimePart createContainerMimePart(
            final TransportMessage message, final boolean strictHeaderFormat) {
        final OutputContainerMimePart containerPart = (OutputContainerMimePart)MimeMessageFactory
                .createOutputMimePart(null, "multipart/related", strictHeaderFormat); // $NON-NLS-1$

        // Create root node. Set multipart boundary in type.
        // Get extra headers from message headers if specified.
        final Map fieldMap = makeSanitizedFieldMap(message.getTransportContext()
                .getFieldMap());
        containerPart.setExtraHeaders(fieldMap);
        // When this is reached through createMimePart the test always holds, because that path is
        // only taken with attachments, so the container always carries the chunked
        // Transfer-encoding header there.
        if (message.getAttachments().hasNext()) {
            containerPart.getAllHeaders().put("Transfer-encoding", "chunked");
        }
        String contentBoundary = message.getContentBoundary();
        // Reusing the message's own boundary keeps it consistent with whatever already refers to
        // it; a new boundary is generated only when the message has none.
        if (contentBoundary == null) {
            contentBoundary = MimeCodec.generateBoundary();
        }
        containerPart.setBoundary(contentBoundary);

        // The root part of this message is a mime entity containing body. Set
        // the root part id from the message body.
        MutableBodyMimePart rootMime = createInnerBodyMimePart(message.getBody(),
                strictHeaderFormat);
        // The root part gets location, description and a non-null id or type from the body on top
        // of what createInnerBodyMimePart set. Attachments skip this step, so they never receive a
        // location or description.
        copyContentAttributes(rootMime, message.getBody());
        containerPart.addPart(rootMime);

        // Now add all attachments as children.
        for (final Iterator attIter = message.getAttachments(); attIter.hasNext();) {
            final TransportEntity att = (TransportEntity)attIter.next();
            MutableBodyMimePart bodyPart = createInnerBodyMimePart(att, strictHeaderFormat);
            containerPart.addPart(bodyPart);
        }
        return containerPart;
    }

    /**
     * Null entity values leave the part's existing value untouched, but extra headers are always
     * replaced by the entity's additional headers.
     */
    protected static void copyContentAttributes(MutableBodyMimePart mimePart, TransportEntity entity) {
        if(entity.getContentID() != null){
            mimePart.setId(entity.getContentID());
        }
        if(entity.getContentLocation() != null){
            mimePart.setLocation(entity.getContentLocation());
        }
        if(entity.getContentDescription() != null){
            mimePart.setDescription(entity.getContentDescription());
        }
        if(entity.getContentType() != null){
            mimePart.setType(entity.getContentType());
        }
        mimePart.setExtraHeaders(entity.getAdditionalHeaders());
    }

    /**
     * Id, type and extra headers are copied from the entity even when they are null, unlike
     * copyContentAttributes.
     */
    protected static MutableBodyMimePart createInnerBodyMimePart(TransportEntity entity, boolean strictHeaderFormat) {
        OutputBodyMimePart mimePart = (OutputBodyMimePart)MimeMessageFactory.createOutputMimePart(null, entity
                .getContentType(), strictHeaderFormat);
        mimePart.setContent(entity.getContentStream());
        mimePart.setType(entity.getContentType());
        // Binary transfer encoding writes the content bytes without any re-encoding.
        mimePart.setTransferEncoding("binary");
        mimePart.setId(entity.getContentID());
        mimePart.setExtraHeaders(entity.getAdditionalHeaders());
        return mimePart;
    }

    /*
     * Creates a flat, non multipart, mime part.
     * 
     * @param message
     * @param strictHeaderFormat
     * @return
     */
    protected static MutableBodyMimePart createBodyMimePart(
            final TransportMessage message, final boolean strictHeaderFormat) {
        OutputBodyMimePart mimePart = (OutputBodyMimePart)MimeMessageFactory.createOutputMimePart(null,
                    message.getBody().getContentType(), strictHeaderFormat); // $NON-NLS-1$
        final Map fieldMap = makeSanitizedFieldMap(message.getTransportContext()
                .getFieldMap());
        mimePart.setExtraHeaders(fieldMap);
        // The content must be loaded before getContent is read for the length. For example, a
        // 512-byte body sets length 512 and then streams the same bytes.
        message.getBody().loadContent();
        mimePart.setLength(message.getBody().getContent().length);
        mimePart.setContent(message.getBody().getContentStream());
        mimePart.setType(message.getBody().getContentType());
        return mimePart;
    }

    /*
     * Method makeSanitizedFieldMap.
     * @param fieldMap
     * @return Map
     */
    static public Map makeSanitizedFieldMap(final Map fieldMap) {
        // Example: keys "content-type" and "a:b" give a map holding only "content-type". An empty
        // input gives an empty unmodifiable map. Values are shared, not copied. Every key is cast
        // to String.
        final Map retMap = new HashMap();
        for (final Iterator iter = fieldMap.keySet().iterator(); iter.hasNext();) {
            final String field = (String)iter.next();
            if (field.indexOf(":") < 0) { //$NON-NLS-1$
                retMap.put(field, fieldMap.get(field));
            }
        }
        return Collections.unmodifiableMap(retMap);
    }
}
