/*
 * Parses one schema source into a SchemaMap and checks the errors reported while parsing against
 * expected text. runTest() builds the map with SchemaSpaceBuilder, collecting handler output
 * instead of writing it anywhere, then compares that output line by line through Utils.lineComp.
 * getSchemaMap() exposes the result, so a ValTest can validate instances against it after this
 * test has run.
 */
package com.tibco.xml.validation.testsuite;

import com.tibco.util.Debug;
import com.tibco.xml.schema.helpers.SchemaSpaceBuilder;
import com.tibco.xml.validation.SchemaMap;

import java.io.OutputStream;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.xml.sax.InputSource;

/**
 * 
 * Tests the parsing of schema or set of schemas and 
 * stuffs the results in a SchemaMap for further
 * accessing.
 *
 */
public class SchemaTest
    extends TestCase
    implements ErrorLocation
{
    private InputSource source;
    private String expectedOutput;
    private SchemaMap parsedSchemaMap;

    public String getFileName()
    {
        return source.getSystemId();
    }

    public int getLineNumber()
    {
        return 0;
    }

    protected void runTest() throws Throwable
    {
        // The handler's stream drops all bytes; the text compared below comes from getAllOutput().
        MyErrorHandler eh = new MyErrorHandler(new NullOutputStream(),
            true, true );

        try {
            if (XMLTestsuite.debugEnabled) {
                System.err.println("Schema-Parsing: " + source.getSystemId());
            }
            parsedSchemaMap = SchemaSpaceBuilder.parseSchemaMap(
                    source,
                    new com.tibco.sax.SOXResolver(
                            System.getProperty("com.tibco.xml.validation.SchemaMap.SOXSchemaPath"),
                            new com.tibco.sax.SmartEntityResolver( source.getSystemId() ) ),
                    eh );
        }
        catch( Exception e ){
            // Any exception fails the test, with the output the handler had collected so far
            // appended for context.
            Assert.fail( "Exceptions with my own error handler ?!" + e + Debug.getStackTrace( e ) + "\n" + "Previously:\n" + eh.getAllOutput() );
        }

        // Empty expected text passes only when the collected output is blank as well.
        Utils.lineComp( "SchemaTest: ",
                        expectedOutput,
                        eh.getAllOutput() );

    }

    /**
     * Stays null until runTest has parsed the source.
     */
    public SchemaMap getSchemaMap() {
        return parsedSchemaMap;
    }
    
    
    public SchemaTest(String name, InputSource source, String expectedOutput)
    {
        super(name);
        this.source = source;
        this.expectedOutput = expectedOutput;
        if (XMLTestsuite.debugEnabled) {
            System.err.println("ST " + name);
        }
    }



    /**
     * Discards every byte written.
     */
    static class NullOutputStream extends OutputStream {
        public void write(int val)
        {
        }
    }

}
