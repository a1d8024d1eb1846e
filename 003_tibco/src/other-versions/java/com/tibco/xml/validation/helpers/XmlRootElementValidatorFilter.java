/*
 * Sits in an XmlCursor event stream and validates only the root element against a particle term,
 * passing every event on to a downstream stream handler. setTerm turns the term into a synthetic
 * element whose type's content model holds that term. On the first startElement, the filter points
 * the cursor at this declaration and runs a ContentModelValidationContext over it, sending
 * problems to the remark handler. It then gives the downstream handler to the stream supplier, so
 * the supplier sends later events there directly. setXmlStreamHandler has to be called before any
 * event arrives, because the forwarding methods use streamHandler without a null check.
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
 * A simple filter for validating the root element of an XmlCursor stream
 * against the given term.
 */
public class XmlRootElementValidatorFilter
        implements
            XmlRemarkSupplier,
            XmlStreamFilter,
            SmComponentConsumer,
            SmNamespaceConsumer {

    /**
     * Creates a XmlRootElementValidatorFilter for {@link XmlStreamFilter filtering}
     * XmlCursor streams.
     * @param streamSupplier client object that will streams from filter.
     */
    public XmlRootElementValidatorFilter(XmlStreamSupplier streamSupplier) {
        // The supplier is kept so that startElement can redirect it to the downstream handler once
        // the root element has been handled.
        this.streamSupplier = streamSupplier;
    }

    /**
     * Sets the term to use when validating the root element: an SmElement,
     * a model group, or a wildcard.
     * @param term a particle term to use to validate the root element.
     */
    public void setTerm(SmParticleTerm term) {
        // Both fields are cleared first, so a null term switches root validation off and a new
        // term fully replaces the previous one.
        this.rootElement = null;
        this.wildcard = null;
        if (term != null) {
            int componentType = term.getComponentType();
            // Only component types 1, 7 and 3 are accepted, and any other type throws. The code
            // casts type 7 to SmWildcard and type 3 to SmModelGroup.
            if (componentType != 1 &&
                    componentType != 7 &&
                    componentType != 3)
            {
                throw new IllegalArgumentException("Unsupported componentType "+
                        term.getComponentType() +". For the moment only SmElements," +
                        " SmWildcards and SmModelGroups are supported.");
            }
            if (componentType == 7) {
                this.wildcard = (SmWildcard) term;
                // A processContents of 2 returns while rootElement is still null. startElement
                // then validates nothing and only forwards the event.
                if (this.wildcard.getProcessContents() == 2) {
                    // Nothing to validate.
                    return;
                }
                // Otherwise validate against a dummy particle.
            }
            // The synthetic element gets no name here; startElement gives it the actual root's
            // expanded name before validating.
            this.rootElement = new DefaultElement();
            DefaultType type = new DefaultType();
            ((DefaultElement)this.rootElement).setType(type);
            SmSchema schema = term.getSchema();
            if (schema == null) {
                // A term without a schema borrows the native schema for the XML Schema namespace,
                // so the synthetic type always has a schema.
                schema = new NativeSchemaProvider().getSchema("http://www.w3.org/2001/XMLSchema");
            }
            type.setSchema(schema);
            // A model group becomes the content model directly. An element or a wildcard is
            // wrapped in a new group as its single particle, and startElement relies on that when
            // it replaces the first particle's term.
            if (componentType == 3) {
                type.setContentModel((SmModelGroup) term);
            } else {
                // For an element or a wildcard, we set a trivial content model
                // holding the term as its only particle.
                DefaultModelGroup contentModel = new DefaultModelGroup();
                contentModel.setCompositor(0);
                contentModel.addParticle(new DefaultParticle(1,1, term));
                type.setContentModel(contentModel);
            }

        }
    }

    /**
     * The locator is kept as the source for remarks and for the validation context, and it is also
     * forwarded downstream.
     */
    public void setDocumentLocator(Locator locator) {
        this.documentLocator = locator;
        this.streamHandler.setDocumentLocator(locator);
    }

    /**
     * The cursor is read in startElement for the root's name and receives the synthetic
     * declaration and type.
     */
    public void setDocumentCursor(XmlCursor cursor) {
        this.documentCursor = cursor;
        this.streamHandler.setDocumentCursor(cursor);
    }

    public void processingInstruction() throws SAXException {
        streamHandler.processingInstruction();
    }

    public void startDocument() throws SAXException {
        streamHandler.startDocument();
    }

    public void endDocument() throws SAXException{
        streamHandler.endDocument();
    }

    public void startElement() throws SAXException {
        // A null rootElement means no term was set or the wildcard's processContents is 2.
        if (this.rootElement != null) {
            ExpandedName name = this.documentCursor.getName();
            if (this.wildcard != null) {
                String nsuri = name.getNamespaceURI();
                // A no-namespace URI is passed to SmSupport.matches as null, while the unchanged
                // URI is still used for the namespace lookup below.
                String matchUri = NoNamespace.isNoNamespaceURI(nsuri) ? null : nsuri;
                if (!SmSupport.matches(this.wildcard, matchUri)) {
                    // A processContents of 1 makes a mismatch an error, and any other value makes
                    // it a warning. Validation still runs afterwards against the wildcard
                    // particle.
                    reportRootMismatch(this.wildcard.getProcessContents() == 1);
                } else if (this.namespaceProvider != null) {
                    SmNamespace namespace = this.namespaceProvider.getNamespace(nsuri);
                    if (namespace != null) {
                        SmElement schemaElement = (SmElement) namespace.getComponent(1, name.getLocalName());
                        if (schemaElement != null) {
                            // Replace the wildcard term by the declared element.
                            ((DefaultParticle)this.rootElement.getType().getContentModel().getParticles().next()).setTerm(schemaElement);
                        }
                    }
                }
            }
            // Each root element gets a fresh context. Its own output goes to an
            // XmlStreamTermination, so the validation events are not sent downstream a second
            // time.
            ContentModelValidationContext ctx = new ContentModelValidationContext(1);
            ((DefaultElement)this.rootElement).setExpandedName(name);
            this.documentCursor.setDeclaration(this.rootElement);
            this.documentCursor.setType(this.rootElement.getType());
            ctx.setXmlRemarkHandler(this.remarkHandler);
            ctx.setXmlStreamHandler(new XmlStreamTermination());
            ctx.setDocumentCursor(this.documentCursor);
            ctx.setDocumentLocator(this.documentLocator);
            // The context is driven through startDocument, then startElement, then validateChild,
            // so that it checks the root as the single child of the synthetic element.
            ctx.startDocument();
            ctx.startElement();
            ctx.validateChild();
        }
        // The root event is forwarded only after validation, so the cursor already carries the
        // synthetic declaration and type. Earlier events such as startDocument pass through this
        // filter's forwarding methods.
        streamHandler.startElement();
        this.streamSupplier.setXmlStreamHandler(streamHandler);
    }

    /**
     * Builds an exception naming the root element. It reports that exception with the
     * unexpected-content code as an error when strict, or as a warning otherwise.
     */
    void reportRootMismatch(boolean isStrict) throws SAXException {
        Exception e = new Exception("Root element \"" + this.documentCursor.getName() +
                " doesn't match the wildcard.");
        XmlContextOnXmlCursor context = new XmlContextOnXmlCursor(this.documentCursor);
        if(isStrict) {
            remarkHandler.error(context,
                    this.documentLocator,
                    e,
                    ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT);
        } else {
            remarkHandler.warning(context,
                    this.documentLocator,
                    e,
                    ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT);
        }
    }

    public void attribute() throws SAXException {
        streamHandler.attribute();
    }

    public void text() throws SAXException {
        streamHandler.text();
    }

    public void endElement() throws SAXException {
        streamHandler.endElement();
    }

    public void comment() throws SAXException {
        streamHandler.comment();
    }

    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        // A null handler restores the XmlRemarkThrower instance, the same default as the field's
        // initializer.
        remarkHandler = ((handler != null) ? handler : XmlRemarkThrower.getInstance());
    }

    public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
        // A null handler is replaced by an XmlStreamTermination, so forwarding always has a
        // target.
        this.streamHandler = (streamHandler != null)
                ? streamHandler
                : new XmlStreamTermination();
    }

    public void setNamespaceProvider(SmNamespaceProvider namespaceProvider) {
        this.namespaceProvider = namespaceProvider;
    }

    public void setComponentProvider(SmComponentProvider componentProvider) {
        // setNamespaceProvider and setComponentProvider both set namespaceProvider, so the later
        // call wins. A component provider is wrapped so its lookups go through the namespace
        // interface.
        this.namespaceProvider = new ComponentNamespaceProvider(componentProvider);
    }

    /**
     * An SmNamespaceProvider whose namespaces look up their components
     * in an SmComponentProvider.
     */
    private static class ComponentNamespaceProvider implements SmNamespaceProvider {
        private final SmComponentProvider componentProvider;

        public ComponentNamespaceProvider(SmComponentProvider componentProvider){
            this.componentProvider = componentProvider;
        }

        public Iterator getNamespaces() {
            throw new UnsupportedOperationException();
        }

        public SmNamespace getNamespace(final String namespaceUri) {
            // A new namespace view is returned for every URI and never null. Whether a component
            // exists is therefore decided only by the component provider.
            return new SmNamespace() {
                public String getNamespace() {
                    // getNamespace gives null for the no-namespace URI, while getNamespaceURI
                    // returns the URI unchanged.
                    return NoNamespace.isNoNamespaceURI(namespaceUri) ? null : namespaceUri;
                }

                public SmComponent getComponent(int componentType, String localName) {
                    ExpandedName name = ExpandedName.makeName(namespaceUri, localName);
                    // Component types 1, 2 and 0 map to element, type and attribute lookups by
                    // expanded name, and any other type throws.
                    if (componentType == 1) {
                        return componentProvider.getElement(name);
                    } else
                    if (componentType == 2) {
                        return componentProvider.getType(name);
                    } else
                    if (componentType == 0) {
                        return componentProvider.getAttribute(name);
                    } else {
                        throw new IllegalArgumentException(componentType + name.toString());
                    }

                }

                public String getNamespaceURI() {
                    return namespaceUri;
                }

                public TnsComponent getComponent(String localName, int componentType) {
                    // Delegates to the other overload with the arguments in the opposite order.
                    return getComponent(componentType, localName);
                }

                public Iterator getComponents(int componentType) {
                    throw new UnsupportedOperationException();
                }

                public void accept(SmVisitor visitor) throws SmException {
                    throw new SmException(new UnsupportedOperationException());
                }
            };
        }
    }

    private XmlCursor documentCursor;

    /**
     * Validator will use the document locator to set it as the source
     * for any remarks it produces.
     */
    private Locator documentLocator;

    /**
     * The downstream handler that receives every event. It is never null after setXmlStreamHandler
     * has run.
     */
    private XmlStreamHandler streamHandler;

    /**
     * Supplier whose stream handler is set once the root element has been seen.
     */
    private XmlStreamSupplier streamSupplier;

    /**
     * This is an entity on which we can emit remarks. Could be an error,
     * warning, etc.
     */
    private XmlRemarkHandler remarkHandler = XmlRemarkThrower.getInstance();

    /**
     * Dummy element used to simply validate the root element.
     */
    private SmDataComponent rootElement;

    /**
     * Source of the SmElement for the root element when a wildcard term is used.
     */
    private SmNamespaceProvider namespaceProvider;

    /**
     * Non-null when we have a wildcard term.
     */
    private SmWildcard wildcard;

}
