/*
 * Validates a root element by wrapping the given particle term in a synthesized element and type,
 * then delegating to a ComplexContentValidator as though the root were the wrapper's only child. A
 * model group term becomes the type's content model directly, and any other term is placed as a
 * single particle in a new model group. For a wildcard term, each root name is first checked
 * against the wildcard's namespaces, and a declaration found through the component provider takes
 * the wildcard's place in that particle. A wildcard whose process-contents value is 2 builds no
 * wrapper, so getType returns null and validateChild throws.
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
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.kernel.NativeSchemaProvider;

import org.xml.sax.SAXException;

/**
 * Validates the (wildcard) root element against SmType's created from wildcard definitions.
 */
class WildcardRootValidator implements ChildElementValidator {
    /**
     * Null only when the term is a wildcard with process-contents value 2.
     */
    private final DefaultElement wrapperElement;
    private final SmWildcard wildcard;
    private final ComplexContentValidator validator;
    private final XmlRemarkHandler remarkHandler;
    private final SmComponentProvider componentProvider;
    private final CursorSyncListener context;
    
    public WildcardRootValidator(SmParticleTerm term, 
    		SmComponentProvider componentProvider1, 
			CursorSyncListener context2,
    		XmlRemarkHandler remarkHandler2) {
    	
        // A null term is rejected before any field is set.
        if (term == null) throw new IllegalArgumentException("term cannt be null");
        
        this.componentProvider=componentProvider1;
        this.context=context2;
        this.remarkHandler=remarkHandler2;

        this.validator = new ComplexContentValidator(this.context,
				this.remarkHandler);

        if (term instanceof SmWildcard) {
            this.wildcard = (SmWildcard)term;
            if (this.wildcard.getProcessContents() == 2) {
                // No wrapper is built, so this validator cannot check a root element.
                this.wrapperElement = null;
                return;
            }
        } else {
            // Not a wildcard.
            this.wildcard = null;
        }

        // Create a type for validating the root element.
        this.wrapperElement = new DefaultElement();
        DefaultType t = new DefaultType();
        // The term's own schema is used, or else the XML Schema namespace schema from
        // NativeSchemaProvider; the delegate later derives the flavor from this schema.
        SmSchema schema = term.getSchema();
        t.setSchema((schema == null) ? 
        		new NativeSchemaProvider().getSchema("http://www.w3.org/2001/XMLSchema")
        		 : schema);
        
        // Create a model group and add the component under it if we don't
        // have one yet.
        if (term instanceof SmModelGroup) {
            t.setContentModel((SmModelGroup)term);
        } else {
            DefaultModelGroup modelGroup = new DefaultModelGroup();
            modelGroup.setCompositor(0);
            modelGroup.addParticle(new DefaultParticle(1, 1, term));
            t.setContentModel(modelGroup);
        }
        this.wrapperElement.setType(t);
    }

    public SmType getType() {
        return (this.wrapperElement != null) ? this.wrapperElement.getType()
                : null;
    }

    public int validateChild(XmlNode child, ExpandedName name) 
    	throws SAXException {
        if (this.wrapperElement != null) {
            if (this.wildcard != null) {
                String namespaceURI = name.getNamespaceURI();
                // A root outside the wildcard's namespaces is an error when the process-contents
                // value is 1 and otherwise a warning; validation of the root still goes ahead.
                if (!SmSupport.matches(this.wildcard, namespaceURI)) {
                    // Root element wildcard doesn't match
                    reportRootMismatch(name, this.wildcard.getProcessContents() == 1);
                } else if (this.componentProvider != null) {
                    // Without a provider nothing is looked up, and the particle keeps whatever
                    // term it last held.
                    SmElement element = componentProvider
                            .getElement(name);
                    if (element != null) {
                        // The wrapper's only particle is replaced by the declaration found for the
                        // name, so the root is checked against that declaration instead of the
                        // wildcard. The cast holds because a wildcard term always gets the group
                        // built in the constructor. A later name with no declaration puts the
                        // wildcard back.
                        DefaultParticle particle = (DefaultParticle)this.wrapperElement.getType()
                                .getContentModel().getParticles().next();
                        particle.setTerm(element);
                    } else {
                        ((DefaultParticle)this.wrapperElement.getType()
                                .getContentModel().getParticles().next()).setTerm(this.wildcard);
                    }
                }
            }
            // Each call restarts the delegate in LAX_MODE with the wrapper, which clears its
            // previous machine, so every root is checked against fresh content-model state.
            this.validator.start(1,
                    null, this.wrapperElement, 
                    this.wrapperElement.getType(), null);
            // The mode returned for the root is whatever the delegate decides for it as a child of
            // the wrapper.
            return this.validator.validateChild(child, name);
        }
        // Without a wrapper there is nothing to check the root against, so a call here is an
        // internal error.
        throw new RuntimeException();
    }

    /**
     * The strict flag only chooses between an error and a warning; both use the unexpected-content
     * code.
     */
    void reportRootMismatch(ExpandedName name, boolean strict) 
    	throws SAXException {
        Exception e = new Exception(
                "Root element " + "\"" //$NON-NLS-1$
                        + name
                        + "\""
                        + " doesn't match the wildcard."); //$NON-NLS-1$

        if (strict) {
            this.remarkHandler.error(context.getFrozenXmlContext(), 
					context.getFrozenLocator(), e,
                    ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT);
        } else {
            this.remarkHandler.warning(context.getFrozenXmlContext(), 
					context.getFrozenLocator(), e,
                    ErrorCode.CONTENT_MODEL_ERROR_UNEXPECTED_CONTENT);
        }
    }

}
