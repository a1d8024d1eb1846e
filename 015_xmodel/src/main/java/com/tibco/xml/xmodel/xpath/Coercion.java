/*
 * Rewrites the static type seen along one XPath so that later type checking sees the hinted schema
 * component. applyTo parses the path and walks it with replaceAlong, starting from a variable or
 * from the context item. At the last step coerce builds the new type, and each enclosing type is
 * rebuilt on the way back out. checkApplyTo runs the same walk to report a CoercionExtendedError,
 * whose fix passes the hint to the callback for removal.
 */
package com.tibco.xml.xmodel.xpath;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.TemplateReportExtendedError;
import com.tibco.xml.xmodel.bind.TibExtension;
import com.tibco.xml.xmodel.bind.fix.IOperationCallback;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import org.eclipse.osgi.util.NLS;
import org.xml.sax.SAXException;

/**
 * A type hint for the nodes an XPath selects: the nodes at the path are taken to be the named
 * element (type 1), of the named type (type 0), or to hold the named model group (type 2), the
 * name being in the namespace and found through the context's QName resolver. Applied to a
 * context, it changes the type of the variable (or of the context item) the path starts from.
 */
public class Coercion {

    /** The error of a hint that does not apply; its fix removes the hint. */
    public static class CoercionExtendedError extends TemplateReportExtendedError {
        private static final MyExpandedName ELEMENT = TibExtension.makeName("coercion-error");

        private final Coercion coercion;
        private final String message;

        public CoercionExtendedError(Coercion coercion, String message) {
            this.coercion = coercion;
            this.message = message;
        }

        public ErrorLevel getExtendedErrorLevel() {
            return ErrorLevel.ERROR;
        }

        public String formatMessage(TemplateReport report) {
            return message;
        }

        /**
         * Writes one empty element whose xpath attribute, in no namespace, identifies which hint
         * failed.
         */
        public void formatFragmentForTR(XsltSerializer serializer) throws SAXException {
            serializer.startElement(ELEMENT);
            serializer.attribute(MyExpandedName.makeName(null, "xpath"), coercion.getXPath());
            serializer.endElement(ELEMENT);
        }

        public boolean canFix(TemplateReport report) {
            return true;
        }

        /**
         * Removal is left to the callback; this error holds the hint only so that it can pass it
         * on.
         */
        public void fix(TemplateReport report, IOperationCallback callback) {
            callback.fixRemoveCoercion(coercion);
        }
    }

    private String xpath;
    private String typeOrElementName;
    private int type;
    private XOccurrence occurrence;
    private String namespace;
    private String schemaLoc;

    /** type tells what the name names (-1 when not chosen yet). */
    public Coercion(String xpath, String typeOrElementName, int type) {
        this(xpath, typeOrElementName, type, null);
    }

    public Coercion(String xpath, String typeOrElementName, int type, XOccurrence occurrence) {
        this.xpath = xpath;
        this.typeOrElementName = typeOrElementName;
        this.type = type;
        this.occurrence = occurrence;
    }

    public String getXPath() {
        return xpath;
    }

    public String getTypeOrElementName() {
        return typeOrElementName;
    }

