/*
 * Runs one compiled XQueryExecutable as a JAXP Transformer. transform(Source, Result) reads the
 * encoding from the output properties and picks a content handler and optional config handler for
 * the result type. It then turns the source into an expression focus, using trees in place and
 * parsing SAX and stream input, and runs the expression over a binding context. That context joins
 * the focus, the current parameters and an XmlResolver built over the active URIResolver.
 * Parameters live in one VariableContext, which is either created lazily by setParameter or
 * setArgument or supplied through setVariableContext, and a supplied one blocks clearParameters.
 */
package com.tibco.xml.transform.trax;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.sax.EmptyEntityResolver;
import com.tibco.xml.binding.XmlBindingContext;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.helpers.EmptyVariableContext;
import com.tibco.xml.channel.variable.helpers.SimpleVariableContext;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.datamodel.nodes.BuilderFactory;
import com.tibco.xml.processor.XmlContent2SAXContent;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.serialization.OutputConfigHandler;
import com.tibco.xml.transform.impl.expr.XQueryExecutable;
import com.tibco.xml.trax.XiNodeResult;
import com.tibco.xml.trax.XiNodeSource;
import com.tibco.xml.trax.XmlContentResult;
import com.tibco.xml.trax.XmlCursorSource;
import com.tibco.xml.trax.XmlTreeNodeSource;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.ExprDirectedTerminationException;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

final class TransformerImpl extends Transformer implements TransformerEx {
   /**
    * Shared with the CompiledTemplates that created this transformer and with any other
    * transformers it made.
    */
   private final XQueryExecutable expression;
   /**
    * Fallback resolver used whenever no resolver is set; it is built once per transformer.
    */
   private final URIResolver defaultURIResolver;
   private URIResolver uriResolver;
   private SmNamespaceProvider namespaceProvider;
   private XmlRemarkHandler remarkHandler;
   private ErrorListener errorListener;
   private VariableContext variableContext;
   // false once the variable context has been supplied from outside
   private boolean contextInternal = true;
   private final XmlSequenceBuilderFactory sequenceBuilderFactory;

   public TransformerImpl(DefaultTransformerFactory factory, XQueryExecutable expression) {
      this.sequenceBuilderFactory = BuilderFactory.SINGLETON;
      this.defaultURIResolver = new DefaultURIResolver2(factory);
      // The factory's resolver and error listener are copied at creation, so setting new ones on
      // the factory later does not reach this transformer.
      this.uriResolver = factory.getURIResolver();
      this.errorListener = factory.getErrorListener();
      this.expression = expression;
   }

   public void clearParameters() {
      // Refuses when the context came from setVariableContext. Otherwise, dropping the internal
      // context discards every parameter, and the next setParameter or setArgument creates a fresh
      // one.
      if (!this.contextInternal) {
         throw new IllegalStateException("The variable context is externally controlled.");
      } else {
         if (this.variableContext != null) {
            this.variableContext = null;
         }

      }
   }

   public ErrorListener getErrorListener() {
      return this.errorListener;
   }

   /**
    * Recomputed on every call, from the same two defaults and the module's settings used by
    * CompiledTemplates.
    */
   public Properties getOutputProperties() {
      Properties result = new Properties();
      result.setProperty("encoding", "utf-8");
      result.setProperty("omit-xml-declaration", "no");
      this.expression.configureOutput(new OutputPropertiesHandler(result));
      return result;
   }

   /**
    * Builds the full property set for each lookup; transform uses this to get the encoding.
    */
   public String getOutputProperty(String name) {
      return this.getOutputProperties().getProperty(name);
   }

   /**
    * Returns the raw sequence rather than converting it as getParameter does, or null when no
    * context exists.
    */
   public XmlSequence getArgument(ExpandedName name) {
      return this.variableContext != null ? this.variableContext.getVariableValue(name) : null;
   }

