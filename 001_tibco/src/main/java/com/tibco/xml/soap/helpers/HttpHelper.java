/*
 * Reads HTTP requests or responses from a socket or stream into a TransportMessage, and writes
 * TransportMessages back out as HTTP. On the inbound path, parseHttpRequest first reads the start
 * line and header fields into the transport context's field map, skipping any 1xx interim
 * responses, and sets the SOAP action. It then calls readTransportMessage, which turns the body
 * into DIME records or MIME content depending on the content type. On the outbound path,
 * prepareTransportContext and prepareTransportMessage fill the field map, and
 * writeTransportMessage writes the start line, headers and body. That field map is the shared
 * state: it holds "http:"-prefixed keys for start-line parts next to lower-case header names.
 */
package com.tibco.xml.soap.helpers;

import com.tibco.io.IOHelper;
import com.tibco.io.TimeoutException;
import com.tibco.io.TimeoutIORunner;
import com.tibco.net.dime.DimeChunkedRecords;
import com.tibco.net.dime.DimeMessage;
import com.tibco.net.dime.DimeRecord;
import com.tibco.net.dime.impl.DefaultDimeParser;
import com.tibco.net.mime.MimeCodec;
import com.tibco.net.mime.MimeMessageFactory;
import com.tibco.net.mime.MutableBodyMimePart;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportMessage;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.impl.transport.DefaultTransportEntity;
import com.tibco.xml.soap.trace.SoapTraceOutputStream;
import com.tibco.xml.soap.trace.WssdkTraceRelay;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.ChunkedOutputStream;

/**
 * Utility functions for working with HTTP and {@link com.tibco.xml.soap.api.transport.TransportMessage}s.
 * @assumes an underlying reliable ordered communications channel, such as TCP/IP
 */
public class HttpHelper implements HttpConstants {

    /**
     * Line terminator written after the start line; readLine also accepts a bare LF, since it
     * drops every CR.
     */
    public static final String HTTP_EOL_STRING   = "\r\n";
    
    /**
     * Parses an HTTP request (or response) message from a socket and populates the given {@link TransportMessage}. 
     * @param socket is the socket to parse.
     * @param aTransportMessage {@link TransportMessage} represented by an HTTP request (or response) message.
     */
    public static void parseHttpRequest(Socket socket, TransportMessage aTransportMessage) throws IOException {
        // The timeout is in milliseconds; a read that blocks longer than this fails with a
        // SocketTimeoutException instead of hanging.
        socket.setSoTimeout(123000);
        // Disables Nagle's algorithm so small writes on this connection are sent at once.
        socket.setTcpNoDelay(true);
        // Reading the last MIME part closes the stream it was read from; the socket stays open for
        // the reply.
        InputStream in = new BufferedInputStream(socket.getInputStream()) {
            public void close() {
            }
        };
        // When tracing is on, every byte the parser reads is also copied to the "WiredumpIncoming"
        // trace stream.
        if (WssdkTraceRelay.isDebug()) {
            in = new LoggingInputStream(in, new SoapTraceOutputStream("WiredumpIncoming"));
        }
        parseHttpRequest(in, aTransportMessage);
        // The stream is never closed here, so flushLog is what pushes the captured bytes out to
        // the trace.
        if (WssdkTraceRelay.isDebug()) {
            LoggingInputStream lis = (LoggingInputStream)in;
            lis.flushLog();
        }
    }
    
    /**
     * Parses an HTTP request (or response) message from {@link InputStream} and populates the given {@link TransportMessage}.
     * @param in is the {@link InputStream} to read from.
     * @param aTransportMessage {@link TransportMessage} represented by an HTTP request (or response) message.
     * @throws IOException
     */
    public static void parseHttpRequest(InputStream in, TransportMessage aTransportMessage) throws IOException {
        // Order matters: the headers must be consumed first, so the stream sits at the start of
        // the body and the content-type is already in the field map when readTransportMessage
        // picks a parser.
        readHeaderFields(in, aTransportMessage);
        readTransportMessage(in, aTransportMessage);
    }
    
