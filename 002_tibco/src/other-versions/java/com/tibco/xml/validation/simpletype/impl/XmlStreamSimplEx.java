package com.tibco.xml.validation.simpletype.impl;

import com.tibco.util.Debug;
import com.tibco.util.coll.StackLight;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerConsumer;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerProvider;
import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.XmlStreamTermination;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.Iterator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * <p>Processes and analyses an <code>XmlStream</code> to produce a compile representation
 * of the simple type values found.
 * <p/>
 * <p>The incoming <code>XmlStream</code> is presumed to have schema augmentation injected
 * into it. And the <code>XmlCursor</code> supplied thru {@link #setDocumentCursor(XmlCursor)} is
 * presumed to have schema validation active.</p>
 */
public class XmlStreamSimplEx implements XmlRemarkSupplier, SimpleTypeCompilerConsumer, XmlStreamFilter {

  /**
   * Kept so that each context created by a later startElement() gets it, then passed downstream.
   * Contexts created before this call keep the earlier locator.
   */
  public void setDocumentLocator(Locator locator) {
    this.documentLocator = locator;
    streamHandler.setDocumentLocator(locator);
  }

  /**
   * Contexts read the declaration, type and values from this cursor, so it has to be set before
   * the first startElement().
   */
  public void setDocumentCursor(XmlCursor cursor) {
    this.documentCursor = cursor;
    streamHandler.setDocumentCursor(cursor);
  }

  public void startDocument() throws SAXException {
    streamHandler.startDocument();
  }

  public void endDocument() throws SAXException {
    streamHandler.endDocument();
  }

  public void comment() throws SAXException {
    streamHandler.comment();
  }

  public void processingInstruction() throws SAXException {
    streamHandler.processingInstruction();
  }

  /**
   * Each start tag pushes a fresh context. The context is given the locator, cursor, remark
   * handler and provider first, because its startElement() reads the declaration and type from the
   * cursor at this start tag. The event goes downstream afterwards.
   */
  public void startElement() throws SAXException {
    final XmlStreamCompilerContext
                            element             = new XmlStreamCompilerContext();

    element.setDocumentLocator(this.documentLocator);
    element.setDocumentCursor(this.documentCursor);
    element.setXmlRemarkHandler(this.remarkHandler);
    element.setSimpleTypeCompilerProvider(this.simpleTypeCompilerProvider);
    this.contextStack.push(element);
    element.startElement();
    streamHandler.startElement();
  }

  /**
   * Attribute and text events go to the context of the innermost open element, which the matching
   * startElement() pushed.
   */
  public void attribute() throws SAXException {
    final XmlStreamCompilerContext
                            element             = (XmlStreamCompilerContext)this.contextStack.peek();

    element.attribute();
    streamHandler.attribute();
  }

  public void text() throws SAXException {
    final XmlStreamCompilerContext
                            element             = (XmlStreamCompilerContext)this.contextStack.peek();

    element.text();
    streamHandler.text();
  }

  /**
   * The context is popped without calling its endElement(), which throws
   * UnsupportedOperationException.
   */
  public void endElement() throws SAXException {
    this.contextStack.pop();

    streamHandler.endElement();
  }

  /**
   * Establish the handler for validation remarks issued during the process
   * of invoking the individual SimpleTypeCompilers and creating the compiled
   * versions of what was seen.
   *
   * @param remarkHandler      the handler for remarks.
   */
  public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
    this.remarkHandler = remarkHandler;
  }

  /**
   * Null installs an XmlStreamTermination, so forwarding always has a handler to call.
   */
  public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
    if (streamHandler!=null) {
      this.streamHandler = streamHandler;
    } else {
      this.streamHandler = new XmlStreamTermination();
    }
  }

  /**
   * Establish the SimpleTypeCompilerProvider to use when compiling the text() or attribute()
   * data values.
   *
   * @param sxpcp      the provider; may be <code>null</code>.
   */
  public void setSimpleTypeCompilerProvider(SimpleTypeCompilerProvider sxpcp) {
    // Each context takes the provider at its start tag, so a change affects only elements started
    // afterwards.
    this.simpleTypeCompilerProvider = sxpcp;
  }


  /**
   * One context per open element. At the start tag it decides whether the element's character data
   * is compiled, and it compiles the values of declared attributes.
   */
  public class XmlStreamCompilerContext
          implements XmlRemarkSupplier, SimpleTypeCompilerConsumer, XmlStreamHandler {

    /**
     * Receives the remarks for values that fail to compile.
     */
    private XmlRemarkHandler
                            remarkHandler;

    /**
     * An instance of a cursor through the document. This instance must have been
     * augmented with XML schema information as well as have schema augmentation
     * turned on.
     */
    private XmlCursor       cursor;

    /**
     * An instance of  a locator  that  returns the  line/column  numbers from  a
     * parser, and the document URI, of the event currently being processed.
     * If <code>null</code> the line/column numbers are not known.
     */
    private Locator         locator;

    /**
     * The SmType of the enclosing element, as reported by the cursor. It is
     * <code>null</code> if no assertion can be made about the character data
     * in this element.
     */
    private SmType          declaredType;

    /**
     * The SmElement that was declared on the enclosing element. It is
     * <code>null</code> if no assertion can be made about the character
     * data in this element.
     */
    private SmElement       declaration;

    /**
     * Acknowledges something's listening to line/column location numbers.
     */
    public void setDocumentLocator(Locator locator) {
      this.locator = locator;
    }

    /**
     * Enables this class to track the endpoint indicated by a parser call
     * to {@link #startElement()}.
     */
    public void setDocumentCursor(XmlCursor cursor) {
      this.cursor = cursor;
    }

    /**
     * Document-level events are not handled by an element context.
     */
    public void startDocument(){
      // Document-level events never reach a context; the outer filter forwards them straight
      // downstream.
      throw new UnsupportedOperationException();
    }
    public void endDocument() {
      throw new UnsupportedOperationException();
    }
    public void comment() throws SAXException {
      throw new UnsupportedOperationException();
    }
    public void processingInstruction() {
      throw new UnsupportedOperationException();
    }

    /**
     * Records the element's declaration and type and decides whether the
     * character data that follows this element's start tag is compiled.
     */
    public void startElement() throws SAXException {
      // Declaration and type are stored before the checks, so attribute() can use the type even
      // when a check below leaves hasText at its default of false.
      this.declaration = (SmElement)this.cursor.getDeclaration();
      this.declaredType = this.cursor.getType();
      if (this.contentState==2) {
        // Compilation is switched off for this content.
      } else if ((SmElement)this.cursor.getDeclaration()==null) {
        // No element declaration.
      } else if (this.declaredType==null) {
        // No type known for this element.
      } else if (this.declaredType.isAbstract()) {
        // Can't know what kind of element to expect for this character content.
      } else if (XmlCursorSupport.isNilled(this.cursor)) {
        // A nilled element has no character data to compile.
        this.elementContent = false;
        this.hasText        = false;
      } else if (SmSupport.isTextOnlyContent(this.declaredType)) {
        this.elementContent = false;
        this.hasText        = true;
      } else if (SmSupport.isEmptyContent(this.declaredType)) {
        this.elementContent = false;
        this.hasText        = false;
      } else {
        this.elementContent = true;
        // text() compiles only when elementContent is false, so character data in mixed content is
        // not compiled either.
        this.hasText        = this.declaredType.isMixedContent();
      }
    }

    public void endElement() throws SAXException {
      throw new UnsupportedOperationException();
    }

    public void attribute() throws SAXException {
      // Without the enclosing element's type there is no attribute model to search. The attribute
      // is left uncompiled and no remark is issued.
      if (this.declaredType==null) {
        // No type known for the enclosing element.
        return;
      }

      final SmSchema          schema           ;
      final SmDataComponent   provenance       ;
      final ExpandedName      actualName       = this.cursor.getName();
      final String            namespaceUri     = actualName.getNamespaceURI();
      // An attribute in the xmlns namespace raises an unchecked exception, so namespace
      // declarations must not arrive as attribute events.
      final boolean           isXmlnsAttribute = "http://www.w3.org/2000/xmlns/".equals(namespaceUri);

      /**
       * Namespace declarations are not expected as attributes here.
       */
      if (isXmlnsAttribute) {
        throw new RuntimeException();
      }

      provenance = this.cursor.getDeclaration();
      if (provenance==null) {
        // Attribute has no declaration.
        return;
      }

      schema = provenance.getSchema();
      if (schema==null) {
        return;
      }

      final String            localName        = actualName.getLocalName();

      // Attributes the schema flavor predefines are skipped without compiling.
      if (SmSupport.attributeIsPredefined(namespaceUri, localName, schema.getFlavor())) {
        // Usually "xsi:xxxx".
        return;
      }

      if (this.declaredType!=null) {
          SmAttributeGroup
                            uae;
        SmWildcard          wildcard         = null;

          // The first local declaration whose name equals the actual name is compiled, and the
          // method returns. With no match, or with no attribute model, the global lookup below
          // runs.
          uae = this.declaredType.getAttributeModel();
        if (uae!=null) {
          final Iterator        attributes     = uae.getParticles();
          while (attributes.hasNext()) {
            final SmParticle    particle       = (SmParticle)attributes.next();
            final SmParticleTerm
                                particleTerm   = particle.getTerm();

            if (particleTerm instanceof SmAttribute) {
              final SmAttribute       am           = (SmAttribute)particleTerm;
              // The declared namespace is normalized so that an unqualified declaration compares
              // equal to an attribute name with no namespace.
              final ExpandedName      amName       = ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(am.getNamespace()), am.getName());

              if (amName.equals(actualName)) {
                validateAttribute(this.cursor, am, schema);
                return;
              }
            } else {
              // At most one wildcard term is expected in an attribute model.
              Debug.assertTrue(wildcard==null);
              wildcard = (SmWildcard)particleTerm;
            }
          }
        }
      }
      {
        // Fall back to the schema's global attribute of that local name.
        final SmAttribute       am           = (SmAttribute)schema.getComponent(2, localName);

        // With no global attribute of that local name, the value stays uncompiled and no remark is
        // issued.
        if (am==null) {
          return;
        }
        validateAttribute(this.cursor, am, schema);
      }
    }

    /**
     * Compiles the attribute's value against the declared type. Types with no value type are
     * skipped, and a failure to compile becomes an error remark instead of an exception.
     */
    private void validateAttribute(XmlCursor cursor, SmAttribute am, SmSchema schema) throws SAXException {
      if (am==null) {
        return;
      } else {
        SmType              mst              = null;
        String              fixedamValue     = am.getFixedValue();

        if (fixedamValue!=null) {
          fixedamValue.equals(cursor.getStringValue());
        }

        mst = am.getType();
        if (mst==null) {
          return;
        } else {
          if (mst.getValueType()==null) {
            return;
          } else {
            try {
              compileValue(schema, mst, cursor.getTypedValue());
            } catch (SimpleTypeCompilerException stce) {
              this.remarkHandler.error(new XmlContextOnXmlCursor(cursor), currentLocator(), stce.getExceptionCause(), stce.getCode());
            }
          }
        }
      }
    }

    /**
     * Compiles the text only for content that startElement() marked as text-only.
     */
    public void text() throws SAXException {
      if (this.contentState==2) {
        // Compilation is switched off for this content.

      } else if (this.elementContent!=true && this.hasText==true && this.declaredType!=null) {
         try {
           // hasText is set to true only after the declaration was found non-null, so getSchema()
           // is called on a present declaration.
           compileValue(this.declaration.getSchema(), this.declaredType, this.cursor.getTypedValue());
         } catch (SimpleTypeCompilerException stce) {
           this.remarkHandler.error(new XmlContextOnXmlCursor(this.cursor), currentLocator(), stce.getExceptionCause(), stce.getCode());
         }
      }
    }

    /**
     * Picks a compiler by the type's namespace. For no namespace and for unknown namespaces, the
     * built-in compiler runs first and a provider compiler, if there is one, replaces its result.
     * For the XML Schema namespaces the registered compiler is used, and an unregistered name
     * throws unless the schema's own namespace is the schema namespace. Callers ignore the result.
     */
    private XmlTypedValue compileValue(SmSchema schema, SmType mst, XmlTypedValue value) throws SimpleTypeCompilerException {
      XmlTypedValue         compiled    = null;
      final String          name        = mst.getName();

      if (name!=null) {
        final String        uri
                            = NoNamespace.normalizeNamespaceURI(mst.getNamespace());
        final ExpandedName  typeName    = ExpandedName.makeName(uri, name);

        if (NoNamespace.isNoNamespaceURI(uri)==true) {
          // The built-in compile runs even when the provider has a compiler for this name. If it
          // throws, the provider's compiler is never reached.
          compiled = builtInCompiler.compile(schema, mst, this.cursor, value);
          if (simpleTypeCompilerProvider!=null) {
            final SimpleTypeCompiler
                                sxpc      = simpleTypeCompilerProvider.getSimpleTypeCompiler(typeName);

            if (sxpc!=null) {
              compiled = sxpc.compile(schema, mst, cursor, value);
            }
          }

        } else if ("http://www.w3.org/2001/XMLSchema".equals(uri)) {
          final SimpleTypeCompiler
                              compiler           = xsdl2001Compilers.getSimpleTypeCompiler(typeName);

          if (compiler!=null) {
            compiled = compiler.compile(schema, mst, this.cursor, value);
          } else {
            // An unregistered name is tolerated only while compiling within a schema whose target
            // namespace is this one; compiled then stays null.
            if ("http://www.w3.org/2001/XMLSchema".equals(schema.getNamespace())==false) {
              throw new RuntimeException();
            }
          }
        } else if ("http://www.w3.org/2001/XMLSchema-datatypes".equals(uri)) {
          final SimpleTypeCompiler
                              compiler           = xsdl2001Compilers.getSimpleTypeCompiler(typeName);

          if (compiler!=null) {
            compiled = compiler.compile(schema, mst, this.cursor, value);
          } else {
            // The tolerance test uses the XMLSchema namespace, as in the branch above.
            if ("http://www.w3.org/2001/XMLSchema".equals(schema.getNamespace())==false) {
              throw new RuntimeException();
            }
          }
        } else if ("http://www.w3.org/2000/10/XMLSchema".equals(uri)) {
          final SimpleTypeCompiler
                              compiler           = xsdl2000Compilers.getSimpleTypeCompiler(typeName);

          if (compiler!=null) {
            compiled = compiler.compile(schema, mst, this.cursor, value);
          } else {
            // Same rule for the 2000/10 namespaces: tolerated only inside a schema targeting that
            // namespace.
            if ("http://www.w3.org/2000/10/XMLSchema".equals(schema.getNamespace())==false) {
              throw new RuntimeException();
            }
          }
        } else if ("http://www.w3.org/2000/10/XMLSchema-datatypes".equals(uri)) {
          final SimpleTypeCompiler
                              compiler           = xsdl2000Compilers.getSimpleTypeCompiler(typeName);

          if (compiler!=null) {
            compiled = compiler.compile(schema, mst, this.cursor, value);
          } else {
            if ("http://www.w3.org/2000/10/XMLSchema".equals(schema.getNamespace())==false) {
              throw new RuntimeException();
            }
          }
        } else {
          // Any other namespace.
          compiled = builtInCompiler.compile(schema, mst, this.cursor, value);
          if (simpleTypeCompilerProvider!=null) {
            final SimpleTypeCompiler
                                sxpc      = simpleTypeCompilerProvider.getSimpleTypeCompiler(typeName);

            if (sxpc!=null) {
              compiled = sxpc.compile(schema, mst, cursor, value);
            }
          }
        }
      } else {
        // Type is anonymous so can be expected to be unqualified.
       final String       uri
                          = NoNamespace.normalizeNamespaceURI(mst.getNamespace());

       // An anonymous type has no name to look up with the provider, so only the built-in compiler
       // applies. An anonymous type carrying a namespace throws, with the URI in the message.
       if (NoNamespace.isNoNamespaceURI(uri)==true) {
         compiled = builtInCompiler.compile(schema, mst, this.cursor, value);
       } else {
         throw new RuntimeException("namespaceURI="+uri);
       }
      }
      return compiled;
    }

    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
      this.remarkHandler = remarkHandler;
    }

    /**
     * Sets the SimpleTypeCompilerProvider consulted for type names outside
     * the XML Schema namespaces.
     *
     * @param  sxpcp the provider; may be <code>null</code>.
     */
    public void setSimpleTypeCompilerProvider(SimpleTypeCompilerProvider sxpcp) {
      this.simpleTypeCompilerProvider = sxpcp;
    }

    /**
     * Returns a <code>LocatorImpl</code> snapshot of the current locator.
     *
     * @return        a locator. Can be <code>null</code>.
     */
    private Locator currentLocator() {
        // The copy keeps the position of this event even after the parser's locator moves on.
        // Returns null when no locator was set.
        return this.locator!=null  ?   new LocatorImpl(this.locator)
                                   :   null;
    }

    /**
     * Additional compilers consulted for type names outside the XML Schema
     * namespaces.
     */
    private SimpleTypeCompilerProvider
                            simpleTypeCompilerProvider                  = null;

    /**
     * Both flags default to false. Text is compiled only when elementContent is false and hasText
     * is true.
     */
    private boolean         hasText;
    private boolean         elementContent;

    // Content state; the value 2 turns compilation off.
    private int             contentState                                = 1;
  }

  private XmlRemarkHandler     remarkHandler                              = null;
  private XmlStreamHandler     streamHandler                              = new XmlStreamTermination();
  private Locator              documentLocator                            = null;
  private XmlCursor            documentCursor                             = null;
  private StackLight           contextStack                               = new StackLight();
  private SimpleTypeCompilerProvider
                               simpleTypeCompilerProvider                 = null;

  /**
   * Shared by every filter and context. The provider here is consulted only for no-namespace and
   * non-schema type names.
   */
  private static final SimpleTypeCompiler
                               builtInCompiler                            = new builtInSimpleTypeCompiler();
  private static final SimpleTypeCompilerProvider
                               xsdl2001Compilers                          = new XSDL2001SimpleTypeCompilers();
  private static final SimpleTypeCompilerProvider
                               xsdl2000Compilers                          = new XSDL2000SimpleTypeCompilers();

}
