/*
 * Builds a JUnit TestSuite from a test-description XML file. The constructor first loads two
 * schemas into a static shared schema map. It then parses the description with a validating reader
 * that uses this object as its SAX content handler, so tests are added while the description is
 * read. A schemaMap end tag adds a SchemaTest, and later instance or instanceInline end tags add
 * ValTests tied to that SchemaTest. A test element with a location recursively builds a child
 * suite with a copy of the current policies. Inline schemaSpace and instanceData content is
 * re-serialized into a character buffer that becomes the test's input source, and expectedText
 * content supplies the expected error text.
 */
package com.tibco.xml.validation.testsuite;

import com.tibco.io.uri.URI;
import com.tibco.sax.SAXSerializer;
import com.tibco.sax.SOXResolver;
import com.tibco.sax.SmartEntityResolver;
import com.tibco.util.Debug;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.ValidationFactory;
import com.tibco.xml.validation.ValidationUtilities;
import com.tibco.xml.validation.Version;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestSuite;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** A specialized test suite used to run validation tests described in an XML file.
 * <p>
 * The test suite is specified by a description file.
 * </p><p>
 * Run the whole test suite by passing the "XVTestSuiteRootFile" property to the JVM;
 * without it a file chooser asks for the root file.
 * </p><p>
 * This class is a SAX DefaultHandler that collects the tests from the file;
 * inline content is serialized with a SAXSerializer.
 * </p><p>
 * Check out the schema file ValTest.xsd, which describes the XV Test input file.
 * </p>
 *
 */
public class XMLTestsuite extends DefaultHandler {

  /**
   * System property naming the root description file. If it is unset, suite() shows a file
   * chooser.
   */
  private static final String rootFileProperty = "XVTestSuiteRootFile";

  /**
   * Also used as the prefix of the Debug and Multithread property names.
   */
  private static final String valTestNamespace =
    "http://www.tibco.com/namespaces/xmlsdk/valtest";

  /**
   * On when either the namespace-prefixed Debug property or the package Debug property is enabled.
   */
  static final boolean debugEnabled =
    isEnabled(System.getProperty(valTestNamespace + ".Debug")) ||
    isEnabled(System.getProperty("com.tibco.xml.validation.testsuite.Debug"));

  /**
   * In this class it is only printed by suite().
   */
  private static final boolean multithreadEnabled =
    isEnabled(System.getProperty(valTestNamespace + ".Multithread"));

  private static final String valTestSchemaPath = "/com/tibco/xml/validation/ValTest.xsd";

  /**
   * Static and shared by every instance, nested suites included. Each schema is added only when
   * hasSchema reports its namespace missing.
   */
  private static final SchemaMap sharedSchemaMap = ValidationFactory.createSchemaMap();

  /**
   * Case-insensitive match of 1, yes, true or on. For example, "ON" gives true, while "0", any
   * other text or null gives false.
   */
  static boolean isEnabled(String aMode) {
    return aMode != null && (aMode.equalsIgnoreCase("1")
      || aMode.equalsIgnoreCase("yes")
      || aMode.equalsIgnoreCase("true")
      || aMode.equalsIgnoreCase("on"));
  }

  private static final String instanceDataElement = "instanceData";

  private static final String policyElement = "policy";

  private static final String schemaSpaceElement = "schemaSpace";

  private static final String schemaMapElement = "schemaMap";

  private static final String testElement = "test";

  private static final String instanceElement = "instance";

  private static final String instanceInlineElement = "instanceInline";

  private static final String expectedTextElement = "expectedText";

  private TestSuite suite;

  /**
   * Policy name-to-value pairs. Each ValTest and child suite gets a clone taken at that moment, so
   * later policy elements do not change tests already built.
   */
  private HashMap policies;

  /**
   * Given an entity resolver based on the description file in the constructor.
   */
  private SchemaMap parsingSchemaMap = ValidationFactory.createSchemaMap();

  /**
   * Absolute path of the description file. It is the base for resolving locations and the system
   * id of inline content.
   */
  private String rootPath;

  /**
   * Set when a schemaSpace element has a location, or when inline schemaSpace capture ends. It is
   * consumed and cleared at the schemaMap end tag.
   */
  private InputSource schemaSource;

  /**
   * Set by an instance location or by the end of inline instanceData capture. It is consumed and
   * cleared when the instance test is added.
   */
  private InputSource instanceSource;

