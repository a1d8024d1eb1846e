/*
 * Compiles stylesheets from JAXP and library-specific Source types into CompiledTemplates, using
 * the URI resolver, builder factory and external function group the factory holds at compile time.
 * Both newTemplates and newTransformer(Source) go through compileTemplates. That method wraps the
 * current URI resolver in an XmlResolver, bundles it into a BindingEnvironment, and picks a
 * CompiledTemplates constructor by the source's runtime type. The setters only replace fields.
 * Attribute access, setFeature, the no-argument newTransformer and getAssociatedStylesheet all
 * throw instead of doing work.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.datamodel.nodes.BuilderFactory;
import com.tibco.xml.trax.XiNodeSource;
import com.tibco.xml.trax.XmlCursorSource;
import com.tibco.xml.trax.XmlTreeNodeSource;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.helpers.EmptyFunctionGroup;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

/**
 * An XQuery implementation of TRaX's TransformerFactory.
 * 
 */
public final class DefaultTransformerFactory extends TransformerFactory implements TransformerFactoryEx {

	/**
	 * These are the defaults until the setters replace the last three. Each compile reads the
	 * values held at that moment, and an earlier template's BindingEnvironment keeps the values it
	 * was built with.
	 */
	private XmlSequenceBuilderFactory builderFactory = BuilderFactory.SINGLETON;
	/**
	 * The default resolver is given this factory itself.
	 */
	private URIResolver uriResolver = new DefaultURIResolver2(this);
	private ErrorListener errorListener = new PrintingErrorListener();
	private FunctionGroup functionGroup = EmptyFunctionGroup.getInstance();

	public DefaultTransformerFactory() {
	}

	/**
	 * @see javax.xml.transform.TransformerFactory#getAssociatedStylesheet(javax.xml.transform.Source, java.lang.String, java.lang.String, java.lang.String)
	 */
	public Source getAssociatedStylesheet(Source source, String media, String title, String charset) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see javax.xml.transform.TransformerFactory#getAttribute(java.lang.String)
	 */
	public Object getAttribute(String name) throws IllegalArgumentException {
		// No attribute names are recognised, so every name, including null, is rejected.
		throw new IllegalArgumentException("Unknown attribute " + name);
	}

	/**
	 * @see javax.xml.transform.TransformerFactory#getErrorListener()
	 */
	public ErrorListener getErrorListener() {
		return errorListener;
	}

	/**
	 * Returns true for the supported source and result features, false otherwise.
	 * 
	 * @see javax.xml.transform.TransformerFactory#getFeature(java.lang.String)
	 */
	public boolean getFeature(String name) {
		// Names are compared exactly, so a null or unknown name falls through every test and
		// yields false. The XmlContentResult, SAXResult and StreamResult names describe output
		// targets, and the rest describe inputs.
		if ("com.tibco.xml.trax.XiNodeBucket".equals(name)) {
			return true;
		}
		
		if ("com.tibco.xml.trax.XmlTreeNodeSource".equals(name)) {
			return true;
		}
		
		if ("com.tibco.xml.trax.XmlCursorSource".equals(name)) {
			return true;
		}
		
		if ("http://javax.xml.transform.dom.DOMSource/feature".equals(name)) {
			return true;
		}
		
		if ("http://javax.xml.transform.sax.SAXSource/feature".equals(name)) {
			return true;
		}
		
		if ("com.tibco.xml.trax.XmlContentResult".equals(name)) {
			return true;
		}
		
		if ("http://javax.xml.transform.sax.SAXResult/feature".equals(name)) {
			return true;
		}
		
		if ("http://javax.xml.transform.stream.StreamResult/feature".equals(name)) {
			return true;
		}
		
		return false;
	}

	/**
	 * @see javax.xml.transform.TransformerFactory#getURIResolver()
	 */
	public URIResolver getURIResolver() {
		return uriResolver;
	}

	/**
	 * @see com.tibco.xml.transform.trax.TransformerFactoryEx#getExternalFunctions()
	 */
	public FunctionGroup getExternalFunctions() {
		return functionGroup;
	}

	/**
	 * @see javax.xml.transform.TransformerFactory#newTemplates(javax.xml.transform.Source)
	 */
	public Templates newTemplates(Source source) throws TransformerConfigurationException {
		return compileTemplates(source);
	}

