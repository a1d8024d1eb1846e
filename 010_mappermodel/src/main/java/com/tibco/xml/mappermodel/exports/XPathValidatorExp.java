/*
 * Checks one XPath by building a throwaway MapperModelImpl whose input is the private Input class:
 * the source tree is a single context element, there is no target or stylesheet, and the expected
 * result type is boolean or any simple type. validateXPath first finds the context element with
 * findElement and findChild, walking child particles by local name, then gathers the XPath's
 * prefixes from its parse tree, and finally asks the model for its errors. Input gives the model a
 * RootTermsResolver, which answers name lookups from the root terms set on it and records imported
 * schema locations in a map, while every WSDL query returns an empty result.
 */
package com.tibco.xml.mappermodel.exports;

import com.tibco.xml.mappermodel.primary.formula.MapperModelImpl;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XPathErrorInt;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.IGMapperModelInputOutput;
import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.mmodel.IPingMapperModelInput;
import com.tibco.xml.xmodel.mmodel.VariableBindingKindImpl;
import com.tibco.xml.xmodel.schema.IAttribute;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.IParticle;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyStack;
import com.tibco.xml.xmodel.schema.QNameContentType;
import com.tibco.xml.xmodel.xpath.Parser;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.expr.NameTestExpr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * Validates an XPath against an element: the XPath is the formula of an XPath builder model whose
 * context item is the element, or the element at the base path below it. No schema files stand
 * behind the element, so names resolve against the model's root terms alone.
 */
public class XPathValidatorExp {

    public static XPathErrorInt[] validateXPath(String xpath, IElement term, String inputBaseElemXPath, boolean requireBoolean, XsltVersion version) {
        // Passes a null resolver, so no prefix of the XPath gets a namespace in the model input.
        return validateXPath(xpath, term, inputBaseElemXPath, null, requireBoolean, version);
    }

    /**
     * @param namespaceResolver resolves the prefixes of the XPath; may be null
     * @return the errors, or null when there are none
     */
    public static XPathErrorInt[] validateXPath(String xpath, IElement term, String inputBaseElemXPath, INamespaceResolver namespaceResolver, boolean requireBoolean, XsltVersion version) {
        // A null base path uses term itself as context; otherwise the path is walked below term,
        // and a step that matches no child gives null.
        IElement context = inputBaseElemXPath == null ? term : findElement(term, inputBaseElemXPath);
        if (context == null) {
            // A missing context is reported as one error with only its text set, and no model is
            // built.
            XPathErrorInt error = new XPathErrorInt();
            error.mErrorText = "No element at " + inputBaseElemXPath;
            return new XPathErrorInt[] { error };
        }
        // A new model per call, so validations share no state.
        MapperModelImpl model = new MapperModelImpl(version);
        // requireBoolean makes the model expect a boolean result; otherwise any simple type, as
        // returned by getXPathResultNativeTypeName.
        model.setModelInputInternal(new Input(xpath, context, prefixes(xpath, namespaceResolver), requireBoolean ? "boolean" : "anySimpleType", version));
        List<XPathErrorInt> errors = model.getXPathErrors();
        // An empty error list becomes an empty array; null comes back only when the model itself
        // returns null.
        return errors == null ? null : errors.toArray(new XPathErrorInt[errors.size()]);
    }

    /** The element at the path of child steps below term; a first step naming term itself is skipped. */
    private static IElement findElement(IElement term, String path) {
        IElement current = term;
        // Leading slashes are stripped first. Example: "/order/item" with term named order gives
        // steps order and item; order is skipped as naming term and item is looked up among
        // order's children. Without the leading slash, "order/item" would look for a child named
        // order.
        String[] steps = path.replaceFirst("^/+", "").split("/");
        // The loop stops as soon as a step finds nothing, and that null then stands for the whole
        // path.
        for (int i = 0; i < steps.length && current != null; i++) {
            // Only local names are compared, so a step's prefix and namespace play no part in
            // matching.
            String local = XmlUtils.getLocalName(steps[i]);
            if (i == 0 && path.startsWith("/") && local.equals(term.getLocalName())) {
                continue;
            }
            IElement next = null;
            // An element with no type or no content model has no children, so any further step
            // after it yields null.
            if (current.getType() != null && current.getType().getContentModel() != null) {
                next = findChild(current.getType().getContentModel().getParticles(), local);
            }
            current = next;
        }
        return current;
    }

