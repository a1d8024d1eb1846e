/*
 * Base for bindings that write a named element or attribute. A literal component stores a fixed
 * expanded name. A computed one stores the name and namespace attribute value templates as text
 * and resolves a name from them only when neither holds an expression. It also carries the alias
 * source and target paths and the alias mapping, and writes the paths as extension attributes.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.IAliasMappingPlus;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import org.xml.sax.SAXException;

/**
 * A binding that writes an element or an attribute. A literal one has a fixed name; an
 * xsl:element or xsl:attribute has its name and namespace as attribute value templates.
 */
public abstract class DataComponentBinding extends TemplateContentBinding {

    /**
     * Used only while literal is true; the avt fields are used otherwise.
     */
    private MyExpandedName name;
    private String avtName;
    private String avtNamespace;
    private boolean literal;
    /**
     * Written as the sourcePath extension attribute when not null.
     */
    private String aliasSourcePath;
    private String aliasTargetPath;
    private IAliasMappingPlus sourceMapping;

    protected DataComponentBinding(BindingElementInfo elementInfo, MyExpandedName name, XsltVersion version) {
        super(elementInfo, version);
        this.name = name;
        // The constructor chosen fixes the kind; setLiteralName can later turn a computed name
        // into a literal one, and nothing here turns it back.
        this.literal = true;
    }

    protected DataComponentBinding(BindingElementInfo elementInfo, String avtNamespace, String avtName, XsltVersion version) {
        super(elementInfo, version);
        this.avtNamespace = avtNamespace;
        this.avtName = avtName;
        this.literal = false;
    }

    public boolean isLiteral() {
        return literal;
    }

    public boolean isDataComponent() {
        return true;
    }

    /**
     * The name written; for an xsl:element or xsl:attribute, the name its templates give when they
     * hold no expression, else the instruction's own name.
     */
    public MyExpandedName getName() {
        // The binding resolves its own prefixes, so declarations on it and its ancestors apply; a
        // computed name falls back to the instruction's element name.
        MyExpandedName dataName = getDataComponentName(this);
        return dataName != null ? dataName : getElementName();
    }

    /**
     * The name written, prefixes resolved through the resolver; null for an xsl:element or
     * xsl:attribute whose name is computed.
     */
    public MyExpandedName getDataComponentName(INamespaceResolver nsResolver) {
        if (literal) {
            return name;
        }
        // A brace marks an expression in either template, and then the name is known only at run
        // time; for example, name {$n} gives null.
        if (avtName == null || avtName.indexOf('{') >= 0 || (avtNamespace != null && avtNamespace.indexOf('{') >= 0)) {
            return null;
        }
        if (avtNamespace != null) {
            // An explicit namespace overrides any prefix: namespace urn:x with name p:a gives
            // urn:x and local name a, and an empty namespace means none.
            return MyExpandedName.makeName(avtNamespace.length() == 0 ? null : avtNamespace, XmlUtils.getLocalName(avtName));
        }
        return XmlUtils.getExpandedName(avtName, nsResolver);
    }

    /** Renames; a computed name becomes the given qualified name. */
    public void setName(MyExpandedName newName) {
        if (literal) {
            name = newName;
        } else {
            String uri = newName.getNamespaceURI();
            // A name with no namespace is written bare; otherwise a prefix is looked up or added
            // in scope and the name is written as prefix:local.
            avtName = uri == null || uri.length() == 0 ? newName.getLocalName()
                : XmlUtils.getQualifiedName(getOrAddPrefixForNamespaceURI(uri), newName.getLocalName());
            // The namespace template is cleared, because the prefix in the new name now carries
            // the namespace.
            avtNamespace = null;
        }
    }

    /** Makes the name literal. */
    public void setLiteralName(MyExpandedName newName) {
        literal = true;
        // The computed templates are cleared, so writeAttributes writes no name or namespace for a
        // literal name.
        name = newName;
        avtName = null;
        avtNamespace = null;
    }

    public void setAvtName(String avtName) {
        this.avtName = avtName;
    }

    public void setAvtNamespace(String avtNamespace) {
        this.avtNamespace = avtNamespace;
    }

    /** The source path of the alias mapped here, written as a ping attribute. */
    public void setAliasSourcePathWhenMapped(String path) {
        this.aliasSourcePath = path;
    }

    /** The target path of the alias mapped here, written as a ping attribute. */
    public void setAliasTargetPathWhenMapped(String path) {
        this.aliasTargetPath = path;
    }

    public IAliasMappingPlus getSourceAliasMappingPlus() {
        return sourceMapping;
    }

    /** Takes the mapping of the alias whose value this writes; true when that changes it. */
    public boolean setSourceAliasMappingPlus(IAliasMappingPlus mapping) {
        // Compared by identity, so an equal but different mapping object still counts as a change.
        boolean changed = sourceMapping != mapping;
        this.sourceMapping = mapping;
        return changed;
    }

    public String getAvtName() {
        return avtName;
    }

    public String getAvtNamespace() {
        return avtNamespace;
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        if (aliasSourcePath != null) {
            out.attribute(TibExtension.makeName("sourcePath"), aliasSourcePath);
        }
        if (aliasTargetPath != null) {
            out.attribute(TibExtension.makeName("targetPath"), aliasTargetPath);
        }
        if (!literal) {
            // A computed component always writes a name attribute, and an empty one when no name
            // is set.
            out.attribute(MyExpandedName.makeName(null, "name"), avtName == null ? "" : avtName);
            if (avtNamespace != null) {
                out.attribute(MyExpandedName.makeName(null, "namespace"), avtNamespace);
            }
        }
    }
}