   /**
    * Returns null for a name with no binding, for no parameters or an empty sequence, the item's
    * object for one item, and an object array for several.
    */
   public Object getParameter(String name) {
      if (this.variableContext != null) {
         SerializationContext sc = BackgroundSerializationContext.getInstance();
         // The name is parsed with ExpandedName.parse just as in setParameter, so a name reads
         // back the value that was set under it.
         XmlSequence value = this.variableContext.getVariableValue(ExpandedName.parse(name));
         if (value == null) {
            return null;
         } else if (value.isEmpty()) {
            return null;
         } else {
            return value.isSingleton() ? XmlSequenceSupport.getObjectFromItem(value.getItem(0), sc) : XmlSequenceSupport.getObjectArrayFromSequence(value, sc);
         }
      } else {
         return null;
      }
   }

   public URIResolver getURIResolver() {
      // Returns the default resolver when none is set, so createBindingContext always receives a
      // non-null resolver.
      return this.uriResolver == null ? this.defaultURIResolver : this.uriResolver;
   }

   public void setErrorListener(ErrorListener e) throws IllegalArgumentException {
      this.errorListener = e;
   }

   public void setOutputProperties(Properties oformat) {
      Enumeration e = oformat.keys();

      while(e.hasMoreElements()) {
         String k = (String)e.nextElement();
         this.setOutputProperty(k, (String)oformat.get(k));
      }

   }

   public void setOutputProperty(String name, String value) throws IllegalArgumentException {
      throw new UnsupportedOperationException();
   }

   public void setArgument(ExpandedName name, XmlSequence value) {
      // Creates an internal context on first use. If an external context is set, values are
      // written into it and control stays external.
      if (this.variableContext == null) {
         this.variableContext = new SimpleVariableContext();
         this.contextInternal = true;
      }

      this.variableContext.setVariableValue(name, value);
   }

   public void setParameter(String name, Object value) {
      ExpandedName qname = ExpandedName.parse(name);
      // Maps the Java value to a sequence: null becomes the empty sequence, which getParameter
      // reads back as null; an Object[] becomes a sequence of its items; an XmlSequence is used as
      // is; and anything else becomes a single item. For example, new Object[]{a, b} reads back
      // from getParameter as a two-element array.
      if (value == null) {
         this.setArgument(qname, ItemSequence.EMPTY);
      } else if (value instanceof Object[]) {
         Object[] valueArray = (Object[])value;
         this.setArgument(qname, XmlSequenceSupport.getSequenceFromObjectArray(valueArray));
      } else if (value instanceof XmlSequence) {
         this.setArgument(qname, (XmlSequence)value);
      } else {
         this.setArgument(qname, XmlSequenceSupport.getItemFromObject(value));
      }

   }

   public void setURIResolver(URIResolver resolver) {
      this.uriResolver = resolver;
   }

   public void setNamespaceProvider(SmNamespaceProvider namespaceProvider) {
      this.namespaceProvider = namespaceProvider;
   }

