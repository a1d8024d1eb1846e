/*
 * Resolves namespaces in layers, so a binding's own xmlns declarations hide those of the enclosing
 * scopes. A resolver is made only when the binding declares something; the prefix and URI lookups
 * check the binding's list in order, then fall back to the parent. New prefixes are always added
 * through the parent chain, never on this binding.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.INamespaceResolver;

/**
 * Resolves prefixes through the declarations made on one binding first, then through the
 * resolver of its parent scope.
 */
public class ChildNamespaceResolver implements INamespaceResolver {

    private final INamespaceResolver parent;
    private final Binding binding;

    private ChildNamespaceResolver(INamespaceResolver parent, Binding binding) {
        this.parent = parent;
        this.binding = binding;
    }

    /** The parent itself when the binding declares no namespace. */
    public static INamespaceResolver createChildNamespaceResolver(INamespaceResolver parent, Binding binding) {
        // When the binding has no element info or declares nothing, the parent is returned as is,
        // so scopes without declarations add no extra layer to the chain.
        if (binding.getElementInfo() == null || binding.getElementInfo().getNamespaceDeclarations().size() == 0) {
            return parent;
        }
        return new ChildNamespaceResolver(parent, binding);
    }

    private java.util.List<BindingElementInfo.NamespaceDeclaration> declarations() {
        return binding.getElementInfo().getNamespaceDeclarations();
    }

    public String getNamespaceURIForPrefix(String prefix) {
        // The first matching declaration wins, and a local declaration hides one for the same
        // prefix in an outer scope.
        for (BindingElementInfo.NamespaceDeclaration d : declarations()) {
            if (d.getPrefix().equals(prefix)) {
                return d.getNamespace();
            }
        }
        // A missing parent ends the chain, and the lookup gives null.
        return parent == null ? null : parent.getNamespaceURIForPrefix(prefix);
    }

    public String getPrefixForNamespaceURI(String namespaceURI) {
        for (BindingElementInfo.NamespaceDeclaration d : declarations()) {
            if (d.getNamespace().equals(namespaceURI)) {
                return d.getPrefix();
            }
        }
        return parent == null ? null : parent.getPrefixForNamespaceURI(namespaceURI);
    }

    public String getOrAddPrefixForNamespaceURI(String namespaceURI, String prefix) {
        String existing = getPrefixForNamespaceURI(namespaceURI);
        // Unlike the lookups, this calls the parent without a null check, so a resolver built with
        // a null parent fails here; any new prefix is declared in the parent's scope.
        return existing != null ? existing : parent.getOrAddPrefixForNamespaceURI(namespaceURI, prefix);
    }

    public String getOrAddPrefixForNamespaceURI(String namespaceURI) {
        return getOrAddPrefixForNamespaceURI(namespaceURI, null);
    }
}
