/*
 * Validates element text and attribute values against their schema simple types, while forwarding
 * every stream event except comments to the downstream handler. Each startElement builds an
 * ElementValidator from the filter's current locator, cursor, remark handler and compiler
 * provider, and pushes it on a stack. Attribute and text events go to the validator on top of the
 * stack until endElement pops it. Validators classify the element's content from the cursor's
 * declaration and type, then pass values to a SimpleTypeCompiler looked up by type name. Compile
 * failures become error remarks rather than exceptions.
 */
package com.tibco.xml.processor;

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
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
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
 * A filter which validates element and attribute values as simple
 * values.
 */
public class XmlStreamSimplEx
  implements XmlStreamFilter, XmlRemarkSupplier, SimpleTypeCompilerConsumer {

  /**
   * Copied into each new validator when it is created, so it must be set before startElement to
   * reach that element; validators send compile errors here.
   */
  private XmlRemarkHandler remarkHandler = null;
  /**
   * Starts as a terminator so forwarding works before any handler is set; passing null to
   * setXmlStreamHandler restores one.
   */
  private XmlStreamHandler outputHandler = new XmlStreamTermination();
  private Locator locator = null;
  private XmlCursor documentCursor = null;
  /**
   * Holds one ElementValidator per open element, so its depth equals the current nesting depth and
   * its top is the innermost element.
   */
  private StackLight elementStack = new StackLight();
  private SimpleTypeCompilerProvider simpleTypeCompilerProvider = null;

  /**
   * See xml.sax.Locator
   */
  public void setDocumentLocator(Locator locator) {
    // Kept so that later validators can build LocatorImpl snapshots for their error remarks.
    this.locator = locator;
    outputHandler.setDocumentLocator(locator);
  }
  
  /**
   * See xml.data.cursor.XmlCursor
   */
  public void setDocumentCursor(XmlCursor documentCursor) {
    // Validators read the declaration, type, name and values from this shared cursor, so it must
    // be set before the first startElement.
    this.documentCursor = documentCursor;
    outputHandler.setDocumentCursor(documentCursor);
  }
  
  /**
   * See xml.sax.ContentHandler
   */
  public void startDocument() throws SAXException {
    outputHandler.startDocument();
  }

  /**
   * See xml.sax.ContentHandler
   */
  public void endDocument() throws SAXException {
    outputHandler.endDocument();
  }

  /**
   * see xml.sax.ContentHandler
   */
  public void processingInstruction() throws SAXException {
    outputHandler.processingInstruction();
  }
  
  /**
   * see xml.sax.ContentHandler
   */
  public void startElement() throws SAXException {
    // A fresh validator per element keeps a parent's content classification from being overwritten
    // by its children; the parent's validator is on top again once the child's is popped.
    ElementValidator elementValidator = new ElementValidator();
    elementValidator.setDocumentLocator(locator);
    elementValidator.setDocumentCursor(documentCursor);
    elementValidator.setXmlRemarkHandler(remarkHandler);
    elementValidator.setSimpleTypeCompilerProvider(
      simpleTypeCompilerProvider);
    // Pushed before classification so that the attribute and text events for this element reach it
    // through peek.
    elementStack.push(elementValidator);
    elementValidator.startElement();
    outputHandler.startElement();
  }
  
  /**
   * see xml.sax.ContentHandler
   */
  public void attribute() throws SAXException {
    ((ElementValidator) elementStack.peek()).attribute();
    outputHandler.attribute();
  }
  
  /**
   * see xml.sax.ContentHandler
   */
  public void text() throws SAXException {
    ((ElementValidator) elementStack.peek()).text();
    outputHandler.text();
  }
  
  /**
   * see xml.sax.ContentHandler
   */
  public void endElement() throws SAXException {
    // Only discards the validator; its own endElement is never called, since it throws
    // UnsupportedOperationException.
    elementStack.pop();
    outputHandler.endElement();
  }
  
  /**
   * see xml.sax.ContentHandler
   */
  public void comment() throws SAXException {
  }
  
  /**
   * See com.tibco.xml.channel.remark.XmlRemarkSupplier
   */
  public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
    this.remarkHandler = remarkHandler;
  }

  /**
   * See com.tibco.xml.channel.stream.XmlStreamFilter
   */
  public void setXmlStreamHandler(XmlStreamHandler xmlStreamHandler) {
    // A null handler maps to a terminator so the forwarding calls never dereference null.
    if (null != xmlStreamHandler) {
      outputHandler = xmlStreamHandler;
    } else {
      outputHandler = new XmlStreamTermination();
    }
  }
  
  /**
   * See com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerConsumer
   */
  public void setSimpleTypeCompilerProvider(
    SimpleTypeCompilerProvider simpleTypeCompilerProvider) {
    this.simpleTypeCompilerProvider = simpleTypeCompilerProvider;
  }
  
  /**
   * Handles the events of one element only. Document-level callbacks and endElement throw
   * UnsupportedOperationException because the outer filter routes only startElement, attribute and
   * text here.
   */
  public class ElementValidator
    implements XmlStreamHandler, XmlRemarkSupplier, SimpleTypeCompilerConsumer {

    private XmlRemarkHandler remarkHandler;
    private XmlCursor cursor;
    private Locator locator;
    private SmType type;
    private SmElement element;
    private SimpleTypeCompilerProvider simpleTypeCompilerProvider = null;
    /**
     * Whether text events for this element are compiled against its type; it stays false when
     * startElement returns early.
     */
    private boolean validateText;
    /**
     * True for complex content that can hold child elements; text() skips validation whenever it
     * is set.
     */
    private boolean hasElementContent;
    /**
     * Starts at 1; startElement and text skip all their work when it equals 2.
     */
    private int state = 1;
    
    /**
     * see xml.sax.xml.ContentHandler
     */
    public void setDocumentLocator(Locator locator) {
      this.locator = locator;
    }
    
    /**
     * see xml.data.cursor.XmlCursor
     */
    public void setDocumentCursor(XmlCursor cursor) {
      this.cursor = cursor;
    }
    
    /**
     * see xml.sax.xml.ContentHandler
     */
    public void startDocument() {
      throw new UnsupportedOperationException();
    }
    
    /**
     * see xml.sax.xml.ContentHandler
     */
    public void endDocument() {
      throw new UnsupportedOperationException();
    }
    
    /**
     * see xml.sax.xml.ContentHandler
     */
    public void processingInstruction() {
      throw new UnsupportedOperationException();
    }
    
    /**
     * see xml.sax.xml.ContentHandler
     */
    public void startElement() throws SAXException {
      // The element and type are captured before the early returns, so attribute() still sees the
      // type even when content classification is skipped.
      element = (SmElement) cursor.getDeclaration();
      type = cursor.getType();
      if (state == 2) return;
      if ((SmElement) cursor.getDeclaration() == null) return;
      if (type == null) return;
      if (type.isAbstract()) return;
      // Classification: a nilled element gets no text validation; text-only content validates
      // text; empty content validates nothing; anything else is element content, with validateText
      // taken from the mixed flag. For example, an element of a simple integer type ends with
      // validateText true and hasElementContent false.
      if (XmlCursorSupport.isNilled(cursor)) {
        validateText = false;
        hasElementContent = false;
      } else if (SmSupport.isTextOnlyContent(type)) {
        validateText = true;
        hasElementContent = false;
      } else if (SmSupport.isEmptyContent(type)) {
        validateText = false;
        hasElementContent = false;
      } else {
        hasElementContent = true;
        validateText = type.isMixedContent();
      }
    }

    /**
     * see xml.sax.xml.ContentHandler
     */
    public void endElement() throws SAXException {
      throw new UnsupportedOperationException();
    }

    /**
     * see xml.sax.xml.ContentHandler
     */
    public void attribute() throws SAXException {
      // Without a type the element has no usable declaration, so its attributes go unchecked.
      if (type == null) return;
      ExpandedName expandedName = cursor.getName();
      String namespaceURI = expandedName.getNamespaceURI();
      // An attribute in the xmlns namespace stops processing with a RuntimeException, so namespace
      // declarations must not arrive as attribute events.
      if ("http://www.w3.org/2000/xmlns/".equals(namespaceURI)) {
        throw new RuntimeException();
      }

      // The cursor's current declaration supplies the schema used both for the flavor check and
      // for the global lookup below.
      SmComponent declaration = cursor.getDeclaration();
      if (declaration == null) return;
      SmSchema schema = declaration.getSchema();
      if (schema == null) return;

      String localName = expandedName.getLocalName();
      // Attributes that the schema flavor predefines, as decided by SmSupport, are not validated.
      if (SmSupport.attributeIsPredefined(
        namespaceURI, localName, schema.getFlavor())) return;
      
      SmAttribute smAtt = null;

      // The attribute model is searched first. The first local attribute whose normalized
      // namespace and name equal the cursor's name is validated, and the method returns. Wildcard
      // terms are only collected, with at most one expected per model, and play no part in
      // matching.
      if (type != null) {
        SmModelGroup attributeModel = type.getAttributeModel();
        if (attributeModel != null) {
          SmWildcard smWildcard = null;
          Iterator particles = attributeModel.getParticles();
          while (particles.hasNext()) {
            // only particle terms can be an attribute or an attribute wildcard
            SmParticleTerm particleTerm = ((SmParticle) particles.next()).getTerm();
            
            if (particleTerm instanceof SmAttribute) {
              smAtt = (SmAttribute) particleTerm;
              ExpandedName attQName = 
                ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(smAtt.getNamespace()), smAtt.getName());
              if (attQName.equals(expandedName)) {
                validateAttribute(cursor, smAtt, schema);
                return;                
              }
            } else {
              Debug.assertTrue(smWildcard == null);
              smWildcard = (SmWildcard) particleTerm;
            }
          }
        }
      }
      // fall back to the global attribute declaration
      smAtt = (SmAttribute) schema.getComponent(2, localName);
      // When neither a local nor a global declaration matches, the attribute passes without
      // checks.
      if (smAtt == null) return;
      validateAttribute(cursor, smAtt, schema);
    }

    /**
     * Validate the attribute value.
     */
    private void validateAttribute(XmlCursor cursor, SmAttribute attribute,
        SmSchema schema) throws SAXException {
      if (attribute == null) return;
      SmType type = attribute.getType();
      String fixed = attribute.getFixedValue();
      if (fixed != null) {
        if (!fixed.equals(cursor.getStringValue())) {
          // todo: fixed value clash
        }
      }
      
      // With no type, or no value type, there is nothing to compile and the value is accepted.
      if (type == null) return;

      if (type.getValueType() == null) return;

      // The compiled result is discarded; only a thrown SimpleTypeCompilerException matters. It is
      // reported with the cursor context, a locator snapshot, its cause and its code.
      try {
        compileValue(schema, type, cursor.getTypedValue());
      } catch (SimpleTypeCompilerException e) {
        // handle the output of e.
        remarkHandler.error(new XmlContextOnXmlCursor(cursor),
          currentLocator(), e.getExceptionCause(), e.getCode());
      }
    }
    
    public void text() throws SAXException {
      if (state == 2) return;
      // Text is compiled only for simple-content elements, using the element's own schema rather
      // than the type's.
      if (!hasElementContent &&
          validateText && type != null) {
        try {
          compileValue(element.getSchema(), type, cursor.getTypedValue());
        } catch (SimpleTypeCompilerException e) {
          // handle the output of e.
          remarkHandler.error(new XmlContextOnXmlCursor(cursor),
            currentLocator(), e.getExceptionCause(), e.getCode());
        }
      }
    }
    
    public void comment() throws SAXException {
    }

    /**
     * Looks up a compiler by the type's expanded name, with the namespace normalized through
     * NoNamespace. When both the provider and a compiler exist, it returns the compiled value;
     * otherwise it returns null and the value stays unchecked. Named types with and without a
     * namespace use the same lookup. An anonymous type passes only when it has no namespace;
     * otherwise a RuntimeException carrying that namespace is thrown.
     */
    private XmlTypedValue compileValue(SmSchema schema, SmType smType,
      XmlTypedValue typedValue) throws SimpleTypeCompilerException {
      XmlTypedValue xmlTypedValue = null;
      String localName = smType.getName();
      SimpleTypeCompiler simpleTypeCompiler;
      if (localName != null) {
        String namespaceURI = NoNamespace.normalizeNamespaceURI(smType.getNamespace());
        ExpandedName expandedName = 
          ExpandedName.makeName(namespaceURI, localName);
        if (!NoNamespace.isNoNamespaceURI(namespaceURI)) {
          if (simpleTypeCompilerProvider != null) {
            simpleTypeCompiler = 
              simpleTypeCompilerProvider.getSimpleTypeCompiler(expandedName);
            if (simpleTypeCompiler != null) {
              xmlTypedValue =
                simpleTypeCompiler.compile(schema, smType, cursor, typedValue);
            }
          }
        } else {
          if (simpleTypeCompilerProvider != null) {
            simpleTypeCompiler = 
              simpleTypeCompilerProvider.getSimpleTypeCompiler(expandedName);
            if (simpleTypeCompiler != null) {
              xmlTypedValue =
                simpleTypeCompiler.compile(schema, smType, cursor, typedValue);
            }
          }
        }
      } else {
        String namespaceURI = NoNamespace.normalizeNamespaceURI(smType.getNamespace());
        if (!NoNamespace.isNoNamespaceURI(namespaceURI)) {
          throw new RuntimeException("namespaceURI=" + namespaceURI);
        }
      }
      return xmlTypedValue;
    }

    /**
     * See com.tibco.xml.channel.remark.XmlRemarkSupplier
     */
    public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
      remarkHandler = xmlRemarkHandler;
    }

    /**
     * See com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerConsumer
     */
    public void setSimpleTypeCompilerProvider(
      SimpleTypeCompilerProvider simpleTypeCompilerProvider) {
      this.simpleTypeCompilerProvider = simpleTypeCompilerProvider;
    }
    
    /**
     * Copies the locator so the remark keeps the position at the time of the error after the
     * parser moves on; returns null when no locator was set.
     */
    private Locator currentLocator() {
      return (locator == null) ? null : new LocatorImpl(locator);
    }

  }
}
