/*
 * Runs XPL scripts and schema-adjunct scripts over an orders document and compares what they print
 * to System.out. printed swaps System.out for a buffer around a job, and REMARKS turns every
 * remark into a printed line, so remarks and print output share one stream. runMk3 and
 * runInterpreter drive the two script engines over the same DOM. validate and transform feed one
 * adjunct to each of two validators and two trax factories, which must print the same text. Script
 * errors are checked by exception class and message in both engines.
 */
package com.tibco.xml.xmlscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.tibco.xml.adjuncts.channel.AdjunctConsumer;
import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.transform.TransformerFactoryImpl;
import com.tibco.xml.transform.XmlTransformException;
import com.tibco.xml.validation.scripting.ScriptingValidatorMk1;
import com.tibco.xml.validation.scripting.ScriptingValidatorMk2;
import com.tibco.xml.xvalidate.trax.ScriptExException;
import com.tibco.xml.xvalidate.trax.ScriptExFactory;

/**
 * XML scripts run by the Mk3 engine and the interpreter, and as schema adjuncts by the validators
 * and the two trax facades.
 */
public class XmlScriptTest {

    /**
     * Quantities 3, 0 and 5 total 8; qty times price gives 7.5, 0 and 5. A2's zero quantity
     * triggers the EMPTY report.
     */
    private static final String ORDERS = "<?xml version='1.0'?><!-- orders --><orders>"
            + "<order id='A1'><qty>3</qty><price>2.5</price></order>"
            + "<order id='A2'><qty>0</qty><price>4</price></order>"
            + "<order id='A3'><qty>5</qty><price>1</price></order></orders>";

    private static final String XPL = "xmlns:xpl='http://www.tibco.com/namespaces/xpl'";

    /**
     * The global script prints the total once, and the %s is filled by String.format with a
     * function body that runs with each order as context.
     */
    private static final String ADJUNCT = "<saf:schema-adjunct "
            + "xmlns:saf='http://www.schema-adjuncts.org/namespaces/2001/07/saf' " + XPL + ">"
            + "<saf:global><xpl:script><xpl:function name='main'>"
            + "<xpl:print>concat('total quantity: ', sum(/orders/order/qty))</xpl:print>"
            + "</xpl:function></xpl:script></saf:global>"
            + "<saf:element context='/orders/order'><xpl:script><xpl:function name='main'>%s"
            + "</xpl:function></xpl:script></saf:element></saf:schema-adjunct>";

    /**
     * For each order this prints the product of qty and price, then reports EMPTY when qty is 0,
     * so A2 yields both lines.
     */
    private static final String MATCH = "<xpl:print>concat('order ', @id, ': ', qty * price)</xpl:print>"
            + "<xpl:report test='qty = 0' code='EMPTY'>concat('order ', @id, ' has no quantity')</xpl:report>";

    /**
     * Unlike Runnable, this lets the lambdas throw checked exceptions.
     */
    private interface Run {
        void run() throws Exception;
    }

    /** Runs the job with System.out captured and returns what it printed. */
    private static String printed(Run job) throws Exception {
        // The original stream is restored in finally even when the job throws, and carriage
        // returns are removed so that expected strings can use plain \n.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            job.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString("UTF-8").replace("\r", "");
    }

    /** Prints each remark as "level [code] message". */
    private static final XmlRemarkHandler REMARKS = (XmlRemarkHandler) Proxy.newProxyInstance(
            XmlRemarkHandler.class.getClassLoader(), new Class[] { XmlRemarkHandler.class },
            (proxy, method, args) -> {
                // The handler method's name serves as the level, the fourth argument as the code,
                // and the third, cast to Exception, supplies the message.
                System.out.println(method.getName() + " [" + args[3] + "] " + ((Exception) args[2]).getMessage());
                return null;
            });

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness lets the engines recognize xpl and saf elements by namespace URI.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static Document parse(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(file);
    }

