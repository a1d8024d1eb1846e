package com.tibco.xml.schema.test;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.helpers.SchemaPathVisitor;
import com.tibco.xml.schema.impl.DefaultSchemaSpace;
import com.tibco.xml.schema.parse.SchemaParser;
import com.tibco.xml.validation.PrintWriterErrorHandler;
import com.tibco.xml.validation.impl.SchemaErrorHandler;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Tests SchemaPathVisitor.getComponentByPath(SmSchema xmlDocument, String xpath)
 *
 */
public class SchemaPathTester implements ErrorHandler, EntityResolver {

    /**
     * Takes two argument, a URL for a schema and a String for an xpath expression that targets a schema component in the schema.
     * Prints the name of the component found by running the target schema document through the SchemaPathVisitor.
     */
    public static void main(String args[]) {
	try {
	    // Fewer than two arguments prints usage and exits with status 1; extra arguments are
	    // ignored.
	    if (args.length < 2) {
		System.err.println("Usage: java com.tibco.xml.schema.test.TestPathVisitor schemaURL xpath");
		System.exit(1);
	    }
	    new SchemaPathTester().resolveComponentByPath(args[0], args[1]);
	} catch (Throwable t) {
	    // Every failure, including unwrapped causes, is printed here; main then returns normally.
	    t.printStackTrace();
	}
    }

    public SchemaPathTester() {
    }


    public void resolveComponentByPath(String schemaURL, String xpath) throws Exception {
	SmFactory smFactory = SmFactory.newInstance();
	smFactory.setParser(new SchemaParser());
	smFactory.setErrorHandler(this);
	smFactory.setEntityResolver(this);

	SmSchemaSpace schemaSpace = new DefaultSchemaSpace();
	schemaSpace.setErrorHandler(new SchemaErrorHandler(new PrintWriterErrorHandler(System.err)));

	InputSource inpsrc = new InputSource(schemaURL);
	String targetNamespace = null;
	// With this property "true" the schema URL itself is passed as the target namespace; otherwise
	// null.
	if ("true".equals(System.getProperty("com.tibco.xml.validation.testsuite.XDR_NAMESPACES")))
	    targetNamespace = schemaURL;
	try {
	    SmSchema schema = smFactory.parse(inpsrc, schemaSpace, targetNamespace);
	    SmComponent comp = SchemaPathVisitor.getComponentByPath( schema, xpath );
	    System.out.println("found component " + comp.getName());
	} catch (SmException e) {
	    //Unwrap these because they mask underlying failure mode.
	    Exception x = e.getCulprit();
	    // Rethrowing the culprit puts the root cause in the printed trace; without one the
	    // original is rethrown.
	    if (x != null) throw x;
	    throw e;	//If no culprit.
	} catch (SAXException e) {
	    //Unwrap these because they mask underlying failure mode.
	    Exception x = e.getException();
	    if (x != null) throw x;
	    throw e;	//If no wrapped exception.
	}
    }

    /**
     * These handlers only print and never throw, so none of them stops the parse by raising an
     * exception.
     */
    public void error(SAXParseException e) {
	System.err.println(e);
    }
    public void fatalError(SAXParseException e) {
	System.err.println(e);
    }
    public void warning(SAXParseException e) {
	System.err.println(e);
    }

    /**
     * Returning null asks the parser to use the system ID as given.
     */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
	System.err.print("publicId=" + publicId + " systemId=" + systemId);
	return null;
    }
}
