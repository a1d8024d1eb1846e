/*
 * Provides version reporting and a set of factory methods that act as one entry point to the
 * library's schema, parsing, serialization, validation, transformation and XQuery services. The
 * static members report the build. The instance methods hold no state of their own; each one
 * returns a new object or one supplied by another factory, so one instance can serve any number of
 * calls. A typical validation flow builds a TnsCache and wraps it in a component provider or a
 * namespace provider. It then passes that provider, a particle term, a next handler and a remark
 * handler to createXmlContentValidator.
 */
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
import com.tibco.xml.xquery.XQuery;
import com.tibco.xml.xquery.XQueryCompiler;
import com.tibco.xml.xquery.XQueryDynamicArgs;
import com.tibco.xml.xquery.XQueryModuleResolver;
import com.tibco.xml.xquery.XQueryParser;
import com.tibco.xml.xquery.XQueryStaticArgs;

import java.io.Writer;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;

public class XMLSDK {

    private static final String BUILD_NO = "V6";
    /**
     * getVersionStr is called here during class initialization. This works because BUILD_NO is
     * declared above and is a compile-time constant, so its value is already available.
     */
    private static final String BUILD_STRING = "TIBCO XML SDK Version " +
        getVersionStr() +
        " of Fri, Jan 6, 2006 14:18 PST on buildhost.example " +
        "";

    public static String getBuildNo() {
        return BUILD_NO;
    }

    /**
     * Joins the fixed release number and the build number with one space. TIBCOXMLVersion puts
     * this text into its HTML row.
     */
    public static String getVersionStr() {
        return "2.8.2" + " " + BUILD_NO;
    }

    public static String getBuildString() {
        return BUILD_STRING;
    }

    /**
     * Ignores its arguments and prints the build string. TIBCOXMLVersion calls it under its XMLSDK
     * banner.
     */
    public static void main(String[] args) {
        System.out.println(getBuildString());
    }
    /**
     * @return a new target namespace cache
     */
    public TnsCache createTnsCache() {
        return new TargetNamespaceCache();
    }
    
    /**
     * @return a new target namespace cache for the given primary catalog
     */
    public TnsCache createTnsCache(String primaryCatalog) {
        return new TargetNamespaceCache(primaryCatalog);
    }

    /**
     * Create an {@link SmComponentProvider} for a {@link TnsCache}.
     *
     * @param tnsCache the schema components provided by the returned SmComponentProvider.
     * @return an SmComponentProvider providing the schema components found in the Target Namespace cache.
     */
    public SmComponentProvider createSmComponentProvider(
        TargetNamespaceProvider tnsCache)
    {
        return new SmComponentProviderOnTargetNamespaceProvider(tnsCache);
    }

    /**
     * Create an {@link SmNamespaceProvider} for a {@link TnsCache}.
     *
     * @param tnsCache the schema components provided by the returned SmNamespaceProvider.
     * @return an SmNamespaceProvider providing the schema components found in the Target Namespace cache.
     */
    public SmNamespaceProvider createSmNamespaceProvider(TargetNamespaceProvider tnsCache)
    {
        return new SmNamespaceProviderImpl(tnsCache);
    }

    /**
     * @return a new node factory.
     */
    public XiFactory createNodeFactory() {
        // Delegates to the datamodel factory's newInstance, so that factory decides which
        // implementation is returned.
        return XiFactoryFactory.newInstance();
    }

    /**
     * @return a parser for instance XML.
     */
    public XiParser createParser() {
        return XiParserFactory.newInstance();
    }

    public XmlContentSerializer createSerializer(Writer writer,
                                                 String defaultEncoding)
    {
        return new DefaultXmlContentSerializer(writer, defaultEncoding);
    }

    /**
     * @param sch the schema to validate the XMLStream against.
     */
    public XmlContentHandler createXmlContentValidator(
        SmComponentProvider sch,
        SmParticleTerm type,
        XmlContentHandler next,
        XmlRemarkHandler remarkHandler)
    {
        // Obtains the validator factory through getThreadLocalFactory on every call instead of
        // keeping it in this object.
        return StateDrivenXmlValidatorFactory
            .getThreadLocalFactory()
            .getXmlContentValidator(sch, type, next, remarkHandler);
    }

    /**
     * @return a TraX TransformerFactory
     */
    public TransformerFactory createTransformerFactory()
    {
        // The transformer factory class is loaded by name through reflection, so it must be on the
        // classpath at runtime. A missing class, an inaccessible constructor or a failed
        // instantiation is rethrown as RuntimeWrapException, so callers do not have to catch
        // checked exceptions.
        try {
            return
                (TransformerFactory) Class
                .forName("com.tibco.xml.transform.trax.DefaultTransformerFactory")
                .newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeWrapException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeWrapException(e);
        } catch (InstantiationException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public Source createSource(XmlTreeNode node) {
        // Uses the node's own system id as the system id of the source. A null node fails here
        // with NullPointerException.
        return new XmlTreeNodeSource(node, node.getSystemId()) ;
    }

    public Result createResult(XmlContentHandler contentHandler,
                               OutputConfigHandler configHandler) {
        return new XmlContentResult(contentHandler, configHandler) ;
    }

    public XQueryStaticArgs createXQueryStaticArgs() {
        // This method and the XQuery methods below all forward to static factory methods of
        // XQuery. createXQueryParser returns an XQueryModuleResolver, while createXPathParser
        // returns an XQueryParser.
        return XQuery.createXQueryStaticArgs();
    }

    public XQueryParser createXPathParser() {
        return XQuery.createXPathParser();
    }

    public XQueryModuleResolver createXQueryParser() {
        return XQuery.createXQueryParser();
    }

    /**
     * Create an XQuery compiler.
     */
    public XQueryCompiler createXQueryCompiler() {
        return XQuery.createXQueryCompiler();
    }

    public XQueryDynamicArgs createXQueryDynamicArgs() {
        return XQuery.createXQueryDynamicArgs();
    }

    public ExprFocus createXQueryExprFocus(XmlItem contextNode,
                                           int contextPosition,
                                           int contextSize) {
        // Passes the context item, position and size through unchanged, with no range check on
        // position or size here.
        return XQuery.createXQueryExprFocus(contextNode,
                                            contextPosition,
                                            contextSize);
    }

    /**
     * Create a validator over the schema components of the given namespace provider.
     */
    public XmlContentHandler createXmlContentValidator(
        SmNamespaceProvider right,
        SmParticleTerm type,
        XmlContentHandler next,
        XmlRemarkHandler remarkHandler)
    {
        // Adapts the namespace provider into a component provider, then takes the same
        // thread-local factory path as the other createXmlContentValidator overload.
        return StateDrivenXmlValidatorFactory
            .getThreadLocalFactory()
            .getXmlContentValidator(
                new SmComponentProviderOnSmNamespaceProvider(right), type, next, remarkHandler);
    }

}
