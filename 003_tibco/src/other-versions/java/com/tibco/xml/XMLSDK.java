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

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;

/**
 * Entry point for all XMLSDK primitive services.
 */
public class XMLSDK {

	/**
	 * Create & return a new TnsCache with default parameters
	 * @return a TnsCache
	 */
	public TnsCache createTnsCache() {
		return new TargetNamespaceCache();
	}
	
	/**
	 * Create & return a named TnsCache with default parameters
	 * @param cacheName the name of the cache
	 * @return a TnsCache
	 */
	public TnsCache createTnsCache(String cacheName) {
		return new TargetNamespaceCache(cacheName);
	}
	
	/**
	 * Returns a component provider backed by the given target namespace provider.
	 */
	public SmComponentProvider createSmComponentProvider(TargetNamespaceProvider tnsProvider) {
		return new SmComponentProviderOnTargetNamespaceProvider(tnsProvider);
	}
	
	public SmNamespaceProvider createSmNamespaceProvider(TargetNamespaceProvider tnsProvider) {
		return new SmNamespaceProviderImpl(tnsProvider);
	}
	
	/**
	 * @return a new instance of a thread safe node factory.
	 */
	public XiFactory createNodeFactory() {
		return XiFactoryFactory.newInstance();
	}
	
	/**
	 * @return a new instance of a parser.
	 */
	public XiParser createParser() {
		return XiParserFactory.newInstance();
	}
	
	/**
	 * @param writer
	 * @param encoding
	 * 
	 * @return a new XmlContentSerializer
	 */
	public XmlContentSerializer createSerializer(Writer writer, String encoding) {
		return new DefaultXmlContentSerializer(writer, encoding);
	}
	
	/**
	 * @param smProvider
	 * @param rootParticleTerm
	 * @param outputHandler
	 * @param remarkHandler
	 * 
	 * @return a new XmlContentHandler
	 */
	public XmlContentHandler createXmlContentValidator(SmComponentProvider smProvider, SmParticleTerm rootParticleTerm, XmlContentHandler outputHandler, XmlRemarkHandler remarkHandler) {
		// Delegates to the factory from getThreadLocalFactory. The deprecated overload below
		// reaches the same call after adapting its namespace provider.
		return StateDrivenXmlValidatorFactory.getThreadLocalFactory().getXmlContentValidator(smProvider, rootParticleTerm, outputHandler, remarkHandler);
	}
	
	/**
	 * @return a new instance of a thread safe transformer factory.
	 */
	public TransformerFactory createTransformerFactory() {
		try{
			// The class is loaded by name through reflection, so there is no compile-time
			// dependency on it. A missing class or a failed construction is rethrown as
			// RuntimeWrapException, which needs no throws clause.
			return (TransformerFactory) Class.forName("com.tibco.xml.transform.trax.DefaultTransformerFactory").newInstance();
		} catch (ClassNotFoundException ex){
			throw new RuntimeWrapException(ex);
		} catch (IllegalAccessException ex){
			throw new RuntimeWrapException(ex);
		} catch (InstantiationException ex){
			throw new RuntimeWrapException(ex);
		}

	}
	
	/**
	 * Create a TRaX source for the given node.
	 * @param node
	 * @return a source
	 */
	public Source createSource(XmlTreeNode node) {
		// node must not be null. Its own system ID becomes the source's system ID.
		return new XmlTreeNodeSource(node, node.getSystemId());
	}

	/**
	 * Create a TRaX result object for the given output handler
	 * @param outputHandler receives output events
	 * @param outputConfig dynamic configuration for output
	 * @return a result object
	 */
	public Result createResult(XmlContentHandler outputHandler, OutputConfigHandler outputConfig) {
		return new XmlContentResult(outputHandler, outputConfig);
	}
	
	/**
	 * @return a new instance of a thread safe XQueryStaticArgs factory.
	 */
	public XQueryStaticArgs createXQueryStaticArgs() {
		return XQuery.createXQueryStaticArgs();
	}
	
	/**
	 * @return a new instance of a thread safe XPath Parser.
	 */
	public XPathParser createXPathParser() {
		return XQuery.createXPathParser();
	}
	
	/**
	 * @return a new instance of a thread safe XQuery Parser.
	 */
	public XQueryParser createXQueryParser() {
		return XQuery.createXQueryParser();
	}	
	
	/**
	 * @return a new instance of a thread safe XQuery compiler.
	 */
	public XQueryCompiler createXQueryCompiler() {
		return XQuery.createXQueryCompiler();
	}
	
	/**
	 * Creates a new instance for supplying dynamic variables and dynamic context for a compiled XQuery.
	 */
	public XQueryDynamicArgs createXQueryDynamicArgs() {
		return XQuery.createXQueryDynamicArgs();
	}
	
	
	/**
	 * Create a ExprFocus for use with XQuery expressions.
	 *
	 * @param item An XmlItem.
	 * @param position the position within the context of the item or its parent-items.
	 * @param context the universe from which the item was taken.
	 * @return An ExprFocus whose current element points to the supplied item.
	 */
	public ExprFocus createXQueryExprFocus(XmlItem item, int position, int context) {
		return XQuery.createXQueryExprFocus(item, position, context);
	}
	/**
	 * @param nsProvider
	 * @param rootParticleTerm
	 * @param outputHandler
	 * @param remarkHandler
	 * 
	 * @return a new XmlContentHandler
	 * @deprecated Use the version that accepts an SmComponentProvider.
	 */
	@Deprecated
	public XmlContentHandler createXmlContentValidator(SmNamespaceProvider nsProvider, SmParticleTerm rootParticleTerm, XmlContentHandler outputHandler, XmlRemarkHandler remarkHandler) {
		// Wraps the namespace provider as a component provider, then validates exactly as the
		// non-deprecated overload.
		return StateDrivenXmlValidatorFactory.getThreadLocalFactory().getXmlContentValidator(new SmComponentProviderOnSmNamespaceProvider(nsProvider), rootParticleTerm, outputHandler, remarkHandler);
	}
	
	/**
	 * These values are compile-time constants, independent of the jar manifest read by
	 * TIBCOXMLVersion.
	 */
	public static String getBuildNo() {
			return buildNumberConst;
	}
	
	public static String getVersionStr() {
			return versionNumber;
	}
	
	public static String getBuildString() {
			return buildLabel;
	}
	
	public static void main(String [] args) {
		System.out.println(getBuildString());
	}
	
	/**
	 * Build number
	 */
	private static final String buildNumberConst	= "0";

	/**
	 * Version number
	 */
	private static final String versionNumber			= "5.60.100";
	
	/**
	 * Version build label
	 */
	private static final String buildLabel	= "TIBCO XML SDK Version " + versionNumber + "." + buildNumberConst;

	
}