	/**
	 * Compile a stylesheet
	 * 
	 * @param source source of the stylesheet
	 * @return the compiled stylesheet
	 * @throws TransformerConfigurationException if the type of source is not supported.
	 */
	private CompiledTemplates compileTemplates(Source source) throws TransformerConfigurationException {
		// A fresh resolver and environment are built for each compile, wrapping whatever
		// uriResolver holds now, and the namespace provider is passed as null. BindingEnvironment
		// rejects a null XmlResolver, but that cannot happen here because the wrapper is always
		// newly created.
		URIResolvingXmlResolver xmlResolver = new URIResolvingXmlResolver(uriResolver);
		BindingEnvironment bindingEnv = new BindingEnvironment(builderFactory, null, xmlResolver, functionGroup);
		// The library's own source types are tested before SAXSource, DOMSource and StreamSource.
		// An object matching more than one type takes the first matching branch.
		if (source instanceof XiNodeSource) {
			XiNodeSource nodeSource = (XiNodeSource) source;
			return new CompiledTemplates(this, nodeSource, bindingEnv);
		}
		else if (source instanceof XmlTreeNodeSource) {
			XmlTreeNodeSource treeNodeSource = (XmlTreeNodeSource) source;
			return new CompiledTemplates(this, treeNodeSource, bindingEnv);
		}
		else if (source instanceof XmlCursorSource){
			XmlCursorSource cursorSource = (XmlCursorSource)source;
			return new CompiledTemplates(this, cursorSource, bindingEnv);
		}
		else if (source instanceof SAXSource) {
			SAXSource saxSource = (SAXSource) source;
			return new CompiledTemplates(this, saxSource, bindingEnv);
		}
		else if (source instanceof DOMSource) {
			DOMSource domSource = (DOMSource) source;
			return new CompiledTemplates(this, domSource, bindingEnv);
		}
		else if (source instanceof StreamSource) {
			StreamSource streamSource = (StreamSource) source;
			return new CompiledTemplates(this, streamSource, bindingEnv);
		}
		// An unsupported source type ends here. A null source also matches no branch, but then
		// getClass() throws a NullPointerException before this exception is built.
		throw new TransformerConfigurationException("Unknown type of source: " + source.getClass().getName());
	}

	/**
	 * @see javax.xml.transform.TransformerFactory#newTransformer()
	 */
	public Transformer newTransformer() {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see javax.xml.transform.TransformerFactory#newTransformer(javax.xml.transform.Source)
	 */
	public Transformer newTransformer(Source source) throws TransformerConfigurationException {
		// Compiles the source again on each call. Callers that need many transformers from one
		// stylesheet can call newTemplates once and reuse the result.
		Templates templates = newTemplates(source);
		return templates.newTransformer();
	}

	/**
	 * @see javax.xml.transform.TransformerFactory#setAttribute(java.lang.String, java.lang.Object)
	 */
	public void setAttribute(String name, Object value) throws IllegalArgumentException {
		throw new IllegalArgumentException("Unknown attribute " + name);
	}

	/**
	 * @see javax.xml.transform.TransformerFactory#setErrorListener(javax.xml.transform.ErrorListener)
	 */
	public void setErrorListener(ErrorListener listener) throws IllegalArgumentException {
		// The listener is stored as given, with no null check.
		errorListener = listener;
	}

	/**
	 * @see javax.xml.transform.TransformerFactory#setURIResolver(javax.xml.transform.URIResolver)
	 */
	public void setURIResolver(URIResolver resolver) {
		uriResolver = resolver;
	}

	/**
	 * @param functionGroup The functionGroup to set.
	 */
	public void setExternalFunctions(FunctionGroup functionGroup) {
		this.functionGroup = functionGroup;
	}

	/**
	 * Unsupported
	 * 
	 * @see javax.xml.transform.TransformerFactory#setFeature(java.lang.String, boolean)
	 */
	public void setFeature(String name, boolean value) throws TransformerConfigurationException {
		// Every feature name and value is rejected, even the names getFeature reports as true.
		throw new TransformerConfigurationException();
	}
}
