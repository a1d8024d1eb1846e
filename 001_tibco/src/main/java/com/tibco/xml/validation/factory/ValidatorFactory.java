package com.tibco.xml.validation.factory;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.RemarkHandler;
import com.tibco.xml.channel.remark.RemarkValue;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilderFactory;

/**
 * A factory for creating validators/XmlContentHandlers that will validate a stream of
 * content events against the definition of a SmParticleTerm component.
 * <p>
 */
public interface ValidatorFactory {

    /**
     * Creates a content handler for the particle term that validates the document
     * represented by the SAX2 content stream events and feeds validation remarks
     * to the remark handler.
     * <p>
     * @param xmlContentHandler
     * @param remarkValue The application context supplied to the remark handler
     * during the processing of the content.
     * @param remarkHandler The remark handler used to send remarks to the
     * application.
     * @return New validating content handler
     */
    public XmlContentHandler createContentValidator(XmlContentHandler xmlContentHandler
    		, RemarkValue remarkValue
    		, RemarkHandler remarkHandler);

    /**
     * Creates a tree node builder for the particle term that builds the document
     * represented by the SAX2 content stream events and, validates the document,
     * and feeds validation remarks to the remark handler.
     * <p>
     * @param xmlTreeNodeBuilderFactory The factory to use to create a builder for parsing 
     * @param remarkValue The application context supplied to the remark handler
     * during the processing of the content.
     * @param remarkHandler The remark handler used to send remarks to the
     * application.
     * @return New validating tree node builders
     */
    public XmlTreeNodeBuilder createTreeNodeBuilder(XmlTreeNodeBuilderFactory xmlTreeNodeBuilderFactory, 
    		RemarkValue remarkValue,
    		RemarkHandler remarkHandler);
}
