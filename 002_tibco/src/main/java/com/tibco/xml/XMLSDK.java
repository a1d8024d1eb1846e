package com.tibco.xml;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.XiParserFactory;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.helpers.SmComponentProviderOnSmNamespaceProvider;
import com.tibco.xml.schema.impl.SmComponentProviderOnTargetNamespaceProvider;
import com.tibco.xml.schema.impl.SmNamespaceProviderImpl;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.serialization.OutputConfigHandler;
import com.tibco.xml.serialization.XmlContentSerializer;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.cache.TnsCache;
import com.tibco.xml.tns.impl.TargetNamespaceCache;
import com.tibco.xml.trax.XmlContentResult;
import com.tibco.xml.trax.XmlTreeNodeSource;
import com.tibco.xml.validation.factory.state.StateDrivenXmlValidatorFactory;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.XPathParser;
import com.tibco.xml.xquery.XQuery;
import com.tibco.xml.xquery.XQueryCompiler;
import com.tibco.xml.xquery.XQueryDynamicArgs;
import com.tibco.xml.xquery.XQueryParser;
import com.tibco.xml.xquery.XQueryStaticArgs;

import java.io.Writer;

/**
 * XMLSDK
 */
public class XMLSDK {

    /** get the build number.
     *  @return the build number as a 4th version token e.g. 2020-xx will return 2020-xx
     */
    public static String getBuildNo() {
        // The same constant is appended to the build label below.
        return buildNumber;
    }

    /**
     * Convenience method to get just the major.minor.update part of the TIBCO XML SDK version.
     *
     * @return three version tokens (for major.minor.update) as a version string e.g. 5.22.0
     */
    public static String getVersionStr() {
        return versionString;
    }

    /** entire version string.
     *  @return the product version string e.g. TIBCO XML SDK Version 5.51.0.0
     */
    public static String getBuildString() {
        return buildLabel;
    }

    //---------------------------------------------------------------------

    /**
     * Create a tns cache.
     * @return a new TargetNamespaceCache
     */
    public TnsCache createTnsCache() {
        // Every call builds a new cache; nothing is shared between calls.
        return new TargetNamespaceCache();
    }
    //---------------------------------------------------------------------

    /**
     * Create a tns cache for the given cache name.
     * @return a new TargetNamespaceCache
     */
    public TnsCache createTnsCache(String cacheName) {
        return new TargetNamespaceCache(cacheName);
    }

    //--------------------------------------------------------------------------

    /**
     * @return a com.tibco.xml.schema.SmComponentProvider instance
     */
    public SmComponentProvider createSmComponentProvider(final TargetNamespaceProvider p) {
        return new SmComponentProviderOnTargetNamespaceProvider(p);
    }

    //--------------------------------------------------------------------------

    /**
     * @return a com.tibco.xml.schema.SmNamespaceProvider instance
     */
    public SmNamespaceProvider createSmNamespaceProvider(final TargetNamespaceProvider p) {
        return new SmNamespaceProviderImpl(p);
    }

    //--------------------------------------------------------------------------

    /**
     * @return a default XiFactory
     */
    public XiFactory createNodeFactory() {
        return XiFactoryFactory.newInstance();
    }
    //--------------------------------------------------------------------------

    /**
     * @return a default XiParser
     */
    public XiParser createParser() {
        return XiParserFactory.newInstance();
    }

    //--------------------------------------------------------------------------

    /**
     * create a serializer writing to the given writer.
     * @return a default serializer
     */
    public XmlContentSerializer createSerializer( Writer os, String encoding ) {
        return new DefaultXmlContentSerializer( os, encoding );
    }

    //--------------------------------------------------------------------------

    /**
     * create a content handler that validates against the given particle term.
     * @return a validating content handler
     */
    public XmlContentHandler createXmlContentValidator(SmComponentProvider p, SmParticleTerm rootTerm,
                                                           XmlContentHandler out,
                                                           XmlRemarkHandler handler) {
        // The validator comes from the factory returned by getThreadLocalFactory, and the
        // arguments are passed on unchanged.
        return StateDrivenXmlValidatorFactory.getThreadLocalFactory()
                .getXmlContentValidator(p, rootTerm, out, handler);
    }

    //--------------------------------------------------------------------------

