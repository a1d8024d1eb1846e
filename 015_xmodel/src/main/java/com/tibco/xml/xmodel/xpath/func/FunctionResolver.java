/*
 * Keeps one resolver per XSLT version, created lazily and cached in a static map. Each resolver
 * holds an ordered list of function namespaces that is searched to resolve XPath function names.
 * The constructor puts the standard functions first and, for any version except 1.0, the
 * constructor functions next. It then passes the custom namespaces and smTibFunctions through
 * addFunctionNamespace, which merges namespaces that share a URI. Unprefixed names resolve only
 * against the standard functions. Prefixed names resolve against the first other namespace in list
 * order that holds the local name.
 */
package com.tibco.xml.xmodel.xpath.func;

import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.XsltVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FunctionResolver {

    private static HashMap<XsltVersion,FunctionResolver> instances = new HashMap<XsltVersion,FunctionResolver>();
    public static FunctionResolver getInstance(XsltVersion xsltVersion) { return getInstance(xsltVersion, true); }
    /**
     * With createIfAbsent false, a version with no cached resolver yields null, and nothing is
     * stored.
     */
    public static FunctionResolver getInstance(XsltVersion xsltVersion, boolean createIfAbsent) {
        FunctionResolver fr = instances.get(xsltVersion);
        if (fr == null && createIfAbsent) {
            fr = new FunctionResolver(xsltVersion);
            instances.put(xsltVersion, fr);
        }
        return fr;
    }
    

    private ArrayList<FunctionNamespace> namespaces = new ArrayList<FunctionNamespace>();
    private BuiltInFunctions builtInFunctions;

    private FunctionResolver(XsltVersion xsltVersion) {
        builtInFunctions = BuiltInFunctions.getInstance(xsltVersion);
        namespaces.add(builtInFunctions.smStandardFunctions);
        if (xsltVersion != XsltVersion.v1_0) {
            namespaces.add(builtInFunctions.smConstructorFunctions);
        }
        
        Iterator<FunctionNamespace> it = CustomFunctions.getInstance().getCustomFunctionsNSList().iterator();        
        while (it.hasNext()) {
            addFunctionNamespace(it.next());
        }
        // Added after the custom namespaces, so if one of them has the same URI, smTibFunctions'
        // functions are copied into that custom namespace object and replace same-named entries
        // there.
        addFunctionNamespace(builtInFunctions.smTibFunctions);
    }

    /**
     * There are three outcomes. Finding the same object changes nothing. Finding an equal URI
     * copies fn's functions into the listed namespace, mutating it, and fn itself is not stored.
     * Otherwise fn is appended, so call order sets the search order used by getXFunction and
     * isPrefixedFunction.
     */
    public void addFunctionNamespace(FunctionNamespace fn) {
        // first check if the "same" function namespace object is already added.
        Iterator<FunctionNamespace> iter = namespaces.iterator();
        while (iter.hasNext()) {
            FunctionNamespace fnamesp = iter.next();
            if (fnamesp == fn) {
                return;
            }
            // fn's URI is dereferenced, so fn must carry a non-null namespace URI.
            if (fn.getNamespaceURI().equals(fnamesp.getNamespaceURI())) {
                fnamesp.updateCustomFuncs(fn);
                return;
            }
        }        
        namespaces.add(fn);
    }
    public Iterator<FunctionNamespace> getNamespaces() {
        return namespaces.iterator();
    }   
    public FunctionNamespace getNamespace(String uri) {
        // A null or empty URI maps to the standard functions. Any other URI returns the first
        // listed namespace with an equal URI, or null.
        if (uri == null || uri.length() == 0) {
            return builtInFunctions.smStandardFunctions;
        }
        Iterator<FunctionNamespace> iter = namespaces.iterator();
        while (iter.hasNext()) {
            FunctionNamespace ifn = iter.next();
            if (uri.equals(ifn.getNamespaceURI())) {
                return ifn;
            }
        }
        return null;
    }

    public boolean isPrefixedFunction(String qName) {
        Iterator<FunctionNamespace> iterator = namespaces.iterator();
        while (iterator.hasNext()) {
            FunctionNamespace fns = iterator.next();
            if (fns == builtInFunctions.smStandardFunctions) {
                continue;
            }
            // The whole qName string is used as the lookup key. It is not split into prefix and
            // local name here.
            if (fns.get(qName) != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isNonPrefixedFunction(String qName) {
        if (builtInFunctions.smStandardFunctions.get(qName) != null) {
            return true;
        }
        return false;
    }

    /**
     * Gets an XFunction from a possibly prefixed function name:<br>
     * 1. Without a prefix the function is looked up in the standard functions.<br>
     * 2. With a prefix the first non-standard namespace that has a function with the same local name
     * provides the function.<br>
     * 3. If no such function can be found then null is returned.
     */
    public XFunction getXFunction(String ns_localNamePrefixed) {

        // The prefix is only tested for emptiness and is never mapped to a URI. For p:f, the first
        // non-standard namespace holding f wins, whichever namespace p is bound to.
        String ns = XmlUtils.getPrefix(ns_localNamePrefixed);
        if (ns == null || ns.length() == 0) {
            return builtInFunctions.smStandardFunctions.get(ns_localNamePrefixed);
        }

        String localName = XmlUtils.getLocalName(ns_localNamePrefixed);        
        Iterator<FunctionNamespace> iter = namespaces.iterator();
        FunctionNamespace fns;
        XFunction xFunction;
        while (iter.hasNext()) {
            fns = iter.next();
            if (fns == builtInFunctions.smStandardFunctions) {
                continue;
            }
            xFunction = fns.get(localName);
            if (xFunction != null) {
                return xFunction;
            }
        }
        return null;
    }
}