    public void setTypeOrElementName(String typeOrElementName) {
        this.typeOrElementName = typeOrElementName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public XOccurrence getOccurrence() {
        return occurrence;
    }

    public void setOccurrence(XOccurrence occurrence) {
        this.occurrence = occurrence;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getSchemaLoc() {
        return schemaLoc;
    }

    public void setSchemaLoc(String schemaLoc) {
        this.schemaLoc = schemaLoc;
    }

    /**
     * Compares kind, path, name and namespace, but ignores occurrence and schemaLoc. Two hints
     * that differ only in those are equal, and CoercionSet.remove may take either one.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Coercion)) {
            return false;
        }
        Coercion c = (Coercion) o;
        return type == c.type && same(xpath, c.xpath) && same(typeOrElementName, c.typeOrElementName)
            && same(namespace, c.namespace);
    }

    /**
     * Hashes only path and name, which equals always compares, so equal hints get equal hashes;
     * hints that differ only in kind or namespace share a hash.
     */
    public int hashCode() {
        return (xpath == null ? 0 : xpath.hashCode()) * 31 + (typeOrElementName == null ? 0 : typeOrElementName.hashCode());
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The context with the hint applied, or the context itself when the hint does not apply. */
    public ExprContext applyTo(ExprContext context) {
        // A null or empty path means the context item and is parsed as "."; when getPaths returns
        // anything other than exactly one path, the hint is not applied.
        String[][] paths = XPathUtilities.getPaths(null, Parser.parse(xpath == null || xpath.length() == 0 ? "." : xpath));
        if (paths.length != 1) {
            return context;
        }
        String[] steps = paths[0];
        if (steps.length > 0 && steps[0].startsWith("$")) {
            // The walk starts at step 1 on the variable's type. An unknown variable gives null,
            // and the context comes back unchanged; otherwise the variable is redefined under its
            // own name and global flag.
            VariableDefinition var = context.getVariables().getVariable(steps[0].substring(1));
            XType t = var == null ? null : replaceAlong(var.getType(), steps, 1, context);
            return t == null ? context : context.createWithVariable(new VariableDefinition(var.getName(), t, var.isGlobal()));
        }
        // With no variable, the walk starts at step 0 on the context item. createWithInput keeps
        // current(), so only the focus gets the new type.
        XType t = replaceAlong(context.getInput(), steps, 0, context);
        return t == null ? context : context.createWithInput(t);
    }

    /** The error when the hint names nothing the resolver knows, or selects nothing; else null. */
    public CoercionExtendedError checkApplyTo(ExprContext context) {
        // Probes the name alone by coercing a wildcard-named element type, without walking any
        // path. Null here means the resolver is missing, the name is unknown, or the kind is not
        // 0, 1 or 2.
        if (coerce(XTypeFactory.createElement(MyExpandedName.makeName("*"), null), context) == null) {
            return new CoercionExtendedError(this, NLS.bind(Messages.EECoercionCantFindType_message, typeOrElementName));
        }
        // Identity check: applyTo returns the very context passed in only when the walk fails,
        // because every successful case builds a copy through a create method.
        if (applyTo(context) == context) {
            return new CoercionExtendedError(this, Messages.EECoercionOrphan_message);
        }
        return null;
    }

    private XType replaceAlong(XType type, String[] steps, int i, ExprContext context) {
        // Occurrence and parentheses are stripped so that the axis and name tests below work on
        // the bare item type.
        XType item = XTypeSupport.stripOccursAndParens(type);
        if (i == steps.length) {
            return coerce(item, context);
        }
        boolean attribute = steps[i].startsWith("@");
        String qname = attribute ? steps[i].substring(1) : steps[i];
        // An unprefixed attribute name is made directly from its text, not resolved; element names
        // and prefixed attribute names go through the context's namespace resolver.
        MyExpandedName name = attribute && qname.indexOf(':') < 0 ? MyExpandedName.makeName(qname)
            : XmlUtils.getExpandedName(qname, context.getNamespaceResolver());
        XType axis = attribute ? item.attributeAxis() : item.childAxis();
        XType child = axis.nameTest(name);
        // A step that matches nothing ends the walk with null. That null passes up through every
        // level, so applyTo leaves the context as it was.
        if (XTypeSupport.isEmptySet(child)) {
            return null;
        }
        XType replaced = replaceAlong(child, steps, i + 1, context);
        if (replaced == null) {
            return null;
        }
        // On the way back out, each level puts the rewritten child into its axis under the same
        // name, then puts that axis into its own item.
        XType newAxis = axis.replaceNamedXType(name, replaced);
        return attribute ? item.replaceAttributeAxis(newAxis) : item.replaceChildAxis(newAxis);
    }

    /** The type the hint gives the node of the given type, or null when the name is not found. */
    protected XType coerce(XType item, ExprContext context) {
        IQNameResolver resolver = context.getQNameResolver();
        if (resolver == null || typeOrElementName == null) {
            return null;
        }
        // Only the local part of typeOrElementName is used and the namespace comes from the
        // namespace field, so a prefix in the stored name has no effect.
        MyExpandedName name = MyExpandedName.makeName(namespace, XmlUtils.getLocalName(typeOrElementName));
        // Kind 1 ignores item and builds a fresh element type; kind 0 keeps the node and swaps its
        // type; kind 2 keeps the node and gives it the model group as its child content.
        if (type == 1) {
            IElement element = resolver.getElement(name, true);
            return element == null ? null : XTypeFactory.createElement(element, null);
        }
        if (type == 0) {
            IType t = resolver.getType(name, true);
            return t == null ? null : item.replaceType(t);
        }
        if (type == 2) {
            IModelGroup group = resolver.getModelGroup(name, true);
            return group == null ? null : item.replaceChildAxis(XTypeFactory.createModelGroup(null, group));
        }
        // Any other kind, including -1 before one is chosen, resolves nothing.
        return null;
    }
}