    /**
     * Parses an HTTP request (or response) message from {@link InputStream} and populates the given {@link TransportMessage}.
     * @param in is the {@link InputStream} to read from.
     * @param aTransportMessage {@link TransportMessage} represented by an HTTP request (or response) message.
     * @param readTimeout the timeout passed to the {@link TimeoutIORunner}.
     * @throws IOException
     */
    public static void parseHttpRequest(
            final InputStream in,
            final TransportMessage aTransportMessage,
            int readTimeout)
    throws IOException, TimeoutException {
        
        // Wraps the two-step parse in a TimeoutIORunner, so the whole read can be bounded by
        // readTimeout rather than by the socket timeout alone.
        TimeoutIORunner ior = new TimeoutIORunner("http parse") {
            {
                setLabel("http parse");
            }
                        
            @Override
            public void run() throws IOException {
                parseHttpRequest(in, aTransportMessage);
            }

            private final void setLabel(String name) {
            }
        };
        ior.run(readTimeout);
    }
    
    /**
     * Reads an HTTP request (or response) header block from {@link InputStream} and populates the given {@link TransportMessage}'s transport
     * headers. Follows the grammar as per RFC 2616:
     * <table summary="grammar tokens">
     * <tr><td><pre>message-header = field-name ":" [ field-value ]
     * field-name         = token
     * field-value        = *( field-content | LWS )
     * field-content      = <the OCTETs making up the field-value
     * 	  and consisting of either *TEXT or combinations
     * 	    of token, separators, and quoted-string>
     * </pre></td></tr></table>
     * @param in
     * @param aTransportMessage
     */
    protected static void readHeaderFields(InputStream in, TransportMessage aTransportMessage) throws IOException {
        // Each pass reads one start line. A status code starting with "1", as in "HTTP/1.1 100
        // Continue", is an interim response: its lines are skipped up to the blank line and its
        // three keys removed, so the next pass reads the real status line. Request lines set no
        // status code, so they end the loop after one pass.
        Map fieldMap = aTransportMessage.getTransportContext().getFieldMap();
        for (;;) {
            parseRequestLine(in, aTransportMessage);
            String status = (String)fieldMap.get("http:statuscode");
            if (status != null && status.startsWith("1")) {
                //thats 1xx; don't care about the status/reason text; just dump till the empty line
                while (readLine(in).length() > 0); //loop till blank line
                //prep for the next iteration of the loop
                fieldMap.remove("http:version");
                fieldMap.remove("http:statuscode");
                fieldMap.remove("http:statusphrase");
            } else {
            	//we have the real status line
            	break;
            }
        }
        // The remaining header lines, up to the blank line, go into the same map; the lookups
        // below use the lower-case keys "soapaction" and "content-type".
        MimeCodec.extractHeaders(in, fieldMap);
        //if set, the "SOAPAction" header field is preferred over the content type's action parameter
        String soapAction = (String)fieldMap.get("soapaction");        
        if (soapAction == null) {
        	// If neither the header nor the parameter is present, the SOAP action is set to null.
        	soapAction = MimeCodec.getParameterValue((String)fieldMap.get("content-type"), "action");
        }
        aTransportMessage.getTransportContext().setSoapAction(soapAction);
    }
    
