/*
 * Runs real server and client drivers inside the test JVM and checks the calculator exchange end
 * to end. Most tests register ADDER under {urn:calc}add on a server driver and start it listening.
 * They then send a request built by call, and either read the reply through sum or parse a fault
 * out of it with IncomingFaultException. HTTP servers bind port 0, and httpTarget reads the chosen
 * port back to address the client. Each test that starts a server driver stops it in a finally
 * block, so a failed assertion does not leave it listening. The remaining tests check single
 * pieces: socket factories against a throwaway keystore or a fake proxy, the trace relay's thread
 * links, the timed-read wrapper and servlet header lookup.
 */
package com.tibco.xml.soap.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.io.TimeoutIORunner;
import com.tibco.share.proxy.EncryptedPasswordProxy;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.SoapFaultException;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.Soaplet;
import com.tibco.xml.soap.api.SoapletFinisher;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.api.transport.TransportContext;
import com.tibco.xml.soap.api.transport.TransportEntity;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.security.ssl.SSLFactory;
import com.tibco.xml.soap.helpers.InsecureClientSocketFactory;
import com.tibco.xml.soap.helpers.SecureClientSocketFactory;
import com.tibco.xml.soap.helpers.SecureServerSocketFactory;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.DefaultSoapletDriver;
import com.tibco.xml.soap.impl.data.XinXmlElement;
import com.tibco.xml.soap.impl.fault.IncomingFaultException;
import com.tibco.xml.soap.impl.fault.SenderFaultException;
import com.tibco.xml.soap.impl.servlet.DefaultServletMessageFactory;
import com.tibco.xml.soap.impl.servlet.ServletTransportFactory;
import com.tibco.xml.soap.impl.transport.jms.JmsConfig;
import com.tibco.xml.soap.impl.transport.DefaultTransportEntity;
import com.tibco.xml.soap.impl.transport.tibrv.TibrvAddress;
import com.tibco.xml.soap.trace.WssdkTrace;
import com.tibco.xml.soap.trace.WssdkTraceRelay;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * A SOAP request answered by a soaplet, over each transport of the kit: HTTP (the driver's own
 * server on localhost), JMS (an in-VM ActiveMQ broker) and tibrv (the stubs/ message bus).
 */
public class SoapTransportTest {

    /**
     * Namespace of both the request element add and the reply element sum; sum(SoapMessage)
     * asserts that the reply element is in it.
     */
    private static final String CALC = "urn:calc";

