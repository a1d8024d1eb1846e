/*
 * Builds validators that check content against one root particle term and namespace provider, both
 * fixed at construction. createContentValidator configures a fresh validator on each call that
 * passes content on to the given handler and reports remarks through an adapter.
 * createTreeNodeBuilder chains such a validator in front of a new tree builder.
 */
package com.tibco.xml.validation.factory.remark;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.RemarkHandler;
import com.tibco.xml.channel.remark.RemarkValue;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilderFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.validation.factory.ValidatorFactory;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

public class ExternalCacheValidatorFactory implements ValidatorFactory {

	private SmParticleTerm rootTerm;
	private SmNamespaceProvider namespaceProvider;

	public XmlContentHandler createContentValidator(
			XmlContentHandler xmlContentHandler, final RemarkValue remarkValue,
			RemarkHandler remarkHandler) {

		Validator_XmlContent_Remark_ExternalCache v = new Validator_XmlContent_Remark_ExternalCache();
		v.setNamespaceProvider(this.namespaceProvider);
		v.setRootSmParticleTerm(this.rootTerm);
		v.setXmlContentHandler(xmlContentHandler);
		// The validator takes an XmlRemarkHandler, so the caller's RemarkHandler is wrapped, and
		// the adapter passes null for context and location.
		v.setXmlRemarkHandler(new RemarkHandlerAdapter(remarkHandler));
		return v;
	}

	public XmlTreeNodeBuilder createTreeNodeBuilder(
			XmlTreeNodeBuilderFactory xmlTreeNodeBuilderFactory,
			RemarkValue remarkValue, RemarkHandler remarkHandler) {
		XmlTreeNodeBuilder treeNodeBuilder = xmlTreeNodeBuilderFactory.newTreeNodeBuilder();
		// The validator's output is the builder's own handler. Events fed to the returned
		// wrapper's content handler are validated, then reach the builder, whose tree getTreeNode
		// later returns.
		XmlContentHandler contentValidator = this.createContentValidator(treeNodeBuilder.getContentHandler(), remarkValue, remarkHandler);
		return new ContentTreeNodeBuilder(contentValidator, treeNodeBuilder);
	}

	public ExternalCacheValidatorFactory(SmNamespaceProvider namespaceProvider, SmParticleTerm rootSelectedTerm) {
		this.namespaceProvider = namespaceProvider;
		this.rootTerm = rootSelectedTerm;
	}

}
