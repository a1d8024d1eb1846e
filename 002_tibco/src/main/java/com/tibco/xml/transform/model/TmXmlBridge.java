/*
 * Derives namespace resolvers and a lexical context for a model node from the prefix declarations
 * on the node and its ancestors. Both build methods collect the node chain up to the root, then
 * replay it root first. A declaration nearer the node therefore overwrites an outer one with the
 * same key. Each call rebuilds the maps by walking the whole chain; nothing is cached between
 * calls.
 */
package com.tibco.xml.transform.model;

import com.tibco.util.StringIterator;
import com.tibco.util.coll.StackLight;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlLexicalContext;

import java.util.HashMap;

/**
 * Static helpers for namespace resolution and lexical context of model nodes.
 */
public class TmXmlBridge {

	public static PrefixToNamespaceResolver getPrefixToNamespaceResolver (TmNode tmNode) {
		return buildPrefixToNamespaceResolver (tmNode);
	}

	public static NamespaceToPrefixResolver getNamespaceToPrefixResolver (TmNode tmNode) {
		return buildNamespaceToPrefixResolver (tmNode);
	}

	public static XmlLexicalContext getLexicalContext (TmNode tmNode) {
		// The base URI is the system id of the module containing the node, not a per-node value.
		String baseURI = getBaseURI (tmNode);
		return new TmLexicalContext (
		        buildPrefixToNamespaceResolver (tmNode)
		        ,buildNamespaceToPrefixResolver (tmNode)
		        ,baseURI
		        ,tmNode.getLineNumber ()
		        ,tmNode.getColumnNumber ());
	}

	public static String getBaseURI (TmNode tmNode) {
		return tmNode.getContainingTmModule ().getSystemId ();
	}

//
// Implementation
//
	private static MapPrefixToNamespaceResolver buildPrefixToNamespaceResolver (TmNode node) {
		HashMap prefixNamespacePairs = new HashMap ();
		//path to root node
		StackLight nodePath = new StackLight ();
		// Pushing while climbing and popping afterwards reverses the order, so the root is handled
		// first.
		for (; node != null; node = node.getParent ()) {
		    nodePath.push (node);
		}
		//walk down node path the root
		while (!nodePath.empty()) {
		    node = (TmNode)nodePath.pop ();
		    // Only markup nodes carry local prefix declarations; other nodes on the path are
		    // skipped.
		    if (node instanceof TmMarkup) {
		        TmMarkup markup = (TmMarkup) node;
		        //collect additional prefix / namespaces pairs
		        for (StringIterator i = markup.getLocalPrefixes ().iterator(); i.hasNext ();) {
		            String prefix = i.next ();
		            prefixNamespacePairs.put (prefix, markup.getLocalNamespace (prefix));
		        }
		    }
		}
		return new MapPrefixToNamespaceResolver (prefixNamespacePairs);
	}

	private static MapNamespaceToPrefixResolver buildNamespaceToPrefixResolver (TmNode node) {
	    HashMap prefixNamespacePairs = new HashMap ();
	    //path to root node
	    StackLight nodePath = new StackLight ();
	    for (; node != null; node = node.getParent ()) {
	        nodePath.push (node);
	    }
	    //walk down node path the root
	    while (!nodePath.empty()) {
	        node = (TmNode)nodePath.pop ();
	        if (node instanceof TmMarkup) {
	            TmMarkup markup = (TmMarkup) node;
	            //collect additional prefix / namespaces pairs
	            for (StringIterator i = markup.getLocalPrefixes ().iterator(); i.hasNext ();) {
	                String prefix = i.next ();
	                // Keys are namespaces here, so when two prefixes bind one namespace the one
	                // put last wins. That is the nearer node's prefix or, within one node, the
	                // later one in iteration order.
	                prefixNamespacePairs.put (markup.getLocalNamespace (prefix), prefix);
	            }
	        }
	    }
		return new MapNamespaceToPrefixResolver (prefixNamespacePairs);
	}
}