  /** Collects text that is in fact expected error messages. */
  private StringBuffer textBuffer = new StringBuffer();

  /** Whether text is expected error messages. */
  private boolean collectingText;

  /** Required for creating a verifier. */
  private SchemaTest lastSchemaTest;

  /**
   * Nesting depth while inline content is captured, with 0 meaning no capture. For
   * <instanceData><a><b/></a></instanceData> it goes 1, 2, 3, then back through 2 and 1 to 0 at
   * the closing instanceData, which completes the capture.
   */
  private int depth = 0;

  /**
   * The serializer while capturing, and null once a capture ends.
   */
  private ContentHandler outputHandler = null;

  private CharArrayWriter outputBuffer;

  public void startElement(String aNs,
                           String aLocalName,
                           String aQName,
                           Attributes theAttrs) throws SAXException {
    // Inside a capture, every element is forwarded unchanged, including ones named like the
    // control elements.
    if (depth > 0) {
      ++depth;
      if (outputHandler != null) {
        outputHandler.startElement(aNs, aLocalName, aQName, theAttrs);
      }
    } else if (aLocalName.equals(instanceDataElement)) {
      // From here until the matching end tag, the content is serialized as the instance document.
      outputBuffer = new CharArrayWriter(128);
      outputHandler = new SAXSerializer(outputBuffer);
      // The instanceData start tag itself is not serialized. Only its children and text become the
      // instance document.
      depth = 1; // start capturing output
      if (outputHandler != null) {
        outputHandler.startDocument();
      }
    } else if (aLocalName.equals(policyElement)) {
      // A later policy with the same name replaces the earlier value.
      policies.put(theAttrs.getValue("", "name"), theAttrs.getValue("", "value"));
    } else if (aLocalName.equals(schemaSpaceElement)) {
      // Allow the dynamic definition of a schema.
      String location = theAttrs.getValue("", "location");
      // Without a location, the content is captured inline. Unlike instanceData, the schemaSpace
      // wrapper element is serialized too.
      if (location == null) {
        // Wrap the contents inside a schemaSpace elem from the schema schema.
        outputBuffer = new CharArrayWriter(128);
        outputHandler = new SAXSerializer(outputBuffer);
        outputHandler.startDocument();
        outputHandler.startElement(aNs, aLocalName, aQName, theAttrs);
        depth = 1; // start capturing output
      } else {
        // Resolved against the description file's path.
        schemaSource = resolveLocation(location);
      }
    } else if (aLocalName.equals(expectedTextElement)) {
      // Starts a fresh expected text. The text is kept after the end tag until the next schemaMap
      // or instance end consumes it.
      textBuffer.delete(0, textBuffer.length());
      collectingText = true;
    } else if (aLocalName.equals(testElement)) {
      String location = theAttrs.getValue("", "location");
      // A test element without a location adds nothing. With one, the child file is resolved
      // against this file's directory, and the child's whole suite is added as one nested test.
      if (location != null) {
        XMLTestsuite suite =
          new XMLTestsuite(new File(new File(rootPath).getParentFile(), location),
                           (Map)policies.clone());
        this.suite.addTest(suite.getSuite());
      }
    } else if (aLocalName.equals(instanceElement)) {
      // Resolved against the description file's path.
      instanceSource = resolveLocation(theAttrs.getValue("", "location"));
    }
  }

  private InputSource resolveLocation(String aLocation) {
    // Resolves aLocation relative to the root file as a URI reference.
    URI file = new URI(new URI(rootPath), aLocation);
    return new InputSource(file.getFullName());
  }

