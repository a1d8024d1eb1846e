/*
 * Runs validation tests from the tests directory under the working directory: the first line of
 * each file there lists, separated by whitespace, an instance file followed by the schema files to
 * check it against. Each test loads its schemas into a fresh SchemaMap, then validates the
 * instance with errors printed to standard output.
 */
package com.tibco.xml.validation.test;

import com.tibco.xml.validation.PrintWriterErrorHandler;
import com.tibco.xml.validation.SchemaException;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.ValidationFactory;
import com.tibco.xml.validation.ValidationUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.xml.sax.InputSource;

public class TestValidation {
    
    public static void main(String[] args) {
        try {
            
            File testDir = new File("tests");
            String tests[] = testDir.list();
            // testDir.list returns null when the directory is missing, which throws here and is
            // printed by the catch below.
            for (int i=0; i< tests.length; i++) {
                System.out.println("            ==============  "+tests[i]);
                
                BufferedReader reader = new BufferedReader(new FileReader(new File(testDir,tests[i])));
                StringTokenizer tokenizer = new StringTokenizer(reader.readLine());
                ArrayList list = new ArrayList();
                while (tokenizer.hasMoreTokens()) {
                    list.add(tokenizer.nextToken());
                }
                testValidation((String[]) list.toArray(new String[0]));
            }
            
            System.out.println("            ============== Done with all tests.");
                    
        }
        catch (Throwable t) {
            t.printStackTrace();
        }        
    }
    

    public static void testValidation(String params[]) {
        // Read outside the try below, so a test file whose first line has no tokens throws into
        // main's catch and ends the whole run.
        String inputFile = params[0];
        
        try {
            SchemaMap map = ValidationFactory.createSchemaMap();
            
            for (int i = 1; i < params.length; i++) {
                String schemaFile = params[i];
                InputSource inputSource = new InputSource(new FileReader(schemaFile));
                inputSource.setSystemId(schemaFile);
                System.out.println("Parsing schema " + schemaFile);
                
                try {
                    map.addSchema(inputSource);
                }
                catch (SchemaException e) {
                    System.out.println(e.getMessage());
                    // A schema that fails to load stops this test before the instance is parsed;
                    // the remaining tests still run.
                    return;
                }
            }
            
            InputSource inputSource = new InputSource(new FileInputStream(inputFile));
            // The absolute path as system ID gives the parser a base for resolving relative
            // references in the instance.
            inputSource.setSystemId(new File(inputFile).getAbsolutePath());
            PrintWriterErrorHandler errorHandler = new PrintWriterErrorHandler(System.out);
            System.out.println("Validating instance " + inputFile);
            ValidationUtilities.validateXML(inputSource, map,errorHandler);
            System.out.println("Done");
        }
        catch(Throwable t) {
            t.printStackTrace(System.out);
        }
    }

}
