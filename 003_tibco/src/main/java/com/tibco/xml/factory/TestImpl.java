/*
 * Command-line driver that parses the one XML Schema file named by its argument and prints a
 * generated sample instance document to standard output. The schema is read through a SchemaParser
 * into a fresh schema space whose errors go to standard error, then handed to InstanceFactory with
 * random choices.
 */
package com.tibco.xml.factory;

import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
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

public class TestImpl {

    public static void main(String[] args) {
        try {
            if (args.length != 1) {
                System.err.println("exactly one schema filename argument required");
                return;
            }
            File schemaFile = new File(args[0]);

            Writer w = new PrintWriter(System.out);

            InputSource ins = new InputSource(new FileReader(schemaFile));
            ins.setSystemId("file://"+args[0]);

            SmFactory sf = SmFactory.newInstance();
            sf.setParser(new SchemaParser());

            SmSchemaSpace ss = new DefaultSchemaSpace();
            SchemaErrorHandler sep = new SchemaErrorHandler(new PrintWriterErrorHandler(
                    System.err));
            ss.setErrorHandler(sep);
            SmSchema schema = sf.parse(ins, ss, null);

            // Random choices capped at 4: a particle allowing 0..10 gets 0..4 occurrences, before
            // the factory clamps the count back into the particle's own range.
            InstanceFactory.createInstance(schema, new InstanceChoicesRandom(4), w);
            w.close();
        } catch(Throwable t) {
            t.printStackTrace();
        }

    }
}