    /**
     * Content-Type: text/xml; charset=ISO-8859-1
     * Content-Type: multipart/mixed; boundary=frontier-1144201660968
     * Content-id: <xyz>
     */
    public static String getParameterValue(String aContentType, String name) {
        // The first matching pair wins, and null is returned if either argument is null or nothing
        // matches. For name "action", a pair "actionX=1" passes the prefix test but fails the
        // exact comparison of the trimmed text before "=".
        String parameterValue = null;
        if (name != null && aContentType != null) {
            String[] keyValuePairs = MimeCodec.parseHeaderParameters(aContentType);
            int i = 0;
            while(parameterValue == null && i < keyValuePairs.length) {
                if (keyValuePairs[i].startsWith(name)) {
                    int separator = keyValuePairs[i].indexOf("=");
                    if (separator > 0) {
                        // text/xml; action="addVendor"; charset=ISO-8859-1
                        // 0123456789012345678901234567890123456789012345
                        String param = keyValuePairs[i].substring(0, separator).trim();
                        if (name != null && name.equals(param)) {
                            // The value is everything after the first "=", untrimmed and with any
                            // quotes kept; for action="addVendor" it is "\"addVendor\"" including
                            // the quotes.
                            parameterValue = keyValuePairs[i].substring(separator + 1);
                        }
                    }
                }
                ++i;
            }
        }
        return parameterValue;
    }

    
    /**
     * Parses the HTTP request-line or status-line grammar, according to RFC 2616:
     * <table summary="request grammar">
     * <tr><td><pre>message-header = field-name ":" [ field-value ]
     * field-name         = token
     * field-value        = *( field-content | LWS )
     * field-content      = <the OCTETs making up the field-value
     * 	  and consisting of either *TEXT or combinations
     * 	    of token, separators, and quoted-string>
     * </pre></td></tr></table>
     * <table summary="request grammar">
     * <tr><td><pre>Request-Line   = Method SP Request-URI SP HTTP-Version CRLF
     * SP             = <US-ASCII SP, space (32)>
     * CRLF           = CR LF
     * CR             = <US-ASCII CR, carriage return (13)>
     * LF             = <US-ASCII LF, linefeed (10)>
     * Method         = "OPTIONS"
     * 	                  | "GET"
     * 	                  | "HEAD"
     * 	                  | "POST"
     * 	                  | "PUT"
     * 	                  | "DELETE"
     * 	                  | "TRACE"
     * 	                  | "CONNECT"
     * 	                  | extension-method
     * extension-method = token
     * Request-URI    = "*" | absoluteURI | abs_path | authority
     * HTTP-Version   = "HTTP" "/" 1*DIGIT "." 1*DIGIT
     * </pre></td></tr></table>
     * @param in
     * @param aTransportMessage
     */
    protected static void parseRequestLine(InputStream in, TransportMessage aTransportMessage) throws IOException {
        // Tokens are split on whitespace and stored in order; missing tokens leave their keys
        // absent. For "HTTP/1.1 404 Not Found" only "Not" is stored as the status phrase.
        String requestLine = readLine(in);
        StringTokenizer strTok = new StringTokenizer(requestLine);
        Map fieldMap = aTransportMessage.getTransportContext().getFieldMap();
        //HTTP responses start with "HTTP"
        if (requestLine.startsWith("HTTP")) {
            if (strTok.hasMoreTokens()) {
                fieldMap.put("http:version", strTok.nextToken());
            }
            if (strTok.hasMoreTokens()) {
                fieldMap.put("http:statuscode", strTok.nextToken());
            }
            if (strTok.hasMoreTokens()) {
                fieldMap.put("http:statusphrase", strTok.nextToken());
            }
        } else {
	        if (strTok.hasMoreTokens()) {
	            fieldMap.put("http:method", strTok.nextToken());
	        }
	        if (strTok.hasMoreTokens()) {
	            fieldMap.put("http:url", strTok.nextToken());
	        }
	        if (strTok.hasMoreTokens()) {
	            fieldMap.put("http:version", strTok.nextToken());
	        }
        }
    }
    
