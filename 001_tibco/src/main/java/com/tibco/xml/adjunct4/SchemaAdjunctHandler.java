/*
 * Drives a namespace-aware SAX parse of a schema adjunct document through a ShallowContentDriver,
 * handing each recognised element to a nested handler. The root handler keeps the target namespace
 * and a per-document cache of AdjunctDefinition objects. These are created only for names the
 * shared MetadataConfigHandler knows, and are registered with it. A context handler for each
 * global, element, attribute or type entry compiles its context path and gives each adjunct one
 * ConstraintGroup. An element handler then turns each adjunct element into an AdjunctInstance
 * bound to that group, with adjuncts identified by their elements' namespace URI.
 */
package com.tibco.xml.adjunct4;

import com.tibco.sax.ShallowContentDriver;
import com.tibco.sax.ShallowContentHandler;
import com.tibco.sax.StringContentHandler;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.impl.DefaultPath;
import com.tibco.xml.validation.ValidationUtilities;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parses schema adjunct documents and registers the adjunct definitions they declare.
 */
public class SchemaAdjunctHandler extends ShallowContentHandler {

    public final static String SAF_NAMESPACE = "http://www.schema-adjuncts.org/namespaces/2001/07/saf"; //$NON-NLS-1$

    private final MetadataConfigHandler schema; 
    private final Map adjuncts = new HashMap();
    private String targetNamespace; 

    /**
     * Connects a fresh handler and the driver to each other before parsing. SAXExceptions pass
     * through unchanged; any other exception is wrapped in a SAXException.
     */
    public static void parse(MetadataConfigHandler schema
                           , InputSource source
                           , EntityResolver resolver
                           , ErrorHandler errorHandler) throws SAXException {

        try {
            XMLReader reader = ValidationUtilities.createDefaultXMLReader();        
            // Namespace processing must be on because children are told apart by namespace URI,
            // and adjunct names are those URIs.
            reader.setFeature("http://xml.org/sax/features/namespaces",        true); //$NON-NLS-1$
            reader.setFeature("http://xml.org/sax/features/namespace-prefixes",false); //$NON-NLS-1$
            ShallowContentDriver d = new ShallowContentDriver(reader);        
            ShallowContentHandler r = new SchemaAdjunctHandler(schema);        
            reader.setEntityResolver(resolver);
            reader.setErrorHandler(errorHandler);
            d.setHandler(r);
            r.setDriver(d);
            reader.parse(source);
        }
        catch (SAXException e) {
            throw e;
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }    
    
    /*************************************************************************
     * ShallowContentHandler implementation
     */

    public void start(String uri, String localName, String qName, Attributes attrs) {
        // Only the schema-adjunct element sets the namespace; an absent attribute becomes the
        // empty string, which definitions created later then carry.
        if ("schema-adjunct".equals(localName)) { //$NON-NLS-1$
            targetNamespace = attrs.getValue("targetNamespace"); //$NON-NLS-1$
            if (targetNamespace == null)
                targetNamespace = ""; //$NON-NLS-1$
        }

    }


    public ShallowContentHandler startChild(String uri, String localName, String qName, Attributes attrs)
        throws SAXException {
        // saf namespace is explicitly specified, so even if the prefix 
        // if "saf" we use the namespace to determine if we recognize the
        // element or not.
        
        if (SAF_NAMESPACE.equals(uri)) {
                                          
            if ("global".equals(localName)) { //$NON-NLS-1$
                return new AdjunctContextHandler();
            }
            else if ("element".equals(localName) || "attribute".equals(localName) || "type".equals(localName)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                return new AdjunctContextHandler();
            }
            else if ("schema-adjunct".equals(localName)) { //$NON-NLS-1$
                // A nested schema-adjunct gets a new handler that shares the MetadataConfigHandler
                // but has its own definition cache and target namespace.
                return new SchemaAdjunctHandler(schema);
            }
        } 
        // Elements outside the SAF namespace, or with other local names, get no handler.
        return null;
    }

    public void endChild(String uri, String localName, String qName, ShallowContentHandler child)
        throws SAXException {
        if ("metadataSchema".equals(localName)) { //$NON-NLS-1$
            ((StringContentHandler)child).toString();
            return;
        }
        else if ("metadataNamespace".equals(localName)) { //$NON-NLS-1$
            return;
        }                                               
        else if ("handlerClass".equals(localName)) { //$NON-NLS-1$
            ((StringContentHandler)child).toString();
            return;
        } 
        else if ("adjunct".equals(localName)) { //$NON-NLS-1$
            ((StringContentHandler)child).toString();
            return;
        } 

    }    
    
    /**
     * Returns the cached definition, or creates one only when the MetadataConfigHandler reports a
     * handler class for the name, registering it there once and caching it. Unknown names return
     * null and are not cached, so they are checked again on every call. A new definition takes
     * whatever targetNamespace is current.
     */
    public AdjunctDefinition getAdjunct(String name) {
        AdjunctDefinition a = (AdjunctDefinition) adjuncts.get(name);
        
        if (a != null)
            return a;
            
        if (schema.hasHandlerClass(name)) {
            a = new AdjunctDefinition(name, targetNamespace);
            schema.addRule(a);
            adjuncts.put(name, a);
            return a;
        }
        else
            return null;
    }
    
    /**
     * Handles one global, element, attribute or type entry; its contextPath is shared by every
     * ConstraintGroup it creates.
     */
    private class AdjunctContextHandler extends ShallowContentHandler {
        private SmIdentityConstraint.Path contextPath;
        private SmType elementType;
        private final Map rules = new HashMap(); 
        
        public void start(String uri, String localName, String qName, Attributes attrs) throws SAXException
        {
            String mType;

            if ("global".equals(localName)) { //$NON-NLS-1$
                contextPath = ConstraintGroup.ROOT_PATH;
            } else {
                // compile path
                String path = attrs.getValue("context"); //$NON-NLS-1$
                // Normalises the context to a relative path: null becomes empty, '//x' becomes
                // './/x', paths starting with '.' or '/' stay, and a bare name such as 'item'
                // becomes './/item'. The '//' test must come before the '/' test, or the dot would
                // not be prepended.
                if (path == null) {
                    path = ""; //$NON-NLS-1$
                }
                else if (path.startsWith(".//")) { //$NON-NLS-1$
                    // keep path
                }
                else if (path.startsWith("//")) { //$NON-NLS-1$
                    path = new StringBuffer().append('.').append(path).toString();
                }
                else if (path.startsWith(".") || path.startsWith("/")){ //$NON-NLS-1$ //$NON-NLS-2$
                    // keep path
                }
                else {
                    path = new StringBuffer().append(".//").append(path).toString(); //$NON-NLS-1$
                }
    
                try {
					// Prefixes resolve against the namespace declarations in scope at this
					// element; an unbound prefix aborts the parse with a SAXException.
					contextPath = DefaultPath.parse(path, getDriver().getNamespaceContext());
				} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
					throw new SAXException(e);
				}
                
                // type
                mType = attrs.getValue("type"); //$NON-NLS-1$
            }

            // The element type is reset here and not set elsewhere in this handler, so groups made
            // by getRule receive null.
            elementType = null;
        }


        public ShallowContentHandler startChild(String uri, String localName, String qName,
                Attributes attrs) throws SAXException
        {
            // The child's namespace URI serves as the adjunct name; children whose namespace has
            // no handler class get no handler.
            AdjunctDefinition a = getAdjunct(uri);
            if (a != null)
                return new AdjunctElementHandler(this);
            else
                return null;
        }

        /**
         * Keeps one ConstraintGroup per adjunct name within this context, so several elements of
         * the same adjunct bind to one group. The group is added to its definition only when first
         * created.
         */
        public ConstraintGroup getRule(String name) {
            ConstraintGroup r = (ConstraintGroup) rules.get(name);
            
            if (r != null)
                return r;
                
            AdjunctDefinition a = getAdjunct(name);
            if (a == null)
                return null;
                
            r = new ConstraintGroup(a, elementType, contextPath);
            a.addRule(r);
            rules.put(name, r);
            
            return r;
        }
        
    }
    
    
    /**
     * Turns one adjunct element into an AdjunctInstance bound to its context's group.
     */
    private class AdjunctElementHandler extends ShallowContentHandler {
        