  public void endElement(String aNs, String aLocalName, String aQName) throws SAXException {
    if (depth > 0) {
      // The instanceData wrapper itself is not part of the instance document.
      if (outputHandler != null && !(depth == 1 && instanceDataElement.equals(aLocalName))) {
        outputHandler.endElement(aNs, aLocalName, aQName);
      }
      // Depth returns to 0 only at the end tag that started the capture, which finishes the
      // serialized document.
      if (--depth == 0 && outputHandler != null) {
        outputHandler.endDocument();
        InputSource inputSource =
          new InputSource(new CharArrayReader(outputBuffer.toCharArray()));
        // Gives the in-memory content the description file as its system id, so relative
        // references inside it resolve from there.
        inputSource.setSystemId(rootPath);
        if (instanceDataElement.equals(aLocalName)) {
          instanceSource = inputSource;
        } else if (schemaSpaceElement.equals(aLocalName)) {
          schemaSource = inputSource;
        } else {
          System.err.println("Don't know how to give output ended here: " + aLocalName);
        }
        outputHandler = null;
      }
    } else if (aLocalName.equals(schemaMapElement)) {
      // Requires an earlier schemaSpace: with none, schemaSource is null and getSystemId throws.
      // The new test is remembered so later instance tests are tied to it.
      this.suite.addTest(
        lastSchemaTest = new SchemaTest(schemaSource.getSystemId(),
                                                schemaSource,
                                                textBuffer.toString()));
      schemaSource = null;
      textBuffer.setLength(0);
    } else if (aLocalName.equals(instanceElement) ||
        aLocalName.equals(instanceInlineElement)) {
      // Uses the most recent SchemaTest, which is null if no schemaMap came earlier, and a
      // snapshot of the current policies.
      this.suite.addTest(new ValTest(instanceSource.getSystemId(),
                                                          instanceSource,
                                                          textBuffer.toString(),
                                                          lastSchemaTest,
                                                          (Map)policies.clone()));
      textBuffer.setLength(0);
      instanceSource = null;
    } else if (aLocalName.equals(expectedTextElement)) {
      // Stops collecting but keeps the text for the test that ends next.
      collectingText = false;
    }
  }

  public void characters(char[] aChars, int aStart, int aLength) throws SAXException {
    // Empty chunks are ignored. Other text goes to the serializer during capture, to the expected
    // text buffer inside expectedText, and nowhere otherwise.
    if (aLength != 0) {
      if (depth > 0) {
        if (outputHandler != null) {
          outputHandler.characters(aChars, aStart, aLength);
        }
      } else if (collectingText) {
        this.textBuffer.append(aChars, aStart, aLength);
      }
    }
  }

  /**
   * Prefix mappings are forwarded only during capture, so the serialized content keeps its
   * namespace declarations.
   */
  public void endPrefixMapping(String aPrefix) throws SAXException {
    if (depth > 0 && outputHandler != null) {
      outputHandler.endPrefixMapping(aPrefix);
    }
  }

  public void startPrefixMapping(String aPrefix, String aUri) throws SAXException {
    if (depth > 0 && outputHandler != null) {
      outputHandler.startPrefixMapping(aPrefix, aUri);
    }
  }

  public void processingInstruction(String aTarget, String aData) throws SAXException {
    // Processing instructions are likewise kept only inside captured content.
    if (depth > 0 && outputHandler != null) {
      outputHandler.processingInstruction(aTarget, aData);
    }
  }

  public TestSuite getSuite() {
    return this.suite;
  }

  /**
   * Discards every byte written.
   */
  static class NullOutputStream extends OutputStream {
    public void write(int b) {
    }
  }

  /**
   * Uses a JFileChooser if necessary.
   */
  public static Test suite() {
    // Returns null when no usable root file is found, after printing why.
    System.out.println("Running: " + Version.id() + "\n");
    System.out.println("Debug is " + debugEnabled + " .  Multithread is "
      + multithreadEnabled);
    final File descrFile = chooseRootFile();

    if (descrFile != null && descrFile.exists()) {
      return new XMLTestsuite(descrFile, new HashMap(4)).getSuite();
    }
    // Because of operator precedence, the " Testsuite XML provided" suffix follows only the
    // missing-file message. A null file prints just "invalid".
    System.err.println(descrFile == null
      ? "invalid"
      : "inexistant: \"" + descrFile.getPath() + "\""
      + " Testsuite XML provided");
    return null;
  }

  private static File chooseRootFile() {
    // Falls back to a dialog only when the property is absent.
    String rootDir = System.getProperty(rootFileProperty);

    // If correct property not set, prompt with file dialog
    if (null == rootDir) {
      final JFileChooser chooser = new JFileChooser();
      chooser.addChoosableFileFilter(new ExampleFileFilter("tsx", "Testsuite XML Files"));
      int returnVal;
      // Cancelling just reopens the dialog. Only an approved choice leaves the loop.
      do {
        returnVal = chooser.showDialog(null, "Select root file");
      } while (returnVal != JFileChooser.APPROVE_OPTION);
      return chooser.getSelectedFile();
    }
    System.out.println("rootDir = " + rootDir);
    return new File(rootDir);
  }

