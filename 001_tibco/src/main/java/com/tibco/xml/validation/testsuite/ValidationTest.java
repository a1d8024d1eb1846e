/*
 * Abstract base for tests that check one instance file against schemas parsed earlier by
 * SchemaParseTest. The test name is the file path; setUp() walks up from the file's directory to
 * the nearest directory that has a map in SchemaParseTest.schemaMapRepository and wraps that map's
 * schema space in a SchemaModelProvider. runTest() derives from the file name whether the file
 * should be invalid and hands both to the subclass's checkFile(). tearDown() drops the directory's
 * cached map when the test was built with expectInvalid.
 */
package com.tibco.xml.validation.testsuite;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.impl.SchemaMapImpl;

import java.io.File;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * 
 * Base of a validation test.  Assumes a separate handling of the
 * schemas and instance files.
 *
 */
public abstract class ValidationTest extends TestCase implements ErrorLocation {

    protected File baseDir;
    protected File fil;
    /**
     * Returned by getLineNumber; nothing in this class assigns it, so it stays 0 unless a subclass
     * sets it.
     */
    protected int line;
    private boolean expectInvalid;

    protected SchemaMap schemaMap;

    protected SchemaModelProvider schemaModelProvider;

    /**
     * @see com.tibco.xml.validation.testsuite.ErrorLocation#getFileName()
     */
    public String getFileName() {
        // Empty until setUp has set the file.
        return ((fil != null) ? fil.getAbsolutePath() : "");
    }

    /**
     * @see com.tibco.xml.validation.testsuite.ErrorLocation#getLineNumber()
     */
    public int getLineNumber() {
        return line;
    }

    public ValidationTest(File file, boolean expectInvalid) {
        super(file.getPath());
        this.expectInvalid = expectInvalid;
    }

    /**
     * Search example: for a/b/c/x.xml the keys a/b/c, a/b and a are tried in turn and the first
     * match wins; the assertion fails if none has a map.
     */
    protected void setUp() {
        fil = new File(getName());
        baseDir = fil.getParentFile();
        File testDir = baseDir;
        while (testDir != null) {
            schemaMap = (SchemaMap) SchemaParseTest.schemaMapRepository.get( testDir.getPath() );
            if (schemaMap != null) {
                final SmSchemaSpace schemaSpace =
                        ((SchemaMapImpl) schemaMap).getSchemaSpace();
                // Resolves namespaces against the schema space of the map that was found.
                schemaModelProvider = new SchemaModelProvider() {

                    public SmSchema getSchema(String namespace) {
                        return schemaSpace.get(namespace);
                    }
                    private final void bindTest(ValidationTest test) {
                    } {
                        bindTest(ValidationTest.this);
                    }
                };
                break;
            }
            testDir = testDir.getParentFile();
        }
        Assert.assertNotNull("couldn't find schemaMap for dir "+baseDir+" or its parents.", schemaMap);
    }

    protected void tearDown() {
        if (expectInvalid) {
            // remove the schemaMap of this directory from the cache
            if (baseDir != null) {
                // Only the entry keyed by the file's own directory is removed, even when the map
                // came from a parent, so a later call to SchemaParseTest.suite() schedules that
                // directory for parsing again.
                SchemaParseTest.schemaMapRepository.remove(baseDir.getPath());
            }
        }
        baseDir = null;
        schemaMap = null;
    }

    /**
     * @see junit.framework.TestCase#runTest()
     */
    public void runTest() throws Throwable {
        // A file counts as invalid when its name starts with BAD in any case, e.g. bad_order.xml;
        // this is separate from expectInvalid, which only governs the cache removal in tearDown.
        boolean invalid = fil.getName().toUpperCase().startsWith( INVALID_PREFIX );
        try {
            checkFile(fil, invalid);
        }
        catch (Throwable t) {
            // Prints the message and stack trace before rethrowing, so the failure also shows on
            // the console.
            System.out.println("e.getMessage() = "+t.getMessage());
            t.printStackTrace();
            throw t;
        }
    }

    /**
     * Subclasses check the file, given whether its name marks it as invalid.
     */
    abstract void checkFile(File file, boolean invalid);

    /**
     * Word used in messages for the expected outcome.
     */
    protected String InvalVal(boolean invalid) {
        return invalid ? "invalid" : "valid";
    }
    
    private static final String INVALID_PREFIX = "BAD"; 
}