    /**
     * The remark handler and current node are set before compile and execute, so remarks raised
     * while running reach the printed output.
     */
    private static void runMk3(Document script, Document doc) throws Exception {
        XPLScriptEngine engine = XPLScriptEngineFactory.newInstance();
        engine.setXmlRemarkHandler(REMARKS);
        engine.setCurrentNode(doc);
        engine.compile(script.getDocumentElement());
        engine.execute();
    }

    private static void runInterpreter(Document script, Document doc) throws Exception {
        // ScriptEngineLoader.create supplies the interpreter, which runs the script element
        // directly; finish ends the run.
        XmlScriptEngine engine = ScriptEngineLoader.create();
        engine.setXmlRemarkHandler(REMARKS);
        engine.setContextNode(doc);
        engine.run(script.getDocumentElement());
        engine.finish();
    }

    @Test
    public void theExampleScriptRunsInTheEngineAndTheInterpreter() throws Exception {
        // Both paths are relative to the working directory and point into the examples folder.
        Document script = parse(new File("../examples/orders.xpl"));
        Document doc = parse(new File("../examples/orders.xml"));
        String expected = "total quantity: 8\norder 1: 7.5\norder 2: 0\norder 3: 5\n"
                + "warning [EMPTY] order A2 has no quantity\nlarger of the first and last: 5\nerror [BIG] total 8 is over 6\n";
        // Both engines must print exactly the same text for the example script, remark lines
        // included.
        assertEquals(expected, printed(() -> runMk3(script, doc)));
        assertEquals(expected, printed(() -> runInterpreter(script, doc)));
    }

    /**
     * The adjunct provider ignores the key and always returns this adjunct, and the validator is
     * cast to each interface it needs.
     */
    private static void validate(Object validator, Document adjunct, Document doc) throws Exception {
        ((AdjunctConsumer) validator).setAdjunctProvider(key -> adjunct);
        ((TypeURIHandler) validator).setTypeURI("urn:orders");
        ((XmlRemarkSupplier) validator).setXmlRemarkHandler(REMARKS);
        ((DOMHandler) validator).process(doc, "orders.xml");
    }

    private static void transform(TransformerFactory factory, Source adjunct, Source doc) throws Exception {
        // Warnings and fatal errors fail the test at once; errors are printed in the same "error
        // [code] message" form that REMARKS uses.
        factory.setErrorListener(new ErrorListener() {
            public void warning(TransformerException e) {
                fail(e.getMessage());
            }

            public void error(TransformerException e) {
                // A ScriptExException carries the report code; for other errors the code comes
                // from XmlTransformException's getSystemId.
                String code = e instanceof ScriptExException ? ((ScriptExException) e).getCode()
                        : ((XmlTransformException) e).getSystemId();
                System.out.println("error [" + code + "] " + e.getException().getMessage());
            }

            public void fatalError(TransformerException e) {
                fail(e.getMessage());
            }
        });
        // The DOMResult is thrown away, because only the printed text is compared.
        factory.newTransformer(adjunct).transform(doc, new DOMResult());
    }

    private static SAXSource sax(String xml) {
        // The SAXSource has no reader of its own, so the factory supplies the parser.
        return new SAXSource(new InputSource(new StringReader(xml)));
    }

    @Test
    public void scriptAdjunctsRunInBothValidatorsAndBothTraxFacades() throws Exception {
        String adjunct = String.format(ADJUNCT, MATCH);
        // Each order prints its product, and A2's report follows right after it as an error before
        // A3 prints, so all four paths must keep this order.
        String expected = "total quantity: 8\norder A1: 7.5\norder A2: 0\n"
                + "error [EMPTY] order A2 has no quantity\norder A3: 5\n";
        assertEquals(expected, printed(() -> validate(new ScriptingValidatorMk1(), parse(adjunct), parse(ORDERS))));
        assertEquals(expected, printed(() -> validate(new ScriptingValidatorMk2(), parse(adjunct), parse(ORDERS))));
        assertEquals(expected, printed(() -> transform(new ScriptExFactory(), sax(adjunct), sax(ORDERS))));
        assertEquals(expected, printed(() -> transform(new TransformerFactoryImpl(),
                new DOMSource(parse(adjunct)), new DOMSource(parse(ORDERS)))));
    }

