/*
 * Benchmarks XML parsing and validation by loading every schema from a file or folder into one
 * SchemaMap, building a reader in one of four modes chosen by a single-character argument, then
 * parsing one randomly picked instance file over and over. Parses run in batches of repeat-count;
 * after each batch the average milliseconds per parse and the JVM's free memory are printed and
 * appended as a line to bench.csv. The loop runs until the optional batch limit is reached or a
 * Throwable stops it, and the log file is closed in either case.
 */
package com.tibco.xml.validation.test;

import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.ValidationFactory;
import com.tibco.xml.validation.ValidationUtilities;
import com.tibco.xml.validation.XMLValidator;
import com.tibco.xml.validation.helpers.XMLValidatorFilterImplMk1;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Generic harness that takes a path to an input instance file (possibly
 * from a folder of such) and a path to a folder possibly of several
 * schemas.
 * The former is the instance file to validate.
 * The registry (map) of schema files is used to pre-load
 * an XMLValidator object which is reused for validating the one instance
 * document repeatedly.
 * Timings per batch are written to bench.csv.
 */
public class ExtValTestRepeat {

    public static void main(String[] args) {
    	
        // Four or five arguments are required; otherwise the usage text is printed and the JVM
        // exits with status 0.
        if ( args.length != 4 && args.length != 5) {
            System.out.println("arguments: <instanceFile-or-Folder-to-random-pick> <schemaFileOrFolder> repeat-count +|-|0|x [count-of-batches-to-run]\n"
                                       +"\t\t\t\t\t\t\t+     validation is on\n" 
                                       +"\t\t\t\t\t\t\t-     validation is off\n"
                                       +"\t\t\t\t\t\t\t0     jaxp's non-validating SAX2 parser only\n"
                                       +"\t\t\t\t\t\t\tx     use Validator 1.x\n");
            System.exit(0);
        }

        String instancePath = args[0];
        long repeatCount;
        long i = 0;
        long batchCount = 0;
        // Without a fifth argument the limit is Long.MAX_VALUE, so the run continues until it is
        // interrupted or fails.
        long batchLimit = Long.MAX_VALUE;
        // Taken before schema loading and reader setup, so the first batch's timing also includes
        // that setup time.
        long startTime = System.currentTimeMillis();
        String extraOutput = "";
        File[] instanceFiles;
        File[] schemaFiles;
        PrintWriter benchMarkLogWriter = null;
        XMLReader reader = null;

        try {
            benchMarkLogWriter = new PrintWriter(
                   new FileOutputStream("bench.csv" ));
            // One ErrorReporter receives errors from both schema loading and instance parsing.
            ErrorReporter reporter = new ErrorReporter();

            SchemaMap map = ValidationFactory.createSchemaMap();
            map.setErrorHandler(reporter);

            schemaFiles = listInputFiles(args[1]);
            for (int k = 0; k < schemaFiles.length; k++ ) {
                InputSource schemaInput = new InputSource(schemaFiles[k].toURL().toString()) ;
                System.out.println("Adding "+schemaFiles[k].getAbsolutePath());
                map.addSchema(schemaInput);
            }   
            repeatCount = Long.parseLong(args[2]);
            if (args.length == 5) {
            	batchLimit = Long.parseLong(args[4]);
            }

            // Only the first character of the mode argument is checked, so "+x" selects validating
            // mode; an empty argument throws and is reported by the outer catch.
            switch (args[3].charAt(0)) {
                case '+': //2.x - Validating
                    reader = ValidationUtilities.createDefaultXMLReader();
                    // The filter wrapping the plain SAX reader is also an XMLValidator, which is
                    // why the cast below works and the schema map can be attached.
                    reader = new XMLValidatorFilterImplMk1(reader);
                    reader.setErrorHandler(reporter);
                    ((XMLValidator)reader).setSchemaMap(map);
                    System.out.println("\nValidating V2.x\n");
                    break;

                case '-':  //2.x - Non Validating
                    reader = ValidationUtilities.createDefaultXMLReader();
                    reader = new XMLValidatorFilterImplMk1(reader);
                    reader.setErrorHandler(reporter);
                    ((XMLValidator)reader).setValidating(false);
                    System.out.println("\nNon Validating V2.x\n");
                    break;

                case '0': 
                    reader = ValidationUtilities.createDefaultXMLReader();
                    System.out.println("\nSAX 2 parser ONLY\n");
                    break;

                case 'x':  //1.x
                    // This reader comes with the map and reporter already bound, so no error
                    // handler is set separately.
                    reader = ValidationUtilities.createValidator(map,reporter);
                    System.out.println("\nValidating V1.x\n");
                    break;

                default:
                    System.out.println("select an option:\n"+
                                       " x for 1.x Validating\n"+
                                       " + for 2.x Validating\n"+
                                       " - for 2.x Non Validating\n"+
                                       " 0 for a SAX 2 parser\n");
                    return;

            }

            instanceFiles = listInputFiles(args[0]);
            // One file is picked once and reused for every parse; an empty folder makes nextInt(0)
            // throw IllegalArgumentException.
            int instanceIndex = new Random().nextInt(instanceFiles.length); 

            InputSource inputSource = 
                      new InputSource(instanceFiles[instanceIndex].toURL().toExternalForm());

            while (true) {
	            i++;
	            try {
	              // A failed parse prints X instead of a dot and its message is kept for the batch
	              // summary; later failures in the same batch overwrite it.
	              reader.parse(inputSource);
	              System.out.print('.');
	            }
	            catch (SAXException e) {
	              System.out.print('X');
	              extraOutput = e.toString();	
	            }
	            // Every repeatCount parses closes a batch; a repeat count of zero makes this
	            // modulo throw ArithmeticException, ending the run through the outer catch.
	            if (i%repeatCount == 0L) {
	            	long  time = System.currentTimeMillis() - startTime;
	            	// Average per parse: for example 2500 ms elapsed over a repeat count of 500
	            	// gives 5.0 ms per validation.
	            	double d = time /(1.0*repeatCount);
		        	long mem = Runtime.getRuntime().freeMemory();
		        	benchMarkLogWriter.println(""+d+","+mem);
	            	System.out.print("\r\n" + d + "ms/validation");
	            	System.runFinalization();
	            	System.out.println(" free memory " + mem + " " + extraOutput );
	            	batchCount++;
	            	// Checked after the batch line is written and printed, so the last batch is
	            	// still recorded before the loop ends.
	            	if (batchCount == batchLimit) break;
	            	extraOutput = "";
	                startTime = System.currentTimeMillis();
	            }
	        }
        } catch (Throwable t) {
            // Prints the number of parses attempted so far followed by the throwable's text, then
            // its stack trace.
            System.out.println("Ran "+i+t);
            t.printStackTrace(System.out);
        } finally {
        	if (benchMarkLogWriter != null ) {
	        	benchMarkLogWriter.flush();
	        	benchMarkLogWriter.close();
        	}
        }
        System.out.println(" Done.");

    }
    
    /**
     * Returns the path itself as a one-element array when it is not an existing directory, without
     * checking that such a file exists.
     */
    static File[] listInputFiles(String path) throws IOException {

        // list all files in the directory denoted by "path"
        File testDir = new File(path);
        if (!testDir.exists() || !testDir.isDirectory()) {
            File[] list = new File[1];
            list[0] = new File(path);
            return list; 
        }
        
        File[] result = testDir.listFiles(
            new FileFilter() {
                public boolean accept(File file) {
                    // Skips subdirectories, names starting with a dot and .txt files in any letter
                    // case; the listing is not recursive.
                    if (file.isDirectory() || file.getName().startsWith(".") ||
                         file.getName().toUpperCase().endsWith(".TXT") )
                        return false;
                    return true;
                }
            });
      // listFiles returns null on an I/O error, which is turned into an IOException naming the
      // directory.
      if (null==result)
         throw new IOException("Wrong directory arg?"+testDir.getName());
      return result;
    }
}
