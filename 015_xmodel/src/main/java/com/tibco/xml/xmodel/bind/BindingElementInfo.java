/*
 * Keeps, for each XSLT element, the namespace declarations and the attributes its binding does not
 * interpret, so that writing the element out can reproduce them. Binding changes declarations by
 * building a new instance rather than editing an existing one.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.schema.MyExpandedName;

import java.util.ArrayList;
import java.util.List;

/**
 * What an XSLT element carries besides the attributes its binding knows: the namespace
 * declarations made on it and its other attributes, kept so they are written back.
 */
public final class BindingElementInfo {

    /**
     * A shared empty array, used when no attributes are given.
     */
    public static final Attribute[] EMPTY_ATTRIBUTES = new Attribute[0];

    /** xmlns:prefix="uri"; the empty prefix declares the default namespace. */
    public static final class NamespaceDeclaration {
        private final String prefix;
        private final String namespaceURI;

        public NamespaceDeclaration(String prefix, String namespaceURI) {
            this.prefix = prefix;
            this.namespaceURI = namespaceURI;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getNamespace() {
            return namespaceURI;
        }
    }

    /** An attribute the binding does not interpret. */
    public static final class Attribute {
        private final MyExpandedName name;
        private final String value;

        public Attribute(MyExpandedName name, String value) {
            this.name = name;
            this.value = value;
        }

        public MyExpandedName getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    private final ArrayList<NamespaceDeclaration> namespaceDeclarations;
    private final Attribute[] extraAttributes;

    /** The declarations are copied, since the parser reuses its list. */
    public BindingElementInfo(List<NamespaceDeclaration> namespaceDeclarations, Attribute[] extraAttributes) {
        // A null list gives an empty one and a null array gives EMPTY_ATTRIBUTES, so neither
        // getter returns null; the array, unlike the list, is kept as given.
        this.namespaceDeclarations = namespaceDeclarations == null ? new ArrayList<NamespaceDeclaration>()
            : new ArrayList<NamespaceDeclaration>(namespaceDeclarations);
        this.extraAttributes = extraAttributes == null ? EMPTY_ATTRIBUTES : extraAttributes;
    }

    public ArrayList<NamespaceDeclaration> getNamespaceDeclarations() {
        // Returns the internal list itself, so a caller that edits it changes this info for every
        // binding that shares it, clones included.
        return namespaceDeclarations;
    }

    public Attribute[] getExtraAttributes() {
        return extraAttributes;
    }
}