   public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
      this.remarkHandler = remarkHandler;
   }

   public VariableContext getVariableContext() {
      return this.variableContext;
   }

   /**
    * Marks the context as external so that clearParameters refuses to drop it; setArgument and
    * setParameter then write into this caller-owned context.
    */
   public void setVariableContext(VariableContext variableContext) {
      this.variableContext = variableContext;
      this.contextInternal = false;
   }

   public void transform(Source source, Result result) throws TransformerException {
      // The encoding is read first because the stream serializer chosen in outputHandlerFor is
      // created with it.
      String encoding = this.getOutputProperty("encoding");
      HandlerPair p = outputHandlerFor(result, encoding);
      ExprFocus focus = focusOf(source);
      this.transform(focus, p.getContentHandler(), p.getConfigHandler());
   }

   public void transform(ExprFocus focus, XmlContentHandler ch, OutputConfigHandler cfg) throws TransformerException {
      // The module's output settings are applied to the config handler before the run, so a stream
      // serializer picks them up; results without a config handler skip this step.
      if (cfg != null) {
         this.expression.configureOutput(cfg);
      }

      try {
         XmlBindingContext context = this.createBindingContext(focus);
         this.expression.serializeContent(context, ch);
      } catch (TransformerException e) {
         // A directed termination arrives wrapped in a TransformerException and is rethrown with a
         // fixed message and the termination as its cause; any other TransformerException is
         // rethrown unchanged.
         if (e.getCause() instanceof ExprDirectedTerminationException) {
            this.throwDirectedTermination(e.getCause());
         } else {
            throw e;
         }
      } catch (SAXException e) {
         throw new TransformerException(e);
      }

   }

   /**
    * Fills the node behind the given cursor with the expression's result sequence instead of
    * serializing content. The namespace provider and root particle term are set only when
    * validationRequired is true, while the remark handler is always passed, possibly as null.
    */
   public void transform(ExprFocus focus, XmlCursor node, boolean validationRequired, SmParticleTerm contextType) throws TransformerException {
      try {
         ValidatingSequenceHandler vsc = new ValidatingSequenceHandler(node);
         vsc.setCursorSynchEnabled(false);
         if (validationRequired) {
            vsc.setNamespaceProvider(this.namespaceProvider);
            vsc.setRootSmParticleTerm(contextType);
         }

         vsc.setXmlRemarkHandler(this.remarkHandler);
         XmlBindingContext context = this.createBindingContext(focus);
         this.expression.serializeSequence(context, vsc);
      } catch (TransformerException e) {
         if (e.getCause() instanceof ExprDirectedTerminationException) {
            this.throwDirectedTermination(e.getCause());
         } else {
            throw e;
         }
      } catch (SAXException e) {
         throw new TransformerException(e);
      }

   }

   private XmlBindingContext createBindingContext(ExprFocus focus) {
      // Every run wraps the current URIResolver, so documents loaded by the expression go through
      // it.
      URIResolvingXmlResolver resolver = new URIResolvingXmlResolver(this.getURIResolver());
      // With no parameters, the shared empty context is used and control returns to internal, so
      // after setVariableContext(null) a transform makes clearParameters usable again.
      if (this.variableContext == null) {
         this.contextInternal = true;
         return new FocusBindingContext(focus, EmptyVariableContext.SINGLETON, resolver, this.sequenceBuilderFactory);
      } else {
         return new FocusBindingContext(focus, this.variableContext, resolver, this.sequenceBuilderFactory);
      }
   }

   private void throwDirectedTermination(Throwable t) throws TransformerException {
      throw new TransformerException("Stylesheet directed termination", t);
   }

   /**
    * Tree, cursor and DOM sources are used in place as a focus at position 1 of size 1, while SAX
    * and stream sources are first parsed into a new XiNode tree. Any other kind of Source raises a
    * TransformerException naming its class.
    */
   private static ExprFocus focusOf(Source s) throws TransformerException {
      ExprFocus result;
      if (s instanceof XiNodeSource) {
         XiNode node = ((XiNodeSource)s).getNode();
         result = new DefaultExprFocus(node, 1, 1);
         return result;
      } else if (s instanceof XmlTreeNodeSource) {
         XmlTreeNode node = ((XmlTreeNodeSource)s).getTreeNode();
         result = new DefaultExprFocus(node, 1, 1);
         return result;
      } else if (s instanceof XmlCursorSource) {
         XmlCursor node = ((XmlCursorSource)s).getCursor();
         result = new DefaultExprFocus(node, 1, 1);
         return result;
      } else if (s instanceof DOMSource) {
         Node node = ((DOMSource)s).getNode();
         XmlCursor4DOM c = new XmlCursor4DOM(node);
         result = new DefaultExprFocus(c, 1, 1);
         return result;
      } else if (s instanceof SAXSource) {
         SAXSource saxs = (SAXSource)s;
         InputSource is = inputSourceOf(saxs);
         result = parseFocus(is);
         return result;
      } else if (s instanceof StreamSource) {
         InputSource is = streamInputSource((StreamSource)s);
         result = parseFocus(is);
         return result;
      } else {
         throw new TransformerException("Unknown source: " + s.getClass().getName());
      }
   }

   private static ExprFocus parseFocus(InputSource s) throws TransformerException {
      ExprFocus result;
      XiParser p = XiParserFactory.newInstance();
      p.setParserHandlers(new EmptyEntityResolver(), null);

      try {
         XiNode node = p.parse(s);
         result = new DefaultExprFocus(node, 1, 1);
         return result;
      } catch (SAXException e) {
         throw new TransformerException(e);
      } catch (IOException e) {
         throw new TransformerException(e);
      }
   }

   private static InputSource inputSourceOf(SAXSource s) {
      return s.getInputSource();
   }

   private static InputSource streamInputSource(StreamSource s) {
      InputSource is;
      // A byte stream takes precedence over a reader. Public and system ids are copied in every
      // case, so a source given only by a system id, such as a file URL with no stream or reader,
      // is read from that id.
      InputStream stream = s.getInputStream();
      if (stream == null) {
         Reader r = s.getReader();
         // A source named only by its system id is read from there; without any, a minimal placeholder document is parsed.
         if (r == null && s.getSystemId() == null) {
            r = new StringReader("<foo/>");
         }

         is = r != null ? new InputSource(r) : new InputSource();
      } else {
         is = new InputSource(stream);
      }

      is.setPublicId(s.getPublicId());
      is.setSystemId(s.getSystemId());
      return is;
   }

   /**
    * Chooses where output goes. An XmlContentResult supplies both handlers itself. XiNode, DOM and
    * SAX results get a builder or adapter with no config handler, so output properties have no
    * effect on them. A StreamResult gets one serializer acting as both handlers, writing to its
    * writer if one is set and otherwise to its output stream.
    */
   private static HandlerPair outputHandlerFor(Result r, String encoding) throws TransformerException {
      HandlerPair result;
      if (r instanceof XmlContentResult) {
         XmlContentResult xcr = (XmlContentResult)r;
         result = new HandlerPair(xcr.getXmlContentHandler(), xcr.getOutputConfigHandler());
         return result;
      } else if (r instanceof XiNodeResult) {
         XiNodeResult nr = (XiNodeResult)r;
         result = new HandlerPair(new XiNodeResultBuilder(nr), (OutputConfigHandler)null);
         return result;
      } else if (r instanceof DOMResult) {
         DOMResult dr = (DOMResult)r;
         result = new HandlerPair(new DomResultContentHandler(dr), (OutputConfigHandler)null);
         return result;
      } else if (r instanceof SAXResult) {
         SAXResult sr = (SAXResult)r;
         XmlContent2SAXContent sc = new XmlContent2SAXContent();
         sc.setContentHandler(sr.getHandler());
         sc.setLexicalHandler(sr.getLexicalHandler());
         result = new HandlerPair(sc, (OutputConfigHandler)null);
         return result;
      } else if (r instanceof StreamResult) {
         StreamResult rs = (StreamResult)r;
         // The encoding output property is mapped to a Java encoding name for the serializer; an
         // unsupported encoding fails as a TransformerException.
         String enc = XMLStreamReader.getJavaEncodingName(encoding);

         try {
            DefaultXmlContentSerializer ddt;
            if (rs.getWriter() != null) {
               ddt = new DefaultXmlContentSerializer(rs.getWriter(), enc);
            } else {
               ddt = new DefaultXmlContentSerializer(rs.getOutputStream(), enc);
            }

            ddt.setAtomicValueSerializer(XPath10Serializer.getInstance());
            result = new HandlerPair(ddt, ddt);
            return result;
         } catch (UnsupportedEncodingException e) {
            throw new TransformerException(e);
         }
      } else {
         throw new TransformerException("Unknown result: " + r.getClass().getName());
      }
   }
}
