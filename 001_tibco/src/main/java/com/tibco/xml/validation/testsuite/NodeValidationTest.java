/*
 * Validates an already built node tree rather than parsing text. The tree is handed in through
 * accept, which must run before setUp, since setUp asserts that it is present. setUp creates a
 * tree-walking validator with a wildcard content model and picks where errors go: memory when
 * validateOutput is false, otherwise a per-file .txt output file. checkFile walks the document,
 * passes the rebuilt node to the optional callback, and asserts that errors occurred exactly when
 * invalid was expected.
 */
package com.tibco.xml.validation.testsuite;

import com.tibco.util.Debug;
import com.tibco.xml.channel.infoset.helpers.XmlContentTermination;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.impl.DefaultWildcard;
import com.tibco.xml.validation.factory.state.StateDrivenXmlValidatorFactory;
import com.tibco.xml.validation.helpers.SchemaNamespaceAdapter;
import com.tibco.xml.validation.state.glue.TreeWalker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import junit.framework.Assert;

import org.xml.sax.SAXException;

/**
 * An XML unit test for the new validator framework.
 */
public class NodeValidationTest extends ValidationTest implements NodeSink {

  /** Should the output be printed to file? */
  public static boolean validateOutput = true;

  /**
   * validNodes may be null. Then no node builder is created, and the validator's output goes to
   * XmlContentTermination.SINGLETON.
   */
  public NodeValidationTest(File f, boolean invalid, NodeSink validNodes) {
    super(f, invalid);
    this.callback = validNodes;
  }

  private XiNode document;

  /**
   * Stores the tree that the next setUp and checkFile validate.
   */
  public void accept(XiNode document) {
    this.document = document;
  }

  private NodeSink callback;

  private TreeWalker validator;

  protected XiBuilder builder;

  protected MyErrorHandler errorHandler;

  protected OutputStream outputStream;

  //TestCase Implementation

  protected void setUp() {
    // Checked before anything else, so a missing document fails setUp at once.
    Assert.assertNotNull("No document set up", document);
    try {
      super.setUp();
      SchemaNamespaceAdapter provider =
        new SchemaNamespaceAdapter(this.schemaModelProvider);
      // A node builder is created only when someone will receive the rebuilt node.
      if (callback != null) {
        builder = new XiBuilder(XiFactoryFactory.newInstance());
      }
      // In memory mode, errors are still counted but nothing is written, and outputStream stays
      // null.
      if (!validateOutput) {
        this.errorHandler =
          new MyErrorHandler(new java.io.ByteArrayOutputStream(), true, true);
      } else {
        File outDir = super.baseDir.getParentFile();
        // Same directory rule as the multi-pass test: base directory /t/xsdPR/x/tests gives
        // /t/xsdPR/x/tests/output, and /t/other/x/tests gives /t/other/x/output.
        if(super.baseDir.getParentFile().getParentFile().getName().equalsIgnoreCase("xsdPR")) {
        	outDir = super.baseDir;
        }
        outDir = new File(outDir, "output");
        // With the system property new-xv set to "true", the sibling "newOutput" directory is used
        // instead.
        if("true".equals(System.getProperty("new-xv"))){
          outDir = new File(outDir.getParentFile(), "newOutput");
        }
        File theOutputFile = new File(outDir, super.fil.getName() + ".txt");
        if (!outDir.isDirectory()) {
          outDir.mkdir();
        }
        this.outputStream = new FileOutputStream(theOutputFile);
        this.errorHandler =
          new MyErrorHandler(this.outputStream, true, true);
      }
      XmlRemarkToError handler = new XmlRemarkToError(this.errorHandler);
      StateDrivenXmlValidatorFactory factory =
        StateDrivenXmlValidatorFactory.getThreadLocalFactory();
      // The validator writes its content to builder when one exists, and otherwise to the shared
      // terminating sink.
      this.validator =
        factory.getXmlTreeNodeValidator(provider,
                                        wildcardParticle(),
                                        (this.builder == null
                                         ? XmlContentTermination.SINGLETON
                                         : this.builder),
                                        handler);
    } catch (Exception e) {
      Assert.fail(Debug.getStackTrace(e) + "\n" + e.getMessage());
    }
  }

  private static SmParticleTerm wildcardParticle() {
    DefaultWildcard wc = new DefaultWildcard();
    wc.setProcessContents(1);
    return wc;
  }

  /**
   * Validates the document and checks that errors occur exactly when expected.
   */
  void checkFile(File aFile, boolean anExpectInvalid) {
    try {
      try {
        // The walk reports problems to errorHandler through the remark adapter and may abort with
        // a SAXException.
        this.validator.xmlTreeNode(document);
        if (this.callback != null)
          this.callback.accept(this.builder.getNode());
      } catch (SAXException e) {
        // An abort after reported errors is judged by the error check below.
        if (!this.errorHandler.anyErrors()) {
          // A SAXException with no recorded error has no validation cause, so the test fails.
          Assert.fail("no errors should happen:" + e.getMessage());
        }
      } finally {
        this.errorHandler.flush();
        // outputStream is null in memory mode, so only a real file stream is closed.
        if (this.outputStream != null) {
          this.outputStream.close();
        }
      }
    } catch (Exception e) {
      Assert.fail(Debug.getStackTrace(e) + "\n" + e.getMessage());
    }
    // Runs after the output is flushed, so the file holds everything that was reported when the
    // verdict is taken.
    if (this.errorHandler.anyErrors() != anExpectInvalid) {
      this.errorHandler.flush();
      // A file expected to be invalid that passes gets a short message. An unexpected failure
      // reports all collected error output.
      Assert.fail(anExpectInvalid
                  ? " bad file passed"
                  : this.errorHandler.getAllOutput());
    }
  }

  protected void tearDown() {
    // Clears per-test state, so accept must supply a new document before the next setUp.
    super.tearDown();
    this.document = null;
    this.callback = null;
    this.validator = null;
    this.builder = null;
    this.errorHandler = null;
  }

}
