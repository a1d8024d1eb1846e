package com.tibco.xml.validation.testsuite;

import com.tibco.util.Debug;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.XmlContentTermination;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.data.primitive.XmlTreeNode3;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.impl.DefaultWildcard;
import com.tibco.xml.validation.factory.state.StateDrivenXmlValidatorFactory;
import com.tibco.xml.validation.helpers.SchemaNamespaceAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import junit.framework.Assert;

import org.xml.sax.SAXException;

/** Test the validation of an XML instance document against a schema model.
 */
public class FileValidationTest extends ValidationTest implements
        NodeSink {
    /** When this flag is set, the error output of a test is written to a
     * .txt file in an 'output' directory near the test directory. 
     * Reset this field to false to disable output. 
     */
    public static boolean writeOutputFiles = true;

    
    /**
     * Collects the validation errors that checkFile compares against the expected validity.
     */
    protected MyErrorHandler errorHandler;
    
    /** 
     * Optional output file for a test. It is omitted if writeOutputFiles is
     * false.
     */
    protected OutputStream output;
    
    /** 
     * The ContentHandler to send content/characters to.
     */
    protected XmlContentHandler contentHandler;

    /** 
     * The object used to build the node from the events sent through the 
     * XmlContentHandler.
     */
    protected XiBuilder builder;

    protected NodeSink nodeChecker;

    protected XiNode document;

    /**
     * Create the test with its file and an optional sink for the built node.
     * 
     * @param file
     * @param valid 
     * @param nodeChecker
     */
    public FileValidationTest(final File file, final boolean valid,
            final NodeSink nodeChecker) {
        super(file, valid);
        // A null nodeChecker means no builder is created, so validated events are simply
        // terminated.
        this.nodeChecker = nodeChecker;
    }

    /**
     * Override setUp to create the error handler, its optional output file
     * and the validating content handler.
     */
    protected void setUp() {
        // The document must arrive through accept() before setUp runs. In FileTestSuite that
        // happens when an earlier chained test passes on its built node.
        Assert.assertNotNull("No document set up", document);
        try {
            super.setUp();
            
            final SchemaNamespaceAdapter namespaceProvider =
                    new SchemaNamespaceAdapter(super.schemaModelProvider);
            
            // The builder is created only when a sink wants the built node. Otherwise validated
            // events stop at XmlContentTermination.
            if (nodeChecker != null) {
                builder = new XiBuilder(XiFactoryFactory.newInstance());
            }
    
            // Without output files, errors still go to an in-memory buffer, so anyErrors and
            // getAllOutput behave the same in both branches.
            if (!writeOutputFiles) {
                errorHandler = 
                    new MyErrorHandler(new ByteArrayOutputStream(), true, true);
            } else {
                // The output directory normally sits next to baseDir. When baseDir's grandparent
                // is named xsdPR (in any case), it goes inside baseDir instead.
                File outputParent = baseDir.getParentFile();
                if (baseDir.getParentFile().getParentFile().getName().
                        equalsIgnoreCase("xsdPR")) {
                    outputParent = baseDir;
                }
                File outputDir = new File(outputParent, "output");
                // Only the exact string "true" selects the separate newOutput directory.
                if ("true".equals(System.getProperty("new-xv"))) {
                    outputDir = new File(outputParent, "newOutput");
                }
                // The report is named after the input plus ".txt", so a.xml gives a.xml.txt.
                final File outputFile = 
                    new File(outputDir, fil.getName() + ".txt");
                if (!outputDir.isDirectory()) {
                    outputDir.mkdir();
                }
                output = new FileOutputStream(outputFile);
                errorHandler = new MyErrorHandler(output, true, true);
            }

            final XmlContentHandler last = 
                builder==null ? XmlContentTermination.SINGLETON : builder;

            final SmParticleTerm wildcard = createWildcardTerm();
    
            final XmlRemarkToError remarkPorter = 
                new XmlRemarkToError(errorHandler);
    
            // Errors reach errorHandler through remarkPorter, and validated events continue to
            // last.
            contentHandler =
                StateDrivenXmlValidatorFactory.getThreadLocalFactory().
                getXmlContentValidator(namespaceProvider, wildcard,
                        last, remarkPorter);
        }
        catch (final Exception e) {
            // Any setup failure fails the test with its stack trace and message.
            Assert.fail(Debug.getStackTrace(e)+"\n"+e.getMessage());
        }
    }

    private static SmParticleTerm createWildcardTerm() {
        final DefaultWildcard wildcard = new DefaultWildcard();
        wildcard.setProcessContents(1);
        return wildcard;
    }
    
    /** 
     * Utility method to check the output on a file, assuming that it will either
     * be valid or invalid.
     * @param file File that is being checked.
     * @param valid whether we expect it to be valid or invalid
     */
    void checkFile(final File file, final boolean valid) {
        // Streams the document through the validating handler, then passes the built node to
        // nodeChecker. The finally block flushes errors and closes the output file even when
        // streaming fails.
        try {
            try {
                if (document != null) {
                    ((XmlTreeNode3) document).content(contentHandler);
                }
                if (nodeChecker != null) {
                    nodeChecker.accept(builder.getNode());
                }
            }
            catch (final SAXException sxe) {
                // An abort after reported errors is judged by the error check below.
                if (!errorHandler.anyErrors()) {
                    Assert.fail("no errors should happen:" + sxe.getMessage());
                }
            }
            finally {
                errorHandler.flush();
                if (output != null) {
                    output.close();
                }
            }
        }
        catch (final Exception e) {
            Assert.fail(Debug.getStackTrace(e)+"\n"+e.getMessage());
        }
        final boolean anyErrors = errorHandler.anyErrors();
        // An expected-valid file must produce no errors, and an expected-invalid one at least one.
        // Any other outcome fails the test.
        if (anyErrors != valid) {
            errorHandler.flush();
            Assert.fail(valid ? " bad file passed" :
                    errorHandler.getAllOutput());
        }
    }
    
    /**
     * Stores the node received from another test's builder. It becomes the document this test
     * validates.
     */
    public void accept(final XiNode n) {
        document = n;
    }

    /**
     * Drops every per-test reference, so a finished test holds no document, handler or stream.
     */
    protected void tearDown() {
        super.tearDown();
        
        document = null;
        nodeChecker = null;
        contentHandler = null;
        builder = null;
        output = null;
        errorHandler = null;
    }

}
