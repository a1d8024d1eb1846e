/*
 * Resolves prefixes and namespaces for a binding, with a registry of preferred namespace-to-prefix
 * pairs as a fallback. When a prefix lookup is answered only by the registry, that prefix is also
 * declared on the binding through getOrAddPrefixForNamespaceURI. As a result, lookups can change
 * the binding's declarations as a side effect.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.INamespaceResolver;

import java.util.Map;

/**
 * Resolves prefixes through the declarations of a binding and its ancestors, then through a
 * registry of preferred prefixes (namespace to prefix, as the mapper model keeps it). A namespace
 * that has no prefix yet gets its registry prefix, else a made one, declared on the root binding.
 */
public class ParentNamespaceResolver implements INamespaceResolver {

    private final Binding binding;
    /**
     * Maps namespace URI to preferred prefix. It is null when created without one, and then only
     * the binding's own declarations are used.
     */
    private final Map<String, String> registry;

    private ParentNamespaceResolver(Binding binding, Map<String, String> registry) {
        this.binding = binding;
        this.registry = registry;
    }

    public static ParentNamespaceResolver createNamespaceResolver(Binding binding) {
        return new ParentNamespaceResolver(binding, null);
    }

    public static ParentNamespaceResolver createNamespaceResolver(Binding binding, Map<String, String> namespaceToPrefix) {
        return new ParentNamespaceResolver(binding, namespaceToPrefix);
    }

    public String getNamespaceURIForPrefix(String prefix) {
        String uri = binding.getNamespaceURIForPrefix(prefix);
        if (uri == null && registry != null) {
            // The registry is keyed by namespace, so finding a prefix means scanning every entry.
            // If two namespaces share a prefix, whichever the map's iteration returns first wins.
            for (Map.Entry<String, String> e : registry.entrySet()) {
                if (prefix.equals(e.getValue())) {
                    binding.getOrAddPrefixForNamespaceURI(e.getKey(), prefix);
                    return e.getKey();
                }
            }
        }
        return uri;
    }

    public String getPrefixForNamespaceURI(String namespaceURI) {
        String prefix = binding.getPrefixForNamespaceURI(namespaceURI);
        // A null or empty namespace, or one that already has a prefix, is returned as is. Only a
        // non-empty namespace with no prefix gets one added.
        return prefix != null || namespaceURI == null || namespaceURI.length() == 0 ? prefix : getOrAddPrefixForNamespaceURI(namespaceURI);
    }

    public String getOrAddPrefixForNamespaceURI(String namespaceURI, String prefix) {
        String registered = registryPrefix(namespaceURI);
        // The registry's prefix beats the caller's suggestion. For example, a suggested ns1 for a
        // namespace registered as tns becomes tns, provided tns is not yet bound on the binding.
        return binding.getOrAddPrefixForNamespaceURI(namespaceURI, registered != null ? registered : prefix);
    }

    public String getOrAddPrefixForNamespaceURI(String namespaceURI) {
        return getOrAddPrefixForNamespaceURI(namespaceURI, null);
    }

    /** The registry's prefix for the namespace, when the binding does not use it otherwise. */
    private String registryPrefix(String namespaceURI) {
        String prefix = registry == null ? null : registry.get(namespaceURI);
        // A registry prefix that is already bound on the binding, to any namespace, is not used,
        // so the added declaration never reuses a bound prefix.
        return prefix != null && binding.getNamespaceURIForPrefix(prefix) == null ? prefix : null;
    }
}