    /**
     * Reads the SOAP-relevant {@link TransportMessage} content from {@link InputStream}.
     * 
     * @param in
     * @param aTransportMessage
     * @throws IOException
     * @see com.tibco.xml.soap.impl.transport.DefaultTransportEntity
     */
    public static void readTransportMessage(InputStream in, TransportMessage aTransportMessage) throws IOException {
        // The DIME check is an exact match, so a DIME content type carrying parameters falls
        // through to the MIME branch.
        String contentType = (String)aTransportMessage.getTransportContext().getFieldMap().get("content-type");
        if ("application/dime".equals(contentType)) {
            Iterator iter = new DefaultDimeParser(in);
            boolean parsedRootRecord = false;
            ArrayList attachments = new ArrayList();
            while (iter.hasNext()) {
                DimeRecord dimeRecord = (DimeRecord)iter.next();
                // The first record is the root: its payload becomes the body, except that a
                // chunked root record leaves the body unset.
                if (!parsedRootRecord) {
                    parsedRootRecord = true;
                    if (dimeRecord instanceof DimeChunkedRecords) {
                        // a chunked root record is not set as the body
                    } else {
                        aTransportMessage.getBody().setContent(dimeRecord.getPayload());
                    }
                } else {
                    // Every later record becomes an attachment carrying its payload id, payload
                    // and payload type.
                    TransportEntity transportEntity = new DefaultTransportEntity();
                    transportEntity.setContentID(dimeRecord.getPayloadId());
                    transportEntity.setContent(dimeRecord.getPayload());
                    transportEntity.setContentType(dimeRecord.getPayloadType());
                    attachments.add(transportEntity);
                }
            }
            // Attachments are set only when at least one record followed the root; otherwise the
            // message's attachments are left as they were.
            if (attachments.size() > 0) {
            	aTransportMessage.setAttachments(attachments.iterator());
            }
            return;
        } else {
	        // Only the major type before '/' is compared, ignoring case; for example,
	        // "Multipart/Related; boundary=x" yields "Multipart" and counts as multipart.
	        boolean isMultiPartContent = false;
	        int slashIndex = -1;
	        if (contentType != null) {
	            slashIndex = contentType.indexOf('/');
	        }
	        if (slashIndex > 0) {
	            isMultiPartContent = "multipart".equalsIgnoreCase(contentType.substring(0, slashIndex));
	        } else {
	            // With no slash, or a slash at index 0, the whole string is compared; a null
	            // content type gives false and a single-part message.
	            isMultiPartContent = "multipart".equalsIgnoreCase(contentType);
	        }
	        if (isMultiPartContent) {
	            aTransportMessage.setMimeContent(MimeMessageFactory.parseMimeMessage(
	                    aTransportMessage.getTransportContext().getFieldMap(), 
	                    in, 
	                    -1));
	        } else {
	            aTransportMessage.setMimeContent(MimeMessageFactory.createMimeMessage(
	                    aTransportMessage.getTransportContext().getFieldMap(),
	                    in));
	        }
        }
    }
    
    /**
     * Reads bytes up to an LF, dropping every CR, even one in mid-line, and casts each byte to a
     * char in the range 0 to 255. At end of stream it returns whatever was collected, so repeated
     * calls at EOF return "", which also ends the 1xx skipping loop.
     */
    protected static String readLine(InputStream in) throws IOException {
        StringBuffer buf = new StringBuffer();
        while(true) {
            int ch = in.read();
            if (ch == 13) {
                //ignore CRs
            } else if (ch == 10 || ch == -1) {
                return buf.toString();
            } else {
                buf.append((char)ch);
            }
        }
    }
    
    /**
     * Prepares a {@link TransportMessage} for transmission over HTTP.
     * @param aTransportMessage {@link TransportMessage} to prepare.
     */
    public static void prepareTransportMessage(TransportMessage aTransportMessage) {
        TransportContext transportContext = aTransportMessage.getTransportContext();
        Map fieldMap = transportContext.getFieldMap();
        // Acts only on requests, recognised by the presence of "http:method"; on responses it does
        // nothing.
        String method = TransportContextHelper.getStringValue(transportContext, "http:method");
        
        if (method != null) {
            //we are making a http request
            TransportUri transportUri = transportContext.getTransportUri();
            String host = transportUri.getHost();
            int port = transportUri.getPort();
            // The port is appended only when it is explicit and not the protocol's default: port
            // 8080 gives "host:8080", while port 80 over http gives just "host".
            if (port >= 0 && port != IOHelper.getDefaultUrlPort(transportUri.getProtocol())) {
                host = host + ':' + port;
            }
            //lets prepare the http fields before writing them
            fieldMap.put("host", host);
            String contentType = null;
            
            String soapVersion = (String)fieldMap.get("soap:version");
            if (soapVersion != null) {
                // The SOAP 1.1 envelope namespace selects a quoted SOAPAction header, which holds
                // empty quotes when no action is set. If "soap:version" is absent, no action is
                // added at all.
                if (soapVersion.equals("http://schemas.xmlsoap.org/soap/envelope/")) {
                    //add the quoted soapaction header
                    if (transportContext.getSoapAction() != null) {
                        fieldMap.put("soapaction", '"' + transportContext.getSoapAction() + '"');
                    } else {
                        fieldMap.put("soapaction", "\"\"");
                    }
                } else {
                    //other SOAP versions carry the action as a Content-Type parameter
                    if (transportContext.getSoapAction() != null) {
                        contentType = aTransportMessage.getBody().getContentType();
                        // For example, "application/soap+xml" with action "urn:x" becomes
                        // "application/soap+xml; action = \"urn:x\""; getParameterValue trims the
                        // name part, so the spaces around "=" still match.
                        aTransportMessage.getBody().setContentType(contentType + "; action = \"" + transportContext.getSoapAction() + '"');
                    }
                }
            }
        }
    }
    