    /**
     * create a default transformer factory.
     * @return a default trax transformer factory instance
     */
    public javax.xml.transform.TransformerFactory createTransformerFactory() {
        try {
            // The implementation is loaded by name through reflection, so this class does not
            // refer to it at compile time. A missing class, or one without an accessible
            // no-argument constructor, surfaces as RuntimeWrapException. Class.newInstance lets
            // exceptions thrown by the constructor itself propagate unwrapped.
            return (javax.xml.transform.TransformerFactory) Class.forName(
                    "com.tibco.xml.transform.trax.DefaultTransformerFactory").newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeWrapException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeWrapException(e);
        } catch (InstantiationException e) {
            throw new RuntimeWrapException(e);
        }
    }

    //--------------------------------------------------------------------------

    /**
     * create a javax.xml.transform.Source out of a XmlTreeNode.
     * @return a new XmlTreeNodeSource instance
     */
    public javax.xml.transform.Source createSource( XmlTreeNode node ) {
        // The node's system id is carried into the Source along with the node.
        return new XmlTreeNodeSource( node, node.getSystemId() );
    }

    //--------------------------------------------------------------------------

    /**
     * create a javax.xml.transform.Result out of an XmlContentHandler.
     * @return a new XmlContentResult instance
     */
    public javax.xml.transform.Result createResult( XmlContentHandler receiver, OutputConfigHandler config ) {
        // The receiver and output config are wrapped as given in a new result object.
        return new XmlContentResult(receiver, config);
    }

    //--------------------------------------------------------------------------

    /**
     * create a new XQueryStaticArgs instance.
     * @return a new XQueryStaticArgs instance
     */
    public XQueryStaticArgs createXQueryStaticArgs(){
        return XQuery.createXQueryStaticArgs();
    }

    //--------------------------------------------------------------------------

    /**
     * create a new XPathParser instance.
     * @return a new XPathParser instance
     */
    public XPathParser createXPathParser(){
        return XQuery.createXPathParser();
    }

    //--------------------------------------------------------------------------

    /**
     * create a new XQueryParser instance.
     * @return a new XQueryParser instance
     */
    public XQueryParser createXQueryParser(){
        return XQuery.createXQueryParser();
    }

    //--------------------------------------------------------------------------

    /**
     * create a new XQueryCompiler instance.
     * @return a new XQueryCompiler instance
     */
    public XQueryCompiler createXQueryCompiler(){
        return XQuery.createXQueryCompiler();
    }

    //--------------------------------------------------------------------------

    /**
     * create a new XQueryDynamicArgs instance.
     * @return a new XQueryDynamicArgs instance
     */
    public XQueryDynamicArgs createXQueryDynamicArgs(){
        return XQuery.createXQueryDynamicArgs();
    }


    //--------------------------------------------------------------------------

    /**
     * create a new ExprFocus instance.
     * @return a new ExprFocus instance
     */
    public ExprFocus createXQueryExprFocus(XmlItem o, int position, int size){
        // position and size are passed on unchanged to the new focus.
        return XQuery.createXQueryExprFocus(o, position, size);
    }

    //--------------------------------------------------------------------------

    /**
     * create a content handler that validates against the given particle term.
     * @return a validating content handler
     * @deprecated do not use, use the variant that takes a SmComponentProvider
     */
    @Deprecated
    public XmlContentHandler createXmlContentValidator(SmNamespaceProvider p, SmParticleTerm rootTerm,
                                                           XmlContentHandler out,
                                                           XmlRemarkHandler handler) {
        // Adapts the namespace provider to a component provider, then uses the same validator
        // factory as the non-deprecated overload.
        return StateDrivenXmlValidatorFactory.getThreadLocalFactory()
                .getXmlContentValidator(new SmComponentProviderOnSmNamespaceProvider(p), rootTerm, out, handler);
    }

    //---------------------------------------------------------------------

    public static void main(String[] args) {
        System.out.println(getBuildString());
    }

    //---------------------------------------------------------------------

    private static final String buildNumber = "0";
    private static final String versionString = "5.51.0";
    /**
     * The "5.51.0" here is written out separately from versionString, so a version change must
     * edit both.
     */
    private static final String buildLabel =
        "TIBCO XML SDK Version 5.51.0."+buildNumber;
}
