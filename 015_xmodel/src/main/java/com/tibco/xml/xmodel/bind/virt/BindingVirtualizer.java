/*
 * Converts between the XSLT binding tree and the mapper's virtual tree. virtualize walks the tree
 * top down, building new bindings. Each pattern it recognizes is folded into one virtual node, and
 * anything else is shallow-cloned with its children virtualized in turn. normalizeTree reverses
 * each folding and drops markers and grouping keys. normalize then declares, on the new root, the
 * namespaces of the element and attribute names written, through a resolver. Both directions build
 * new trees rather than editing the one passed in.
 */
package com.tibco.xml.xmodel.bind.virt;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.bind.AttributeBinding;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.CopyOfBinding;
import com.tibco.xml.xmodel.bind.DataComponentBinding;
import com.tibco.xml.xmodel.bind.ElementBinding;
import com.tibco.xml.xmodel.bind.ForEachGroupBinding;
import com.tibco.xml.xmodel.bind.IfBinding;
import com.tibco.xml.xmodel.bind.ParentNamespaceResolver;
import com.tibco.xml.xmodel.bind.TextBinding;
import com.tibco.xml.xmodel.bind.ValueOfBinding;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns the XSLT patterns the mapper shows as one node into virtual bindings, and back
 * (normalize). An element or xsl:attribute whose only content is a value-of becomes a virtual
 * element or attribute with that inline formula; wrapped in an xsl:if on the same formula, its
 * copy mode is OPTIONAL_TO_OPTIONAL. An element with only xsi:nil="true" becomes an explicit nil
 * virtual element. An element holding only a copy-of of F/@*|F/node() becomes a copy-contents-of.
 * A for-each-group by group-by becomes a virtual one with its key as a grouping child.
 */
public class BindingVirtualizer {

    /**
     * The class holds no fields, so one shared instance serves every caller.
     */
    public static final BindingVirtualizer INSTANCE = new BindingVirtualizer();

    private static final MyExpandedName XSI_NIL = MyExpandedName.makeName("http://www.w3.org/2001/XMLSchema-instance", "nil");
    private static final MyExpandedName XSI_TYPE = MyExpandedName.makeName("http://www.w3.org/2001/XMLSchema-instance", "type");
    /**
     * Separator in the copy-of formula F/@*|F/node(); the text before its first occurrence is F.
     */
    private static final String COPY_CONTENTS = "/@*|";

