/*
 * Runs a server driver and a client driver of the chosen transport in one process: the server
 * registers a soaplet for {urn:calc}add and listens, and the client sends it a request built from
 * args[1] and waits for the reply. The soaplet sums the integer text of the body element's element
 * children and answers with a sum element, or sends a sender fault at the first child that is not
 * an integer. The client's target address is derived from the server driver, so both sides meet on
 * the same transport.
 */
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.soap.api.SoapMessage;
import com.tibco.xml.soap.api.SoapDriver;
import com.tibco.xml.soap.api.Soaplet;
import com.tibco.xml.soap.api.SoapletApplication;
import com.tibco.xml.soap.api.SoapletFinisher;
import com.tibco.xml.soap.api.data.XmlElement;
import com.tibco.xml.soap.api.transport.TransportUri;
import com.tibco.xml.soap.helpers.SoapMessageHelper;
import com.tibco.xml.soap.impl.DefaultSoapMessage;
import com.tibco.xml.soap.impl.data.XinXmlElement;
import com.tibco.xml.soap.impl.fault.IncomingFaultException;
import com.tibco.xml.soap.impl.fault.SenderFaultException;
import com.tibco.xml.soap.impl.transport.jms.JmsConfig;
import com.tibco.xml.soap.impl.transport.tibrv.TibrvAddress;
import com.tibco.xml.soap.kit.HttpSoapDriver;
import com.tibco.xml.soap.kit.JakartaHttpSoapDriver;
import com.tibco.xml.soap.kit.JmsSoapDriver;
import com.tibco.xml.soap.kit.RendezvousSoapDriver;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.xml.sax.InputSource;

/**
 * Serves a soaplet that adds the numbers of {urn:calc}add over the transport args[0] (http, jakarta, jms or tibrv),
 * sends it the body args[1] through a second driver of that transport and prints the reply.
 */
public class SoapExample {
    public static void main(String[] args) throws Exception {
        // JNDI settings for the jms case: an in-VM broker that keeps nothing on disk, with the
        // queue looked up under dynamicQueues.
        Map jndi = new HashMap();
        jndi.put("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        jndi.put("java.naming.provider.url", "vm://example?broker.persistent=false&broker.useJmx=false");
        // Both the queue and the subject are built whatever the transport; only the one matching
        // args[0] is used.
        JmsConfig queue = new JmsConfig(jndi, "dynamicQueues/calc");
        TibrvAddress subject = new TibrvAddress(new TransportUri("tibrv://service=7500/calc"));
        SoapDriver[] drivers = new SoapDriver[2];
        // Two drivers of the same kind: index 0 serves and index 1 sends; any argument other than
        // http, jakarta or jms falls through to RendezvousSoapDriver.
        for (int i = 0; i < 2; i++) {
            drivers[i] = args[0].equals("http") ? new HttpSoapDriver(0)
                    : args[0].equals("jakarta") ? new JakartaHttpSoapDriver(0)
                    : args[0].equals("jms") ? new JmsSoapDriver(queue) : new RendezvousSoapDriver(subject);
        }
        SoapDriver server = drivers[0], client = drivers[1];
        ((SoapletApplication) server).registerSoaplet(ExpandedName.makeName("urn:calc", "add"), new Soaplet() {
            // Accepts every header it is asked about, never acts as an intermediary and does
            // nothing with headers.
            public boolean understands(ExpandedName name, boolean mustUnderstand) { return true; }
            public boolean isIntermediary(SoapMessage message, XmlCursor header) { return false; }
            public String processHeader(SoapMessage message, XmlCursor header, SoapMessage reply) { return null; }
            public void processBody(SoapMessage request, SoapMessage reply, SoapletFinisher finisher) {
                int sum = 0;
                // Only the first body block is read, and only its element children. For example,
                // children with text 2 and 3 give a reply with sum 5.
                for (Iterator it = ((XmlElement) request.getSoapBodyBlocks().get(0)).getElement().getChildren(); it.hasNext();) {
                    XiNode child = (XiNode) it.next();
                    if (child.getNodeKind() != XmlNodeKind.ELEMENT) continue;
                    String number = child.getStringValue().trim();
                    // An optional minus followed by digits only; for a value like 1.5 the fault is
                    // sent and the method returns before sendReply.
                    if (!number.matches("-?\\d+")) {
                        finisher.sendFault(new SenderFaultException("not a number: " + number, null, null));
                        return;
                    }
                    sum += Integer.parseInt(number);
                }
                XiNode result = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("urn:calc", "sum"));
                result.appendText(String.valueOf(sum));
                // The sum element is added to the reply's body before sendReply sends it.
                reply.getSoapBodyBlocks().add(new XinXmlElement(result));
                finisher.sendReply();
            }
        });
        server.startListening();

        // The HTTP URL uses the port the server driver reports rather than a fixed one.
        String target = args[0].equals("http") ? "http://localhost:" + ((HttpSoapDriver) server).getPort() + "/calc"
                : args[0].equals("jakarta") ? "http://localhost:" + ((JakartaHttpSoapDriver) server).getPort() + "/calc"
                : args[0].equals("jms") ? queue.toTransportUri().toString() : subject.getUri().toString();
        SoapMessage request = new DefaultSoapMessage();
        request.setTransportContext(client.createTransportContext(new TransportUri(target)));
        request.getSoapBodyBlocks().add(new XinXmlElement(XiParserFactory.newInstance().parse(new InputSource(new StringReader(args[1])))));
        SoapMessage reply = SoapMessageHelper.sendRequest(client, request, 10000);

        StringWriter envelope = new StringWriter();
        // The reply body is printed whether or not it is a fault.
        SoapMessageHelper.writeMessageBody(reply, envelope);
        System.out.println(envelope);
        if (reply.isFault()) {
            // A fault reply is turned back into an exception to read its fault string.
            System.out.println("fault: " + new IncomingFaultException(reply).getParsedException().getFaultString());
        }
        server.stopListening();
        System.exit(0); // the in-VM JMS broker's threads would keep the JVM up for half a minute
    }
}
