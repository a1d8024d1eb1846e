/*
 * Parses each schema file named on the command line and prints the resulting schema model through
 * DumpSchemaModel. Every file gets a fresh SmFactory and DefaultSchemaSpace, so nothing parsed
 * from one file carries over to the next. The single SchemaChecker instance acts as the factory's
 * SAX error handler and entity resolver, printing parse problems and entity lookups to stderr,
 * while the schema space reports through its own separate handler chain. A file that fails is
 * reported and the loop moves on to the next one.
 */
package com.tibco.xml.schema.test;

import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchemaSpace;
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
 * Takes a list of files and dumps the corresponding schema model to the
 * console; parse problems are printed to stderr.
 * For debug only
 */
public class SchemaChecker
    implements ErrorHandler, EntityResolver {
    /** main */
    public static void main(String[] args) {
        // With no arguments there is nothing to check, so the usage text is printed and the
        // process exits with status 1.
        if (args.length == 0) {
            System.err.println("Usage: " +
                               "java com.tibco.xml.schema.test.Test " +
                               "filename-with-a-schema-to-test [another-filename]*");
            System.exit(1);
        }
        // One checker is reused for all files; it keeps no state between files.
        SchemaChecker checker = new SchemaChecker();
        for (int i=0; i < args.length; i++) {
            checker.validateFile(args[i]);
        }
    }

    public void validateFile(String filename) {
        // A new factory per file is wired to this object for SAX errors and entity resolution
        // before parsing starts.
        SmFactory smFactory = SmFactory.newInstance();
        smFactory.setParser(new SchemaParser());
        smFactory.setErrorHandler(this);
        smFactory.setEntityResolver(this);

        SmSchemaSpace schemaSpace = new DefaultSchemaSpace();
        // Schema-space errors bypass this object's error methods and go through a
        // SchemaErrorHandler that writes to stderr.
        schemaSpace.setErrorHandler(new SchemaErrorHandler(new PrintWriterErrorHandler(System.err)));
        try {
            InputSource inputSource = new InputSource(filename);
            // The base URI stays null unless the system property equals exactly "true", in which
            // case the filename itself is used.
            String baseURI = null;
            if ("true".equals(System.getProperty("com.tibco.xml.validation.testsuite.XDR_NAMESPACES"))) {
                baseURI = filename;
            }
            DumpSchemaModel.dumpSchema(smFactory.parse(inputSource, schemaSpace, baseURI));
        } catch (Exception ex) {
            System.err.println(ex);
        }
    }

    /** ErrorHandler interface */
    public void error(SAXParseException exception) {
        System.err.println(exception);
    }

    /** ErrorHandler interface */
    public void fatalError(SAXParseException exception) {
        System.err.println(exception);
    }

    /** ErrorHandler interface */
    public void warning(SAXParseException exception) {
        System.err.println(exception);
    }

    /** EntityResolver interface */
    public InputSource resolveEntity (String publicId, String systemId)
        throws SAXException, IOException {

        System.err.print("publicId=" + publicId + " systemId=" + systemId );
        // Returning null follows the SAX convention that the parser resolves the system ID itself;
        // the IDs are only logged.
        return null;
    }

}
