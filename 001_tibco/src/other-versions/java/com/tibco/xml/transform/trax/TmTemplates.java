/*
 * Compiles a stylesheet once into a TransformExecutable and hands out transformers that share it.
 * Each public constructor follows the same path. The source becomes a cursor, tree node or
 * InputSource that QueryCompiler can read, and it is compiled to a ChoiceNode. That node is given
 * the binding environment's resolver and compiled to an executable with that environment, which is
 * then asked for its output settings. SAX and stream sources are first reduced to an InputSource
 * and go through the private constructor. SAX failures become TransformerConfigurationException,
 * keeping line and column where the parser supplied them.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.binding.XmlBindingEnv;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.transform.compiler.QueryCompiler;
import com.tibco.xml.transform.expr.ErrorMapper;
import com.tibco.xml.transform.expr.TransformExecutable;
import com.tibco.xml.transform.expr.XsltExprCompiler;
import com.tibco.xml.transform.node.ChoiceNode;
import com.tibco.xml.trax.XmlCursorSource;
import com.tibco.xml.trax.XiNodeSource;
import com.tibco.xml.trax.XmlTreeNodeSource;
import com.tibco.xml.xquery.ExprException;

import java.io.IOException;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * TraX "compiled" stylesheet.
 */
final class TmTemplates implements Templates {
  private static TransformExecutable requireStylesheet(TransformExecutable e,
		  Class class1) {
	return e;
  }
	        
  private static void checkCompiled(ChoiceNode rule) {
  }

  private static final ChoiceNode prepareWithResolver(ChoiceNode rule,
                                                      XmlResolver ir)
  throws TransformerConfigurationException
  {
      // Each constructor runs this before compileStylesheet, so the rule already carries the
      // resolver when it is compiled. IO and SAX failures from setting the resolver are reported
      // as configuration errors.
      try {
          rule.setXmlResolver(ir);
          checkCompiled(rule);
          return rule;
      } catch (IOException ex) {
          throw new TransformerConfigurationException(ex);
      } catch (SAXException e) {
          throw toConfigurationException(e);
      }
  }

  /**
   * From a compiled rule, creates the executable stylesheet.
   */
  private static final TransformExecutable compileStylesheet(ChoiceNode rule,
  		XmlBindingEnv bc)
          throws TransformerConfigurationException
  {
      TransformExecutable executable = null;
      try {
          checkCompiled(rule);
          // Expression errors found while compiling the rule become configuration exceptions with
          // the ExprException as their cause, so no partial executable is returned.
          executable = XsltExprCompiler.compileRule(rule, bc);
      } catch (ExprException ex) {
          throw new TransformerConfigurationException(ex);
      }
      return executable;
  }

  /**
   * Construct a TransformerConfigurationException from a SAXException,
   * preserving location information if available, and incorporating the
   * SAXException as the cause.
   * @param e A fatal SAXParseException or a normal SAXException.
   */
  private static TransformerConfigurationException toConfigurationException(SAXException e) {
      TransformerConfigurationException configureEx = null;
      // Only a SAXParseException carries public id, system id, line and column, so only then is an
      // ErrorMapper built as the locator. A plain SAXException is just wrapped as the cause.
      if (e instanceof SAXParseException) {
          SAXParseException spe = (SAXParseException)e;
          ErrorMapper sl = new ErrorMapper(spe.getPublicId(),
                  spe.getSystemId(), spe.getLineNumber(), spe.getColumnNumber());
          configureEx = new TransformerConfigurationException(spe.getMessage(), sl, spe);
      } else {
          configureEx = new TransformerConfigurationException(e);
      }
      return configureEx;
  }

  /**
   * Construct a Properties object holding the properties that the given
   * stylesheet wants to set, on top of implementation defaults.
   */
  private static Properties buildOutputProperties(TransformExecutable stylesheet) {
      Properties Properties = new Properties();
      // Default output properties
      Properties.put(OutputKeys.ENCODING, "utf-8");
      // Both defaults are put in before configureOutput runs, so they are what remains for any key
      // the stylesheet leaves unset.
      Properties.put(OutputKeys.OMIT_XML_DECLARATION, "no");
      stylesheet.configureOutput(new TransformerPropertiesBuilder(Properties));
      return Properties;
  }

  private final DefaultTransformerFactory transformerFactory;

  /**
   * Built once in the constructor and shared by every transformer that newTransformer creates.
   */
  private final TransformExecutable stylesheet;

  /**
   * Computed once at construction; getOutputProperties hands it out only as clones.
   */
  private final Properties outputProperties;
  /**
   * @see javax.xml.transform.Templates#getOutputProperties()
   */
  public Properties getOutputProperties() {
    // Returns a new copy on every call, so a caller's changes do not show up in later
    // calls.
    return (Properties) outputProperties.clone();
  }

