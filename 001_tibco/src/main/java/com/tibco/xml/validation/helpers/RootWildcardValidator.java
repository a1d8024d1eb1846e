/*
 * Validates a document's root element against a single schema term by wrapping that term in a
 * synthetic element whose type's content model holds it, then handing the work to an inner
 * content-model validator. The constructor builds the wrapper. validateElement checks a wildcard's
 * namespace, may swap in the matching global element declaration, and then starts the inner
 * validator and runs it on the node. Mismatches are reported through the remark handler, with the
 * location from the context provider.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.impl.DefaultElement;
import com.tibco.xml.schema.impl.DefaultModelGroup;
import com.tibco.xml.schema.impl.DefaultParticle;
import com.tibco.xml.schema.impl.DefaultType;
import com.tibco.xml.validation.kernel.NativeSchemaProvider;

import org.xml.sax.SAXException;

/**
 * Take care of the root element of the document, when the sub validator is
 * driven by a wildcard.
 */
class RootWildcardValidator implements ContentValidator {

    /**
     * Synthetic root holder; null only when the term is a wildcard whose process-contents value is
     * 2.
     */
    private final DefaultElement element;
    /**
     * Null when the term is not a wildcard, which turns off the namespace check in
     * validateElement.
     */
    private final SmWildcard wildcard;
    private final SmComponentProvider componentProvider;
    private final XmlRemarkHandler remarkHandler;
    private final ContentModelValidator2 innerValidator;
    private final ErrorContextProvider context;

    public SmType getType() {
        return this.element != null ? this.element.getType() : null;
    }

    public int validateElement(XmlNode node, ExpandedName name)
    throws SAXException {

        // A validator built for a process-contents value of 2 has no holder, so any call ends in a
        // RuntimeException.
        if (this.element == null) {
            throw new RuntimeException();
        }
        if (this.wildcard != null) {
            String namespace = name.getNamespaceURI();
            if (!SmSupport.matches(this.wildcard, namespace)) {
                // root doesn't match the wildcard; strict processing (1) reports an error
                this.reportWildcardMismatch(name, this.wildcard.getProcessContents() == 1);
            } else if (this.componentProvider != null) {
                // When the root name resolves to a global declaration, that declaration replaces
                // the wildcard in the wrapper's single particle, so the inner validator checks the
                // root against it; an unresolved name leaves the wildcard in place.
                SmElement element = this.componentProvider.getElement(name);
                if (element != null) {
                    // The wrapper built for a non-group term has exactly one DefaultParticle, so
                    // the first particle is the one holding the wildcard.
                    DefaultParticle particle =
                        (DefaultParticle) this.element.getType().getContentModel().getParticles().next();
                    particle.setTerm(element);
                }
            }
        }
        // The wrapper is entered first so that the root node is validated as the wrapper's
        // content, against the model built in the constructor.
        this.innerValidator.startElement
                (1, null, this.element, this.element.getType(), null);
        return this.innerValidator.validateElement(node, name);
    }

    void reportWildcardMismatch(ExpandedName name, boolean strict) throws SAXException {
        Exception ex = new Exception("Root element \"" + name + "\" doesn't match the wildcard.");
        if (strict) {
            this.remarkHandler.error(context.getContext(), this.context.getLocator(), ex,
                    com.tibco.xml.validation.ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT);
        } else {
            this.remarkHandler.warning(context.getContext(), this.context.getLocator(), ex,
                    com.tibco.xml.validation.ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT);
        }
    }

    public RootWildcardValidator(SmParticleTerm term, SmComponentProvider componentProvider,
            ErrorContextProvider errorContextProvider, XmlRemarkHandler remarkHandler) {
        if (term == null) {
            throw new IllegalArgumentException("term cannt be null");
        }
        this.componentProvider = componentProvider;
        this.context = errorContextProvider;
        this.remarkHandler = remarkHandler;
        this.innerValidator = new ContentModelValidator2(this.context, this.remarkHandler);
        if (term instanceof SmWildcard) {
            this.wildcard = (SmWildcard) term;
        } else {
            this.wildcard = null;
        }
        // a skipping wildcard (2) needs no root element
        if (this.wildcard != null && this.wildcard.getProcessContents() == 2) {
            this.element = null;
        } else {
            this.element = new DefaultElement();
            DefaultType type = new DefaultType();
            SmSchema schema = term.getSchema();
            // A term without an owning schema borrows the built-in XML Schema namespace schema, so
            // the wrapper type gets a schema anyway.
            if (schema == null) {
                schema = new NativeSchemaProvider().getSchema("http://www.w3.org/2001/XMLSchema");
            }
            type.setSchema(schema);
            if (term instanceof SmModelGroup) {
                type.setContentModel((SmModelGroup) term);
            } else {
                // A non-group term becomes the single particle of a new group, occurring at least
                // and at most once, so exactly one root element matches it.
                DefaultModelGroup modelGroup = new DefaultModelGroup();
                modelGroup.setCompositor(0);
                modelGroup.addParticle(new DefaultParticle(1, 1, term));
                type.setContentModel(modelGroup);
            }
            this.element.setType(type);
        }
    }
}
