package com.tibco.xml.validation.factory;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkListener;
import com.tibco.xml.channel.remark.XmlRemarkLogicalContextProvider;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilderFactory;

/**
 * Builds validators in two styles. In push style the caller sends events into the returned
 * handler, which passes them on to the downchannel. In pull style the caller reads validated trees
 * from the returned builder.
 */
public interface XmlContentValidatorFactory {
    /**
     * create a new XmlContentHandler validator
     * @param downchannel the downchannel
     * @param remarkLogicalContextProvider logical context provider, or null if there is none available.
     * @param remarkListener listener for errors, or null for none
     * @return the upchannel to pass events to
     */
     XmlContentHandler createPushContentValidator(
            XmlContentHandler downchannel,
            XmlRemarkLogicalContextProvider remarkLogicalContextProvider,
            XmlRemarkListener remarkListener);

    /**
     * create a new pull-based validator
     * @param treeBuilderFactory downchannel factory - the source of data contextually supported trees
     * @param remarkLogicalContextProvider logical context provider, or null if there is none available.
     * @param remarkListener listener for errors, or null for none
     * @return the upchannel to pull data trees from
     */
     XmlTreeNodeBuilder createPullContentValidator(
            XmlTreeNodeBuilderFactory treeBuilderFactory,
            XmlRemarkLogicalContextProvider remarkLogicalContextProvider,
            XmlRemarkListener remarkListener);
}
