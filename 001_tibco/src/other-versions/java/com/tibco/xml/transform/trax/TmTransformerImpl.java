/*
 * Runs a compiled stylesheet as a JAXP Transformer. transform picks an input focus from the
 * Source, output sinks from the Result, and the encoding from the stylesheet's output settings,
 * then writes the stylesheet's content into those sinks. Parameters live in a VariableContext,
 * which setParameter or setArgument create on first use or which setVariableContext supplies from
 * outside. Each run binds that context into a fresh binding context, together with a resolver
 * wrapped around the current URIResolver. A second entry point writes through a conditioning
 * filter over a cursor, optionally guided by a schema particle and a namespace provider set
 * beforehand. An error whose cause is EmptyExprError is reported as stylesheet directed
 * termination.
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
import com.tibco.xml.processor.NamespacedSaxWriter;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.serialization.OutputConfigHandler;
import com.tibco.xml.transform.expr.TransformExecutable;
import com.tibco.xml.trax.XiNodeResult;
import com.tibco.xml.trax.XmlContentResult;
import com.tibco.xml.trax.XiNodeSource;
import com.tibco.xml.trax.XmlCursorSource;
import com.tibco.xml.trax.XmlTreeNodeSource;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.EmptyExprError;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;
import com.tibco.xml.xquery.helpers.DefaultSerializationContext;
import com.tibco.xml.xpath.serialization.XPath10Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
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

/**
 * TraX Transformer adapter.
 */
