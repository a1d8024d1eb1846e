/*
 * Static helpers that change a binding tree while it is edited in the mapper. insertMarkers walks
 * a report tree and adds MarkerBinding placeholders for output the schema requires but no binding
 * writes yet. expandBinding gives a childless binding one marker per term of its type.
 * createAppropriateBinding and createAppropriateBindingOrMarker turn a marker's type into the
 * binding that replaces it. updateFormula rewrites a formula when its binding moves under a
 * for-each.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualAttributeBinding;
import com.tibco.xml.xmodel.bind.virt.VirtualElementBinding;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeRemainder;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

/**
 * Static helpers that build and adjust bindings for the mapper's editing: markers for required
 * output not yet written, the binding a marker is filled with, and formulas moved between
 * contexts.
 */
public final class BindingUtils {

    private BindingUtils() {
    }

    /** Index of the first child that is not a parameter (the children the mapper shows). */
    public static int getTemplateFirstNonParameter(Binding binding) {
        // Counts the leading ParamBinding children; it stops at the first child of any other kind,
        // so a parameter placed after other content is not skipped.
        int i = 0;
        while (i < binding.getChildCount() && binding.getChild(i) instanceof ParamBinding) {
            i++;
        }
        return i;
    }

    /**
     * Adds a marker for each missing term a report tree recorded: before the binding for the
     * terms missing before it, as last children for those missing at its end.
     */
    public static void insertMarkers(TemplateReport report) {
        // Children are handled first, so markers added at this level are never visited by the
        // recursion and are never given markers of their own.
        for (int i = 0; i < report.getChildCount(); i++) {
            insertMarkers(report.getChild(i));
        }
        Binding binding = report.getBinding();
        Binding parent = binding.getParent();
        if (parent != null) {
            for (XType term : report.getMissingPrecedingTerms()) {
                // The index is read again on each pass, so each marker goes directly before the
                // binding and the markers keep the order of the terms; a root binding has no
                // parent, so its preceding terms are dropped.
                parent.addChildAt(binding.getIndexInParent(), new MarkerBinding(term, binding.getVersion()));
            }
        }
        for (XType term : report.getMissingEndingTerms()) {
            binding.addChild(new MarkerBinding(term, binding.getVersion()));
        }
    }

    /** Gives a binding without children a marker for each term its report's type holds. */
    public static void expandBinding(TemplateReport report) {
        // The computed type is preferred, and the expected type is used when nothing was computed;
        // if both are null the call below adds nothing.
        XType type = report.getComputedType() != null ? report.getComputedType() : report.getExpectedType();
        expandBinding(report.getBinding(), type);
    }

    /**
     * Adds a marker for each term of the type: of its content (attributes, then children) for an
     * element or a marker, of the type itself for a statement such as for-each or when.
     */
    public static void expandBinding(Binding binding, XType type) {
        // A null type or an error left by an earlier check adds no markers.
        if (type == null || XTypeSupport.isPreviousError(type)) {
            return;
        }
        // Element and marker bindings are filled with the content of their type (attributes then
        // children, xsi attributes excluded); other bindings, such as for-each or when, use the
        // type's own terms.
        XType content = binding instanceof DataComponentBinding || binding instanceof MarkerBinding
            ? XTypeSupport.createContentExcludeXsi(type) : type;
        // skip() splits off the next term as getMatched() and the rest as getRemainder(); the loop
        // ends when nothing is left to skip.
        for (XTypeRemainder r = content.skip(); r != null; r = r.getRemainder().skip()) {
            // Empty-set and text terms get no marker, because neither names an element or
            // attribute that could be filled.
            if (!XTypeSupport.isEmptySet(r.getMatched()) && !XTypeSupport.isText(r.getMatched())) {
                binding.addChild(new MarkerBinding(r.getMatched(), binding.getVersion()));
            }
        }
    }

    /**
     * The binding that fills a marker: a virtual element for an element of simple content, a
     * literal element for one with element content, a virtual attribute for an attribute; null
     * for any other type.
     */
    public static Binding createAppropriateBinding(MarkerBinding marker, XsltVersion version) {
        // Occurrence and parentheses are stripped first, so an optional or repeated element such
        // as a* gets the same binding as a.
        XType type = XTypeSupport.stripOccursAndParens(marker.getMarkerType());
        MyExpandedName name = XTypeSupport.getElementOrAttributeName(type);
        if (name == null) {
            return null;
        }
        // Attributes are checked first; for an element, a leaf data component (simple content)
        // gets a virtual element and anything else gets a literal element that can hold children.
        if (XTypeSupport.isAttribute(type)) {
            return new VirtualAttributeBinding(null, name.getNamespaceURI(), name.getLocalName(), version);
        }
        if (XTypeSupport.isLeafDataComponent(type)) {
            return new VirtualElementBinding(null, name, version);
        }
        return new ElementBinding(null, name, version);
    }

    /**
     * The binding for the type (see createAppropriateBinding), with its namespace declared
     * through the resolver, or a marker for the type when no binding fits.
     */
    public static Binding createAppropriateBindingOrMarker(XType type, INamespaceResolver resolver, XsltVersion version) {
        MarkerBinding marker = new MarkerBinding(type, version);
        Binding binding = createAppropriateBinding(marker, version);
        if (binding == null) {
            return marker;
        }
        // The namespace is declared only when the name is present and not empty, so an unqualified
        // name adds no prefix.
        String uri = binding.getName() == null ? null : binding.getName().getNamespaceURI();
        if (uri != null && uri.length() > 0) {
            resolver.getOrAddPrefixForNamespaceURI(uri);
        }
        return binding;
    }

    /**
     * The formula rewritten for a binding moved from one context to another: when the new
     * context is the inside of a for-each over parentForEachPath, paths that start with that path
     * are made relative to its items. Unchanged when the two contexts have the same input.
     */
    public static String updateFormula(ExprContext oldContext, ExprContext newContext, String formula, String parentForEachPath) {
        // The formula is returned unchanged if there is no formula, no for-each path, or both
        // contexts take the same input type.
        if (formula == null || parentForEachPath == null || parentForEachPath.length() == 0
                || oldContext.getInput().equalsType(newContext.getInput())) {
            return formula;
        }
        // The for-each path itself becomes the context item; for example, " $in/a " with path
        // $in/a gives ".".
        if (formula.trim().equals(parentForEachPath)) {
            return ".";
        }
        // Every occurrence of the path with a trailing slash is removed; for example, $in/a/b with
        // path $in/a becomes b.
        return formula.replace(parentForEachPath + "/", "");
    }
}