    @Test
    public void templatesOfAStreamedAdjunctServeEveryTransformer() throws Exception {
        String adjunct = String.format(ADJUNCT, "<xpl:print>concat('order ', @id)</xpl:print>");
        String once = "total quantity: 8\norder A1\norder A2\norder A3\n";
        // One Templates built from a streamed source serves two transformers, so the full output
        // must appear twice.
        for (TransformerFactory factory : new TransformerFactory[] { new TransformerFactoryImpl(), new ScriptExFactory() }) {
            Templates templates = factory.newTemplates(sax(adjunct));
            assertEquals(once + once, printed(() -> {
                templates.newTransformer().transform(sax(ORDERS), new DOMResult());
                templates.newTransformer().transform(sax(ORDERS), new DOMResult());
            }));
        }
    }

    @Test
    public void scriptErrorsComeBackAsTheirExceptionsWithReadableMessages() throws Exception {
        // Each case gives a script body, the expected exception's simple name and its exact
        // message.
        String[][] cases = {
            { "<xpl:if><xpl:print>1</xpl:print></xpl:if>", "MissingAttributeException",
                "The required attribute test is missing." },
            { "<xpl:call-function name='nothing'/>", "NoSuchFunctionException",
                "There is no function nothing, called at /xpl:script/xpl:function/xpl:call-function." },
            { "<xpl:call-function name='main'><xpl:input name='x'/></xpl:call-function>", "MissingAttributeException",
                "The required attribute select is missing." },
            { "<xpl:print xmlns:xs='http://www.w3.org/2001/XMLSchema'>xs:boolean('yes')</xpl:print>", "XPathException",
                "The expression xs:boolean('yes') at /xpl:script/xpl:function/xpl:print failed: [FORG0001] xs:boolean: "
                + "invalid value for constructor: xdt:untypedAtomic('yes') is not a valid value for xs:boolean" },
            { "<xpl:bogus/>", "UnexpectedElementException",
                "The element /xpl:script/xpl:function/xpl:bogus is not expected here." } };
        Document doc = parse(ORDERS);
        for (String[] c : cases) {
            Document script = parse("<xpl:script " + XPL + "><xpl:function name='main'>" + c[0]
                    + "</xpl:function></xpl:script>");
            // Both engines must throw the same exception class with the same message for each
            // case.
            for (Run run : new Run[] { () -> runMk3(script, doc), () -> runInterpreter(script, doc) }) {
                try {
                    run.run();
                    fail(c[0]);
                } catch (XmlScriptException e) {
                    assertEquals(c[1], e.getClass().getSimpleName());
                    assertEquals(c[2], e.getMessage());
                }
            }
        }
        try {
            // Through TransformerFactoryImpl the script error is wrapped, and its message,
            // prefixed with the adjunct's location, is found on the cause of getException.
            printed(() -> transform(new TransformerFactoryImpl(),
                    new DOMSource(parse(String.format(ADJUNCT, "<xpl:if/>"))), new DOMSource(doc)));
            fail();
        } catch (TransformerException e) {
            assertEquals("The adjunct match at /saf:schema-adjunct/saf:element/xpl:script failed: "
                    + "The required attribute test is missing.", e.getException().getCause().getMessage());
        }
    }

    @Test
    public void castsTextToBooleanWithTheSchemaConstructor() throws Exception {
        // Both lexical pairs, '1','0' and 'true','false', cast to true and false, which print as
        // one space-separated line.
        for (String text : new String[] { "'1', '0'", "'true', 'false'" }) {
            Document script = parse("<xpl:script " + XPL + " xmlns:xs='http://www.w3.org/2001/XMLSchema'><xpl:function name='main'>"
                    + "<xpl:print>for $t in (" + text + ") return xs:boolean($t)</xpl:print></xpl:function></xpl:script>");
            assertEquals("true false\n", printed(() -> runMk3(script, parse(ORDERS))));
        }
    }
}
