/*
 * Sends a transport message as the body of an HTTP POST through commons-httpclient, which calls
 * addRequestHeaders and writeRequestBody while writing the request. The headers and the body have
 * to agree. With attachments the request is multipart/related and chunked with no content-length;
 * otherwise it carries a content-length and the body's own content type. A body type starting with
 * application/dime makes the body a DIME message instead of a MIME part.
 */
package com.tibco.xml.soap.impl.transport;

import com.tibco.net.mime.MimeCodec;
import com.tibco.net.mime.MutableBodyMimePart;
import com.tibco.xml.soap.api.transport.TransportApplication;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.helpers.DimeHelper;
import com.tibco.xml.soap.helpers.HttpHelper;
import com.tibco.xml.soap.helpers.MimeHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.ChunkedOutputStream;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpState;

public class SoapPostMethod extends HttpMethodBase {

    private TransportMessage message;
    private TransportApplication application;
    
    /* (non-Javadoc)
     * @see org.apache.commons.httpclient.HttpMethodBase#getName()
     */
    public String getName() {
        return "POST";
    }
    
    /**
     * Counts only the bytes of the body content, with no attachments or DIME framing.
     */
    protected int getRequestContentLength() {
        return message.getBody().getContent().length;
    }
    
    protected boolean writeRequestBody(HttpState state, HttpConnection conn) throws IOException, HttpException {
        OutputStream outputStream = conn.getRequestOutputStream();
        String contentType = message.getBody().getContentType();
        // The same content type test as in addRequestHeaders decides the framing, so the announced
        // length matches what is written for a DIME body.
        if(contentType != null && contentType.startsWith("application/dime")) {
            DimeHelper.writeDimeMessage(DimeHelper.createDimeMessage(message), outputStream);
        } else {
            // Chunking is used exactly when attachments exist, matching the Transfer-encoding
            // header set in addRequestHeaders.
            if(message.getAttachments().hasNext()) {
                outputStream = new ChunkedOutputStream(outputStream);
            }
            MutableBodyMimePart messageMimePart = MimeHelper.createMimePart(message, false);
            messageMimePart.setOutputStream(outputStream);
            messageMimePart.writePart();
            // finish writes the closing zero-length chunk; without it the chunked body would have
            // no end marker.
            if(outputStream instanceof ChunkedOutputStream) {
                ((ChunkedOutputStream) outputStream).finish();
            }
        }
        outputStream.flush();
        return true;
    }

    protected void addRequestHeaders(HttpState state, HttpConnection conn) throws IOException, HttpException {

        HttpHelper.prepareTransportMessage(message);

        // Each sanitized field of the context's field map becomes a request header.
        // setRequestHeader replaces a header of the same name, so the content headers set below
        // win over any copied from the map.
        Map sanitizedFieldMap = MimeHelper.makeSanitizedFieldMap(message.getTransportContext().getFieldMap());
        for(Iterator iterator = sanitizedFieldMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            setRequestHeader((String) entry.getKey(), (String) entry.getValue());
        }

        if(message.getAttachments().hasNext()) {
            StringBuffer contentTypeBuffer = new StringBuffer();
            contentTypeBuffer.append("multipart").append("/").append("related");
            contentTypeBuffer.append(";");
            // A boundary is generated only when the message has none. It is stored on the message,
            // so later calls to getContentBoundary return that same value.
            if(message.getContentBoundary() == null) {
                message.setContentBoundary(MimeCodec.generateBoundary());
            }
            // For a boundary b1 the header reads multipart/related;boundary=b1.
            contentTypeBuffer.append("boundary").append("=").append(message.getContentBoundary());
            setRequestHeader("content-type", contentTypeBuffer.toString());
            setRequestHeader("Transfer-encoding", "chunked");
        } else {
            // Built from the body bytes alone, which matches what is written when there are no
            // attachments, or from the DIME message written for a DIME body.
            int length = getRequestContentLength();
            String contentType = message.getBody().getContentType();
            // For a DIME body the length of the built DIME message replaces the plain body length.
            // For example, a 512-byte non-DIME body is announced as content-length 512.
            if(contentType != null && contentType.startsWith("application/dime")) {
                length = DimeHelper.getDimeMessageLength(DimeHelper.createDimeMessage(message));
            }
            setRequestHeader("content-length", new StringBuffer().append(length).append("").toString());
            setRequestHeader("content-type", message.getBody().getContentType());
        }
    }

    public SoapPostMethod(TransportMessage message, TransportApplication application) {
        super();
        this.message = message;
        this.application = application;
    }
}