    private static IElement findChild(List<IParticle> particles, String local) {
        // Depth-first in particle order, descending into model groups; the first element with the
        // local name wins, so a later element of the same name is never reached.
        for (IParticle particle : particles) {
            IParticleTerm t = particle.getTerm();
            if (t instanceof IElement && local.equals(((IElement) t).getLocalName())) {
                return (IElement) t;
            }
            if (t instanceof IModelGroup && ((IModelGroup) t).getParticles() != null) {
                IElement nested = findChild(((IModelGroup) t).getParticles(), local);
                if (nested != null) {
                    return nested;
                }
            }
        }
        return null;
    }

    /** The prefixes of the XPath's name tests with their namespaces from the resolver. */
    private static Map<String, String> prefixes(String xpath, INamespaceResolver resolver) {
        // Keys are prefixes and values namespace URIs; without a resolver the map stays empty.
        Map<String, String> map = new HashMap<String, String>();
        if (resolver == null) {
            return map;
        }
        // Depth-first walk over the parsed expression: each popped node's children are pushed, so
        // every node of the tree is visited.
        MyStack<Expr> stack = new MyStack<Expr>(Parser.parse(xpath));
        while (!stack.isEmpty()) {
            Expr e = stack.pop();
            if (e instanceof NameTestExpr) {
                String prefix = XmlUtils.getPrefix(e.getExprValue());
                // Unprefixed names and prefixes the resolver does not know are left out. Example:
                // "a:item/b:sku" with a resolver that knows only a gives one entry for a; a prefix
                // used twice is stored once.
                if (prefix != null && prefix.length() > 0 && resolver.getNamespaceURIForPrefix(prefix) != null) {
                    map.put(prefix, resolver.getNamespaceURIForPrefix(prefix));
                }
            }
            stack.push(e.getChildren());
        }
        return map;
    }

    /** The model input of one XPath whose context item is one element. */
    private static class Input implements IGMapperModelInputOutput {
        /**
         * Mutable, like coercion, because the model may write them back through setXPath and
         * setCoercion.
         */
        private String xpath;
        private final IElement context;
        private final Map<String, String> prefixes;
        private final String resultType;
        private final XsltVersion version;
        private String coercion;

        Input(String xpath, IElement context, Map<String, String> prefixes, String resultType, XsltVersion version) {
            this.xpath = xpath;
            this.context = context;
            this.prefixes = prefixes;
            this.resultType = resultType;
            this.version = version;
        }

        public List<IParticleTerm> getSourceParticleTerms() {
            // A one-entry list, in step with the single entries of getSourceTreeRootLabels and
            // getVariableBindingKinds.
            return Collections.<IParticleTerm>singletonList(context);
        }

        public List<String> getSourceTreeRootLabels() {
            return Collections.singletonList(context.getLocalName());
        }

        public boolean isUntypedInputMode() {
            return false;
        }

        public boolean[] getUntypedInputModes() {
            return null;
        }

        public VariableBindingKindImpl[] getVariableBindingKinds() {
            return new VariableBindingKindImpl[] { VariableBindingKindImpl.NONE_ELEMENT };
        }

        public List<String> getVarGroupNames() {
            return null;
        }

        public List<List<String>> getVarGroupVarNames() {
            return null;
        }

        public List<List<IParticleTerm>> getVarGroupParticleTerms() {
            return null;
        }

        public IParticleTerm getTargetParticleTerm() {
            // There is no target element; the expected result is given only by
            // getXPathResultNativeTypeName.
            return null;
        }

        public String getTargetTreeRootLabel() {
            return "xpath";
        }

        public IElement getTargetTreeInfoTextOverride() {
            return null;
        }

        public String getXSLT() {
            // The input carries no stylesheet, so this returns null, and setXSLT and the other
            // setters up to setMapperModel discard their argument.
            return null;
        }

        public void setXSLT(String xslt) {
        }

        public XsltVersion getVersion() {
            return version;
        }

        public void setNamespaceToPrefixMap(Map<String, String> namespaceToPrefixMap) {
        }

        public void setRootCopyOfSource(String rootCopyOfSource) {
        }

        public IQNameResolver getQNameResolver() {
            // Each call returns a new resolver whose root list stays empty until setRootTerms is
            // called on that instance.
            return new RootTermsResolver();
        }

        public IPingMapperModelInput getPingInput() {
            return null;
        }

        public void setMapperModel(IMapperModel mapperModel) {
        }

        public Map<String, String> getPrefixToNamespaceMap() {
            // The map built by prefixes(), returned as is rather than copied.
            return prefixes;
        }

        public String getXPath() {
            return xpath;
        }

        public String getCoercion() {
            return coercion;
        }

        public void setXPath(String xpath) {
            this.xpath = xpath;
        }

        public void setCoercion(String coercion) {
            this.coercion = coercion;
        }

        public String getXPathResultNativeTypeName() {
            return resultType;
        }
    }