  /**
   * @see javax.xml.transform.Templates#newTransformer()
   */
  public Transformer newTransformer() {
    // Each call gives a new transformer over the same compiled stylesheet. Parameters and
    // resolvers set on one transformer therefore do not affect another.
    return new TmTransformerImpl(transformerFactory, stylesheet);
  }

  public TmTemplates(DefaultTransformerFactory factory, XiNodeSource source, XmlBindingEnv bindEnv)
          throws  TransformerConfigurationException
  {
      this.transformerFactory = factory;
      // XiNode trees are read through a cursor wrapper. QueryCompiler gets a cursor here and in
      // the DOM constructor, a tree node in the XmlTreeNodeSource one, and an InputSource in the
      // private one.
      XmlCursor4XiNode cursor = new XmlCursor4XiNode(source.getNode());
      try {
          ChoiceNode queryNode = QueryCompiler.compile(cursor);
          queryNode = prepareWithResolver(queryNode, bindEnv.getXmlResolver());
          stylesheet = compileStylesheet(queryNode, bindEnv);
          requireStylesheet(stylesheet, source.getClass());
      } catch (SAXException e) {
          throw toConfigurationException(e);
      }
      outputProperties = buildOutputProperties(stylesheet);
  }

  public TmTemplates(DefaultTransformerFactory factory, XmlTreeNodeSource source, XmlBindingEnv bindEnv)
          throws  TransformerConfigurationException
  {
      this.transformerFactory = factory;
      try {
          ChoiceNode queryNode = QueryCompiler.compile(source.getNode());
          queryNode = prepareWithResolver(queryNode, bindEnv.getXmlResolver());
          stylesheet = compileStylesheet(queryNode, bindEnv);
          requireStylesheet(stylesheet, source.getClass());
      } catch (SAXException e) {
          throw toConfigurationException(e);
      }
      outputProperties = buildOutputProperties(stylesheet);
  }

  public TmTemplates(DefaultTransformerFactory factory, XmlCursorSource source, XmlBindingEnv bindEnv)
          throws  TransformerConfigurationException
  {
      this.transformerFactory = factory;
      try {
          ChoiceNode queryNode = QueryCompiler.compile(source.getCursor());
          queryNode = prepareWithResolver(queryNode, bindEnv.getXmlResolver());
          stylesheet = compileStylesheet(queryNode, bindEnv);
          requireStylesheet(stylesheet, source.getClass());
      } catch (SAXException e) {
          throw toConfigurationException(e);
      }
      outputProperties = buildOutputProperties(stylesheet);
  }

  public TmTemplates(DefaultTransformerFactory factory, DOMSource source, XmlBindingEnv bindEnv)
          throws TransformerConfigurationException
  {
      this.transformerFactory = factory;
      // The DOM node is adapted to an XmlCursor so that the same compile path applies as for
      // XiNode input.
      XmlCursor4DOM cursor = new XmlCursor4DOM(source.getNode());
      try {
          ChoiceNode queryNode = QueryCompiler.compile(cursor);
          queryNode = prepareWithResolver(queryNode, bindEnv.getXmlResolver());
          stylesheet = compileStylesheet(queryNode, bindEnv);
          requireStylesheet(stylesheet, source.getClass());
      } catch (SAXException e) {
      	throw toConfigurationException(e);
      }
      outputProperties = buildOutputProperties(stylesheet);
  }

  public TmTemplates(DefaultTransformerFactory factory, SAXSource source, XmlBindingEnv bindEnv)
          throws  TransformerConfigurationException
  {
    // Only the SAX source's InputSource is passed on to the private constructor.
    this(factory, source.getInputSource(), bindEnv);
  }

  public TmTemplates(DefaultTransformerFactory factory, StreamSource source, XmlBindingEnv bindEnv)
          throws  TransformerConfigurationException
  {
    // SourceConverter turns the stream source into an InputSource, so stream input shares the
    // parsing constructor.
    this(factory, SourceConverter.getInputSource(source), bindEnv);
  }

  private TmTemplates(DefaultTransformerFactory factory, InputSource source, XmlBindingEnv bindEnv)
          throws  TransformerConfigurationException
  {
      this.transformerFactory = factory;
      try {
          // Only this path parses text, so only here can an IOException arise, and it becomes a
          // configuration exception. Output properties are built inside the try here, unlike in
          // the other constructors, with the same result on success.
          ChoiceNode queryNode = QueryCompiler.compile(source);
          queryNode = prepareWithResolver(queryNode, bindEnv.getXmlResolver());
          stylesheet = compileStylesheet(queryNode, bindEnv);
          requireStylesheet(stylesheet, source.getClass());
          outputProperties = buildOutputProperties(stylesheet);
      }
      catch (IOException e) { throw new TransformerConfigurationException(e); }
      catch (SAXException e) { throw toConfigurationException(e); }
  }
};