    /**
     * 
     * @param transportContext modifies the fields as per http (makes the transport context non-transport specific)
     * @param aTransportUri is the transport uri
     */
    public static void prepareTransportContext(TransportContext transportContext, TransportUri aTransportUri) {
        // Always POST and HTTP/1.1. The URL is the path plus "?query": path "/svc" with query
        // "a=1" gives "/svc?a=1". Without "http:method", writeHeaderStartLine would write a status
        // line instead of a request line.
        transportContext.getFieldMap().put("http:method", "POST");
        String url = aTransportUri.getPath();
        if (aTransportUri.getQuery() != null) {
            url += '?' + aTransportUri.getQuery();
        }
        transportContext.getFieldMap().put("http:url", url);
        transportContext.getFieldMap().put("http:version", "HTTP/1.1");
    }

    /**
     * Writes a {@link TransportMessage} request over HTTP.
     * @param aTransportMessage {@link TransportMessage} to prepare.
     * @param out is the {@link OutputStream} to write to.
     */
    public static void writeTransportMessage(TransportMessage aTransportMessage, OutputStream out) throws IOException {
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
        //write out the header start line
        writeHeaderStartLine(aTransportMessage, pw);
        // The start line goes through a UTF-8 writer and must be flushed before any raw bytes go
        // to out, or the bytes would overtake it.
        pw.flush();
        String bodyContentType = aTransportMessage.getBody().getContentType();
        // For DIME, the message length is computed up front so Content-Length can be written. The
        // headers are written from a sanitized copy of the field map, followed by the DIME body.
        if (bodyContentType != null && bodyContentType.startsWith("application/dime")) {
            DimeMessage dimeMessage = DimeHelper.createDimeMessage(aTransportMessage);
            Map fieldMap = aTransportMessage.getTransportContext().getFieldMap();
            fieldMap.put("content-type", bodyContentType);
            fieldMap.put("content-length", Integer.toString(DimeHelper.getDimeMessageLength(dimeMessage)));
            MimeCodec.writeHeaders(MimeHelper.makeSanitizedFieldMap(fieldMap), out, null); 
            // write the DIME body directly to the stream
            DimeHelper.writeDimeMessage(dimeMessage, out);
            out.flush();
            out.flush();
        } else {
            // Attachments
            boolean sendChunked = aTransportMessage.getAttachments().hasNext();
            MutableBodyMimePart root = MimeHelper.createMimePart(aTransportMessage, false);
            root.setOutputStream(out);
            // The headers are written to the raw stream before out is wrapped, so only the body
            // goes through the chunked encoding.
            root.writeHeaders();
            if (sendChunked) {
                out = new ChunkedOutputStream(out);
                root.setOutputStream(out);
            }
            root.writePart();
            out.flush();
            out.flush();
            // finish writes the terminating chunk, which ends the body for the receiver.
            if (sendChunked) {
                ((ChunkedOutputStream)out).finish();
            }
        }
    }
    
