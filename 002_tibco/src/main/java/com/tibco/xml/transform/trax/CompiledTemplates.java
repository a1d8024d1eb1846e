/*
 * Compiles a transform module once, from any of six kinds of source, into an XQueryExecutable and
 * hands that same executable to every Transformer it creates. Each public constructor turns its
 * source into a TmModule, either by reading a node, tree or cursor or by parsing SAX and stream
 * input. It then expands the module's references with the binding environment's resolver and
 * compiles the result. SAX errors on the way become TransformerConfigurationException, with
 * location data where the error carries it. Output properties are computed once from the compiled
 * module, and callers only ever receive copies of them.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.binding.XmlBindingEnv;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.transform.impl.expr.ExprLocation;
import com.tibco.xml.transform.impl.expr.TransformCompiler;
import com.tibco.xml.transform.impl.expr.XQueryExecutable;
import com.tibco.xml.transform.impl.module.ModuleLoader;
import com.tibco.xml.transform.model.TmModule;
import com.tibco.xml.trax.XiNodeSource;
import com.tibco.xml.trax.XmlCursorSource;
import com.tibco.xml.trax.XmlTreeNodeSource;
import com.tibco.xml.xquery.ExprException;

import java.io.IOException;
import java.util.Properties;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

final class CompiledTemplates implements Templates {
   private final DefaultTransformerFactory factory;
   /**
    * The same instance is passed to every transformer made by newTransformer.
    */
   private final XQueryExecutable expression;
   /**
    * Holds the defaults merged with the module's own output settings at construction; it is never
    * handed out directly, see getOutputProperties.
    */
   private final Properties outputProperties;

   public CompiledTemplates(DefaultTransformerFactory factory, XiNodeSource s, XmlBindingEnv env) throws TransformerConfigurationException {
      this.factory = factory;
      // The XiNode is wrapped in a cursor so it takes the same cursor-to-module path as the cursor
      // and DOM sources.
      XmlCursor4XiNode cursor = new XmlCursor4XiNode(s.getNode());

      try {
         // The module is loaded, its references are expanded with the environment's resolver, and
         // then it is compiled, each step feeding the next; checkSourceClass passes the result
         // through unchanged.
         this.expression = checkSourceClass(compileModule(expandAndCheckModule(ModuleLoader.cursorToModule(cursor), env.getXmlResolver()), env), s.getClass());
      } catch (SAXException e) {
         throw toConfigException(e);
      }

      this.outputProperties = defaultOutputProperties(this.expression);
   }

   public CompiledTemplates(DefaultTransformerFactory factory, XmlTreeNodeSource s, XmlBindingEnv env) throws TransformerConfigurationException {
      this.factory = factory;

      try {
         this.expression = checkSourceClass(compileModule(expandAndCheckModule(ModuleLoader.treeNodeToModule(s.getTreeNode()), env.getXmlResolver()), env), s.getClass());
      } catch (SAXException e) {
         throw toConfigException(e);
      }

      this.outputProperties = defaultOutputProperties(this.expression);
   }

   public CompiledTemplates(DefaultTransformerFactory factory, XmlCursorSource s, XmlBindingEnv env) throws TransformerConfigurationException {
      this.factory = factory;

      try {
         this.expression = checkSourceClass(compileModule(expandAndCheckModule(ModuleLoader.cursorToModule(s.getCursor()), env.getXmlResolver()), env), s.getClass());
      } catch (SAXException e) {
         throw toConfigException(e);
      }

      this.outputProperties = defaultOutputProperties(this.expression);
   }

   public CompiledTemplates(DefaultTransformerFactory factory, DOMSource dom, XmlBindingEnv env) throws TransformerConfigurationException {
      this.factory = factory;
      XmlCursor4DOM cursor = new XmlCursor4DOM(dom.getNode());

      try {
         this.expression = checkSourceClass(compileModule(expandAndCheckModule(ModuleLoader.cursorToModule(cursor), env.getXmlResolver()), env), dom.getClass());
      } catch (SAXException e) {
         throw toConfigException(e);
      }

      this.outputProperties = defaultOutputProperties(this.expression);
   }

   public CompiledTemplates(DefaultTransformerFactory factory, SAXSource s, XmlBindingEnv env) throws TransformerConfigurationException {
      // Delegates to the private InputSource constructor, so SAX sources are parsed the same way
      // as stream sources.
      this(factory, s.getInputSource(), env);
   }

   public CompiledTemplates(DefaultTransformerFactory factory, StreamSource s, XmlBindingEnv env) throws TransformerConfigurationException {
      // The stream source is converted to an InputSource so it can share that parsing path.
      this(factory, StreamSourceConverter.toInputSource(s), env);
   }

   private CompiledTemplates(DefaultTransformerFactory factory, InputSource s, XmlBindingEnv env) throws TransformerConfigurationException {
      this.factory = factory;

      try {
         // Unlike the node-based constructors, parsing here can fail on I/O, which is reported as
         // a configuration error wrapping the IOException.
         this.expression = checkSourceClass(compileModule(expandAndCheckModule(ModuleLoader.parseModule(s), env.getXmlResolver()), env), s.getClass());
         this.outputProperties = defaultOutputProperties(this.expression);
      } catch (IOException e) {
         throw new TransformerConfigurationException(e);
      } catch (SAXException e) {
         throw toConfigException(e);
      }
   }

   // Hook for checks depending on the source type; currently accepts every source.
   private static XQueryExecutable checkSourceClass(XQueryExecutable result, Class sourceClass) {
      return result;
   }

   // Hook for module checks; currently does nothing.
   private static void checkModule(TmModule module) {
   }

   /**
    * Expands module references on the given module in place and returns that same module so the
    * calls can be chained; I/O and SAX failures become TransformerConfigurationException.
    */
   private static final TmModule expandAndCheckModule(TmModule module, XmlResolver resolver) throws TransformerConfigurationException {
      try {
         module.expandModuleRefs(resolver);
         checkModule(module);
         return module;
      } catch (IOException e) {
         throw new TransformerConfigurationException(e);
      } catch (SAXException e) {
         throw toConfigException(e);
      }
   }

   /**
    * ExprException from the compiler is wrapped, so callers only ever see
    * TransformerConfigurationException.
    */
   private static final XQueryExecutable compileModule(TmModule module, XmlBindingEnv env) throws TransformerConfigurationException {
      XQueryExecutable result;
      try {
         checkModule(module);
         result = TransformCompiler.compile(module, env);
      } catch (ExprException e) {
         throw new TransformerConfigurationException(e);
      }

      return result;
   }

   private static TransformerConfigurationException toConfigException(SAXException saxex) {
      if (saxex instanceof SAXParseException) {
         SAXParseException parseExc = (SAXParseException)saxex;
         ExprLocation exprLocation = new ExprLocation(parseExc.getPublicId(), parseExc.getSystemId(), parseExc.getLineNumber(), parseExc.getColumnNumber());
         return new TransformerConfigurationException(parseExc.getMessage(), exprLocation, parseExc);
      } else {
         return new TransformerConfigurationException(saxex);
      }
   }

   /**
    * Starts from encoding utf-8 and omit-xml-declaration no, then lets the module override or
    * remove keys through OutputPropertiesHandler; a module that sets indent to true ends up with
    * indent=yes alongside the two defaults.
    */
   private static Properties defaultOutputProperties(XQueryExecutable expression) {
      Properties result = new Properties();
      result.put("encoding", "utf-8");
      result.put("omit-xml-declaration", "no");
      expression.configureOutput(new OutputPropertiesHandler(result));
      return result;
   }

   /**
    * Returns a copy of the instance computed at construction, so changes made by a caller are not
    * seen by later callers.
    */
   public Properties getOutputProperties() {
      return (Properties) this.outputProperties.clone();
   }

   /**
    * Each call returns a new transformer with its own parameters and resolver, all sharing the
    * compiled expression.
    */
   public Transformer newTransformer() {
      return new TransformerImpl(this.factory, this.expression);
   }
}