        private final AdjunctContextHandler context;
        
        public AdjunctElementHandler(AdjunctContextHandler context) {
            this.context = context;
        }
        
        public void start(String uri, String localName, String qName, Attributes attrs) throws SAXException
        {
            // getRule creates the group on the first element of an adjunct namespace in this
            // context and reuses it after that.
            ConstraintGroup r = context.getRule(uri);
            if (r != null) {
                AdjunctInstance b = new AdjunctInstance(r);
                b.setName(localName);
                for (int i = 0; i < attrs.getLength(); i++) {
                    String aName = attrs.getLocalName(i);
                    String aVal = attrs.getValue(i);
                    AdjunctMatcher am = r.getRule().getConstraint();
                    // Attributes the matcher accepts for this element name are parsed as paths
                    // against in-scope namespaces. All others, and every attribute when there is
                    // no matcher, are stored as strings. Keys are local names, so attributes
                    // differing only by namespace overwrite one another.
                    if (am != null && am.matches(localName, aName)) {
                        try {
							b.setPathValue(aName, DefaultPath.parse(aVal, getDriver().getNamespaceContext()));
						} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
							throw new SAXException(e);
						}
                    }
                    else {
                        b.setValue(aName, aVal);                    
                    }
                }
                // The instance is bound only after all its attributes are stored.
                r.addBinding(b);
            }
        }

    }

    // constructor
    private SchemaAdjunctHandler(MetadataConfigHandler schema) {
        // Private, so instances come only from parse and from nested schema-adjunct elements.
        this.schema = schema;
    }
}
