/*
 * Builds validators that check XML content against one root particle term and resolve names
 * through a fixed namespace provider. The push form returns a validating XmlContentHandler that
 * passes events on to the next handler and reports remarks to a listener. The pull form asks a
 * builder factory for a new tree builder, puts such a validator in front of that builder's
 * handler, and returns a builder whose tree is the inner builder's.
 */
package com.tibco.xml.validation.factory.rooted;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkListener;
import com.tibco.xml.channel.remark.XmlRemarkLogicalContextProvider;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilderFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.validation.factory.XmlContentValidatorFactory;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

public class RootedXmlValidatorFactory implements XmlContentValidatorFactory {

    /**
     * The root of validation; the same term and provider are given to every validator this factory
     * creates.
     */
    private SmParticleTerm particleTerm;
    private SmNamespaceProvider namespaceProvider;

    //==========================================================================
    // Constructors:
    //==========================================================================

    public RootedXmlValidatorFactory(
            SmNamespaceProvider namespaceProvider, SmParticleTerm particleTerm) {
        this.namespaceProvider = namespaceProvider;
        this.particleTerm = particleTerm;
    }

    //==========================================================================
    // Inherited methods:
    //==========================================================================
    
    
    public XmlContentHandler createPushContentValidator(
            XmlContentHandler nextHandler,
            XmlRemarkLogicalContextProvider remarkContext,
            XmlRemarkListener remarkHandler) {
        // Each call makes a new validator, and the four setters configure it before it is returned
        // to the caller.
        Validator_XmlContent_Remark_ExternalCache xcv
            = new Validator_XmlContent_Remark_ExternalCache();
        
        xcv.setNamespaceProvider(namespaceProvider);
        xcv.setRootSmParticleTerm(particleTerm);
        xcv.setXmlContentHandler(nextHandler);
        // The listener is wrapped because the validator takes an XmlRemarkHandler; the adapter
        // drops the context details.
        xcv.setXmlRemarkHandler(new RemarkListenerAdapter(remarkHandler));
        
        return xcv;
    }

    public XmlTreeNodeBuilder createPullContentValidator(
            XmlTreeNodeBuilderFactory nextHandler,
            XmlRemarkLogicalContextProvider remarkContext,
            XmlRemarkListener remarkHandler) {
        XmlTreeNodeBuilder nextBuilder = nextHandler.newTreeNodeBuilder();
        XmlContentHandler nextHandlerX = nextBuilder.getContentHandler();
        // Validator events flow into the inner builder's handler, so the tree is built from
        // content that has passed through validation.
        XmlContentHandler validatorX = createPushContentValidator(
                nextHandlerX, remarkContext, remarkHandler);
        XmlTreeNodeBuilder validatorBuilder = new ContentHandlerTreeNodeBuilder(validatorX, nextBuilder);
        return validatorBuilder;
    }

}
