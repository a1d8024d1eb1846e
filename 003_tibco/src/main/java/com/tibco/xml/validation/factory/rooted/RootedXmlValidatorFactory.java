/*
 * Builds validators for one root schema term, resolved against a fixed namespace provider. The
 * push variant configures a Validator_XmlContent_Remark_ExternalCache that checks incoming events
 * and passes them on to the given downchannel, reporting problems through a ListenerRemarkHandler.
 * The pull variant obtains a fresh tree-node builder, puts a push validator in front of that
 * builder's content handler and returns both paired in a ContentTreeNodeBuilder.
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
    private SmParticleTerm particleTerm;
    private SmNamespaceProvider namespaceProvider;

    /**
     * Constructor for RootedXmlValidatorFactory.
     * @param namespaceProvider the context required to resolve qnames for validation
     * @param rootNode the schema term of the root element being validated
     */
    public RootedXmlValidatorFactory(SmNamespaceProvider namespaceProvider, SmParticleTerm rootNode)
    {
        this.namespaceProvider = namespaceProvider;
        this.particleTerm = rootNode;
    }

    public XmlContentHandler createPushContentValidator(
            XmlContentHandler downchannel,
            XmlRemarkLogicalContextProvider logicalContext,
            final XmlRemarkListener remarkListener) {
        // A new handler is built on every call, so validators from one factory share only the
        // namespace provider and root term; the logicalContext argument is not passed on to the
        // handler.
        final Validator_XmlContent_Remark_ExternalCache handler =
            new Validator_XmlContent_Remark_ExternalCache();
        handler.setNamespaceProvider(namespaceProvider);
        handler.setRootSmParticleTerm(particleTerm);
        handler.setXmlContentHandler(downchannel);
        handler.setXmlRemarkHandler(new ListenerRemarkHandler(remarkListener));
        return handler;
    }

    public XmlTreeNodeBuilder createPullContentValidator(
            XmlTreeNodeBuilderFactory treeBuilderFactory,
            XmlRemarkLogicalContextProvider logicalContext,
            XmlRemarkListener remarkListener)
    {
        // Events written to the returned builder's content handler are validated first and then
        // reach treeNodeBuilder, whose tree getTreeNode exposes.
        final XmlTreeNodeBuilder treeNodeBuilder = treeBuilderFactory.newTreeNodeBuilder();
        XmlContentHandler h = createPushContentValidator(treeNodeBuilder.getContentHandler(), logicalContext, remarkListener);
        return new ContentTreeNodeBuilder(h, treeNodeBuilder);
    }

}
