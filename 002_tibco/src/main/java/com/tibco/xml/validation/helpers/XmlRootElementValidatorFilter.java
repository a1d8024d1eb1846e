/*
 * Checks the root element of an XML event stream against a configured particle term, which may be
 * an element, a wildcard or a model group, and then steps out of the stream. setTerm wraps the
 * term in a synthetic element declaration whose type's content model holds the term. On the first
 * startElement the filter points the document cursor at that declaration and runs a
 * ContentModelValidationContext over it, so the root is validated as that declaration's child.
 * Every other event is forwarded unchanged, and after the root has been forwarded the supplier is
 * given the downstream handler directly. setXmlStreamHandler has to be called before any locator,
 * cursor or event call, since those forward to streamHandler, which starts out null.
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
 * This filter validates the root element of the stream against the given
 * term when the root element starts, then passes the stream on.
 */

public class XmlRootElementValidatorFilter implements
        XmlRemarkSupplier, XmlStreamFilter,
        SmComponentConsumer, SmNamespaceConsumer
{
    /**
     * The filter for the stream to process.
     */

    private XmlStreamHandler streamHandler;

    /**
     * This is <code>document</code> variable that is always set to the the
     * current XML document.
     */

    private XmlCursor documentCursor;

    /**
     * Source of XML data at the beginning of the filter.
     */
    
    private XmlStreamSupplier streamSupplier;

    /**
     * This is used to report any remarks as they are found.
     */

    private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();

    /**
     * This is the Document Locator from SAX. Make this available to other filters.
     */

    private Locator documentLocator;

    /**
     * The element declaration for the root of the document.
     */

    private SmDataComponent declaration;
   
    /**
     * If the root term is an SmWildcard this object is not null.
     */

    private SmWildcard wildcard;
    
    /**
     * Both fields are cleared first, so a null term, or a call that throws on an unsupported kind,
     * leaves the filter with no root check at all.
     */
    public void setTerm(SmParticleTerm term) {
        declaration = null;
        wildcard = null;

        if (term != null) {
            // Set up an element declaration; 1 = element, 7 = wildcard, 3 = model group
            int componentType = term.getComponentType();
            if (componentType != 1
                    && componentType != 7
                    && componentType != 3) {
                throw new IllegalArgumentException(
                        "Unsupported componentType "+term.getComponentType()
                        +". For the moment only SmElements,"
                        +" SmWildcards and SmModelGroups are supported.");
            }
            
            if(componentType == 7) {
                wildcard = (SmWildcard)term;
                // A wildcard whose processContents is 2 returns before any declaration is built.
                // declaration stays null, and startElement then forwards the root without
                // validating it.
                if(wildcard.getProcessContents() == 2) {
                    return;
                }
            }

            // The synthetic element only carries a type whose content model is the term. Its name
            // is filled in for each root in startElement.
            declaration = new DefaultElement();
            DefaultType dummyType = new DefaultType();
            ((DefaultElement)declaration).setType(dummyType);
            SmSchema schema=term.getSchema();
            // A term without a schema borrows the native schema for the XML Schema namespace, so
            // the dummy type still has a schema set.
            if (schema==null) {
                schema=(new NativeSchemaProvider()).getSchema("http://www.w3.org/2001/XMLSchema");
            }
            dummyType.setSchema(schema);
            // A model group becomes the content model directly, so the root is checked against
            // that group's particles.
            if (componentType == 3) {
                dummyType.setContentModel((SmModelGroup)term);
            } else {
                // Elements and wildcards are wrapped in a new model group with compositor 0
                // holding one DefaultParticle built from 1, 1 and the term. startElement later
                // swaps that particle's term when a wildcard root matches a declared element.
                DefaultModelGroup contentModel = new DefaultModelGroup();
                contentModel.setCompositor(0);
                DefaultParticle particle = new DefaultParticle(1,1,term);
                contentModel.addParticle(particle);
                dummyType.setContentModel(contentModel);
            }
        }
    }

    /**
     * The supplier is kept so that startElement can hand it streamHandler and take this filter out
     * of the event path.
     */
    public XmlRootElementValidatorFilter(XmlStreamSupplier streamSupplier)
    {
        this.streamSupplier = streamSupplier;
    }
    
    // ****************************************
    // DocumentLocator
    // ****************************************

    /**
     * The DocumentLocator is the same as calling <code>setDocumentLocator</code>
     * on the XMLFilter implementation.
     */
    
    public void setDocumentLocator(Locator documentLocator)
    {
        // The locator is kept for remarks raised at the root and is also passed on downstream.
        this.documentLocator = documentLocator;
        streamHandler.setDocumentLocator(documentLocator);
    }

    // ****************************************
    // DocumentCursor
    // ****************************************
    
    /**
     * The Cursor is the same as the XMLCursor returned by the XMLCursorSupplier.
     */
    
    public void setDocumentCursor(XmlCursor documentCursor)
    {
        // startElement reads the root name from this cursor and stamps it with the synthetic
        // declaration and type.
        this.documentCursor = documentCursor;
        streamHandler.setDocumentCursor(documentCursor);
    }

    // ****************************************
    // processingInstruction
    // ****************************************

    public void processingInstruction() throws SAXException {
        streamHandler.processingInstruction();
    }
    
    // ****************************************
    // startDocument
    // ****************************************

    public void startDocument() throws SAXException {
        streamHandler.startDocument();
    }
    
    // ****************************************
    // endDocument
    // ****************************************

    public void endDocument() throws SAXException {
        streamHandler.endDocument();
    }
    
    // ****************************************
    // startElement
    // ****************************************

    public void startElement() throws SAXException {
        // A null declaration means no term was set or the wildcard's processContents was 2, so the
        // root goes through unchecked.
        if(declaration != null) {
            ExpandedName child = documentCursor.getName();
            if(wildcard != null) {
                // Each root starts from the wildcard term built in setTerm.
                ((DefaultParticle)declaration.getType().getContentModel().getParticles().next()).setTerm(wildcard);
                // A no-namespace URI is turned into null before it is matched against the
                // wildcard's namespace constraint.
                String namespace = child.getNamespaceURI();
                namespace = NoNamespace.isNoNamespaceURI(namespace) ? null : namespace;
                // A mismatch is reported as an error when processContents is 1 and as a warning
                // otherwise. The content-model validation below still runs either way unless the
                // remark handler throws.
                if( !SmSupport.matches(wildcard,namespace)) {
                    reportWildcardMismatch(
                            wildcard.getProcessContents() == 1);
                } else if( namespaceProvider != null) {
                    // When the root matches and a namespace provider is set, a global element
                    // declaration for the root's name (kind 1) replaces the wildcard as the
                    // particle's term, so the root is validated against that declaration. If no
                    // such element is found, the wildcard stays.
                    SmNamespace smNamespace = namespaceProvider.getNamespace(
                            child.getNamespaceURI());
                    if( smNamespace != null) {
                        SmElement element = (SmElement)smNamespace.getComponent(
                                 1,child.getLocalName());
                             if( element != null) {
                                 DefaultParticle particle = (DefaultParticle)declaration.getType().getContentModel().getParticles().next();
                                 particle.setTerm(element);
                             }
                    }
                }
            }
            
            // A new context is built for each root, so no validation state is kept from earlier
            // documents.
            ContentModelValidationContext contentModelValidationContext = new
                    ContentModelValidationContext(
                    1);

            ((DefaultElement)declaration).setExpandedName(
                    child);
            // With the synthetic declaration named after the actual root and set, with its type,
            // on the cursor, the context sees the current position as an element whose content
            // model is the configured term.
            documentCursor.setDeclaration(declaration);
            documentCursor.setType(declaration.getType());

            // Problems found by the context go to the same remark handler as wildcard mismatches.
            contentModelValidationContext.setXmlRemarkHandler(remarkHandler);

            // The context's own downstream events are dropped, because this filter forwards the
            // real stream itself below.
            contentModelValidationContext.setXmlStreamHandler(
                    new XmlStreamTermination());

            contentModelValidationContext.setDocumentCursor(documentCursor);
            contentModelValidationContext.setDocumentLocator(documentLocator);

            // Start the required virtual components.                           
            contentModelValidationContext.startDocument();
            contentModelValidationContext.startElement();

            // Check if the root element matches the required element.
            contentModelValidationContext.validateChild();
        }

        // The root start is forwarded after validation. The supplier is then pointed at
        // streamHandler, so later events bypass this filter and only the root is checked.
        streamHandler.startElement();
        streamSupplier.setXmlStreamHandler(streamHandler);
    }
    
    /**
     * Both branches use the same message, cursor-based context, locator and error code; strict
     * only chooses error over warning. Example: a root in a namespace the wildcard does not allow,
     * with processContents 1, raises an error.
     */
    void reportWildcardMismatch(boolean strict) throws SAXException {
        Exception exception = new Exception(
                "Root element \""+documentCursor.getName()+" doesn't match the wildcard.");
        
        XmlContextOnXmlCursor xmlContext = new XmlContextOnXmlCursor(documentCursor);
                        
        if(strict) {
            remarkHandler.error(
                    xmlContext,
                    documentLocator,
                    exception,
                    ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT);
        } else {
            remarkHandler.warning(
                    xmlContext,
                    documentLocator,
                    exception,
                    ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT);
        }
    }
        
    // ****************************************
    // attribute
    // ****************************************

    public void attribute() throws SAXException {
        streamHandler.attribute();
    }

    // ****************************************
    // text
    // ****************************************

    public void text() throws SAXException {
        streamHandler.text();
    }
    
    // ****************************************
    // endElement
    // ****************************************

    public void endElement() throws SAXException {
        streamHandler.endElement();
    }
    
    // ****************************************
    // comment
    // ****************************************

    public void comment() throws SAXException {
        streamHandler.comment();
    }

    // ****************************************
    // XmlRemarkHandler
    // ****************************************
    
    public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler)
    {
        // Passing null restores the default XmlRemarkThrower instead of leaving the field null.
        this.remarkHandler = (xmlRemarkHandler != null) ? xmlRemarkHandler: XmlRemarkThrower.getInstance();
    }

    // ****************************************
    // XmlStreamHandler
    // ****************************************
    
    public void setXmlStreamHandler(XmlStreamHandler xmlStreamHandler)
    {
        // Passing null installs an XmlStreamTermination, so forwarding calls made after this
        // setter never meet a null handler.
        streamHandler = (xmlStreamHandler != null) ? xmlStreamHandler : new XmlStreamTermination();
    }

    /**
     * Used only for wildcard roots in startElement. It is set by either setter below, and the last
     * call wins.
     */
    private SmNamespaceProvider namespaceProvider;

    public void setNamespaceProvider(SmNamespaceProvider componentConsumer) {
        this.namespaceProvider = componentConsumer;
    }
    
    public void setComponentProvider(SmComponentProvider componentProvider) {
        // Wrapping the component provider lets startElement use one lookup path no matter which
        // setter was called.
        this.namespaceProvider = new NamespaceProviderAdapter(componentProvider);
    }
    
    /**
     * Presents an SmComponentProvider as an SmNamespaceProvider. getNamespace builds a lightweight
     * SmNamespace view for any URI. That view's getComponent turns a kind code and a local name
     * into an expanded name and calls the matching provider method. Enumerating and visiting are
     * not supported.
     */
    private static class NamespaceProviderAdapter
            implements SmNamespaceProvider {
        
        public NamespaceProviderAdapter(SmComponentProvider componentProvider) {
            this.componentProvider = componentProvider;
        }
        
        private final SmComponentProvider componentProvider;
        
        public Iterator getNamespaces() {
            throw new UnsupportedOperationException();
        }
        
        /**
         * A fresh view is returned for every URI and never null, so the smNamespace null check in
         * startElement always passes with this adapter and the element lookup result decides.
         */
        public SmNamespace getNamespace(final String namespace) {
            return new SmNamespace() {
    
                public String getNamespace() {
                    // The no-namespace URI is reported as null here, while getNamespaceURI returns
                    // it as given.
                    return NoNamespace.isNoNamespaceURI(namespace) ? null : namespace;
                }
    
                // Code 1 calls getElement, 2 calls getType and 0 calls getAttribute. Any other
                // code throws IllegalArgumentException whose message is the code followed directly
                // by the name.
                public SmComponent getComponent(int componentType, String localName) {
                    ExpandedName eName = ExpandedName.makeName(namespace, localName);
                    if(componentType == 1) {
                        return componentProvider.getElement(eName);
                    } else if(componentType == 2) {
                        return componentProvider.getType(eName);
                    } else if(componentType == 0) {
                        return componentProvider.getAttribute(eName);
                    } else {
                        throw new IllegalArgumentException(
                                ""+componentType+eName.toString());
                    }
                }
    
                public void accept(SmVisitor visitor) throws SmException {
                    throw new SmException(new UnsupportedOperationException());
                }
    
                public String getNamespaceURI() {
                    return namespace;
                }
    
                // This overload only swaps the argument order and delegates to the one above.
                public TnsComponent getComponent(String name, int componentType) {
                    return getComponent(componentType, name);
                }
    
                public Iterator getComponents(int componentType) {
                    throw new UnsupportedOperationException();
                }};
        }
    }
}