    /** A QName resolver with no imported schemas or WSDLs: it knows the root terms it is given. */
    private static class RootTermsResolver implements IQNameResolver {
        /**
         * Root elements that every lookup searches, filled only by setRootTerms.
         */
        private final ArrayList<IElement> roots = new ArrayList<IElement>();
        /**
         * Namespace URI to the schema locations recorded by addImportedSchema, in the order added,
         * duplicates kept.
         */
        private final HashMap<String, ArrayList<String>> locations = new HashMap<String, ArrayList<String>>();

        public void setRootTerms(List<IParticleTerm> rootTerms, IParticleTerm rootTerm) {
            // Replaces the previous roots rather than adding to them.
            roots.clear();
            ArrayList<IParticleTerm> all = new ArrayList<IParticleTerm>(rootTerms);
            // rootTerm joins the list even when null; the instanceof test below drops it, along
            // with any term that is not an element.
            all.add(rootTerm);
            for (IParticleTerm term : all) {
                if (term instanceof IElement) {
                    roots.add((IElement) term);
                }
            }
        }

        public boolean addImportedSchema(String namespaceUri, String schemaLoc, int version, IFile schemaFile) {
            if (!locations.containsKey(namespaceUri)) {
                locations.put(namespaceUri, new ArrayList<String>());
            }
            // Always reports success, even for a location already recorded.
            locations.get(namespaceUri).add(schemaLoc);
            return true;
        }

        public void addImportedSchema(String namespace, IFile importedSchema) {
            addImportedSchema(namespace, getLocationForFile(importedSchema), 0, importedSchema);
        }

        public ArrayList<String> getSchemaNamespaceList() {
            // Distinct namespaces of the roots in root order; roots with no namespace add nothing.
            ArrayList<String> namespaces = new ArrayList<String>();
            for (IElement root : roots) {
                if (root.getNamespace() != null && !namespaces.contains(root.getNamespace())) {
                    namespaces.add(root.getNamespace());
                }
            }
            return namespaces;
        }

        public ArrayList<String> getLocalNamesFromNamespace(String namespaceUri, boolean includeAttrs, QNameContentType qnameType) {
            ArrayList<String> names = new ArrayList<String>();
            for (IElement root : roots) {
                // AllElements takes every root and ComplexElement only roots of a complex type;
                // any other content type matches nothing, and includeAttrs is not used.
                boolean kind = qnameType == QNameContentType.AllElements
                        || qnameType == QNameContentType.ComplexElement && root.getType() != null && root.getType().isComplex();
                // A null namespaceUri matches roots that have no namespace.
                if (kind && (namespaceUri == null ? root.getNamespace() == null : namespaceUri.equals(root.getNamespace()))) {
                    names.add(root.getLocalName());
                }
            }
            return names;
        }

        public ArrayList<String> getLocalNamesFromNamespace(String namespaceUri, boolean includeAttrs, QNameContentType qnameType, Object contextNode) {
            return getLocalNamesFromNamespace(namespaceUri, includeAttrs, qnameType);
        }

        public ArrayList<String> getLocalNamesFromResource(IResource xsResource, QNameContentType qnameType, IContainer xsdRoot) {
            // Resource- and import-based lookups have no files to read, so they return new empty
            // lists.
            return new ArrayList<String>();
        }

        public ArrayList<String> getLocalNamesFromResource(IResource xsResource, QNameContentType qnameType, IContainer xsdRoot, Object contextNode) {
            return new ArrayList<String>();
        }

        public ArrayList<String> getLocalNamesFromImports(String namespaceUri, QNameContentType qnameType) {
            return new ArrayList<String>();
        }

        public ArrayList<String> getLocalNamesFromImports(String namespaceUri, QNameContentType qnameType, Object contextNode) {
            return new ArrayList<String>();
        }

        public Set<String> getImportedNamespaces() {
            // The map's live key view, so removing from it removes the recorded locations too.
            return locations.keySet();
        }

        public ArrayList<String> getSchemaLocsForNamespace(String theNamespace) {
            ArrayList<String> locs = locations.get(theNamespace);
            // The stored list itself when present, so a caller's changes reach the map; otherwise
            // a new empty list.
            return locs == null ? new ArrayList<String>() : locs;
        }

        public void clearImportedNamespaces() {
            locations.clear();
        }

        public void removeUnusedNamespaces(Collection<String> namespaces) {
            // retainAll on the key view drops the entries of every namespace not in the
            // collection.
            locations.keySet().retainAll(namespaces);
        }

        public String resolveRelativePath(String theSchemaLoc) {
            return theSchemaLoc;
        }

