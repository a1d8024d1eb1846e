/*
 * Produces validators for one particle term by delegating to the StateDrivenXmlValidatorFactory
 * obtained for the current thread on each call. Two methods return a tree-node validator and two
 * return an XmlContentHandler validator. Each kind accepts either a namespace provider, which is
 * first wrapped as a component provider, or a component provider directly. The content handler and
 * remark handler given to the constructor are passed to every validator this object creates.
 */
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
 * An implementation of {@link com.tibco.xml.validation.factory.XmlTreeNodeValidatorFactory} that
 * utilizes the thread-local {@link StateDrivenXmlValidatorFactory}.
 *
 */
public class StateDrivenXmlTreeNodeValidatorFactory
    implements XmlTreeNodeValidatorFactory
{

    /**
     * Shared by all validators from this instance; set only in the constructor.
     */
    private XmlContentHandler contentHandler;
    private XmlRemarkHandler remarkHandler;

    public StateDrivenXmlTreeNodeValidatorFactory(XmlContentHandler contentHandler, XmlRemarkHandler remarkHandler) {
        this.contentHandler = contentHandler;
        this.remarkHandler = remarkHandler;
    }

    public XmlTreeNodeHandler newValidator(SmNamespaceProvider namespaceProvider, SmParticleTerm particleTerm) {
        // The wrapper lets namespace-based callers use the component-provider interface of the
        // thread's factory.
        SmComponentProvider componentProvider = new SmComponentProviderOnSmNamespaceProvider(namespaceProvider);
        // Looked up on each call rather than stored, so every call uses the factory for the
        // calling thread.
        StateDrivenXmlValidatorFactory factory = StateDrivenXmlValidatorFactory.getThreadLocalFactory();
        return factory.getXmlTreeNodeValidator(componentProvider, particleTerm, contentHandler, remarkHandler);
    }

    public XmlContentHandler newXmlContentValidator(SmNamespaceProvider namespaceProvider, SmParticleTerm particleTerm) {
        SmComponentProvider componentProvider = new SmComponentProviderOnSmNamespaceProvider(namespaceProvider);
        StateDrivenXmlValidatorFactory factory = StateDrivenXmlValidatorFactory.getThreadLocalFactory();
        return factory.getXmlContentValidator(componentProvider, particleTerm, contentHandler, remarkHandler);
    }

    /**
     * Same as the namespace-provider overload, without the wrapping step.
     */
    public XmlTreeNodeHandler newValidator(SmComponentProvider componentProvider, SmParticleTerm particleTerm) {
        StateDrivenXmlValidatorFactory factory = StateDrivenXmlValidatorFactory.getThreadLocalFactory();
        return factory.getXmlTreeNodeValidator(componentProvider, particleTerm, contentHandler, remarkHandler);
    }

    public XmlContentHandler newXmlContentValidator(SmComponentProvider componentProvider, SmParticleTerm particleTerm) {
        StateDrivenXmlValidatorFactory factory = StateDrivenXmlValidatorFactory.getThreadLocalFactory();
        return factory.getXmlContentValidator(componentProvider, particleTerm, contentHandler, remarkHandler);
    }

}
