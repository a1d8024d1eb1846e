/*
 * Reads the file named by the first command-line argument as a schema adjunct, builds an Adom from
 * it with no meta-schema, and writes it to standard output as XML with a header and the label
 * TEST_RESULT. Any exception is printed by main rather than rethrown.
 */
package com.tibco.xml.adjunct.test;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.adom.Utilities;
import com.tibco.xml.adjuncts.AdjunctUtilities;
import com.tibco.xml.adjuncts.MetaSchema;
import com.tibco.xml.util.SXE;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

public class AdjunctTest {

  public static void main(String[] args) {
    System.out.println("--------TestAdjuncts"); //$NON-NLS-1$

    try {
      run(args);
    } 
    catch (Exception e) {
      e.printStackTrace();
    }

  }
    private static void run(String[] args) throws Exception {
        
        // The first argument is required; with none, the array access throws and main prints the
        // trace.
        File f = new File(args[0]);
        Adom a = AdjunctUtilities.createSchemaAdjunct(new FileReader(f), (MetaSchema) null);
        writeAdom(a, new PrintWriter(System.out));
    }
    
    private static void writeAdom(Adom a, Writer w) throws IOException
    {
        SXE t = new SXE(w);
        t.writeHeader("1.0"); //$NON-NLS-1$
        Utilities.write(t, a, "TEST_RESULT"); //$NON-NLS-1$
        t.writeLineBreak();
        // Closing the writer flushes the PrintWriter wrapped around System.out, which also closes
        // System.out.
        w.close();
    }
}