    /** A virtual copy of the binding tree. */
    public Binding virtualize(Binding binding) {
        // An if with one data component child may be the optional form of an inline value. The
        // child is virtualized first and merged only when its inline formula equals the test
        // exactly.
        if (binding instanceof IfBinding && binding.getChildCount() == 1 && binding.getChild(0) instanceof DataComponentBinding) {
            Binding inner = virtualize(binding.getChild(0));
            if (inner instanceof VirtualDataComponentBinding && ((VirtualDataComponentBinding) inner).getHasInlineFormula()
                    && inner.getFormula().equals(binding.getFormula())) {
                ((VirtualDataComponentBinding) inner).setCopyMode(VirtualDataComponentCopyMode.OPTIONAL_TO_OPTIONAL);
                return inner;
            }
        }
        Binding value = singleContent(binding);
        // An exact class check, so subclasses of ElementBinding are not folded here.
        if (binding.getClass() == ElementBinding.class) {
            ElementBinding element = (ElementBinding) binding;
            VirtualElementBinding v = null;
            // Value-of and text both become an inline formula; inlineIsText records which one, so
            // normalize writes the same form back.
            if (value instanceof ValueOfBinding || value instanceof TextBinding) {
                v = newVirtualElement(element);
                v.setFormula(value.getFormula());
                v.setHasInlineFormula(true);
                v.setInlineIsText(value instanceof TextBinding);
            } else if (value == null && isExplicitNil(element)) {
                v = newVirtualElement(element);
                v.setExplicitNil(true);
            } else if (value instanceof CopyOfBinding && element.isLiteral() && value.getFormula() != null
                    && value.getFormula().endsWith("/node()") && value.getFormula().indexOf(COPY_CONTENTS) > 0) {
                CopyContentsOfBinding c = new CopyContentsOfBinding(element.getElementInfo(), element.getName(), element.getVersion());
                c.setFormula(value.getFormula().substring(0, value.getFormula().indexOf(COPY_CONTENTS)));
                c.setCopyNamespaces(((CopyOfBinding) value).getCopyNamespaces());
                // Only literal attributes are kept; the copy-of was the only other child, so
                // nothing else is lost.
                for (Binding child : binding.getChildArray()) {
                    if (child instanceof AttributeBinding && ((AttributeBinding) child).isLiteral()) {
                        c.addChild(virtualize(child));
                    }
                }
                return c;
            }
            // xsi:type becomes the type substitution, resolved against the element's namespaces.
            // xsi:nil is dropped, and other attributes become virtual children. The value-of or
            // text child is not copied, since the formula now carries it.
            if (v != null) {
                for (Binding child : binding.getChildArray()) {
                    MyExpandedName name = child instanceof AttributeBinding ? ((AttributeBinding) child).getName() : null;
                    if (XSI_TYPE.equals(name) && child.getFormula() != null) {
                        v.setTypeSubstitution(XmlUtils.getExpandedName(child.getFormula(), element));
                    } else if (child instanceof AttributeBinding && !XSI_NIL.equals(name)) {
                        v.addChild(virtualize(child));
                    }
                }
                return v;
            }
        }
        // Only a computed xsl:attribute holding one value is folded; a literal attribute is copied
        // through the general path below.
        if (binding.getClass() == AttributeBinding.class && !((AttributeBinding) binding).isLiteral()
                && (value instanceof ValueOfBinding || value instanceof TextBinding)) {
            AttributeBinding attribute = (AttributeBinding) binding;
            VirtualAttributeBinding v = new VirtualAttributeBinding(attribute.getElementInfo(), attribute.getAvtNamespace(),
                attribute.getAvtName(), attribute.getVersion());
            v.setFormula(value.getFormula());
            v.setHasInlineFormula(true);
            v.setInlineIsText(value instanceof TextBinding);
            return v;
        }
        Binding copy;
        // Group type 0 with a grouping is the one form folded; normalize sets the same type back.
        if (binding.getClass() == ForEachGroupBinding.class && ((ForEachGroupBinding) binding).getGroupType() == 0
                && ((ForEachGroupBinding) binding).getGrouping() != null) {
            copy = new VirtualForEachGroupBinding(binding.getElementInfo(), binding.getVersion());
            copy.setFormula(binding.getFormula());
            // The key becomes the first child, holding the grouping formula, and the virtualized
            // children follow it.
            VirtualGroupingBinding key = new VirtualGroupingBinding(null, binding.getVersion());
            key.setFormula(((ForEachGroupBinding) binding).getGrouping());
            copy.addChild(key);
        } else {
            copy = binding.cloneShallow();
        }
        for (Binding child : binding.getChildArray()) {
            copy.addChild(virtualize(child));
        }
        return copy;
    }

    /**
     * A literal name is kept as an expanded name; a computed one keeps its namespace and name
     * templates.
     */
    private static VirtualElementBinding newVirtualElement(ElementBinding element) {
        return element.isLiteral()
            ? new VirtualElementBinding(element.getElementInfo(), element.getName(), element.getVersion())
            : new VirtualElementBinding(element.getElementInfo(), element.getAvtNamespace(), element.getAvtName(), element.getVersion());
    }

    /** The only child other than literal attributes, or null when there is none or more than one. */
    private static Binding singleContent(Binding binding) {
        // For example, an element with one literal attribute and one value-of yields the value-of;
        // an added text child makes it yield null.
        Binding found = null;
        for (Binding child : binding.getChildArray()) {
            if (child instanceof AttributeBinding && ((AttributeBinding) child).isLiteral()) {
                continue;
            }
            if (found != null) {
                return null;
            }
            found = child;
        }
        return found;
    }

