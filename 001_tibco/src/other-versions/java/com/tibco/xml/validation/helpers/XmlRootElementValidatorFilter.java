/*
 * Validates only the root element of a stream and then steps aside. setTerm turns an element,
 * model group or wildcard into a synthetic declaration whose type's content model holds that term.
 * On the root's startElement a ContentModelValidationContext checks the root, after which the
 * event is forwarded and the supplier is pointed straight at the next handler. Every other event
 * passes through unchanged. setXmlStreamHandler must precede the locator and cursor setters and
 * all events, which forward to the next handler, and setTerm must run before the root starts.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkThrower;
import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.channel.stream.helpers.XmlStreamTermination;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmComponentConsumer;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.impl.DefaultElement;
import com.tibco.xml.schema.impl.DefaultModelGroup;
import com.tibco.xml.schema.impl.DefaultParticle;
import com.tibco.xml.schema.impl.DefaultType;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.complextype.impl.ContentModelValidationContext;
import com.tibco.xml.validation.kernel.NativeSchemaProvider;

import java.util.Iterator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Validator_service : implementation for validating root
 * element only
 *
 */

public class XmlRootElementValidatorFilter
  implements
    XmlStreamFilter,
    XmlRemarkSupplier,
    SmNamespaceConsumer,
    SmComponentConsumer
{
  
  /**
   * Receives every forwarded event; once setXmlStreamHandler has run it is never null, since null
   * is replaced by XmlStreamTermination.
   */
  private XmlStreamHandler nextStreamHandler;
  private XmlCursor documentCursor;
  /**
   * Feeds this filter; startElement hands it the next handler so that later events bypass this
   * filter.
   */
  private XmlStreamSupplier streamSupplier;
  private Locator documentLocator;
  private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();
  /**
   * Synthetic declaration built by setTerm; null means the root is passed on unvalidated.
   */
  private SmDataComponent elementDeclaration;
  private SmNamespaceProvider namespaceProvider;
  /**
   * Set only for a wildcard term; startElement then checks the root's namespace against it and may
   * swap in the global element of that name.
   */
  private SmWildcard wildcard;
  
  /**
   * Rebuilds the declaration from scratch on each call; a null term leaves nothing to validate.
   */
  public void setTerm(SmParticleTerm term) {
    elementDeclaration = null;
    wildcard = null;
    if (term != null) {
      int componentType = term.getComponentType();
      // element, model group or wildcard
      switch (componentType) {
        case 1:
        case 3:
        case 7:
          break;
        default:
          throw new IllegalArgumentException(
            "Unsupported componentType " +
              term.getComponentType()
            + ". For the moment only SmElements,"
            + " SmWildcards and SmModelGroups are supported."
            );
      }
      // A wildcard with processContents 2 returns here without a declaration, so the root passes
      // unchecked.
      if (componentType == 7) {
        wildcard = (SmWildcard) term;
        if (wildcard.getProcessContents() == 2) {
          return;
        }
      }
      elementDeclaration = new DefaultElement();
      {
        DefaultType type = new DefaultType();
        ((DefaultElement) elementDeclaration).setType(type);
        // A term without a schema gets the native schema for the XML Schema namespace, so the
        // synthetic type always has one.
        SmSchema schema = term.getSchema();
        if (schema == null) {
          schema =
            new NativeSchemaProvider()
              .getSchema("http://www.w3.org/2001/XMLSchema")
              ;
        }
        type.setSchema(schema);
        // A model group becomes the content model directly; an element or wildcard is wrapped in a
        // new group with compositor 0 holding one particle that must occur exactly once.
        if (componentType == 3) {
          type.setContentModel((SmModelGroup) term);
        } else {
          DefaultModelGroup modelGroup = new DefaultModelGroup();
          modelGroup.setCompositor(0);
          DefaultParticle particle = new DefaultParticle(1, 1, term);
          modelGroup.addParticle(particle);
          type.setContentModel(modelGroup);
        }
      }
    }
  }

  public void setDocumentLocator(Locator documentLocator) {
    this.documentLocator = documentLocator;
    nextStreamHandler.setDocumentLocator(documentLocator);
  }
  public void setDocumentCursor(XmlCursor documentCursor) {
    this.documentCursor = documentCursor;
    nextStreamHandler.setDocumentCursor(documentCursor);
  }
  public void processingInstruction() throws SAXException {
    nextStreamHandler.processingInstruction();
  }
  public void startDocument() throws SAXException {
    nextStreamHandler.startDocument();
  }
  public void endDocument() throws SAXException {
    nextStreamHandler.endDocument();
  }
  /**
   * Validates only when setTerm left a declaration, and only the first element, since the supplier
   * is re-pointed at the end.
   */
  public void startElement() throws SAXException {
    if (elementDeclaration != null) {
      ExpandedName name = documentCursor.getName();
      if (wildcard != null) {
        // A no-namespace URI is matched as null. A mismatch is an error when processContents is 1
        // and a warning otherwise, and the validation below still runs.
        String namespaceURI = name.getNamespaceURI();
        String matchedNamespaceURI =
          NoNamespace.isNoNamespaceURI(namespaceURI) ? null : namespaceURI;
        if (!SmSupport.matches(wildcard, matchedNamespaceURI)) {
          reportWildcardMismatch(
            wildcard.getProcessContents() == 1);
        } else if (namespaceProvider != null) {
          // On a match, the particle's term is replaced by the global element of that name if the
          // provider has one; the replacement stays on the particle until setTerm runs again.
          SmNamespace namespace = namespaceProvider.getNamespace(namespaceURI);
          if (namespace != null) {
            SmElement element = (SmElement)
            // At the moment we know that we only support sequences.
              namespace.getComponent(1, name.getLocalName());
            if (element != null) {
              ((DefaultParticle)
                  elementDeclaration.getType().getContentModel()
                  .getParticles()
                  .next()
                ).setTerm(element);
            }
          }
        }
      }
      // The cursor gets the synthetic declaration and type first. The helper then sees a document
      // start, the root start and one child validation, and its own events go to
      // XmlStreamTermination, so only its remarks come out.
      ContentModelValidationContext helper =
        new ContentModelValidationContext(1)
        ;
      ((DefaultElement) elementDeclaration).setExpandedName(name);
      documentCursor.setDeclaration(elementDeclaration);
      documentCursor.setType(elementDeclaration.getType());
      helper.setXmlRemarkHandler(remarkHandler);
      helper.setXmlStreamHandler(new XmlStreamTermination());
      helper.setDocumentCursor(documentCursor);
      helper.setDocumentLocator(documentLocator);
      helper.startDocument();
      helper.startElement();
      helper.validateChild();
    }
    // Forward first, then re-point the supplier so attributes, text and everything after reach the
    // next handler directly.
    nextStreamHandler.startElement();
    streamSupplier.setXmlStreamHandler(nextStreamHandler);
  }
  void reportWildcardMismatch(boolean reportAsError) throws SAXException {
    Exception theException = new Exception(
      "Root element \""
      + documentCursor.getName()
      + " doesn't match the wildcard."
      );
    // The context is built on the cursor, which is positioned on the root being started.
    XmlContextOnXmlCursor context = new XmlContextOnXmlCursor(documentCursor);
    if (reportAsError) {
      remarkHandler.error(
        context,
        documentLocator,
        theException,
        ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT
        );
    } else {
      remarkHandler.warning(
        context,
        documentLocator,
        theException,
        ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT
        );
    }
  }
  public void attribute() throws SAXException {
    nextStreamHandler.attribute();
  }
  public void text() throws SAXException {
    nextStreamHandler.text();
  }
  public void endElement() throws SAXException {
    nextStreamHandler.endElement();
  }
  public void comment() throws SAXException {
    nextStreamHandler.comment();
  }
  
  public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
    // Null falls back to the shared XmlRemarkThrower instance, the same default the field starts
    // with.
    if (xmlRemarkHandler == null) {
      xmlRemarkHandler = XmlRemarkThrower.getInstance();
    }
    this.remarkHandler = xmlRemarkHandler;
  }
  
  public void setXmlStreamHandler(XmlStreamHandler xmlNodeHandler) {
    if (xmlNodeHandler == null) {
      xmlNodeHandler = new XmlStreamTermination();
    }
    this.nextStreamHandler = xmlNodeHandler;
  }
  /**
   * @see com.tibco.xml.schema.SmNamespaceConsumer#setNamespaceProvider(
   *        com.tibco.xml.schema.SmNamespaceProvider)
   *
   */
  public void setNamespaceProvider(SmNamespaceProvider provider) {
    namespaceProvider = provider;
  }
  
  public void setComponentProvider(SmComponentProvider provider) {
    // Wraps the component provider as a namespace provider, replacing any provider set through
    // setNamespaceProvider, and vice versa.
    namespaceProvider = new ComponentNamespaceProvider(provider);
  }
  
  public XmlRootElementValidatorFilter(XmlStreamSupplier nodeSupplier) {
    this.streamSupplier = nodeSupplier;
  }
  
  /**
   * Adapts an SmComponentProvider to SmNamespaceProvider for single-name lookups only; listing
   * namespaces or components and visiting throw.
   */
  private static class ComponentNamespaceProvider
    implements SmNamespaceProvider
  {
    public Iterator getNamespaces() {
      throw new UnsupportedOperationException();
    }

    public SmNamespace getNamespace(final String namespaceURI) {
      // Builds a new view per call that captures the URI; it never returns null, so each lookup is
      // left to the component provider, which may return null.
      return new SmNamespace() {
  public String getNamespace() {
    // The no-namespace URI is reported as null.
    if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
      return null;
    } else {
      return namespaceURI;
    }
  }

  public SmComponent getComponent(int componentType, String localName) {
    // Builds the expanded name from the captured URI and dispatches on the code to the provider's
    // element, type or attribute lookup; any other code throws IllegalArgumentException.
    ExpandedName name = ExpandedName.makeName(namespaceURI, localName);
    if (componentType == 1) {
      return componentProvider.getElement(name);
    } else if (componentType == 2) {
      return componentProvider.getType(name);
    } else if (componentType == 0) {
      return componentProvider.getAttribute(name);
    } else {
      throw new IllegalArgumentException(
        componentType + name.toString()
        );
    }
  }

  public void accept(SmVisitor visitor) throws SmException {
    throw new SmException(new UnsupportedOperationException());
  }

  public String getNamespaceURI() {
    return namespaceURI;
  }

  public TnsComponent getComponent(String name, int componentType) {
    // Same lookup with the arguments in the other order.
    return getComponent(componentType, name);
  }

  public Iterator getComponents(int componentType) {
    throw new UnsupportedOperationException();
  }
      };
    }
    
    private final SmComponentProvider componentProvider;

    public ComponentNamespaceProvider(SmComponentProvider componentProvider) {
      this.componentProvider = componentProvider;
    }
  }

}