final class TmTransformerImpl extends Transformer implements TransformerEx
    {
    
    /**
     * Shared with the Templates that made this transformer; it is only read here and never
     * replaced.
     */
    private final TransformExecutable compiledStylesheet;

    /**
     * The default URIResolver to use if setURIResolver hasn't been called.
     */
    private final URIResolver defaultUriResolver;

    /** The URIResolver for resolving hrefs to outside resources. */
    private URIResolver uriResolver;
    
    /**
     * Used only by the cursor transform when schema conditioning is requested; it stays null until
     * setNamespaceProvider is called.
     */
    private SmNamespaceProvider namespaceProvider;

    /**
     * Passed to the conditioning filter on every cursor transform, even when it is null.
     */
    private XmlRemarkHandler remarkHandler;
    
    /** The ErrorListener to report errors. */
    private javax.xml.transform.ErrorListener errorListener;
    
    /** Our variable context. */
    private VariableContext variableContext;
    
    /** Whether our variable context is owned by this transformer (false once set from outside). */
    private boolean externallyControlled = true;

    /**
     * Set in the constructor and handed to every binding context this transformer creates.
     */
    private final XmlSequenceBuilderFactory sequenceBuilderFactory;

    public void clearParameters()
    {
	    // Only a self-owned context may be dropped. After setVariableContext the flag is false,
	    // and this throws instead of discarding the caller's context. Once the context is dropped,
	    // getParameter and getArgument return null until a parameter is set again.
	    if (externallyControlled)
	    {
	        if (this.variableContext != null)
	        {
	            this.variableContext = null;
	        }
	    }
	    else
	    {
	        throw new IllegalStateException("The variable context"
	                + " is externally controlled.");
	    }
    }

    /**
     * Gets the ErrorListener.
     * 
     * @return the ErrorListener
     */
    public ErrorListener getErrorListener()
    {
        return this.errorListener;
    }
    
    /**
     * @see javax.xml.transform.Transformer#getOutputProperties()
     */
    public Properties getOutputProperties() {
        // Rebuilt on each call with the same defaults-then-stylesheet order that the Templates
        // uses. The result therefore never reflects setOutputProperties, and each caller gets a
        // fresh object it may change.
        Properties Properties = new Properties();
        Properties.setProperty(OutputKeys.ENCODING, "utf-8");
        Properties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        compiledStylesheet.configureOutput(new TransformerPropertiesBuilder(Properties));
        return Properties;
    }
    
    /**
     * @see javax.xml.transform.Transformer#getOutputProperty(String)
     */
    public String getOutputProperty(String name)	{
        // Builds a whole Properties object for each lookup; transform calls this once, for the
        // encoding.
        return getOutputProperties().getProperty(name);
    }
    
    public XmlSequence getArgument(ExpandedName name) {
        XmlSequence argument = null;
        // The result is null both when no context exists and when the name is not bound.
        if (variableContext != null) {
            argument = variableContext.getVariableValue(name);
        }
        return argument;
    }
    
    /**
     * @see javax.xml.transform.Transformer#getParameter(String)
     */
    public Object getParameter(String name) {
        // Before any context exists, every name gives null. Once one exists, a name that was never
        // set also gives null.
        if (this.variableContext != null) {
        	SerializationContext cx = DefaultSerializationContext.getInstance();
            // The string is parsed into an ExpandedName the same way setParameter parses it, so a
            // value stored under a name is read back with the same string.
            XmlSequence argument = this.variableContext.getVariableValue(
                                                   ExpandedName.parse(name));
            if (argument == null) {
                return null;
            }
            // An empty sequence reads back as null. Since setParameter stores a null value as the
            // empty sequence, null round-trips.
            if (argument.isEmpty()) {
            	return null;
            }
            // One item comes back as a single object, and two or more come back as an Object
            // array. For example, setParameter("p", new Object[]{a, b}) reads back as a
            // two-element array.
            if (argument.isSingleton()) {
                return XmlSequenceSupport.getObjectFromItem(argument.getItem(0)
                		, cx);
            }
            return XmlSequenceSupport.getObjectArrayFromSequence(argument, cx);
        } else {
            return null;
        }
    }
    
    /**
     * @see javax.xml.transform.Transformer#getURIResolver()
     */
    public URIResolver getURIResolver() {
        // An explicitly set resolver wins, and setting null falls back to the default
        // TmURIResolver. The constructor copies the factory's resolver, which may itself be null.
        return this.uriResolver == null ? this.defaultUriResolver
                : this.uriResolver;
    }
    
    /**
     * Sets the ErrorListener for the Transformer.
     * 
     * @param listener
     *        the ErrorListener for
     *        the Transformer
     */
    public void setErrorListener(ErrorListener listener)
	    throws IllegalArgumentException {
        this.errorListener = listener;
    }
    
    /**
     * @see javax.xml.transform.Transformer#setOutputProperties(Properties)
     */
    public void setOutputProperties(Properties properties) {
        // Each key goes to setOutputProperty, which always throws UnsupportedOperationException,
        // so an empty map is the only input that returns normally.
        for (Enumeration e = properties.keys(); e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            setOutputProperty(key, (String)properties.get(key));
        }
    }
    
    /**
     * @see javax.xml.transform.Transformer#setOutputProperty(String, String)
     */
    public void setOutputProperty(String name, String value) throws IllegalArgumentException {
    	throw new UnsupportedOperationException();
    }

    public void setArgument(ExpandedName name, XmlSequence sequence) {
        // A context is created on first use and marked as owned, so clearParameters may later drop
        // it. An existing context, including one set from outside, is written into instead.
        if (variableContext == null) {
            variableContext = new SimpleVariableContext();
            externallyControlled = true;
        }
        variableContext.setVariableValue(name, sequence);
    }
    
    /**
     * @see javax.xml.transform.Transformer#setParameter(String, Object)
     */
    public void setParameter(String name, Object value) {
        ExpandedName ename = ExpandedName.parse(name);
        // Null is stored as the empty sequence rather than removing the name. Arrays become
        // multi-item sequences, XmlSequence values are stored as they are, and anything else is
        // converted to a single item.
        if (value == null) {
            setArgument(ename, ItemSequence.EMPTY);
        } else if (value instanceof Object[]) {
            setArgument(ename, XmlSequenceSupport.getSequenceFromObjectArray((Object[])value));
        } else if (value instanceof XmlSequence) {
        	setArgument(ename, (XmlSequence) value);
        } else {
            setArgument(ename, XmlSequenceSupport.getItemFromObject(value));
        }
    }
    
    /**
     * Sets the URIResolver for an XSL transformation.
     * 
     * @param resolver
     *        the URIResolver to use
     */
    public void setURIResolver(URIResolver resolver) {
        this.uriResolver = resolver;
    }

    public void setNamespaceProvider(SmNamespaceProvider dynamicNamespaces) {
        this.namespaceProvider = dynamicNamespaces;
    }

    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        this.remarkHandler = remarkHandler;
    }
    
    /**
     * Gets the VariableContext used by this transformer.
     * 
     * @return the VariableContext used by this transformer.
     */
    public VariableContext getVariableContext() {
        return variableContext;
    }
    
    /**
     * Sets the VariableContext used by this transformer.
     * 
     * @param context
     *        the VariableContext used by this transformer.
     */
    public void setVariableContext(VariableContext context) {
        this.variableContext = context;
        // The context is now marked as not owned, so clearParameters will throw instead of
        // dropping it. setArgument and setParameter still write into it.
        externallyControlled = false;
    }
    
    public void transform(Source source, Result result) throws TransformerException {
    // The encoding comes from the stylesheet's output settings and is used only when the result is
    // a StreamResult.
    String encoding = this.getOutputProperty(OutputKeys.ENCODING);
    XmlContentSerializerSinks sinks = createSinks(result, encoding);
    ExprFocus f = toFocus(source);
    // Only XmlContentResult and StreamResult supply an output config handler. For the other result
    // types it is null, and configureOutput is skipped.
    transform( f
    		, sinks.getXmlContentHandler(), sinks.getOutputConfigHandler());
    }

    public void transform(ExprFocus f,
                          XmlContentHandler outputHandler,
                          OutputConfigHandler outputConfigHandler)
    throws TransformerException {
        if (outputConfigHandler != null) {
            compiledStylesheet.configureOutput(outputConfigHandler);
        }
        try {
            XmlBindingContext bc = createBindingContext(f);
            compiledStylesheet.writeContent(bc, outputHandler);
        } catch (TransformerException e1){
        	// A TransformerException caused by EmptyExprError is rethrown as the termination
        	// exception with that cause. Any other is rethrown unchanged, and SAX errors from
        	// writing are wrapped.
        	if (e1.getCause() instanceof EmptyExprError) {
        		raiseTermination(e1.getCause());
            } else {
            	throw e1;
            }
        } catch (SAXException e) {
        	throw new TransformerException(e);
        }
    }

    public void transform(ExprFocus f ,
                          XmlCursor outputFilter, 
                          boolean conditionWithSchema,
                          SmParticleTerm  target)
        throws TransformerException
    {
      try {
        XslConditioningFilter xslConditioningFilter =
            new XslConditioningFilter(outputFilter);
        // Cursor synchronisation is turned off before any content is written through the filter.
        xslConditioningFilter.setCursorSynchEnabled(false);
        // Without schema conditioning the filter gets no namespace provider or root particle, and
        // target is ignored.
        if (conditionWithSchema) {
            xslConditioningFilter.setNamespaceProvider(this.namespaceProvider);
            xslConditioningFilter.setRootSmParticleTerm(target);
        }
        xslConditioningFilter.setXmlRemarkHandler(this.remarkHandler);
        XmlBindingContext bc = createBindingContext(f);
        compiledStylesheet.writeContent(bc, xslConditioningFilter);
      } catch (TransformerException e1){
      	if (e1.getCause() instanceof EmptyExprError) {
      		raiseTermination(e1.getCause());
          } else {
          	throw e1;
          }
      } catch (SAXException e) {
      	throw new TransformerException(e);
      }
    }

  private XmlBindingContext createBindingContext(ExprFocus f) {
	  // A new adapter is made for each run, so a resolver changed between runs takes effect on the
	  // next transform.
	  XmlResolverOnURIResolver xmlResolver = new XmlResolverOnURIResolver(getURIResolver());
    // With no parameters set, the run binds the shared empty context, and the transformer does not
    // create a context of its own.
    if (variableContext == null) {
        externallyControlled = true;
        return new TmBindingContext(f, EmptyVariableContext.INSTANCE
                , xmlResolver, this.sequenceBuilderFactory);
    }
    return new TmBindingContext(f, variableContext, xmlResolver
    		, this.sequenceBuilderFactory);
  }

  private void raiseTermination(Throwable rootCause) throws TransformerException {
	int messageId = 1;
	  throw new TransformerException("Stylesheet directed termination"
			  , rootCause);
  }

  /**
   * @param source
   * @return an ExprFocus (transform's focus)
   * @throws TransformerException 
   */
  private static ExprFocus toFocus(Source source) throws TransformerException {
      DefaultExprFocus focus;

      // Tree, cursor and DOM inputs are wrapped in a DefaultExprFocus without copying or parsing.
      // SAX and stream inputs are first parsed into an XiNode by parseFocus.
      if (source instanceof XiNodeSource) {
          XiNode node = ((XiNodeSource)source).getNode();
          focus = new DefaultExprFocus(node, 1, 1);
      } else if (source instanceof XmlTreeNodeSource) {
          XmlTreeNode node = ((XmlTreeNodeSource)source).getNode();
          focus = new DefaultExprFocus(node, 1, 1);
      } else if (source instanceof XmlCursorSource) {
          XmlCursor cursor = ((XmlCursorSource)source).getCursor();
          focus = new DefaultExprFocus(cursor, 1, 1);
      } else if (source instanceof DOMSource) {
          Node node = ((DOMSource)source).getNode();
          XmlCursor cursor = new XmlCursor4DOM(node);
          focus = new DefaultExprFocus(cursor, 1, 1);
      } else if (source instanceof SAXSource) {
          return parseFocus(saxToInputSource((SAXSource)source));
      } else if (source instanceof StreamSource) {
          return parseFocus(streamToInputSource((StreamSource)source));
      } else {
          // Any other Source type is rejected with its class name in the message.
          throw new TransformerException("Unknown source: " + source.getClass().getName());
      }
      return focus;
  }

  /**
   * @param inputSource (to be parsed as a focus node)
   * @return an ExprFocus
   * @throws TransformerException
   */
  private static ExprFocus parseFocus(InputSource inputSource)
  throws TransformerException {
      XiParser parser = XiParserFactory.newInstance();
      // Entity references met while parsing the input go to EmptyEntityResolver.
      parser.setParserHandlers(new EmptyEntityResolver(), null);
      try {
          XiNode focusNode = parser.parse(inputSource);
          ExprFocus focus = new DefaultExprFocus(focusNode, 1, 1);
          return focus;
      } catch (SAXException e) {
          throw new TransformerException(e);
      } catch (IOException e) {
          throw new TransformerException(e);
      }
  }

  /**
   * @param source
   * @return an InputSource
   */
  private static InputSource saxToInputSource(SAXSource source) {
      return source.getInputSource();
  }

  /**
   * @param source
   * @return an InputSource
   */
  private static InputSource streamToInputSource(StreamSource source) {
        // Reader or InputStream, plus public/system IDs:
        InputStream sis = source.getInputStream();
        InputSource is;
        // An InputStream takes precedence over a Reader when both are set.
        if (sis != null) {
            is = new InputSource(sis);
        } else {
            Reader sre = source.getReader();
            // Neither stream, reader nor system id given: fall back to a placeholder document
            if (sre == null && source.getSystemId() == null) {
                sre = new StringReader("<foo/>");
            }
            is = sre != null ? new InputSource(sre) : new InputSource();
        }
        is.setPublicId(source.getPublicId());
        // Public and system ids are copied in every branch. When only a system id is set, the
        // InputSource has no stream or reader, and the system id alone names the input.
        is.setSystemId(source.getSystemId());
        return is;
    }

    /**
     * 
     * @param result
     * @param encoding
     * @return serializer sinks for the web standard representation (JAXP
     *         results)
     * @throws TransformerException 
     */
  private static XmlContentSerializerSinks createSinks(Result result, String encoding) throws TransformerException {
          // XmlContentResult is tested first and passes through both of its own handlers. The
          // tree, DOM and SAX branches supply no output config handler.
          if (result instanceof XmlContentResult) {
          	XmlContentResult xmlContentResult = (XmlContentResult) result;
			return new XmlContentSerializerSinks(xmlContentResult.getXmlContentHandler()
					, xmlContentResult.getOutputConfigHandler());
          } else if (result instanceof XiNodeResult) {
              XiNodeResult daoResult = ((XiNodeResult)result);
              return new XmlContentSerializerSinks(
            		  new XiNodeResultBuilder(daoResult), null);
          } else if (result instanceof DOMResult) {
              DOMResult domResult = (DOMResult)result;
              return new XmlContentSerializerSinks(
            		  new DOMResultBuilder(domResult), null);
          } else if (result instanceof SAXResult) {
              SAXResult saxResult = ((SAXResult)result);
              NamespacedSaxWriter output = new NamespacedSaxWriter();
              output.setContentHandler(saxResult.getHandler());
              output.setLexicalHandler(saxResult.getLexicalHandler());
              return new XmlContentSerializerSinks(output, null);
          } else if (result instanceof StreamResult) {
              StreamResult streamResult = (StreamResult)result;
              // The XML encoding name from the output properties is mapped to the Java charset
              // name before the serializer is made. An unsupported name becomes a
              // TransformerException.
              encoding = XMLStreamReader.getJavaEncodingName(encoding); // map to the Java encoding name
              try {
                  DefaultXmlContentSerializer ser;
                  // A Writer takes precedence over an OutputStream. The serializer serves as both
                  // the content handler and the output config handler.
                  if (streamResult.getWriter() != null) {
                      ser = new DefaultXmlContentSerializer(streamResult.getWriter(), encoding);
                  } else {
                      ser = new DefaultXmlContentSerializer(streamResult.getOutputStream(), encoding);
                  }
                ser.setAtomicValueSerializer(XPath10Serializer.getInstance());
                  return new XmlContentSerializerSinks(ser, ser);
              } catch (UnsupportedEncodingException ex) {
                  throw new TransformerException(ex);
              }
          } else {
              throw new TransformerException("Unknown result: " + result.getClass().getName());
          }
  }

  public TmTransformerImpl(DefaultTransformerFactory tmTemplates, TransformExecutable cquery) 
  {
      // The default resolver is always a TmURIResolver for the factory. The active resolver and
      // the error listener are copied from the factory at creation, so later setter calls on the
      // factory do not reach this transformer.
      defaultUriResolver = new TmURIResolver(tmTemplates);
      this.uriResolver = tmTemplates.getURIResolver();
      this.errorListener = tmTemplates.getErrorListener();
      compiledStylesheet = cquery;
      sequenceBuilderFactory = BuilderFactory.SINGLETON;
  }

};
