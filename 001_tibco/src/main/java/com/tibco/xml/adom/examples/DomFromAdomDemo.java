/*
 * Checks that a DOM can be built from an Adom: the file named by args[0] is parsed into a
 * DefaultAdom, and Utilities.createDOMElement turns it into an element named ROOTELEMENT inside a
 * new Document.
 */
package com.tibco.xml.adom.examples;

import com.tibco.xml.adom.Utilities;
import com.tibco.xml.adom.impl.DefaultAdom;

import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * This class tests the creation of a DOM instance from an Adom instance.
 */
public class DomFromAdomDemo {

    public static void testDomFromAdom(String[] args) {
        System.out.println("----------testDOMfromAdom");
        File xmlFile = new File(args[0]);
        try {
            Writer out = new PrintWriter(System.out);
            Reader in1 = new FileReader(xmlFile);
            InputSource input1 = new InputSource(in1);
            DefaultAdom adom1 = new DefaultAdom();
            Utilities.parse(input1, adom1);
            Document doc = Utilities.createDOMDocument();
            // A Document takes a single element child, so this element becomes the document
            // element.
            doc.appendChild(Utilities.createDOMElement(adom1, "ROOTELEMENT", doc));
            out.flush();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


}
