/*
 * Holds the functions of one namespace URI in a map keyed by function name, with flags for whether
 * the namespace is built in and which prefix to suggest. Adding a function or merging another
 * namespace replaces any entry with the same name. Lookups of unknown names return null.
 */
package com.tibco.xml.xmodel.xpath.func;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class FunctionNamespace {
    private HashMap<String,XFunction> functions = new HashMap<String,XFunction>();
    private String namespaceURI;
    private boolean builtIn;
    private String suggestedPrefix;

    public FunctionNamespace(String namespaceURI) {
        this.namespaceURI = namespaceURI;
    }
    public XFunction get(String localName) {
        return functions.get(localName);
    }
    public void add(XFunction function) {
        // The key comes from the function's own name; this method does not record the namespace on
        // the function.
        functions.put(function.getFunctionName(), function);
    }
    /**
     * Copies all functions of the given namespace into this one, replacing
     * functions with the same name.
     * @param newNamespace the FunctionNamespace whose functions are copied.
     */
    public void updateCustomFuncs(FunctionNamespace newNamespace){
        Set<String> set;
        // Reads the other instance's map directly and does not compare the two namespace URIs, so
        // the caller decides whether merging makes sense.
        HashMap<String, XFunction> newFunctions = newNamespace.functions;
        set = newFunctions.keySet();
        for(String key : set){
            functions.put(key, newFunctions.get(key));
        }             
    }
    public Iterator<XFunction> getFunctions() {
        return functions.values().iterator();
    }
    public Set<String> getFunctionNames() {
        // This is the map's live key set, so removing from it removes functions from this
        // namespace.
        return functions.keySet();
    }
    public String getNamespaceURI() {
        return namespaceURI;
    }
    public String getSuggestedPrefix() {
        return suggestedPrefix;
    }
    public void setSuggestedPrefix(String suggestedPrefix) {
        this.suggestedPrefix = suggestedPrefix;        
    }
    public boolean isBuiltIn() {
        return builtIn;
    }
    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }
}
