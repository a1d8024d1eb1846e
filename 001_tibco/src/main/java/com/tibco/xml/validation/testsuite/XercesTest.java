/*
 * Sets the JAXP SAX and DOM factory system properties to the Xerces implementation class names in
 * setUp, then checks that newInstance returns exactly those classes. Because tearDown leaves these
 * properties in place, later tests in the same JVM get the same factories. suite() combines this
 * test class with ValidationTestSuite.suite(), and main runs only this class in the text runner.
 */
package com.tibco.xml.validation.testsuite;

import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * A test of the test harness and validation package.
 */
public class XercesTest
    extends TestCase {
  /**
   * The keys are the JAXP system property names, and the values are the Xerces implementation
   * classes expected back.
   */
  protected static final String SAXFACTORY =
      "javax.xml.parsers.SAXParserFactory";
  protected static final String SAXFACTORYIMPL =
      "org.apache.xerces.jaxp.SAXParserFactoryImpl";

  protected static final String DOMFACTORY =
      "javax.xml.parsers.DocumentBuilderFactory";
  protected static final String DOMFACTORYIMPL =
      "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl";

  private Properties properties;

  public XercesTest(String name) {
    super(name);
  }

  //TestCase Implementation

  /**
   *
   * All the other tests rely upon the factories being set correctly.
   */
  protected void setUp() {
    // Runs before each test method and sets JVM-wide properties that stay set afterwards.
    System.setProperty(SAXFACTORY,
                       SAXFACTORYIMPL);
    System.setProperty(DOMFACTORY,
                       DOMFACTORYIMPL);
  }

  protected void tearDown() {
  }

  //Test methods

  /**
   * A simple test that loading the factories works.
   */
  public void testLoadingXerces() {
    try {
      // newInstance consults the system property first, so it returns the named Xerces class
      // whenever that class is on the classpath.
      SAXParserFactory factory = SAXParserFactory.newInstance();
      Assert.assertEquals("didn't load xerces sax parser!!", SAXFACTORYIMPL,
                          factory.getClass().getName());

      DocumentBuilderFactory factory2 = DocumentBuilderFactory.newInstance();
      Assert.assertEquals("didn't load xerces dom parser!!", DOMFACTORYIMPL,
                          factory2.getClass().getName());
    }
    catch (Exception e) {
      Assert.fail(e.toString());
    }
  }

  public static void main(String[] args) {
    // Runs just this class's tests, loading the class lazily on first use.
    junit.textui.TestRunner.run(xercesTestClass != null
                                ? xercesTestClass
                                : (xercesTestClass = loadClass("com.tibco.xml.validation.testsuite.XercesTest")));
  }

  public static Test suite() {
    TestSuite suite = new TestSuite("Xerces Test");
    //First add this test.
    suite.addTestSuite(xercesTestClass != null
                       ? xercesTestClass
                       : (xercesTestClass = loadClass("com.tibco.xml.validation.testsuite.XercesTest")));
    //Add the validation tests.
    suite.addTest(ValidationTestSuite.suite());
    return suite;
  }

  private static Class xercesTestClass;
  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError so the static callers need no checked
   * exception.
   */
  static Class loadClass(String nm) {
    try {
      return Class.forName(nm);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
