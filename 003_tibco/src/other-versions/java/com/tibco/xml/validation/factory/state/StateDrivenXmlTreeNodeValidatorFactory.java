/*
 * Adapts the thread-local StateDrivenXmlValidatorFactory to the XmlTreeNodeValidatorFactory
 * interface, supplying the content and remark handlers fixed at construction to every validator it
 * requests. The namespace-provider overloads wrap the site in
 * SmComponentProviderOnSmNamespaceProvider first. Because the thread-local factory resets and
 * returns its cached drivers, a second request on the same thread hands back the same driver
 * object as an earlier request of that kind, reset for the new term, so one validator must be
 * finished before the next is requested.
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
 * Implementation of XmlTreeNodeValidatorFactory that create state-driven
 * validators.
 */
public class StateDrivenXmlTreeNodeValidatorFactory implements XmlTreeNodeValidatorFactory
{

    /**
     * Downstream handler for validated events and sink for remarks, shared by every validator this
     * instance creates.
     */
    private XmlContentHandler contentHandler;
    private XmlRemarkHandler remarkHandler;

    public StateDrivenXmlTreeNodeValidatorFactory(XmlContentHandler contentHandler, XmlRemarkHandler remarkHandler)
    {
        this.contentHandler = contentHandler;
        this.remarkHandler = remarkHandler;
    }

    public XmlTreeNodeHandler newValidator(SmNamespaceProvider site, SmParticleTerm schemaTerm)
    {
        return StateDrivenXmlValidatorFactory.getThreadLocalFactory().getXmlTreeNodeValidator(
                new SmComponentProviderOnSmNamespaceProvider(site), schemaTerm,
                contentHandler, remarkHandler);
    }

    public XmlContentHandler newXmlContentValidator(SmNamespaceProvider site, SmParticleTerm schemaTerm)
    {
        return StateDrivenXmlValidatorFactory.getThreadLocalFactory().getXmlContentValidator(new SmComponentProviderOnSmNamespaceProvider(site), schemaTerm, contentHandler, remarkHandler);
    }

    public XmlTreeNodeHandler newValidator(SmComponentProvider site, SmParticleTerm schemaTerm)
    {
        return StateDrivenXmlValidatorFactory.getThreadLocalFactory().getXmlTreeNodeValidator(site, schemaTerm, contentHandler, remarkHandler);
    }

    public XmlContentHandler newXmlContentValidator(SmComponentProvider site, SmParticleTerm schemaTerm)
    {
        return StateDrivenXmlValidatorFactory.getThreadLocalFactory().getXmlContentValidator(site, schemaTerm, contentHandler, remarkHandler);
    }

}