        public String getLocationForFile(IFile importedSchema) {
            return importedSchema == null ? null : importedSchema.getFullPath().toString();
        }

        /** The elements, among the root terms, of each substitution group head. */
        public HashMap<MyExpandedName, ArrayList<MyExpandedName>> buildSubGroupMap() {
            HashMap<MyExpandedName, ArrayList<MyExpandedName>> map = new HashMap<MyExpandedName, ArrayList<MyExpandedName>>();
            for (IElement root : roots) {
                // Heads need not be roots, only the members must be. Example: roots A and B both
                // in the group of H give H mapped to [A, B] in root order.
                IElement head = root.getSubstitutionGroup();
                if (head != null) {
                    if (!map.containsKey(head.getExpandedName())) {
                        map.put(head.getExpandedName(), new ArrayList<MyExpandedName>());
                    }
                    map.get(head.getExpandedName()).add(root.getExpandedName());
                }
            }
            return map;
        }

        public HashMap<MyExpandedName, ArrayList<MyExpandedName>> getSubGroupMap() {
            // Rebuilt on every call, so it always follows the current roots.
            return buildSubGroupMap();
        }

        public IAttribute getAttribute(MyExpandedName name, boolean includeImports) {
            return null;
        }

        public IElement getElement(MyExpandedName name, boolean includeImports) {
            // includeImports is not used; -1 from the search becomes null.
            int i = searchForElement(name, includeImports);
            return i < 0 ? null : roots.get(i);
        }

        public int searchForElement(MyExpandedName name, boolean includeImports) {
            // Linear scan; the first root with an equal expanded name gives its index.
            for (int i = 0; i < roots.size(); i++) {
                if (name.equals(roots.get(i).getExpandedName())) {
                    return i;
                }
            }
            return -1;
        }

        public IType getType(MyExpandedName name, boolean includeImports) {
            for (IElement root : roots) {
                // Only the types of the root elements themselves are searched, matched by local
                // name and namespace, with a null namespace matching null.
                IType type = root.getType();
                if (type != null && name.getLocalName().equals(type.getLocalName())
                        && (name.getNamespaceURI() == null ? type.getNamespace() == null : name.getNamespaceURI().equals(type.getNamespace()))) {
                    return type;
                }
            }
            return null;
        }

        public int searchForType(MyExpandedName name, boolean includeImports) {
            // 0 means found and is not a position; -1 means not found.
            return getType(name, includeImports) == null ? -1 : 0;
        }

        public IModelGroup getModelGroup(MyExpandedName name, boolean includeImports) {
            return null;
        }

        public int searchForModelGroup(MyExpandedName name, boolean includeImports) {
            return -1;
        }

        public IElement getElementFromImports(MyExpandedName name) {
            return null;
        }

        public IType getTypeFromImports(MyExpandedName name) {
            return null;
        }

        public IQNameResolver getInitialQNameResolver() {
            // With no imports, this resolver serves as its own initial resolver.
            return this;
        }

        /** No schema files stand behind the root terms, so none takes a clone. */
        public String addElementCloneToSchema(IFile schemaFile, MyExpandedName name, String prefix, IElement copyOfElement) {
            return null;
        }

        public String[] getTargetNamespaceAndPrefix(IFile schemaFile) {
            return null;
        }

        public boolean isValidNCName(String lex) {
            // A letter or underscore, then letters, digits, dots, underscores or hyphens. Example:
            // "_a-1" passes while "1a" and "" fail; null is rejected before the match.
            return lex != null && lex.matches("[\\p{L}_][\\p{L}\\p{N}._\\-]*");
        }

        public void initFromContainer(IContainer aContainer) {
        }

        public boolean addImportedWsdl(String namespaceUri, IFile importedWsdl) {
            // WSDL imports are refused, and the WSDL lookups below return empty maps, empty lists
            // or null.
            return false;
        }

        public Map<String, Object> getWsdlNamespaceMap() {
            return new HashMap<String, Object>();
        }

        public Map<String, Object> getWsdlMessageMap(Object wsdlResource) {
            return new HashMap<String, Object>();
        }

        public List<String> getPartsForMessage(Object message) {
            return new ArrayList<String>();
        }

        public ArrayList<String> getWsdlLocsForNamespace(String theNamespace) {
            return new ArrayList<String>();
        }

        public IElement getMessageFromImports(MyExpandedName name) {
            return null;
        }

        public IElement getPartFromImport(MyExpandedName messageName, String partName) {
            return null;
        }

        public Map<String, Object> getMessagesFromWsdlResource(IFile aWsdlFile, String[] wsdlNS) {
            return new HashMap<String, Object>();
        }
    }
}