    /**
     * Writes a {@link TransportMessage} request over HTTP without chunking the attachments.
     * @param aTransportMessage {@link TransportMessage} to prepare.
     * @param out is the {@link OutputStream} to write to.
     */
    public static void writeTransportMessageNoChunking(TransportMessage aTransportMessage, OutputStream out) throws IOException {
        String bodyContentType = aTransportMessage.getBody().getContentType();
        // DIME and attachment-free messages are written the same way as in writeTransportMessage,
        // which does not chunk them.
        if (bodyContentType != null && bodyContentType.startsWith("application/dime")) {
            writeTransportMessage(aTransportMessage, out);
        } else if (!aTransportMessage.getAttachments().hasNext()) {
            writeTransportMessage(aTransportMessage, out);
        } else {
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
            //write out the header start line
            writeHeaderStartLine(aTransportMessage, pw);
            pw.flush();
            MutableBodyMimePart root = MimeHelper.createMimePart(aTransportMessage, false);
            // buffer the part so its length is known before the headers are written
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            root.setOutputStream(bos);
            root.writePart();
            // The length comes from the buffered size and must be set before writeHeaders, which
            // follows it; then the buffered bytes are copied after the headers.
            root.setLength(bos.size());
            root.setOutputStream(out);
            root.writeHeaders();
            out.write(bos.toByteArray());
            out.flush();
            out.flush();
        }
    }
    
    
    /**
     * Writes a request line when "http:method" is set, and a status line otherwise. Missing
     * version, code and phrase default to "HTTP/1.1", "200" and "Ok", so an empty context yields
     * "HTTP/1.1 200 Ok\r\n". The caller must flush.
     */
    protected static void writeHeaderStartLine(TransportMessage aTransportMessage, final PrintWriter out)
            throws IOException {
        
       final TransportContext transportContext = aTransportMessage.getTransportContext();
       
        /*
            Request-Line   = Method SP Request-URI SP HTTP-Version CRLF
            SP             = <US-ASCII SP, space (32)>
            CRLF           = CR LF
            CR             = <US-ASCII CR, carriage return (13)>
            LF             = <US-ASCII LF, linefeed (10)>
        */
        //  Request Line
        String method = TransportContextHelper.getStringValue(transportContext, "http:method");
        if (method != null) {
            String url = TransportContextHelper.getStringValue(transportContext, "http:url");
            if (url == null) {
                // A request cannot be written without a target URL.
                throw new IOException("Can't make request without URL");
            }
            String httpVersion = TransportContextHelper.getStringValue(transportContext, "http:version");
            if (httpVersion == null) {
                // default to HTTP 1.1
                httpVersion = "HTTP/1.1";
            }
            out.print(method + ' ' + url + ' ' + httpVersion);
            out.write(HTTP_EOL_STRING);
        } else {
            /*
             * <pre>
             * HTTP-Version   = "HTTP" "/" 1*DIGIT "." 1*DIGIT
             * Status-Line = HTTP-Version SP Status-Code SP Reason-Phrase CRLF
             * Status-Code    = \d{3}; 3-digit integer
             * Reason-Phrase  = *<TEXT, excluding CR, LF>
             * </pre>
             */
            //  Status Line
            String httpVersion = TransportContextHelper.getStringValue(transportContext, "http:version");
            if (httpVersion == null) {
                // default to HTTP 1.1
                httpVersion = "HTTP/1.1";
            }
            String code = TransportContextHelper.getStringValue(transportContext, "http:statuscode");
            if (code == null) {
                code = String.valueOf(HttpStatusCode.SUCCESS_200_OK.getCode());
            }
            String phrase = TransportContextHelper.getStringValue(transportContext, "http:statusphrase");
            if (phrase == null) {
                phrase = String.valueOf(HttpStatusCode.SUCCESS_200_OK.getDescription());
            }
            out.print(httpVersion + ' ' + code + ' ' + phrase);
            out.write(HTTP_EOL_STRING);
        }
    }
    
    /**
     * Sets "server" only when it is absent, so a value the caller already set is kept.
     */
    public static void ensureServerField(TransportMessage aTransportMessage) {
        Map fieldMap = aTransportMessage.getTransportContext().getFieldMap();
        String value = (String)fieldMap.get("server");
        if (value == null) {
            fieldMap.put("server", "TIBwssdk");
        }
    }
}
