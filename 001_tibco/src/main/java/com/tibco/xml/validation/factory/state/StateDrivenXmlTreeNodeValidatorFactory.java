package com.tibco.xml.validation.factory.state;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.helpers.SmComponentProviderOnSmNamespaceProvider;
import com.tibco.xml.util.XmlTreeNodeHandler;
import com.tibco.xml.validation.factory.XmlTreeNodeValidatorFactory;

/**
 * A schema driven XML validator.
 * 
 * Thread safe.
 * 
 */
public class StateDrivenXmlTreeNodeValidatorFactory implements XmlTreeNodeValidatorFactory {
    /**
     * Both handlers are fixed at construction and passed to every validator this factory produces.
     */
    private XmlContentHandler contentHandler;
    private XmlRemarkHandler remarkHandler;

    /** Validate a tree node, reporting progressive remarks to the remark handler.
     * 
     * @param namespaceProvider The namespace provider
     * @param rootTerm The root term
     * @return The validating tree node handler
     */
    public XmlTreeNodeHandler newValidator(
            SmNamespaceProvider namespaceProvider, SmParticleTerm rootTerm) {
        // The work is done by the calling thread's factory, which reuses one validator object per
        // kind. A returned handler stays valid only until the next call on the same thread, and it
        // must not be handed to another thread.
        return StateDrivenXmlValidatorFactory.getThreadLocalFactory().getXmlTreeNodeValidator(
                new SmComponentProviderOnSmNamespaceProvider(namespaceProvider),
                rootTerm, contentHandler, remarkHandler
            );
    }
    /** Validate the input content while feeding it out to the next handler.
     * 
     * @param namespaceProvider The namespace provider
     * @param rootTerm The root term
     * @return The validating content handler
     */
    public XmlContentHandler newXmlContentValidator(
            SmNamespaceProvider namespaceProvider, SmParticleTerm rootTerm) {
        // The content validator shares its internal driver with the tree validator. Only one of
        // the two can be in use per thread at a time.
        return StateDrivenXmlValidatorFactory.getThreadLocalFactory().getXmlContentValidator(
                new SmComponentProviderOnSmNamespaceProvider(namespaceProvider),
                rootTerm, contentHandler, remarkHandler
            );
    }

    /** Validate a tree node, reporting progressive remarks to the remark handler.
     * 
     * @param componentProvider The component provider
     * @param rootTerm The root term
     * @return The validating tree node handler
     */
    public XmlTreeNodeHandler newValidator(
            SmComponentProvider componentProvider, SmParticleTerm rootTerm) {
        // Same as the namespace-provider overload, but the component provider is used as given.
        return StateDrivenXmlValidatorFactory.getThreadLocalFactory().getXmlTreeNodeValidator(
                componentProvider,
                rootTerm, contentHandler, remarkHandler
            );
    }
    /** Validate the input content while feeding it out to the next handler.
     * 
     * @param componentProvider The component provider 
     * @param rootTerm The root term
     * @return The validating content handler
     */
    public XmlContentHandler newXmlContentValidator(
            SmComponentProvider componentProvider, SmParticleTerm rootTerm) {
        return StateDrivenXmlValidatorFactory.getThreadLocalFactory().getXmlContentValidator(
                componentProvider,
                rootTerm, contentHandler, remarkHandler
            );
    }

    /**
     * The class offers no way to change these handlers afterwards. Instances therefore hold no
     * per-document state, and the thread safety comes from the per-thread factory.
     */
    public StateDrivenXmlTreeNodeValidatorFactory(XmlContentHandler contentHandler, XmlRemarkHandler remarkHandler) {
        super();
        this.contentHandler = contentHandler;
        this.remarkHandler = remarkHandler;
    }
}
