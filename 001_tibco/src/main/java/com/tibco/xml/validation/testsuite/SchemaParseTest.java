/*
 * Parses the schemas of each test directory into one SchemaMap per directory and keeps those maps
 * in a shared static repository keyed by the directory path, where ValidationTest later looks them
 * up. suite() walks ValidationTestSuite.Dispatcher and adds one SchemaParseTest for each directory
 * not yet in the repository, wrapping them in an ActiveTestSuite when multithreaded mode is set.
 * runTest() configures a fresh SchemaMap, stores it in the repository, then adds each schema with
 * addXDR, writing errors to a per-schema file and failing once with a combined report.
 * SchemaFieldChecker is a visitor that fails for any component whose schema field is unset.
 */
package com.tibco.xml.validation.testsuite;

import com.tibco.io.uri.URI;
import com.tibco.io.uri.URIFileScheme;
import com.tibco.util.Debug;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.validation.SchemaException;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.ValidationFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

import junit.extensions.ActiveTestSuite;
import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.xml.sax.InputSource;

/**
 * 
 * A test to parse a set of schemas and cache the SchemaMap instances
 * for other tests to access.
 *
 */
public class SchemaParseTest extends TestCase implements ErrorLocation {
    
    /**
     * Shared across test classes and threads, hence synchronized; keys are File.getPath() of a
     * test directory and values the SchemaMap parsed for it. A present key makes suite() skip that
     * directory, and ValidationTest.tearDown can remove a key again.
     */
    public static final Map               schemaMapRepository = Collections.synchronizedMap(new HashMap());
    
    /**
     * Parsed into one shared SchemaMap in array order; set to null by tearDown.
     */
    private URI[]       schemas;
    /**
     * Path of the most recent schema that failed to parse, reported through getFileName; stays
     * null when every schema parses.
     */
    private String             failedFilePath;
    private File        testDir;
    
    /**
     * For the file scheme, strips the URI prefix and turns '/' into the platform separator so the
     * result is a local path; URIs of any other scheme come back as their full name unchanged.
     */
    protected static String toFilePath(URI uri)
    {
        String name = uri.getFullName();
        String sc = uri.getScheme();
        
        // remove the file://
        if ("file".equals(sc))
        {
            name = URIFileScheme.removeURIPrefix(name);
            name = name.replace('/', File.separatorChar);
        }
        
        return name;
    }

    public String getFileName() {
        return failedFilePath;
    }

    /**
     * Errors are tied to a file only, so the line is always 0.
     */
    public int getLineNumber() {
        return 0;
    }

    public SchemaParseTest( File d, URI [] s)
    {
        // The test is named after the directory path, which is also the repository key used by
        // suite() and runTest().
        super(d.getPath());
        this.testDir = d;
        this.schemas = s;
    }

    public SchemaParseTest( String name )
    {
        // A test built this way has no directory or schemas, so runTest stops after configuring
        // the map without parsing or storing anything.
        super(name);
    }

    public void tearDown() throws Exception
    {
        if( ValidationTestSuite.debugEnabled ){
            System.out.println( "tearDown: " + testDir );
        }
        // Drops references after each run; the parsed map itself lives on in schemaMapRepository.
        testDir = null;
        schemas = null;
        super.tearDown();
    }

    // look through the dispatcher and add a parse test for every
    // directory whose schemas are not in the repository yet
    public static Test suite() 
    {
        // The outer suite and testCont are created lazily from the first dispatcher entry, whose
        // name labels the suite; later entries only add tests.
        TestSuite                    suite = null;
        Test                         testCont = null;
        
        for( ListIterator it = ValidationTestSuite.Dispatcher.listIterator(); it.hasNext(); ) {
            LocationTuple loc = (LocationTuple)it.next();
            
            if( null == suite ){
                // In multithreaded mode tests go into an ActiveTestSuite nested in the outer
                // suite, so each parse test runs in its own thread; otherwise they are added to
                // the outer suite directly.
                if (ValidationTestSuite.multithreaded) {
                    suite = new TestSuite( "MT Schemas at " + loc.name );
                    testCont = new ActiveTestSuite();
                    suite.addTest(testCont);
                }
                else {
                    suite = new TestSuite( "Schemas at " + loc.name );
                    testCont = suite;
                }
            }
            
            // if there is no entry in the test map, create one and add it to the suite
            if( ! schemaMapRepository.containsKey( loc.dir.getPath() ) ){
                ((TestSuite)testCont).addTest( new SchemaParseTest( loc.dir, loc.schemas ));
            }
        }

        // An empty dispatcher still yields a valid, empty suite.
        if( null == suite ){
            suite = new TestSuite( "No new schemas here" );
        }
        return suite;
    }
   
