/*
 * Sends a SOAP TransportMessage as an HTTP POST. addRequestHeaders copies the sanitized fields of
 * the message's transport context into request headers and then chooses the framing. A message
 * with attachments gets a multipart/related content type with a boundary and chunked transfer
 * encoding. Any other message gets a content length, which for DIME bodies is the encoded DIME
 * length. writeRequestBody writes the body by the same tests (DIME content type, presence of
 * attachments), so any change to one method must be matched in the other.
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
import java.util.Map.Entry;

import org.apache.commons.httpclient.ChunkedOutputStream;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpState;

/**
 * Class representing a SOAP message as an Http method
 */
public class SoapRequestMethod extends HttpMethodBase {
    private TransportMessage message;

    private TransportApplication application;

    /**
     * Construct SoapRequestMethod.
     */
    public SoapRequestMethod(TransportMessage message, TransportApplication application) {

        this.message = message;
        this.application = application;
    }

    public String getName() {
        return "POST";
    }

    protected int getRequestContentLength() {
        // Length of the body content array only; it excludes attachments and is used only when
        // there are none.
        return message.getBody().getContent().length;

    }

    protected boolean writeRequestBody(HttpState state, HttpConnection conn) throws IOException, HttpException {

        OutputStream os = conn.getRequestOutputStream();

        String type = message.getBody().getContentType();

        // DIME content is written as a DIME message
        if (type != null && type.startsWith("application/dime")) {
            DimeHelper.writeDimeMessage(DimeHelper.createDimeMessage(message), os);
        } else {

            // messages with attachments are sent chunked
            if (message.getAttachments().hasNext()) {
                // Chunking matches the chunked Transfer-encoding header set for messages with
                // attachments, for which no length is sent.
                os = new ChunkedOutputStream(os);
            }

            MutableBodyMimePart mimePart = MimeHelper.createMimePart(message, false);
            mimePart.setOutputStream(os);
            mimePart.writePart();
            // finish writes the terminating chunk; without it the receiver cannot tell the body
            // has ended.
            if (os instanceof ChunkedOutputStream) {
                ((ChunkedOutputStream) os).finish();
            }
        }
        // Flushes so that buffered bytes reach the connection before success is reported.
        os.flush();

        return true;
    }

    protected void addRequestHeaders(HttpState state, HttpConnection conn) throws IOException, HttpException {
        // The message is prepared before its field map is read.
        HttpHelper.prepareTransportMessage(message);

        Iterator headerIterator = MimeHelper.makeSanitizedFieldMap(message.getTransportContext().getFieldMap())
            .entrySet().iterator();

        while (headerIterator.hasNext()) {
            Entry entry = (Entry) headerIterator.next();

            // Each sanitized field becomes a header; the content-type and length headers set below
            // replace any headers of the same name set here.
            setRequestHeader((String) entry.getKey(), (String) entry.getValue());
        }

        // content type header
        if (message.getAttachments().hasNext()) {
            StringBuffer strBuf = new StringBuffer();
            strBuf.append("multipart").append("/").append("related");
            strBuf.append(";");

            // The boundary is generated once and kept on the message, so later calls reuse the
            // same value.
            if (message.getContentBoundary() == null) {
                message.setContentBoundary(MimeCodec.generateBoundary());
            }
            // For example, boundary b1 yields "multipart/related;boundary=b1".
            strBuf.append("boundary").append("=").append(message.getContentBoundary());
            setRequestHeader("content-type", strBuf.toString());
            setRequestHeader("Transfer-encoding", "chunked");
        } else {
            long length = getRequestContentLength();
            String bodyType = message.getBody().getContentType();
            if (bodyType != null && bodyType.startsWith("application/dime")) {
                // A DIME body is written as an encoded DIME message, so that message's length
                // replaces the raw body length.
                length = DimeHelper.getDimeMessageLength(DimeHelper.createDimeMessage(message));
            }
            setRequestHeader("content-length", new Long(length).toString());
            setRequestHeader("content-type", message.getBody().getContentType());
        }

    }

}
