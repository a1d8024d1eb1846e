/*
 * Manual checks of the Adom utilities, each taking file paths from args and printing to standard
 * output. testOne parses args[0] into a DefaultAdom and writes it back as XML through writeAdom;
 * testTransformAdom does the same for the result of transforming it with the path in args[1]. The
 * sink tests feed parse events to anonymous handlers that print element or attribute details.
 * testElementContexts builds a Context from a path string and prints each level's name and
 * namespace. runAll calls four of these in sequence.
 */
package com.tibco.xml.adom.examples;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.adom.Utilities;
import com.tibco.xml.adom.impl.DefaultAdom;
import com.tibco.xml.util.Context;
import com.tibco.xml.util.ElementAppender;
import com.tibco.xml.util.ElementEventHandler;
import com.tibco.xml.util.NamespaceMap;
import com.tibco.xml.util.SXE;
import com.tibco.xml.util.ContentException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AdomTests {

    public static void testOne(String[] args) {
        System.out.println("----------testOne:");
        File xmlFile = new File(args[0]);
        try {
            Writer out = new PrintWriter(System.out);
            Reader in1 = new FileReader(xmlFile);
            InputSource input1 = new InputSource(in1);
            DefaultAdom adom1 = new DefaultAdom();
            Utilities.parse(input1, adom1);
            AdomTests.writeAdom(adom1, out);
            // The PrintWriter over System.out buffers its output, so this flush is what makes the
            // document appear; closing out instead would also close System.out.
            out.flush();
            in1.close();
        } catch (IOException err) {
            err.printStackTrace();
        } catch (SAXException err) {
            err.printStackTrace();
        }
    }

    public static void testElementContexts() {
        System.out.println("----------testElementContexts:");
        try {
            NamespaceMap map =
                    new NamespaceMap() {
                        {
                            initialize();
                        }

                        // Only the prefix foo maps to a namespace; every other prefix resolves to
                        // the empty string.
                        public String getNamespace(String prefix) {
                            if (prefix.equals("foo")) {
                                return "http://www.example.com/namespaces/foo";
                            }
                            return "";
                        }

                        private final void initialize() {
                        }
                    };
            Context context = Utilities.createContext("/aaa/foo:bbb/ccc", map);
            System.out.println(Utilities.contextToPath(context));

            // Walks from the returned context up through getParent until it is null, printing
            // every level including the first; being a do-while, it needs createContext to return
            // a non-null context.
            do {
                System.out.print("context name: " + context.getName());
                System.out.println("     namespace: " + context.getNamespace());
            } while ((context = context.getParent()) != null);
        } catch (Throwable ee) {
            ee.printStackTrace();
        }
    }

    public static void testContextSaxSink(String[] args) {
        System.out.println("-----------testContextSaxSink");
        try {
            File xmlFile = new File(args[0]);
            InputSource input1 = new InputSource(new FileReader(xmlFile));
            ElementEventHandler sink =
                    new ElementEventHandler() {
                        {
                            initialize();
                        }

                        public ElementEventHandler startElement(
                                Context _context, String name, String namespace,
                                boolean simple) throws ContentException {
                            System.out.print(Utilities.
                                             contextToPath(_context));
                            System.out.println("/" + name + ":       " +
                                               namespace);
                            // The same handler instance is returned for each element, so no new
                            // handler is created per element.
                            return this;
                        }

                        public void appendAttribute(Context _context,
                                String name, String __value) throws
                                ContentException {
                            System.out.print(Utilities.
                                             contextToPath(_context));
                            System.out.println("/@" + name + ":       " +
                                               __value);
                        }

                        // Text and element ends are ignored, so only elements and attributes are
                        // printed.
                        public void appendText(Context _context, String __value)
                                throws
                                ContentException {}

                        public void endElement(String _name, String _namespace)
                                throws
                                ContentException {}

                        private final void initialize() {
                        }
                    };
            // createSaxSink adapts the event handler into the sink form that Utilities.parse is
            // given here.
            Utilities.parse(input1, Utilities.createSaxSink(sink));
        } catch (Throwable ee) {
            ee.printStackTrace();
        }
    }

    public static void testSaxSink(String[] args) {
        System.out.println("----------testSaxSink:");
        try {
            File xmlFile = new File(args[0]);
            InputSource input1 = new InputSource(new FileReader(xmlFile));
            ElementAppender sink =
                    new ElementAppender() {
                        {
                            initialize();
                        }

                        public ElementAppender appendElement(String name,
                                String value, boolean simple) throws
                                ContentException {
                            // Only elements whose name begins with insert-attribute and that carry
                            // a non-null value are printed; all other elements pass silently.
                            if (name.startsWith("insert-attribute")) {
                                if (value != null) {
                                    System.out.println(name + " = " + value);
                                }
                            }
                            return this;
                        }

                        private final void initialize() {
                        }
                    };
            Utilities.parse(input1, sink);
        } catch (Throwable ee) {
            ee.printStackTrace();
        }

    }

    public static void testTransformAdom(String[] args) {
        System.out.println("----------testTransformAdom:");
        File xmlFile1 = new File(args[0]);
        String path1 = args[1];
        try {
            Writer out = new PrintWriter(System.out);
            Reader in1 = new FileReader(xmlFile1);
            InputSource input1 = new InputSource(in1);
            DefaultAdom adom1 = new DefaultAdom();
            Utilities.parse(input1, adom1);
            // The transformed Adom, not adom1, is written; args[1] supplies the path given to
            // transformAdom.
            AdomTests.writeAdom(Utilities.transformAdom(adom1, path1), out);
            out.flush();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


    /**
     * Only args[0] is read by these four tests; testTransformAdom, which also needs args[1], is
     * not called here.
     */
    public static void runAll(String[] args) {
        testSaxSink(args);
        testOne(args);
        testContextSaxSink(args);
        testElementContexts();
        System.out.flush();
    }

    /**
     * Writes an XML 1.0 header, then the Adom through Utilities.write with ROOTADOM as the name
     * argument, then a line break; out is neither flushed nor closed, so callers flush it
     * themselves.
     */
    public static void writeAdom(Adom adom, Writer out) throws IOException {
        SXE sxe = new SXE(out);
        sxe.writeHeader("1.0");
        Utilities.write(sxe, adom, "ROOTADOM");
        sxe.writeLineBreak();
    }


}
