/*
 * Parses one XML file twice with a single SAX reader, whose events a tee sends both to a tree
 * builder and to a validator that checks against a wildcard content model and feeds a node
 * builder. After each parse, the test asserts that errors were reported exactly when the file is
 * expected to be invalid. After the first pass, the parsed document, a copy of it and the node
 * rebuilt by the validator each go to their own NodeSink. All errors are written to a per-file
 * .txt output file. An exception that escapes the parse passes the test only if it signals an
 * expected error or wraps an XMLValidationException, and the file was expected to be invalid.
 */
package com.tibco.xml.validation.testsuite;

import com.tibco.sax.FileResolver;
import com.tibco.sax.SOXResolver;
import com.tibco.sax.SaxSupport;
import com.tibco.util.Debug;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.processor.TeeContentHandler;
import com.tibco.xml.processor.XiTreeBuilder;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.impl.DefaultWildcard;
import com.tibco.xml.validation.XMLValidationException;
import com.tibco.xml.validation.factory.state.StateDrivenXmlValidatorFactory;
import com.tibco.xml.validation.helpers.SchemaNamespaceAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import junit.framework.Assert;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * An XML unit test for the new validator framework
 */
public class MultiPassValidationTest
    extends ValidationTest {

  /**
   * The three sinks are called only after the first pass. They receive, in turn, the parsed tree,
   * a copy of it and the node the validator rebuilt.
   */
  public MultiPassValidationTest(File f,
                                 boolean invalid,
                                 NodeSink firstCheck,
                                 NodeSink copyCheck,
                                 NodeSink rebuildCheck) {
    super(f, invalid);
    this.treeChecker = firstCheck;
    this.copyChecker = copyCheck;
    this.builderChecker = rebuildCheck;
  }

  private NodeSink treeChecker;

  private NodeSink copyChecker;

  private NodeSink builderChecker;

  /**
   * Parses the file twice and checks that errors occur exactly when expected.
   */
  void checkFile(File aFile, boolean anExpectInvalid) {
    // Holds the 0-based pass that was running when an exception escaped, for the failure message.
    // It stays -1 if setup failed before the first parse.
    int lastPass = -1;
    try {
      if (ValidationTestSuite.debugEnabled) {
        System.out.println("validating: " + aFile.getPath());
      }
      File outDir = super.baseDir.getParentFile();
      // When the base directory's grandparent is named xsdPR, "output" goes inside the base
      // directory instead of beside it. For example, /t/xsdPR/x/tests gives
      // /t/xsdPR/x/tests/output, while /t/other/x/tests gives /t/other/x/output.
      if(super.baseDir.getParentFile().getParentFile().getName().equalsIgnoreCase("xsdPR")) {
      	outDir = super.baseDir;
      }
      
      outDir = new File(outDir, "output");
      // With the system property new-xv set to "true", a sibling "newOutput" directory replaces
      // "output".
      if("true".equals(System.getProperty("new-xv"))){
        outDir = new File(outDir.getParentFile(), "newOutput");
      }
      File theOutputFile = new File(outDir, aFile.getName() + ".txt");
      // mkdir creates only the last directory level.
      if (!outDir.isDirectory()) {
        outDir.mkdir();
      }
      OutputStream theOutputStream = new FileOutputStream(theOutputFile);
      MyErrorHandler errorHandler =
          new MyErrorHandler(theOutputStream, true, true);
      try {
        // Schema loading errors go to the same handler, so they count in anyErrors and appear in
        // the output file.
        super.schemaMap.setErrorHandler(errorHandler);
        XiBuilder builder = new XiBuilder(XiFactoryFactory.newInstance());
        StateDrivenXmlValidatorFactory factory =
            StateDrivenXmlValidatorFactory.getThreadLocalFactory();
        XmlRemarkToError handler = new XmlRemarkToError(errorHandler);

        // Content is checked against a fresh wildcard particle and passed on to builder.
        // Validation remarks become errors on errorHandler through the XmlRemarkToError adapter.
        ContentHandler validator =
            factory.getSaxContentValidator(
                new SchemaNamespaceAdapter(this.schemaModelProvider),
                wildcardParticle(), //content model
                builder,
                handler);

        XMLReader xmlReader = SaxSupport.getXMLReader();
        String sp =
            System.getProperty("com.tibco.xml.validation.SchemaMap.SOXSchemaPath");
        // Entities are resolved with the schema path taken from the system property, which may be
        // null, together with a file resolver.
        xmlReader.setEntityResolver(new SOXResolver(sp, new FileResolver()));

        XiTreeBuilder treeBuilder = new XiTreeBuilder(true);
        // The tee lets one parse feed each SAX event to both the tree builder and the validator.
        xmlReader.setContentHandler( new TeeContentHandler(treeBuilder,validator));


        // Both passes reuse the same reader, tree builder, validator, node builder and error
        // handler.
        for (int i = 0; i < 2; i++) {
          //parse
          lastPass = i;
          parseAndCheck(xmlReader, aFile, i, errorHandler, anExpectInvalid);
          // The sinks check only the first pass's results.
          if (i == 0) {
            // check tree
            XiNode document = treeBuilder.getDocument();
            Assert.assertEquals(aFile.getAbsolutePath(),
                                XmlNodeKind.DOCUMENT, document.getNodeKind());
            this.treeChecker.accept(document);

            //check copy
            this.copyChecker.accept(document.copy());

            // check rebuild
            XiNode rebuilt = builder.getNode();
            Assert.assertEquals(aFile.getAbsolutePath(),
                                XmlNodeKind.DOCUMENT, rebuilt.getNodeKind());
            this.builderChecker.accept(rebuilt);
          }
        }
      } catch (Exception e) {
        // Error output gathered so far is added to the failure text only when some error was
        // reported.
        String moreMsg =
                (errorHandler.anyErrors()
                 ? ("\n\tPreviously: " + errorHandler.getAllOutput())
                 : "");
        String mess = "\n" + e.getMessage() + moreMsg;
        if (e instanceof SAXException) {
          SAXException s = (SAXException) e;
          String theFile = aFile.getPath()
                 + ": (pass " + lastPass + ")\n" + s.toString();

          // Records the parse line for SAXParseException and 0 for any other SAXException.
          this.line =
                  (e instanceof SAXParseException)
                  ? ((SAXParseException) e).getLineNumber()
                  : 0;
          Exception h = s.getException();
          // Only these two kinds count as a reported validation failure, and the test then passes
          // just if invalid was expected. Any other exception fails the test.
          if (e instanceof ExpectedErrorException
              || (h != null && (h instanceof XMLValidationException))) {
            Assert.assertTrue(theFile + moreMsg, anExpectInvalid);
          } else {
            Assert.fail(Debug.getStackTrace(e) + mess);
          }
        } else {
          Assert.fail(Debug.getStackTrace(e) + mess);
        }
      } finally {
        // Runs whether or not the parse threw, so the output file is always flushed and closed.
        errorHandler.flush();
        theOutputStream.close();
      }
    } catch (Exception e) {
      // Assertion failures are Errors rather than Exceptions, so they pass through here. This
      // catch covers only setup and I/O failures, such as opening or closing the output file.
      Assert.fail(Debug.getStackTrace(e) + "\n" + e.getMessage());
    }
  }

  /**
   * May throw an exception.
   */
  private void parseAndCheck(XMLReader aReader,
                             File aFile,
                             int aPass,
                             MyErrorHandler anErrorHandler,
                             boolean anExpectInvalid) throws IOException, SAXException {
    // Passing the file's URL as the system id lets relative references inside the document resolve
    // against its location.
    aReader.parse(new InputSource(aFile.toURL().toExternalForm()));

    // This message numbers passes from 1, unlike lastPass above.
    String message =
            aFile.getPath() + "(pass " + (aPass + 1)
             + "): Expected " +
            InvalVal(anExpectInvalid) + ", got " +
            InvalVal(anErrorHandler.anyErrors()) + ".\n" + anErrorHandler.getAllOutput();
    // Fails unless errors were reported exactly when the file is expected to be invalid.
    Assert.assertEquals(message, anErrorHandler.anyErrors(), anExpectInvalid);
  }

  protected void tearDown() {
    // Drops the sink references once the base tear-down has run.
    super.tearDown();
    this.builderChecker = null;
    this.copyChecker = null;
    this.treeChecker = null;
  }

  /**
   * Builds a new wildcard term with processContents set to 1, used as the content model for the
   * document's top level.
   */
  private static SmParticleTerm wildcardParticle() {
    DefaultWildcard wc = new DefaultWildcard();
    wc.setProcessContents(1);
    return wc;
  }

}
