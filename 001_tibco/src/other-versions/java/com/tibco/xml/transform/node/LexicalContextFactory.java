package com.tibco.xml.transform.node;

import com.tibco.util.Cursor;
import com.tibco.util.coll.StackLight;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlLexicalContext;

import java.util.HashMap;

/**
 * Creates lexical context structures from a node's position in a tree.
 */

public class LexicalContextFactory {
    /**
     * Get the prefix-to-namespace bindings in scope for the given node.
     */
    public static PrefixToNamespaceResolver getPrefixResolver(Node2 node) {
        // A new map is built from the node's ancestors on every call; nothing is cached.
        return buildPrefixMap(node);
    }

    /**
     * Get the namespace-to-prefix bindings in scope for the given node.
     */
    public static NamespaceToPrefixResolver getNamespaceResolver(Node2 node) {
        return buildNamespaceMap(node);
    }

    /**
     * Create a lexical context for the given node. This collects the prefix-to-namespace and namespace-to-prefix bindings in scope for
     * the node, along with its base URI and line information.
     *
     * @param node
     *            the node
     */
    public static XmlLexicalContext createLexicalContext(Node2 node) {
        String baseUri = getBaseUri(node);
        // The ancestor chain is walked twice, once for each direction of the bindings.
        return new LexicalContextImpl(buildPrefixMap(node), buildNamespaceMap(node), baseUri, node.getStartLine(), node.getEndLine());
    }

    /**
     * Get the base URI of the given node.
     *
     * @param node
     *            the node
     * @return the base URI
     */
    public static String getBaseUri(Node2 node) {
        // The base URI comes from this node's static context, not from its ancestors.
        return node.getStaticContext().getBaseUri();
    }

    /**
     * Build prefix-to-namespace map for the given node from the prefix bindings in scope for the node, stepping up the node's parent
     * hierarchy.
     * 
     * @param node
     *            the node
     * 
     * @return a map of prefix-to-namespace bindings
     */
    private static PrefixMapResolver buildPrefixMap(Node2 node) {
        final HashMap prefixMap = new HashMap();

        // Build a stack of the node and its ancestors, with the root at the bottom, so that bindings are added from the root downwards.
        final StackLight nodeStack = new StackLight();
        // A node with no parent gives a stack holding just that node.
        for (Node2 nextNode = node; nextNode != null; nextNode = nextNode.getParent()) {
            nodeStack.push(nextNode);
        }

        // Go down the node stack; bindings of descendants override those of their ancestors.
        while (nodeStack.empty() == false) {
            final Node2 elementNode = (Node2) nodeStack.pop();
            // Ancestors that are not a NamedNode add no bindings, but the walk carries on past
            // them.
            if (elementNode instanceof NamedNode) {
                final NamedNode namedNode = (NamedNode) elementNode;
                final Cursor prefixes = namedNode.getOptions().getPrefixes();
                while (prefixes.hasNext()) {
                    final String prefix = prefixes.next();
                    prefixMap.put(prefix, namedNode.lookupNamespace(prefix));
                }
            }
        }
        return new PrefixMapResolver(prefixMap);
    }

    /**
     * Build namespace-to-prefix map for the given node from the prefix bindings in scope for the node, stepping up the node's parent
     * hierarchy.
     * 
     * @param node
     *            the node
     * 
     * @return a map of namespace-to-prefix bindings
     */
    private static NamespacePrefixMap buildNamespaceMap(Node2 node) {
        final HashMap namespaceMap = new HashMap();

        // Build a stack of the node and its ancestors, with the root at the bottom, so that bindings are added from the root downwards.
        final StackLight nodeStack = new StackLight();
        for (Node2 nextNode = node; nextNode != null; nextNode = nextNode.getParent()) {
            nodeStack.push(nextNode);
        }

        // Go down the node stack; bindings of descendants override those of their ancestors.
        while (nodeStack.empty() == false) {
            final Node2 elementNode = (Node2) nodeStack.pop();
            if (elementNode instanceof NamedNode) {
                final NamedNode namedNode = (NamedNode) elementNode;
                final Cursor prefixes = namedNode.getOptions().getPrefixes();
                while (prefixes.hasNext()) {
                    final String prefix = prefixes.next();
                    // When several prefixes bind the same namespace, the last put wins: the
                    // deepest node first, then the latest prefix in that node's cursor order.
                    namespaceMap.put(namedNode.lookupNamespace(prefix), prefix);
                }
            }
        }
        return new NamespacePrefixMap(namespaceMap);
    }

}
