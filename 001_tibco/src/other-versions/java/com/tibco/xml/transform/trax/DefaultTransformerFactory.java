/*
 * A TrAX TransformerFactory that compiles stylesheets into TmTemplates and builds transformers
 * from them. newTransformer(Source) goes through newTemplates, which wraps the current URI
 * resolver in an XmlResolverOnURIResolver. It packs that resolver with the builder factory and the
 * external function group into a TmBindingEnv, then picks the TmTemplates constructor matching the
 * source's type. The resolver and function group are read each time templates are made, so
 * changing them affects only later templates. getAttribute, setAttribute and setFeature always
 * throw.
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
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public final class DefaultTransformerFactory extends TransformerFactory implements TransformerFactoryEx {

    /**
     * Handed to every TmBindingEnv; this class has no setter for it, so all templates made here
     * share it.
     */
    private XmlSequenceBuilderFactory builderFactory = BuilderFactory.SINGLETON;

    /**
     * Built with a reference to this factory during field initialisation; replaced wholesale by
     * setURIResolver.
     */
    private URIResolver uriResolver = new TmURIResolver(this);
    
    private ErrorListener errorListener = new TmErrorListener();

    /**
     * Starts as an empty function group, so createTemplates passes a non-null group unless
     * setExternalFunctions is given null.
     */
    private FunctionGroup externalFunctions = EmptyFunctionGroup.getInstance();

    // ===========================================================================
    // implements TransformerFactory
    // ===========================================================================

    public Source getAssociatedStylesheet(Source source, String media, String title, String charset) {
        throw new UnsupportedOperationException();
    }

    public Object getAttribute(String name) throws IllegalArgumentException {
        throw new IllegalArgumentException("Unknown attribute " + name);
    }

    public ErrorListener getErrorListener() {
        return errorListener;
    }

    /**
     * Reports true for exactly eight names: four vendor-specific strings and the standard
     * DOMSource, SAXSource, SAXResult and StreamResult features. Any other name, including null,
     * falls to false, because every test calls equals on a constant.
     */
    public boolean getFeature(String name) {
        if ("com.tibco.xml.trax.XiNodeBucket".equals(name)) {
            return true;
        } else
        if ("com.tibco.xml.trax.XmlTreeNodeSource".equals(name)) {
            return true;
        } else
        if ("com.tibco.xml.trax.XmlCursorSource".equals(name)) {
            return true;
        } else
        if (DOMSource.FEATURE.equals(name)) {
            return true;
        } else
        if (SAXSource.FEATURE.equals(name)) {
            return true;
        } else
        if ("com.tibco.xml.trax.XmlContentResult".equals(name)) {
            return true;
        } else
        if (SAXResult.FEATURE.equals(name)) {
            return true;
        } else
        if (StreamResult.FEATURE.equals(name)) {
            return true;
        } else {
            return false;
        }
    }

    public URIResolver getURIResolver() {
        return uriResolver;
    }
    
    public FunctionGroup getExternalFunctions() {
        return externalFunctions;
    }

    public Templates newTemplates(Source source) throws TransformerConfigurationException {
        return createTemplates(source);
    }

    /**
     * Each call builds a new XmlResolverOnURIResolver and TmBindingEnv from the fields as they
     * stand now, so templates made earlier keep the environment they were built with.
     */
    private TmTemplates createTemplates(Source source) throws TransformerConfigurationException {
        XmlResolverOnURIResolver resolver = new XmlResolverOnURIResolver(uriResolver);
        TmBindingEnv env = new TmBindingEnv(builderFactory, null, resolver, externalFunctions);
        // The vendor source types are tested before the standard SAX, DOM and stream ones, so an
        // object that is both goes to the first matching constructor.
        if (source instanceof XiNodeSource) {
            return new TmTemplates(this, (XiNodeSource)source, env);
        } else
        if (source instanceof XmlTreeNodeSource) {
            return new TmTemplates(this, (XmlTreeNodeSource)source, env);
        } else
        if (source instanceof XmlCursorSource) {
            return new TmTemplates(this, (XmlCursorSource)source, env);
        } else
        if (source instanceof SAXSource) {
            return new TmTemplates(this, (SAXSource)source, env);
        } else
        if (source instanceof DOMSource) {
            return new TmTemplates(this, (DOMSource)source, env);
        } else
        if (source instanceof StreamSource) {
            return new TmTemplates(this, (StreamSource)source, env);
        } else {
            // Reached for any other Source type; a null source fails every instanceof and then
            // throws NullPointerException from getClass.
            String msg = "Unknown type of source: " + source.getClass().getName();
            throw new TransformerConfigurationException(msg);
        }
    }

    public Transformer newTransformer() {
        throw new UnsupportedOperationException();
    }

    /**
     * Compiles the stylesheet again on every call; callers that need many transformers from one
     * stylesheet can keep the Templates from newTemplates and call its newTransformer instead.
     */
    public Transformer newTransformer(Source source) throws TransformerConfigurationException {
        return newTemplates(source).newTransformer();
    }

    public void setAttribute(String name, Object value) throws IllegalArgumentException {
        throw new IllegalArgumentException("Unknown attribute " + name);
    }

    public void setFeature(String name, boolean value) throws TransformerConfigurationException {
        throw new TransformerConfigurationException("Unsupported feature " + name);
    }

    public void setErrorListener(ErrorListener listener) throws IllegalArgumentException {
        this.errorListener = listener;
    }

    /**
     * Only templates compiled after this call use the new resolver; the value is stored exactly as
     * given.
     */
    public void setURIResolver(URIResolver resolver) {
        this.uriResolver = resolver;
    }

    // ===========================================================================
    // implements TransformerFactoryEx
    // ===========================================================================

    public void setExternalFunctions(FunctionGroup functions) {
        // Like setURIResolver, this takes effect at the next newTemplates call.
        this.externalFunctions = functions;
    }
    
}
