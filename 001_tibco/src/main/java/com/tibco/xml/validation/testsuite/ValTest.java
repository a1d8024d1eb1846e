/*
 * Validates one instance document and compares the validator's error output with expected text.
 * runTest() first calls mySetUp(), which takes the SchemaMap from a preceding SchemaTest or a new
 * empty one and builds an XMLValidator sharing one error handler with that map. It then applies
 * the policies in policyPairs from the supplied map, plus the SOX schema path property. The
 * document is parsed next, and the collected errors are checked line by line through
 * Utils.lineComp.
 */
package com.tibco.xml.validation.testsuite;

import com.tibco.util.Debug;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.ValidationFactory;
import com.tibco.xml.validation.ValidationUtilities;
import com.tibco.xml.validation.XMLValidator;

import java.io.File;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.xml.sax.InputSource;

/**
 * 
 * Tests the individual validation of a set of files
 * based upon specified schemas and allowed policy
 * settings.
 *
 */
public class ValTest
    extends TestCase
    implements ErrorLocation
{

    /**
     * Each pair maps a key looked up in the policies map to the validator policy name it sets.
     */
    static final String[][] policyPairs = new String[][] {
        {"ALLOW_AMBIGUOUS_CONTENTMODELS", "com.tibco.xml.validation.XMLValidator.ALLOW_AMBIGUOUS_CONTENTMODELS" },
        {"USE_SCHEMA_LOCATION", "com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION"},
        {"USE_DTD_PUBLIC_ID", "com.tibco.xml.validation.XMLValidator.USE_DTD_PUBLIC_ID"},
        {"RESOLVE_NAMESPACE_URI", "com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI"},
    };

    private XMLValidator validator;
    private String expectedOutput;
    private InputSource inputSource;
    /**
     * Created once per test and given to both the schema map and the validator, so errors from
     * both end up in one collected output.
     */
    private MyErrorHandler errorHandler;
    private SchemaTest schemaTest;
    private Map policyValues;

    public String getFileName()
    {
        String fn;
        try
        {
            // Turns a file URL into a path by dropping the leading slash of its path part, e.g.
            // file:/C:/data/a.xml gives C:/data/a.xml, with separators normalized by File; a
            // system id that is not a URL is returned as is.
            fn = new File( new URL( inputSource.getSystemId() ).getFile().substring( 1 )).getPath();
        }
        catch( MalformedURLException e )
        {
            fn = inputSource.getSystemId();
        }
        return fn;
    }

    public int getLineNumber()
    {
        return 0;
    }

    protected void mySetUp() throws Exception
    {
        try {
            // Without a preceding SchemaTest the validator starts from an empty map.
            SchemaMap schemaMap =
                (schemaTest == null) 
                    ? ValidationFactory.createSchemaMap()
                    : schemaTest.getSchemaMap();
                    
            schemaMap.setErrorHandler( errorHandler );
            validator = ValidationUtilities.createValidator( schemaMap, errorHandler );
            String val;

            // Iterates from the last pair to the first; every policy is set, and a key missing
            // from policyValues sets it to "false".
            for( int i = policyPairs.length; i-- > 0;){
            	validator.setPolicy(policyPairs[i][1], nullToFalse( (String)policyValues.get( policyPairs[i][0] ) ) );
            }
            
            // The SOX path policy is set only when the system property exists.
            val = System.getProperty("com.tibco.xml.validation.SchemaMap.SOXSchemaPath");
            if (val != null) {
                validator.setPolicy("com.tibco.xml.validation.SchemaMap.SOXSchemaPath", val);
            }
        }
        catch (Exception e) {
            // Any setup failure fails the test with its stack trace and message.
            Assert.fail( Debug.getStackTrace(e) + "\n" + e.getMessage() );
        }
    }

    protected void runTest() throws Throwable
    {
        try {
            mySetUp();
            if (XMLTestsuite.debugEnabled) {
                System.err.println("Validating: " + inputSource.getSystemId());
            }
            // Validation errors are meant to arrive through the handler; an exception fails the
            // test with the output collected so far.
            validator.parse(inputSource);
        }
        catch( Exception e ){
            Assert.fail( "Exceptions with my own error handler ?!" + Debug.getStackTrace( e ) + "\n" + "Previously:\n" + errorHandler.getAllOutput() );
        }

        Utils.lineComp( "ValTest: ",
                        expectedOutput,
                        errorHandler.getAllOutput() );
    }
    
    private static String nullToFalse( String val ){
        return (null == val ) ? "false" : val;
    }

    public ValTest(String name, 
                    InputSource source, 
                    String expectedOutput, 
                    SchemaTest existingSchemaTest,
                    Map  policies
                    )
    {

        super(name);
        this.inputSource = source;
        this.expectedOutput = expectedOutput;
        // The handler writes to a discarding stream; only its collected output from getAllOutput
        // is used.
        this.errorHandler = new MyErrorHandler( new DiscardingOutputStream(), false, true );
        this.schemaTest = existingSchemaTest;
        this.policyValues = policies;
        
        if (XMLTestsuite.debugEnabled) {
            System.err.println("VT " + name);
        }
    }



    static class DiscardingOutputStream extends OutputStream {
        public void write(int val)
        {}
    }

}