    private static boolean isExplicitNil(ElementBinding element) {
        for (Binding child : element.getChildArray()) {
            if (child instanceof AttributeBinding && XSI_NIL.equals(((AttributeBinding) child).getName())
                    && "true".equals(child.getFormula())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A plain XSLT copy of the binding tree: each virtual binding is replaced by the XSLT it
     * stands for, and markers, which stand for nothing yet, are left out. When a resolver is
     * given, the namespaces of the names written get their prefixes from it, declared on the
     * copy's root.
     */
    public static Binding normalize(Binding binding, INamespaceResolver resolver) {
        Binding plain = normalizeTree(binding);
        // Namespaces are declared only when normalizing produced a tree; a marker at the root
        // yields null.
        if (resolver != null && plain != null) {
            declareNamespaces(plain, plain, resolver);
        }
        return plain;
    }

    /** normalize, with the namespaces declared under the registry's prefixes (prefix to namespace). */
    public static Binding normalizeWithNSRegistry(Binding binding, INamespaceResolver resolver, Map<String, String> prefixToNamespace) {
        Binding plain = normalize(binding, resolver);
        if (plain != null && prefixToNamespace != null) {
            // Inverted map; when two prefixes share a namespace, the one seen last in iteration
            // wins.
            Map<String, String> namespaceToPrefix = new HashMap<String, String>();
            for (Map.Entry<String, String> e : prefixToNamespace.entrySet()) {
                namespaceToPrefix.put(e.getValue(), e.getKey());
            }
            // normalize has already declared through the given resolver, so namespaces found there
            // keep those prefixes; only ones still undeclared take the registry's.
            declareNamespaces(plain, plain, ParentNamespaceResolver.createNamespaceResolver(plain, namespaceToPrefix));
        }
        return plain;
    }

    private static void declareNamespaces(Binding root, Binding binding, INamespaceResolver resolver) {
        // Only data components have a name to declare.
        MyExpandedName name = binding.isDataComponent() ? binding.getDataComponentName(binding) : null;
        if (name != null) {
            String uri = name.getNamespaceURI();
            // An empty namespace needs no prefix, and a namespace already declared on the root
            // keeps its prefix.
            if (uri != null && uri.length() > 0 && root.getPrefixForNamespaceURI(uri) == null) {
                root.getOrAddPrefixForNamespaceURI(uri, resolver.getOrAddPrefixForNamespaceURI(uri));
            }
        }
        for (Binding child : binding.getChildArray()) {
            declareNamespaces(root, child, resolver);
        }
    }

    private static Binding normalizeTree(Binding binding) {
        // A marker stands for output still to be filled, so it vanishes along with anything below
        // it.
        if (binding instanceof MarkerBinding) {
            return null;
        }
        Binding plain;
        Binding outer = null;
        if (binding instanceof VirtualDataComponentBinding) {
            VirtualDataComponentBinding v = (VirtualDataComponentBinding) binding;
            boolean element = binding instanceof VirtualElementBinding;
            DataComponentBinding d = (DataComponentBinding) binding;
            // The virtual node's kind and its literal or computed name form choose which
            // constructor is used.
            plain = element
                ? (d.isLiteral() ? new ElementBinding(d.getElementInfo(), d.getName(), d.getVersion())
                    : new ElementBinding(d.getElementInfo(), d.getAvtNamespace(), d.getAvtName(), d.getVersion()))
                : (d.isLiteral() ? new AttributeBinding(d.getElementInfo(), d.getName(), d.getVersion())
                    : new AttributeBinding(d.getElementInfo(), d.getAvtNamespace(), d.getAvtName(), d.getVersion()));
            MyExpandedName substitution = element ? ((VirtualElementBinding) binding).getTypeSubstitution() : null;
            if (substitution != null) {
                AttributeBinding xsiType = new AttributeBinding(null, XSI_TYPE, binding.getVersion());
                String uri = substitution.getNamespaceURI();
                // The prefix comes from the new element itself; with no namespace the type name is
                // written unprefixed.
                String prefix = uri == null || uri.length() == 0 ? null : plain.getOrAddPrefixForNamespaceURI(uri);
                xsiType.setFormula(XmlUtils.getQualifiedName(prefix, substitution.getLocalName()));
                plain.addChild(xsiType);
            }
            if (element && ((VirtualElementBinding) binding).isExplicitNil()) {
                AttributeBinding nil = new AttributeBinding(null, XSI_NIL, binding.getVersion());
                nil.setFormula("true");
                plain.addChild(nil);
            }
            // Children go in before the inline content, so attributes stay ahead of the value-of
            // or text, as XSLT requires.
            addChildren(binding, plain);
            // An explicit nil element gets no content, even when it carries a formula.
            if (v.getHasInlineFormula() && binding.getFormula() != null
                    && !(element && ((VirtualElementBinding) binding).isExplicitNil())) {
                if (d.isLiteral() && !element) {
                    // A literal attribute keeps the value in its own value: text as it is, or a
                    // formula in braces as a value template, so formula a gives {a}.
                    plain.setFormula(v.getInlineIsText() ? binding.getFormula() : "{" + binding.getFormula() + "}");
                } else if (v.getInlineIsText()) {
                    plain.addChild(new TextBinding(null, binding.getFormula(), binding.getVersion()));
                } else {
                    plain.addChild(new ValueOfBinding(null, binding.getFormula(), binding.getVersion()));
                }
                // An optional copy mode wraps the result in an if on the same formula, undoing the
                // virtualize step; text values are never wrapped.
                if (v.getCopyMode().isOutputOptional() && !v.getInlineIsText()) {
                    outer = new IfBinding(null, binding.getFormula(), binding.getVersion());
                    outer.addChild(plain);
                }
            }
            return outer != null ? outer : plain;
        }
        if (binding instanceof CopyContentsOfBinding) {
            plain = new ElementBinding(binding.getElementInfo(), binding.getName(), binding.getVersion());
            addChildren(binding, plain);
            if (binding.getFormula() != null) {
                // Rebuilds F/@*|F/node() from the stored F; for example, a gives a/@*|a/node().
                CopyOfBinding copy = new CopyOfBinding(null, binding.getFormula() + COPY_CONTENTS + binding.getFormula() + "/node()",
                    binding.getVersion());
                copy.setCopyNamespaces(((CopyContentsOfBinding) binding).getCopyNamespaces());
                plain.addChild(copy);
            }
            return plain;
        }
        if (binding instanceof VirtualGroupingBinding) {
            // Grouping keys are read from their parent below, so on their own they produce
            // nothing.
            return null;
        }
        if (binding instanceof VirtualForEachGroupBinding) {
            ForEachGroupBinding group = new ForEachGroupBinding(binding.getElementInfo(), binding.getFormula(), binding.getVersion());
            for (Binding child : binding.getChildArray()) {
                if (child instanceof VirtualGroupingBinding) {
                    // Each grouping child sets the grouping; with several, the last one's formula
                    // stays.
                    group.setGrouping(child.getFormula());
                    group.setGroupType(0);
                }
            }
            // addChildren skips the grouping child, since it normalizes to null.
            addChildren(binding, group);
            return group;
        }
        plain = binding.cloneShallow();
        addChildren(binding, plain);
        return plain;
    }

    private static void addChildren(Binding from, Binding to) {
        // Null results from markers and grouping keys are skipped, so the remaining children close
        // up in order.
        ArrayList<Binding> children = from.getChildArray();
        for (Binding child : children) {
            Binding plain = normalizeTree(child);
            if (plain != null) {
                to.addChild(plain);
            }
        }
    }
}