    /**
     * Sums the child elements of {urn:calc}add and the attachments; a child that is no number is a
     * sender fault.
     */
    static final Soaplet ADDER = new Soaplet() {
        // Answers true for every header name whatever mustUnderstand says, so this soaplet never
        // reports a header as not understood.
        public boolean understands(ExpandedName name, boolean mustUnderstand) {
            return true;
        }

        public boolean isIntermediary(SoapMessage message, XmlCursor header) {
            return false;
        }

        // Headers get no processing and null is returned for each; the result depends only on the
        // body and the attachments.
        public String processHeader(SoapMessage message, XmlCursor header, SoapMessage response) {
            return null;
        }

        // Adds the integer text of every element child of the first body block, then the integer
        // content of every attachment, and replies with one {urn:calc}sum element. For
        // <a>2</a><b>3</b> plus an attachment holding 4 the reply text is 9. A child whose text
        // does not parse ends the method with a sender fault instead.
        public void processBody(SoapMessage request, SoapMessage reply, SoapletFinisher finisher) {
            // Precondition: the request carries at least one body block, otherwise get(0) throws
            // before any reply or fault is sent.
            XiNode add = ((XmlElement) request.getSoapBodyBlocks().get(0)).getElement();
            int sum = 0;
            for (Iterator it = add.getChildren(); it.hasNext();) {
                XiNode child = (XiNode) it.next();
                // Only element children count, so whitespace text and other node kinds between the
                // children are skipped.
                if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                    try {
                        // trim lets padded text such as " 2 " parse; an empty element parses ""
                        // and goes to the fault branch.
                        sum += Integer.parseInt(child.getStringValue().trim());
                    } catch (NumberFormatException e) {
                        // The fault string is "not a number: " plus the untrimmed child text;
                        // faultsComeBackAsSoapFaults expects exactly "not a number: x". The return
                        // keeps sendReply from also running for this request.
                        finisher.sendFault(new SenderFaultException("not a number: " + child.getStringValue(), null, null));
                        return;
                    }
                }
            }
            // Each attachment's bytes are decoded with the platform default charset and parsed
            // like child text; a NumberFormatException here is not caught in this method, so it
            // leaves processBody without a fault or a reply.
            for (Iterator it = request.getAttachments(); it.hasNext();) {
                sum += Integer.parseInt(new String(((TransportEntity) it.next()).getContent()).trim());
            }
            // The reply element's name must be {urn:calc}sum, because sum(SoapMessage) asserts it;
            // its only content is the decimal sum.
            XiNode result = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName(CALC, "sum"));
            result.appendText(String.valueOf(sum));
            reply.getSoapBodyBlocks().add(new XinXmlElement(result));
            finisher.sendReply();
        }
    };

    /**
     * Same as the four-argument call with an empty attachment list.
     */
    static SoapMessage call(SoapDriver client, TransportContext target, String body) throws Exception {
        return call(client, target, body, Collections.EMPTY_LIST);
    }

    /**
     * Builds a fresh request whose single body block is the parsed body text, sets the attachments
     * and the target context, and sends it through client. Text that is not well-formed XML makes
     * the parse throw before anything is sent.
     */
    static SoapMessage call(SoapDriver client, TransportContext target, String body, List attachments)
            throws Exception {
        SoapMessage request = new DefaultSoapMessage();
        // The list is handed over as an iterator, so the request receives its elements, not the
        // list itself.
        request.setAttachments(attachments.iterator());
        request.setTransportContext(target);
        request.getSoapBodyBlocks().add(new XinXmlElement(
                XiParserFactory.newInstance().parse(new InputSource(new StringReader(body)))));
        // 10000 is the timeout argument of sendRequest. A fault reply comes back as an ordinary
        // message, as faultsComeBackAsSoapFaults reads one, while the TLS and proxy tests expect
        // transport failures to surface as IOException.
        return SoapMessageHelper.sendRequest(client, request, 10000);
    }

    /**
     * Asserts the reply is no fault and that its first body block is {urn:calc}sum, then returns
     * that element's text untrimmed, for example "5" after adding 2 and 3.
     */
    static String sum(SoapMessage reply) {
        assertFalse(reply.isFault());
        XiNode sum = ((XmlElement) reply.getSoapBodyBlocks().get(0)).getElement();
        assertEquals(ExpandedName.makeName(CALC, "sum"), sum.getName());
        return sum.getStringValue();
    }

    /**
     * Port 0 lets the system pick any free port. The soaplet is registered before startListening,
     * so it is in place before the server can take a request.
     */
    private static HttpSoapDriver httpServer() throws Exception {
        HttpSoapDriver server = new HttpSoapDriver(0);
        server.registerSoaplet(ExpandedName.makeName(CALC, "add"), ADDER);
        server.startListening();
        return server;
    }

    /**
     * Called only after the server has started listening, so getPort gives the bound port that the
     * URL needs.
     */
    private static TransportContext httpTarget(DefaultSoapletDriver client, HttpSoapDriver server) throws Exception {
        return client.createTransportContext(new URL("http://localhost:" + server.getPort() + "/calc"));
    }

    /**
     * The children give 2 + 3 and the attachment adds 4, so the expected 9 shows that the
     * attachment reached the soaplet as well as the body.
     */
    @Test
    public void requestWithAttachmentAndReplyOverHttp() throws Exception {
        HttpSoapDriver server = httpServer();
        try {
            HttpSoapDriver client = new HttpSoapDriver();
            DefaultTransportEntity attachment = new DefaultTransportEntity();
            attachment.setContentType("text/plain");
            attachment.setContentID("<four>");
            // The content is the single ASCII byte of the digit 4, which the soaplet trims and
            // parses as 4.
            attachment.setContent("4".getBytes("US-ASCII"));
            assertEquals("9", sum(call(client, httpTarget(client, server),
                    "<c:add xmlns:c='urn:calc'><a>2</a><b>3</b></c:add>", Collections.singletonList(attachment))));
        } finally {
            server.stopListening();
        }
    }

    /**
     * Generates a fresh RSA key pair with the JDK keytool, serves TLS with it, and expects the
     * client to fail the handshake until the JVM trust store properties name that same file. The
     * 60000 timeout also covers the keytool run.
     */
    @Test(timeout = 60000)
    public void secureClientTrustsOnlyTrustedServerCertificates() throws Exception {
        // nanoTime in the file name keeps separate runs from sharing or overwriting one keystore
        // in the temp directory.
        File store = new File(System.getProperty("java.io.tmpdir"), "soaptest-" + System.nanoTime() + ".p12");
        // Asserts keytool exits with status 0; inheritIO puts its output in the test log.
        // CN=localhost matches the host of the target URL.
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
                store.getPath(), "-storepass", "secret", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost")
                .inheritIO().start().waitFor());
        // The keystore is read back with the same store password that keytool was given.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "secret".toCharArray());
        // The server gets no client socket factory, and its server socket factory builds TLS
        // sockets from the generated key.
        HttpSoapDriver server = new HttpSoapDriver(0, null, new SecureServerSocketFactory(
                SSLFactory.getInstance().createSSLServer(kmf.getKeyManagers(), null, false, null, null)));
        server.registerSoaplet(ExpandedName.makeName(CALC, "add"), ADDER);
        server.startListening();
        try {
            // A secure client built while no trust store property is set; the self-signed
            // certificate is expected to be rejected.
            HttpSoapDriver client = new HttpSoapDriver(0, new SecureClientSocketFactory(), null);
            try {
                call(client, httpTarget(client, server), "<c:add xmlns:c='urn:calc'><a>2</a><b>3</b></c:add>");
                fail("a server certificate that nothing trusts was accepted");
            } catch (IOException expected) {
                // The test relies on the wording: the failed handshake must arrive as an
                // IOException whose message contains "SSL handshake failed".
                assertTrue(expected.getMessage(), expected.getMessage().contains("SSL handshake failed"));
            }
            // The trust store properties are set only after the rejection, and a new client is
            // built afterwards to pick up the trusted certificate.
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "secret");
            client = new HttpSoapDriver(0, new SecureClientSocketFactory(), null);
            // The same request now succeeds over TLS, and 2 + 3 gives "5".
            assertEquals("5", sum(call(client, httpTarget(client, server), "<c:add xmlns:c='urn:calc'><a>2</a><b>3</b></c:add>")));
        } finally {
            // System properties are JVM-wide, so they are cleared here; the keystore file is
            // deleted once the server has stopped.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            server.stopListening();
            store.delete();
        }
    }

    /**
     * Covers both sources of faults: one raised by the soaplet and one raised by the driver when
     * no soaplet matches the body.
     */
    @Test
    public void faultsComeBackAsSoapFaults() throws Exception {
        HttpSoapDriver server = httpServer();
        try {
            HttpSoapDriver client = new HttpSoapDriver();
            // a fault the soaplet sends
            SoapMessage reply = call(client, httpTarget(client, server), "<c:add xmlns:c='urn:calc'><a>x</a></c:add>");
            assertTrue(reply.isFault());
            // IncomingFaultException turns the fault reply back into a typed exception; the
            // soaplet's SenderFaultException must come back as that class, with its message as the
            // fault string.
            SoapFaultException fault = new IncomingFaultException(reply).getParsedException();
            assertTrue(fault instanceof SenderFaultException);
            assertEquals("not a number: x", fault.getFaultString());
            // no soaplet for the body element
            reply = call(client, httpTarget(client, server), "<c:mul xmlns:c='urn:calc'/>");
            fault = new IncomingFaultException(reply).getParsedException();
            assertTrue(fault instanceof SenderFaultException);
            // No soaplet is registered for {urn:calc}mul, so the driver itself answers with this
            // sender fault and fault string.
            assertEquals("No handler for body element", fault.getFaultString());
        } finally {
            server.stopListening();
        }
    }

    /**
     * The header is marked mustUnderstand but is addressed to actor urn:auditor, so the request
     * must still be answered normally with 5 rather than faulted.
     */
    @Test
    public void headerForAnotherSoap11ActorIsLeftAlone() throws Exception {
        HttpSoapDriver server = httpServer();
        try {
            HttpSoapDriver client = new HttpSoapDriver();
            SoapMessage request = new DefaultSoapMessage();
            request.setTransportContext(httpTarget(client, server));
            // The prefix e is bound to the SOAP 1.1 envelope namespace, which makes actor and
            // mustUnderstand the SOAP 1.1 attributes.
            request.getSoapHeaderBlocks().add(new XinXmlElement(XiParserFactory.newInstance().parse(new InputSource(
                    new StringReader("<h:audit xmlns:h='urn:audit' xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'"
                            + " e:actor='urn:auditor' e:mustUnderstand='1'/>")))));
            request.getSoapBodyBlocks().add(new XinXmlElement(XiParserFactory.newInstance().parse(new InputSource(
                    new StringReader("<c:add xmlns:c='urn:calc'><a>2</a><b>3</b></c:add>")))));
            // Sent directly through sendRequest because call accepts no header blocks.
            assertEquals("5", sum(SoapMessageHelper.sendRequest(client, request, 10000)));
        } finally {
            server.stopListening();
        }
    }

    /**
     * Links thread a to b and b to a, forming a cycle, and checks that tracing still finishes; the
     * 10000 timeout catches a loop that never ends. Only the message traced once the current
     * thread is associated with b, and through b with a, may reach the trace registered for a.
     */
    @Test(timeout = 10000)
    public void tracingEndsOnThreadsLinkedBothWays() {
        WssdkTraceRelay relay = WssdkTraceRelay.getTraceRelay();
        final List traced = new ArrayList();
        // Neither thread is ever started; both serve only as keys for the relay's associations.
        Thread a = new Thread();
        Thread b = new Thread();
        // Enabled before tracing and disabled in the finally block, so the "test" role does not
        // stay enabled for later tests.
        relay.enable("test");
        relay.addTrace(new WssdkTrace() {
            public void trace(String role, String msg) {
                // Only the two-argument trace records anything; the other methods ignore their
                // input.
                traced.add(msg);
            }

            public void trace(String role, String msg, Throwable t) {
            }

            public void debug(String role, String msg) {
            }
        }, a);
        try {
            relay.associateThread(a, b);
            relay.associateThread(b, a);
            // At this point the current thread is associated with neither a nor b, so this message
            // is expected to be dropped.
            relay.trace("test", "not linked to this thread");
            relay.associateThread(b, Thread.currentThread());
            relay.trace("test", "linked");
        } finally {
            // The relay comes from a static getter and keeps its traces between calls, so they are
            // removed here whatever the outcome.
            relay.removeTraces();
            relay.disable("test");
        }
        // Exactly one message must arrive, and it must be the one traced after the link was made.
        assertEquals(Collections.singletonList("linked"), traced);
    }

    /**
     * Three exchanges against a JakartaHttpSoapDriver server: a reply of 5, a fault for "x", and a
     * chunked request whose attachment raises the sum to 9.
     */
    @Test(timeout = 30000) // the Jakarta client itself has no reply timeout
    public void jakartaServerRepliesAndFaults() throws Exception {
        JakartaHttpSoapDriver server = new JakartaHttpSoapDriver(0);
        server.registerSoaplet(ExpandedName.makeName(CALC, "add"), ADDER);
        server.startListening();
        try {
            JakartaHttpSoapDriver client = new JakartaHttpSoapDriver();
            TransportContext target = client.createTransportContext(new URL("http://localhost:" + server.getPort() + "/calc"));
            assertEquals("5", sum(call(client, target, "<c:add xmlns:c='urn:calc'><a>2</a><b>3</b></c:add>")));
            // Every call gets a fresh transport context; the test never reuses one context for a
            // second request.
            target = client.createTransportContext(new URL("http://localhost:" + server.getPort() + "/calc"));
            SoapMessage reply = call(client, target, "<c:add xmlns:c='urn:calc'><a>2</a><b>x</b></c:add>");
            assertEquals("not a number: x", new IncomingFaultException(reply).getParsedException().getFaultString());
            // an attachment makes the request chunked
            DefaultTransportEntity attachment = new DefaultTransportEntity();
            attachment.setContentType("text/plain");
            attachment.setContentID("<four>");
            attachment.setContent("4".getBytes("US-ASCII"));
            target = client.createTransportContext(new URL("http://localhost:" + server.getPort() + "/calc"));
            assertEquals("9", sum(call(client, target, "<c:add xmlns:c='urn:calc'><a>2</a><b>3</b></c:add>",
                    Collections.singletonList(attachment))));
        } finally {
            server.stopListening();
        }
    }

    /**
     * A raw socket server records only the request line, and the test checks that the client sent
     * the path exactly as written in the URL, with %2F and + kept rather than decoded.
     */
    @Test(timeout = 30000)
    public void jakartaClientSendsThePathStillEscaped() throws Exception {
        final ServerSocket server = new ServerSocket(0);
        final List received = Collections.synchronizedList(new ArrayList());
        Thread serverThread = new Thread() {
            public void run() {
                try (Socket socket = server.accept()) {
                    // Reads just the first line, such as "POST /a%2Fb+c HTTP/1.1", and closes the
                    // socket without replying.
                    received.add(new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII")).readLine());
                } catch (IOException closed) {
                }
            }
        };
        serverThread.start();
        final JakartaHttpSoapDriver client = new JakartaHttpSoapDriver();
        final TransportContext target = client.createTransportContext(
                new URL("http://localhost:" + server.getLocalPort() + "/a%2Fb+c"));
        Thread clientThread = new Thread() {
            public void run() {
                try {
                    // No reply ever comes, so the call's exception is ignored; only the request
                    // line matters.
                    call(client, target, "<c:add xmlns:c='urn:calc'/>");
                } catch (Exception noReply) {
                }
            }
        };
        clientThread.setDaemon(true); // the Jakarta client itself has no reply timeout
        clientThread.start();
        // Waits at most 10000 ms for the request line. Closing the server socket afterwards also
        // ends an accept that is still blocked, which the thread's catch absorbs.
        serverThread.join(10000);
        server.close();
        // Exactly one line must have been recorded; an empty list means the client had not
        // connected within the wait.
        assertEquals(Arrays.asList("POST /a%2Fb+c HTTP/1.1"), received);
    }

    /**
     * The overridden run() fails at once with an unchecked exception, and run(10000) must hand it
     * back as an IOException whose cause carries the original message.
     */
    @Test(timeout = 30000)
    public void anUncheckedFailureOfATimedReadIsAnIOException() throws Exception {
        TimeoutIORunner read = new TimeoutIORunner("http parse") {
            public void run() {
                throw new IllegalStateException("bad header");
            }
        };
        try {
            // The body fails immediately, so the timeout is never reached; the check concerns only
            // how the failure is wrapped.
            read.run(10000);
            fail("the failed read returned normally");
        } catch (IOException expected) {
            assertEquals("bad header", expected.getCause().getMessage());
        }
    }

    /**
     * HttpSoapDriver2 registers soaplets under a path. A request to /other, where nothing is
     * registered, must come back as the sender fault "No application found" rather than as a
     * transport error.
     */
    @Test
    public void noApplicationAtTheAddressIsASenderFault() throws Exception {
        HttpSoapDriver2 server = new HttpSoapDriver2(0);
        server.registerSoaplet("/calc", ExpandedName.makeName(CALC, "add"), ADDER);
        server.startListening();
        try {
            HttpSoapDriver client = new HttpSoapDriver();
            SoapMessage reply = call(client, client.createTransportContext(new URL("http://localhost:" + server.getPort() + "/other")),
                    "<c:add xmlns:c='urn:calc'><a>2</a></c:add>");
            SoapFaultException fault = new IncomingFaultException(reply).getParsedException();
            assertTrue(fault instanceof SenderFaultException);
            assertEquals("No application found", fault.getFaultString());
        } finally {
            server.stopListening();
        }
    }

    /**
     * Two servlet factories must read the SOAPAction value, quotes included, from a request whose
     * header name keeps that mixed-case spelling.
     */
    @Test
    public void servletRequestsKeepTheSoapActionHeaderInItsUsualSpelling() throws Exception {
        // The header value includes its double quotes, and both assertions expect those quotes to
        // be kept.
        final Map headers = Collections.singletonMap("SOAPAction", "\"urn:calc#add\"");
        // a container that reports header names as the client sent them
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, new InvocationHandler() {
                    // getHeaderNames returns the single key; every other method looks up its first
                    // argument in the map, so getHeader with any other spelling returns null.
                    // Precondition: apart from getHeaderNames, only methods with at least one
                    // argument may be called, since args is null for methods without arguments.
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getHeaderNames") ? Collections.enumeration(headers.keySet())
                                : headers.get(args[0]);
                    }
                });
        assertEquals("\"urn:calc#add\"",
                new DefaultServletMessageFactory().newMessage(request, null, null).getTransportContext().getSoapAction());
        assertEquals("\"urn:calc#add\"",
                new ServletTransportFactory().newMessage(request, null, null).getTransportContext().getSoapAction());
    }

    /**
     * A fake proxy answers every CONNECT with 407. The client must raise an IOException ending in
     * that status line, and it must have sent CONNECT with Basic credentials first.
     */
    @Test
    public void proxyRefusalIsAnIOException() throws Exception {
        final ServerSocket proxy = new ServerSocket(0);
        final List received = Collections.synchronizedList(new ArrayList());
        Thread proxyThread = new Thread() {
            public void run() {
                // refuses every CONNECT until closed
                while (!proxy.isClosed()) {
                    try (Socket socket = proxy.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
                        // Records each line of the request head up to the empty line that ends it,
                        // or up to the end of the stream.
                        for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
                            received.add(line);
                        }
                        // A 407 status line followed by the empty line that ends the response
                        // head; the client's error message must end with this status line.
                        socket.getOutputStream().write("HTTP/1.0 407 Proxy Authentication Required\r\n\r\n".getBytes("US-ASCII"));
                    } catch (IOException closed) {
                    }
                }
            }
        };
        proxyThread.start();
        try {
            // Connections go through the fake proxy on its local port, with the user name and
            // password given here.
            HttpSoapDriver client = new HttpSoapDriver(0, new InsecureClientSocketFactory(
                    new EncryptedPasswordProxy("localhost", proxy.getLocalPort(), "user", "secret", false)), null);
            // localhost:8099 is only the CONNECT target; nothing needs to listen there because the
            // proxy refuses first.
            call(client, client.createTransportContext(new URL("http://localhost:8099/calc")), "<c:add xmlns:c='urn:calc'/>");
            fail("no error from the proxy's refusal");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().endsWith(" - HTTP/1.0 407 Proxy Authentication Required"));
        } finally {
            // Closing the proxy socket makes the blocked accept throw, the catch swallows it, and
            // the loop ends because isClosed is now true.
            proxy.close();
            proxyThread.join(5000);
        }
        // Only the first two lines are checked: the CONNECT request line and the Basic
        // Proxy-Authorization header; any further lines the client sent are ignored.
        assertEquals(Arrays.asList("CONNECT localhost:8099 HTTP/1.0", "Proxy-Authorization: Basic dXNlcjpzZWNyZXQ="),
                received.subList(0, 2));
    }

    /**
     * Runs over an in-VM broker created on demand by the JNDI provider URL, non-persistent and
     * without JMX. Server and client share one JmsConfig, so both use the same queue and 3 + 4
     * gives "7".
     */
    @Test
    public void requestAndReplyOverJms() throws Exception {
        Map jndi = new HashMap();
        jndi.put("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        jndi.put("java.naming.provider.url", "vm://soaptest?broker.persistent=false&broker.useJmx=false");
        // The dynamicQueues/ prefix lets the JNDI lookup create the queue calc without declaring
        // it beforehand.
        JmsConfig config = new JmsConfig(jndi, "dynamicQueues/calc");
        JmsSoapDriver server = new JmsSoapDriver(config);
        server.registerSoaplet(ExpandedName.makeName(CALC, "add"), ADDER);
        server.startListening();
        try {
            JmsSoapDriver client = new JmsSoapDriver(config);
            // toTransportUri turns the shared config into the address the client sends to.
            assertEquals("7", sum(call(client, client.createTransportContext(config.toTransportUri()),
                    "<c:add xmlns:c='urn:calc'><a>3</a><b>4</b></c:add>")));
        } finally {
            server.stopListening();
        }
    }

    /**
     * Server and client are built from the same TibrvAddress, so the client's request reaches the
     * server's listener and 4 + 5 gives "9".
     */
    @Test
    public void requestAndReplyOverTibrv() throws Exception {
        TibrvAddress address = new TibrvAddress(new TransportUri("tibrv://service=7522/calc/add"));
        RendezvousSoapDriver server = new RendezvousSoapDriver(address);
        server.registerSoaplet(ExpandedName.makeName(CALC, "add"), ADDER);
        server.startListening();
        try {
            RendezvousSoapDriver client = new RendezvousSoapDriver(address);
            assertEquals("9", sum(call(client, client.createTransportContext(address.getUri()),
                    "<c:add xmlns:c='urn:calc'><a>4</a><b>5</b></c:add>")));
        } finally {
            server.stopListening();
        }
    }
}