  public static void run(File rootDir, Map policy) {
    // Runs the suite built from the given file and starting policies in the text runner.
    junit.textui.TestRunner.run(new XMLTestsuite(rootDir, policy).getSuite());
  }

  /**
   * Filled on first use by loadClass and reused afterwards.
   */
  private static Class xmlTestsuiteClass;
  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError so callers need no try
   * block.
   */
  static Class loadClass(String nm) {
    try {
      return Class.forName(nm);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Reads the argument file and constructs a suite of tests based upon the information found in that file.
   */
  public XMLTestsuite(File testsuiteFile, Map extraPolicies) {

    try {
      // Copies the caller's map, so policies added while parsing this file do not leak back to the
      // parent suite.
      this.policies = new HashMap(extraPolicies);
      // The suite exists before the existence check, so a missing file yields an empty suite
      // instead of null.
      this.suite = new TestSuite(testsuiteFile.getName());
      if (!testsuiteFile.exists()) {
        return;
      }
      this.rootPath = testsuiteFile.getAbsolutePath();
      this.parsingSchemaMap.setEntityResolver(
        new SOXResolver(null, new SmartEntityResolver(this.rootPath)));
      // Error text is kept for assertion messages through getAllOutput, while the stream itself
      // discards it.
      MyErrorHandler erh = new MyErrorHandler(new NullOutputStream(), true, true);
      sharedSchemaMap.setErrorHandler(erh);
      // Load Schema Space into the shared schema map, needed to validate input.
      if (!sharedSchemaMap.hasSchema("http://www.tibco.com/namespaces/xmlsdk/schemaSpace")) {
        // The schema is read as a classpath resource through the lazily loaded class.
        InputStream isrc = (xmlTestsuiteClass != null
                            ? xmlTestsuiteClass
                            : (xmlTestsuiteClass = loadClass("com.tibco.xml.validation.testsuite.XMLTestsuite")))
                            .getResourceAsStream("/com/tibco/xml/schema/helpers/SchemaSpace.xsd");
        // A missing resource raises a RuntimeException, which the catch below turns into a test
        // failure.
        if(isrc == null) {
          System.err.println("can't load /com/tibco/xml/schema/helpers/SchemaSpace.xsd");
          throw new RuntimeException("can't load /com/tibco/xml/schema/helpers/SchemaSpace.xsd");
        }
        sharedSchemaMap.addSchema(new InputSource(isrc));
      }
      // The error handler is new, so when the schema was already loaded this passes with no
      // errors.
      Assert.assertTrue(
        "Adding: /com/tibco/xml/schema/helpers/SchemaSpace.xsd" + erh.getAllOutput(),
        !erh.anyErrors());
      // Cleared so the next check sees only errors from the next step.
      erh.reset();

      // Load ValTest.xsd to shared schema map to validate input.
      if (!sharedSchemaMap.hasSchema("http://www.tibco.com/namespaces/xmlsdk/valtest")) {
        InputStream isrc = (xmlTestsuiteClass != null
                            ? xmlTestsuiteClass
                            : (xmlTestsuiteClass = loadClass("com.tibco.xml.validation.testsuite.XMLTestsuite")))
                            .getResourceAsStream(valTestSchemaPath);
        if(isrc == null) {
          System.err.println("can't load " + valTestSchemaPath);
          throw new RuntimeException("can't load " + valTestSchemaPath);
        }
        sharedSchemaMap.addSchema(new InputSource(isrc));
      }
      Assert.assertTrue("Adding: " + valTestSchemaPath + erh.getAllOutput(),
                        !erh.anyErrors());
      erh.reset();
      // Validates the description against the shared schemas while parsing. Setting this object as
      // content handler makes every SAX callback above build the suite during this parse,
      // including recursive child suites.
      XMLReader reader = ValidationUtilities.createValidator(sharedSchemaMap, erh);
      reader.setContentHandler(this);
      reader.parse(new InputSource(testsuiteFile.toURL().toExternalForm()));
      // Fails if the description itself did not validate, even though tests were already added.
      Assert.assertTrue("Adding: " + testsuiteFile.getAbsoluteFile() + erh.getAllOutput(),
                        !erh.anyErrors());
    } catch (Exception e) {
      // Catches only Exceptions. Assertion failures are Errors and propagate unchanged.
      Assert.fail(Debug.getStackTrace(e));
    }
  }
}
