package com.tibco.xml.validation.factory;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.util.XmlTreeNodeHandler;

/**
 * Creates validators for the specified schema term.
 * 
 */
public interface XmlTreeNodeValidatorFactory {

    /**
     * Create the validator/downhandler for the specified site and term
     */
    public XmlTreeNodeHandler newValidator(SmNamespaceProvider site, SmParticleTerm schemaTerm);

    /**
     * Create the validator/downhandler for the specified site and term
     */
    public XmlContentHandler newXmlContentValidator(SmNamespaceProvider site, SmParticleTerm schemaTerm);

    /**
     * These overloads take an SmComponentProvider. The SmNamespaceProvider forms can be served by
     * wrapping the site in SmComponentProviderOnSmNamespaceProvider and calling these.
     */
    public XmlTreeNodeHandler newValidator(SmComponentProvider site, SmParticleTerm schemaTerm);
    public XmlContentHandler newXmlContentValidator(SmComponentProvider site, SmParticleTerm schemaTerm);


}