    public void runTest()
    {
        InputSource in;
        File out;
        StringBuffer reportBuffer;
        int i;

        try {
            SchemaMap sm = ValidationFactory.createSchemaMap();
            sm.setEntityResolver( new com.tibco.sax.SOXResolver(
                    System.getProperty("com.tibco.xml.validation.SchemaMap.SOXSchemaPath"), 
                    new com.tibco.sax.FileResolver()));
            // The policy property name is derived from the package; for this class it is
            // com.tibco.xml.validation.testsuite.SmParserPolicy.
            String cname = getClass().getName();
            cname = cname.substring(0, cname.lastIndexOf('.'));
            String schemaParserPolicy = System.getProperty(cname + ".SmParserPolicy");
            String smpval;
            // Maps the property to a checking level: unset or 2 gives full checks, 1
            // schema-for-schema checks, 0 none; any other value, e.g. 5, falls back to full checks
            // and prints the choice.
            if (schemaParserPolicy == null
                    || "2".equals(schemaParserPolicy)) {
                // full constraint check
                smpval = "FULL_CONSTRAINT_CHECKS";
            }
            else if ("1".equals(schemaParserPolicy)) {
                // just schema4schema check
                smpval = "SCHEMA_4_SCHEMA_CHECKS";
            }
            else if ("0".equals(schemaParserPolicy)) {
                // no constraint check
                smpval = "NO_EXTENDED_CHECKS";
            }
            else {
                smpval = "FULL_CONSTRAINT_CHECKS";
                System.out.println("Set SmParser.Policy to " + smpval);
            }
            sm.setPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING",
                    smpval);
        	if( XMLTestsuite.debugEnabled ){
                System.err.println("SmParser.Policy " + smpval);
            }
            if( testDir == null ) return;
            
        	// The map is registered before any schema is parsed, so ValidationTest finds it even
        	// when some schemas fail; those failures are reported only by this test.
        	schemaMapRepository.put( testDir.getPath(), sm );
        	
        	if( ValidationTestSuite.debugEnabled ){
                System.out.println( "checking dir " + testDir.getCanonicalPath() );
            }

        	// Error logs go to an output subdirectory of the test directory, created when absent.
        	out = new File( testDir, "output" );
        	if( ! out.isDirectory() ) out.mkdir();

        	reportBuffer = new StringBuffer();
        	// All schemas of the directory are added to the same map; a failure is recorded and
        	// the loop goes on with the next schema.
        	for( i=0; i<schemas.length ;i++){
                in = new InputSource();
        		in.setSystemId( schemas[i].getFullName() );

        		String shortName = schemas[i].getShortName();

                File saveErrorFile = new File( out, schemas[i].getShortName() + ".txt");
                // Each schema gets its own handler and log file output/<shortName>.txt, installed
                // on the map before addXDR so its errors land in that file.
                MyErrorHandler eh = new MyErrorHandler(new FileOutputStream( saveErrorFile ), true, true);
                sm.setErrorHandler(eh);
                if (ValidationTestSuite.debugEnabled) {
                    System.out.println("parsing schema " + shortName);
                }
                try {
                    String namespace = null;
                    // With XDR_NAMESPACES set to true the schema's short name serves as its
                    // namespace; otherwise the namespace is null.
                    if ("true".equals(System.getProperty("com.tibco.xml.validation.testsuite.XDR_NAMESPACES"))) {
                        namespace = schemas[i].getShortName();
                    }
                    sm.addXDR(namespace, in);
                    // Errors reported through the handler without an exception count as a failure
                    // too.
                    if (eh.anyErrors()) {
                        reportBuffer.append("Failed to parse schema \"" + 
                                shortName + 
                                "\"," + 
                                "got:\n" + eh.getAllOutput()
                                );
                        failedFilePath = toFilePath(schemas[i]);
                    }
                }
                catch( SchemaException e ) {
                    reportBuffer.append("Failed to parse schema \"" + shortName + "\"," +
                            "got:\n" +
                            e.toString() + "-----------\n" +
                            eh.getAllOutput() + "-----------\n" +
                            Debug.getStackTrace( e ));
                    failedFilePath = toFilePath(schemas[i]);
                } finally {
                    // Flushes the log file whether parsing succeeded, reported errors or threw.
                    eh.flush();
                }
            }
            // One assertion at the end reports every failed schema together rather than stopping
            // at the first.
            if( reportBuffer.length() != 0 ){
                Assert.fail( reportBuffer.toString() );
            }
        }
        catch( IOException e )
        {
            // An IOException, such as failing to open a log file or resolve the canonical path,
            // fails the whole directory.
            Assert.fail( "Exception: "+e.toString()+" while in test "+getName() );
        }
    }

    /**
     * Visitor that checks getSchema() on each visited component; the schema passed to visitSchema
     * is remembered only to describe the location in the failure message, so that message relies
     * on visitSchema having run before the components.
     */
    public static class SchemaFieldChecker extends SmVisitor.Default
    {

        private SmSchema currentSchema;
        
        /* (non-Javadoc)
         * @see com.tibco.xml.schema.SmVisitor#visitSchema(com.tibco.xml.schema.SmSchema)
         */
        public void visitSchema(SmSchema schema) throws SmException
        {
            currentSchema = schema;
            super.visitSchema(schema);
        }
        /* (non-Javadoc)
         * @see com.tibco.xml.schema.SmVisitor#visitComponent(com.tibco.xml.schema.SmComponent)
         */
        public void visitComponent(SmComponent component) throws SmException
        {
            if (component.getSchema() == null) {
                Assert.fail("Schema field not set at "+currentSchema.getNamespace()+
                		"\n\t in "+currentSchema.getLocation()+
                		"\n\t component: "+
                		component.getComponentType()+" "+component.getExpandedName());
            }
        }

    }

}
