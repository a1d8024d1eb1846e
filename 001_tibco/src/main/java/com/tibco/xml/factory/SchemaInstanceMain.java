package com.tibco.xml.factory;

import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.impl.DefaultSchemaSpace;
import com.tibco.xml.schema.parse.SchemaParser;
import com.tibco.xml.validation.PrintWriterErrorHandler;
import com.tibco.xml.validation.impl.SchemaErrorHandler;

import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.Writer;

import org.xml.sax.InputSource;

/**
 * generates XML test data from a schema
 *
 *
 */
public class SchemaInstanceMain
{
    /**
     * Creates an XML document instance from the schema file given as the only
     * command line argument and writes it to standard output. This uses random
     * instance choices to select instance elements and attributes.
     *
     * @param args The program command line arguments, which should contain the
     * name of a schema file in the zero index.
     */
    public static void main(String[] args) {
        try {
            // Any argument count other than one prints usage to stderr and exits without output.
            if (args.length != 1) {
                System.err.println(
                    "exactly one schema filename argument required");
                return;
            }
            File schemaFile = new File(args[0]);
            // Schema errors go to stderr through the error handler, and the instance goes to
            // stdout through this writer.
            Writer writer = new PrintWriter(System.out);

            InputSource input = new InputSource(new FileReader(schemaFile));
            // The system id lets relative references inside the schema resolve from the schema
            // file's location.
            input.setSystemId("file://" + args[0]);
            SmFactory schemaFactory = SmFactory.newInstance();
            schemaFactory.setParser(new SchemaParser());
            SmSchemaSpace schemaSpace = new DefaultSchemaSpace();
            schemaSpace.setErrorHandler(
                new SchemaErrorHandler(
                    new PrintWriterErrorHandler(System.err)));
            // A limit of 4 caps each particle's random occurrence count at 4, and each particle is
            // emitted at most once in the run.
            InstanceFactory.createInstance(
                schemaFactory.parse(input, schemaSpace, null),
                new RandomInstanceChoices(4), writer);
            // Closing flushes the PrintWriter. Without it, buffered output could be lost, and
            // System.out is closed as well.
            writer.close();
        } catch (Throwable t) {
            // Every failure, including parse errors, is printed to stderr and the program returns
            // normally.
            t.printStackTrace();
        }
    }
}
