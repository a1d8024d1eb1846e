/*
 * Prints a schema model as indented plain text. dumpSchema writes a header and then each kind of
 * global component, sorted by one component comparator, and the per-component methods recurse into
 * anonymous types and local particles. Every line goes through the dump helpers to the static out
 * stream, with two spaces per indent level and names padded or cut to twelve characters. The
 * output stream and the foreign-attribute filter are static fields shared by every call, and the
 * overloads that take a PrintStream leave out redirected for all later calls.
 */
package com.tibco.xml.schema;

import com.tibco.util.coll.Evaluator;
import com.tibco.util.coll.FilteredIterator;
import com.tibco.util.coll.Iterators;
import com.tibco.util.coll.NullComparator;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * A debugging / inspection utility that prints a schema model.
 */
public class DumpSchemaModel {

    /**
     * Spaces per indent level; dump(int,String) multiplies the indent by this step.
     */
    static final int INDENT_STEP = 2;
    /**
     * Column width for names in the name/value form. Longer names are cut to this width and
     * shorter ones padded to it, so the " = " signs line up.
     */
    static final int NAME_WIDTH = 12;

    //------------------------------------------------------------------------------------------
    //-----                                    UTILITY                                     -----
    //------------------------------------------------------------------------------------------

    public static PrintStream out = System.out;
    /**
     * Expanded names of foreign attributes to hide, with null meaning show all. Only the
     * three-argument dumpSchema sets it, for the duration of that call, and the filter in
     * dumpForeignAtts reads it.
     */
    public static Collection ignoreFNAs = null;

    public static void space() {
        out.println();
    }

    /**
     * Indentation and padding are cut from this string. Any indent or pad wider than its length
     * makes substring throw StringIndexOutOfBoundsException.
     */
    static String SPACES = "                                                                             ";

    /**
     * Indent 3 gives six leading spaces. An empty value prints just the indentation, which
     * dumpForeignAtts uses as a separator line.
     */
    public static void dump(int indent, String value) {
        StringBuffer sb = new StringBuffer();
        sb.append(SPACES.substring(0, indent * INDENT_STEP));
        sb.append(value);
        out.println(sb.toString());
    }

    public static void dump(int indent, String name, String value) {
        StringBuffer sb = new StringBuffer();
        // indent << 1 equals indent * INDENT_STEP while the step is 2. The name is cut to
        // NAME_WIDTH and then padded up to it: "name" gets 8 spaces before " = ", and "effective
        // facets" prints as "effective fa".
        sb.append(SPACES.substring(0, indent << 1));
        String nm = name.substring(0, Math.min(name.length(), NAME_WIDTH));
        sb.append(nm);
        sb.append(SPACES.substring(0, NAME_WIDTH - nm.length()));
        sb.append(" = ");
        sb.append(value);
        out.println(sb.toString());
    }

    public static void dump(int indent, String name, boolean value) {
        // Booleans print as the literal words true and false.
        dump(indent, name, value?"true":"false");
    }

    //------------------------------------------------------------------------------------------
    //-----                                      SCHEMA                                    -----
    //------------------------------------------------------------------------------------------

    public static void dumpSchemaSpace(SmSchemaSpace sspace) {
        // Dumps the schemas in the space's iteration order, using whatever out and ignoreFNAs
        // currently hold.
        for (Iterator i=sspace.schemaIterator(); i.hasNext(); ) {
            dumpSchema((SmSchema)i.next());
        }
    }
    
    /**
     * Sets both statics, dumps, then clears ignoreFNAs. out keeps pointing at ps afterwards, and
     * if the dump throws, ignoreFNAs stays set.
     */
    public static void dumpSchema(SmSchema schema, PrintStream ps, Collection ignoreFNAsSet) {
        out = ps;
        ignoreFNAs = ignoreFNAsSet;
        dumpSchema(schema);
        ignoreFNAs = null;
    }
    public static void dumpSchema(SmSchema schema, PrintStream ps) {
        // Redirects out for this and all later dumps, and leaves ignoreFNAs unchanged.
        out = ps;
        dumpSchema(schema);
    }

    public static void dumpSchema(SmSchema schema) {
        // The skip applies only when the system property com.tibco.xml.schema.Debug is "true".
        // Then a schema for the XML Schema namespace whose location starts with the given scheme
        // prefix prints nothing; in every other case the schema is printed in full.
        if ("http://www.w3.org/2001/XMLSchema".equals(schema.getNamespace()) &&
                "true".equals(System.getProperty("com.tibco.xml.schema.Debug"))) {
            String location = schema.getLocation();
            if (location != null && location.startsWith("myscheme:///")) {
                return;
            }
        }

        dump(0, "======== schema ========");
        dump(0, "namespace", schema.getNamespace());
        // The flavor prints as name#version, or NULL when the schema has none.
        dump(0, "flavor", schema.getFlavor()==null?"NULL":schema.getFlavor().getName()+'#'+schema.getFlavor().getVersion());
        dumpForeignAtts(0, schema.getMetaForeignAttributes());
        space();

        // One comparator orders all seven global sections, so the output order does not depend on
        // how the schema stores its components.
        Comparator schemaComparator = SmVisitor.Sorted.getComponentComparator();
        
        dump(0, "--- global elements ---");
        for (Iterator i=Iterators.sortedIterator(SmSupport.getElements(schema), schemaComparator); i.hasNext(); ) {
            dumpElement(1, schema, (SmElement)i.next());
            space();
        }
        space();

        dump(0, "--- global attributes ---");
        for (Iterator i=Iterators.sortedIterator(SmSupport.getAttributes(schema), schemaComparator); i.hasNext(); ) {
            dumpAttribute(1, schema, (SmAttribute)i.next());
            space();
        }
        space();
       
        dump(0, "--- global types ---");
        for (Iterator i=Iterators.sortedIterator(SmSupport.getTypes(schema), schemaComparator); i.hasNext(); ) {
            dumpType(1, schema, (SmType)i.next());
            space();
        }
        space();

        dump(0, "--- global attribute groups ---");
        // Component kind 4 holds attribute groups, as the cast here and case 4 of dumpComponent
        // show. Kinds 3 and 5 below likewise give model groups and identity constraints.
        for (Iterator i=Iterators.sortedIterator(schema.getComponents(4), schemaComparator); i.hasNext(); ) {
            dumpAttributeGroup(1, schema, (SmAttributeGroup)i.next());
            space();
        }
        space();

        dump(0, "--- global model groups ---");
        for (Iterator i=Iterators.sortedIterator(schema.getComponents(3), schemaComparator); i.hasNext(); ) {
            dumpModelGroup(1, schema, (SmModelGroup)i.next());
            space();
        }
        space();

        dump(0, "--- global notations ---");
        for (Iterator i=Iterators.sortedIterator(SmSupport.getNotations(schema), schemaComparator); i.hasNext(); ) {
            dumpNotation(1, (SmNotation)i.next());
            space();
        }
        space();

        dump(0, "--- global identity constraints ---");
        for (Iterator i=Iterators.sortedIterator(schema.getComponents(5), schemaComparator); i.hasNext(); ) {
            dumpIdentityConstraint(1, schema, (SmIdentityConstraint)i.next());
            space();
        }
    }

    //------------------------------------------------------------------------------------------
    //-----                                    COMPONENTS                                  -----
    //------------------------------------------------------------------------------------------

    public static void dumpElement(int indent, SmSchema schema, SmElement element) {
        // Prints every element property unconditionally, including default and fixed values even
        // when they are empty, whereas dumpAttribute omits empty ones.
        dump(indent, "namespace", element.getNamespace());
        dump(indent, "name", element.getName());
        dump(indent, "abstract", element.isAbstract());
        dump(indent, "nullable", element.isNillable());
        // Values are serialized through SERIALIZATION_CONTEXT, so any prefix they need is rendered
        // as the namespace in braces. A value whose serialization needs any other context method
        // throws UnsupportedOperationException.
        dump(indent, "default value", element.getDefaultTypedValue().getSerializedForm(SERIALIZATION_CONTEXT));
        dump(indent, "fixed value", element.getFixedTypedValue().getSerializedForm(SERIALIZATION_CONTEXT));
        dump(indent, "subst.group", element.getSubstitutionGroup() == null ? "<null>" : element.getSubstitutionGroup().getName());
        dump(indent, "allowed.subs", SmSupport.getDerivationSubstitutionString(element.getAllowedSubstitution(), -1));
        dump(indent, "allowed.derv", SmSupport.getDerivationSubstitutionString(element.getAllowedDerivation(), -1));
        dumpForeignAtts(indent, element.getMetaForeignAttributes());

        SmType type = element.getType();
        dump(indent, "type", getDumpName(schema, type));
        // A type without a name is anonymous and has no global entry of its own, so it is printed
        // inline one level deeper. A named type appears only by its name from getDumpName.
        if (type != null && type.getName() == null) {
            dumpType(indent+1, schema, type);
        }
    }

    public static void dumpAttribute(int indent, SmSchema schema, SmAttribute attribute) {
        dump(indent, "namespace", attribute.getNamespace());
        dump(indent, "name", attribute.getName());
        // Default and fixed lines appear only for non-empty values, and are wrapped in double
        // quotes.
        if (!attribute.getDefaultTypedValue().isEmpty()) {
            dump(indent, "default", '"'+attribute.getDefaultTypedValue().getSerializedForm(SERIALIZATION_CONTEXT)+'"');
        }
        if (!attribute.getFixedTypedValue().isEmpty()) {
            dump(indent, "fixed", '"'+attribute.getFixedTypedValue().getSerializedForm(SERIALIZATION_CONTEXT)+'"');
        }
        dumpForeignAtts(indent, attribute.getMetaForeignAttributes());

        SmType type = attribute.getType();
        dump(indent, "type", getDumpName(schema, type));
        if (type != null && type.getName() == null) {
            dumpType(indent+1, schema, type);
        }
    }

    public static void dumpType(int indent, SmSchema schema, SmType type) {
        // Prints the type's header and its base type, recursing inline when the base is anonymous.
        // It then prints the derivation data and the attribute model. Next it branches on the
        // content model: when there is none, the type is printed as simple, with its facets and
        // member types; otherwise the mixed flag and the content model with its local particles
        // are printed.
        dump(indent, "namespace", type.getNamespace());
        dump(indent, "name", type.getName());
        SmType baseType = type.getBaseType();
        dump(indent, "base type", getDumpName(schema, baseType));
        if (baseType != null && baseType.getName() == null) {
            dumpType(indent+1, schema, baseType);
        }
        dump(indent, "value type", type.getValueType());
        dump(indent, "allwd.dervtn", SmSupport.getDerivationSubstitutionString(type.getAllowedDerivation(), -1));
        dump(indent, "derived by", SmSupport.getDerivationSubstitutionString(type.getDerivationMethod(), -1));
        dumpForeignAtts(indent, type.getMetaForeignAttributes());

        dump(indent, "attributes", getDumpModelText(schema, type.getAttributeModel()));
        dumpLocals(indent+1, schema, type.getAttributeModel());

        if (type.getContentModel() == null) {
            dump(indent, "primitive", type.isNative());

            Iterator iter;
            dump(indent, "facets", (iter=type.getFacets()).hasNext() ? "*" : "<none>");
            while (iter.hasNext()) {
                dumpFacet(indent+1, (SmTypeFacet)iter.next());
            }
            // Effective facets come as a map keyed by facet name, and are printed in the map's key
            // iteration order.
            Map effectiveFacets = SmSupport.getEffectiveFacets(type);
            dump(indent, "effective facets", (iter=effectiveFacets.keySet().iterator()).hasNext() ? "*" : "<none>");
            while (iter.hasNext()) {
                dumpFacet(indent+1, (SmTypeFacet)effectiveFacets.get((String)iter.next()));
            }

            dump(indent, "members", (iter=type.getMemberTypes()).hasNext() ? "*" : "<none>");
            while (iter.hasNext()) {
                SmType memType = (SmType)iter.next();
                memType.getName();
                dump(indent+1, "member", getDumpName(schema, memType));
            }
        } else {
            dump(indent, "mixed", type.isMixedContent());
            dump(indent, "content", getDumpModelText(schema, type.getContentModel()));
            dumpLocals(indent+1, schema, type.getContentModel());
        }
    }

    /**
     * Serialization context for printing typed values. Only prefix lookup is supported; the other
     * methods throw UnsupportedOperationException.
     */
    private static final SerializationContext SERIALIZATION_CONTEXT = new SerializationContext() {
        public String getDefaultNamespaceForElementAndTypeNames() {
            throw new UnsupportedOperationException();
        }
        public String getDefaultNamespaceForFunctionNames() {
            throw new UnsupportedOperationException();
        }
        public String getNamespaceURIForPrefix(String prefix) {
            throw new UnsupportedOperationException();
        }
        public String getPrefixForNamespaceURI(String namespaceURI) {
            // Returns the namespace in braces where a prefix is expected, so no prefix bindings
            // are needed: namespace urn:x yields {urn:x}.
            return '{'+namespaceURI+'}';
        }
        public String getURI(String baseURI) {
            throw new UnsupportedOperationException();
        }
    };

    private static void dumpFacet(int indent, SmTypeFacet facet) {
        // An enumeration prints one line per value, using the name of svalues[i] beside the
        // serialized values[i]. svalues therefore needs at least values.length entries. Any other
        // facet prints its own name and single value.
        if (facet instanceof SmTypeFacetEnumeration) {
            XmlTypedValue[] values = ((SmTypeFacetEnumeration)facet).getEnumerationValues();
            SmComponent[]  svalues = ((SmTypeFacetEnumeration)facet).getSmComponentValues();
            for (int i = 0; i < values.length; i++) {
                dump(indent, svalues[i].getName(), values[i].getSerializedForm(SERIALIZATION_CONTEXT));
            }
        } else {
            dump(indent, facet.getName(), facet.getTypedValue().getSerializedForm(SERIALIZATION_CONTEXT));
        }
    }

    public static void dumpNotation(int indent, SmNotation notation) {
        dump(indent, "namespace", notation.getNamespace());
        dump(indent, "name", notation.getName());
        dump(indent, "publicId", notation.getPublicId());
        dump(indent, "systemId", notation.getSystemId());
        dumpForeignAtts(indent, notation.getMetaForeignAttributes());
    }

    public static void dumpAttributeGroup(int indent, SmSchema schema, SmAttributeGroup group) {
        dump(indent, "namespace", group.getNamespace());
        dump(indent, "name", group.getName());
        dumpForeignAtts(indent, group.getMetaForeignAttributes());

        // The group's attribute list is printed as model text, then its local attribute
        // declarations are printed one level deeper.
        dump(indent, "attributes", getDumpModelText(schema, group));

        dumpLocals(indent+1, schema, group);
    }

    public static void dumpModelGroup(int indent, SmSchema schema, SmModelGroup group) {
        dump(indent, "namespace", group.getNamespace());
        dump(indent, "name", group.getName());
        dumpForeignAtts(indent, group.getMetaForeignAttributes());

        //handle complex content
        dump(indent, "content", getDumpModelText(schema, group));

        dumpLocals(indent+1, schema, group);
    }

    public static void dumpIdentityConstraint(int indent, SmSchema schema, SmIdentityConstraint icon) {
        dump(indent, "namespace", icon.getNamespace());
        dump(indent, "name", icon.getName());
        // Category 0 prints key and 1 prints keyRef. Every other category, not only 2, prints
        // unique.
        dump(indent, "category", icon.getCategory() == 0 ?    "key" :
                                 icon.getCategory() == 1 ? "keyRef" : "unique");
        dump(indent, "context", getDumpName(schema, icon.getContext()));
        dumpIdentityConstraintPath(indent, "selector", icon.getSelector());
        // Fields are labelled from zero, so a constraint with two fields prints field0 and field1.
        int fieldNum = 0;
        for (Iterator fci = icon.getFields(); fci.hasNext(); fieldNum++) {
            dumpIdentityConstraintPath(indent, "field"+fieldNum, (SmIdentityConstraint.Path)fci.next());
        }
        dump(indent, "refer", getDumpName(schema, icon.getReferencedKey()));
        dumpForeignAtts(indent, icon.getMetaForeignAttributes());
    }

    public static void dumpIdentityConstraintPath(int indent, String pathName, SmIdentityConstraint.Path path) {
        // The first argument of xpath2Str is passed as null.
        dump(indent, pathName, SmSupport.xpath2Str(null, path));
    }

    public static void dumpLocals(int indent, SmSchema schema, SmModelGroup group) {
        // Walks the particles of a model group in sorted order and prints each local element or
        // attribute it declares. A null group prints nothing, which covers types without an
        // attribute or content model.
        if (group == null) {
            return;
        }
        // regard all local components as the same level as the containing group;
        // this may result in multiple dumps of the same components in different model groups
        for (Iterator i=SmVisitor.Sorted.sortModelGroup(group); i.hasNext(); ) {
            SmParticle ptcl = (SmParticle)i.next();
            // A particle that is itself a model group is searched recursively at the same indent,
            // so nesting does not deepen the output.
            if (ptcl instanceof SmModelGroup) {
                dumpLocals(indent, schema, (SmModelGroup)ptcl.getTerm());
                continue;
            }
            SmParticleTerm term = ptcl.getTerm();
            // Global terms are already printed in their own section and only referenced here.
            if (SmSupport.isGlobalComponent(term)) {
                // ignore global terms
                continue;
            }
            // Terms with a null namespace are kept; only a non-null namespace that differs from
            // the schema's is skipped.
            if (term.getNamespace() != null && !term.getNamespace().equals(schema.getNamespace())) {
                // ignore terms from other namespaces
                continue;
            }
            // Kinds 1, 2 and 3 are element, attribute and model group, matching dumpComponent. Any
            // other kind of term prints nothing.
            if (term.getComponentType() == 1) {
                dumpElement(indent, schema, (SmElement)term);
                space();
            } else
            if (term.getComponentType() == 2) {
                dumpAttribute(indent, schema, (SmAttribute)term);
                space();
            } else
            if (term.getComponentType() == 3) {
                dumpLocals(indent, schema, (SmModelGroup)term);
            }
        }
    }

    //------------------------------------------------------------------------------------------
    //-----                                     SUPPORT                                    -----
    //------------------------------------------------------------------------------------------

    public static String getDumpName(SmSchema schema, SmComponent sc) {
        if (sc == null) {
            return "<none>";
        }
        if (sc instanceof SmWildcard) {
            SmWildcard wildcard = (SmWildcard)sc;
            StringBuffer sb = new StringBuffer();
            sb.append("any");
            // Process-contents codes are 0 lax, 1 strict and 2 skip, and anything else prints
            // (UNKNOWN). A strict wildcard allowing a and b but prohibiting c prints as
            // "any(strict) in {a, b} not in {c}".
            sb.append(wildcard.getProcessContents()==0 ? "(lax)"    :
                      wildcard.getProcessContents()==1 ? "(strict)" :
                      wildcard.getProcessContents()==2 ? "(skip)"   : "(UNKNOWN)");
            Iterator allowedNamespaces = wildcard.getAllowedNamespaces();
            Iterator prohibitedNamespaces = wildcard.getProhibitedNamespaces();
            if (allowedNamespaces.hasNext()) {
                sb.append(" in {");
                // Namespaces are sorted with NullComparator.INSTANCE, so the list order does not
                // follow the wildcard's iteration order.
                for (Iterator i = Iterators.sortedIterator(allowedNamespaces, NullComparator.INSTANCE); i.hasNext(); ) {
                    sb.append((String)i.next());
                    if (i.hasNext()) {
                        sb.append(", ");
                    }
                }
                sb.append('}');
            }
            if (prohibitedNamespaces.hasNext()) {
                sb.append(" not in {");
                for (Iterator i = Iterators.sortedIterator(prohibitedNamespaces, NullComparator.INSTANCE); i.hasNext(); ) {
                    sb.append((String)i.next());
                    if (i.hasNext()) {
                        sb.append(", ");
                    }
                }
                sb.append('}');
            }
            return sb.toString();
        }
        String name = sc.getName();
        // An unnamed component, such as an anonymous type, prints as "*".
        if (name == null) {
            name = "*";
        }
        //use flavor prefix where available:
        String prefix = null;
        String namespace = sc.getNamespace();
        if (namespace != null) {
            // A schema without a flavor gives no flavor prefix. A namespace
            // equal to the flavor's gets the flavor suffix as prefix. Any other foreign namespace
            // gives "{ns}name", and the schema's own namespace leaves the name bare.
            if (schema.getFlavor() != null && namespace.equals(schema.getFlavor().getNamespace())) {
                prefix = schema.getFlavor().getSuffix();
            }
        }
        // The flavor check comes first, so a flavor namespace gets its suffix even when it equals
        // the schema's own namespace. A null namespace also leaves the name bare. With schema
        // namespace urn:a, component x in urn:a gives "x", and in urn:b gives "{urn:b}x".
        if (prefix != null) {
            name = prefix + ':' + name;
        } else {
            if (namespace != null) {
                if (!namespace.equals(schema.getNamespace())) {
                    name = '{' + namespace + '}' + name;
                }
            }
        }
        return name;
    }

    public static String getDumpModelText(SmSchema schema, SmModelGroup group) {
        // Returns an empty string for a null group. It also returns one for an
        // attribute-group-kind group with no particles, so empty attribute lists print as blank.
        if (group == null ||
            group.getComponentType() == 4 &&
            !group.getParticles().hasNext()) {
            return "";
        }
        // Builds the separator between particles. A compositor symbol starting with a comma gives
        // ", ", and any other symbol s gives " s ". Two particles a and b therefore print as "(a,
        // b)" or "(a s b)".
        String m = SmSupport.getModelCompositorSymbol(group.getCompositor())+' ';
        if (!m.startsWith(",")) {
            m = ' '+m;
        }
        StringBuffer sb = new StringBuffer();
        sb.append('(');
        for (Iterator i = SmVisitor.Sorted.sortModelGroup(group); i.hasNext(); ) {
            SmParticle ptcl = (SmParticle)i.next();
            ptcl.getTerm().getName();
            // Nested model groups become a parenthesised sub-expression. Each particle is followed
            // by its occurrence string, and the separator goes only between particles.
            if (ptcl.getTerm() instanceof SmModelGroup) {
                sb.append(getDumpModelText(schema, (SmModelGroup)ptcl.getTerm()));
            } else {
                sb.append(getDumpName(schema, ptcl.getTerm()));
            }
            sb.append(SmSupport.getParticleOccurrenceString(ptcl));
            if (i.hasNext()) {
                sb.append(m);
            }
        }
        sb.append(')');
        return sb.toString();
    }

    //------------------------------------------------------------------------------------------
    //-----                                     VISITOR                                    -----
    //------------------------------------------------------------------------------------------

    public static void dumpComponent(int indent, SmComponent component) {
        // Dispatches on component kind: 0 type, 1 element, 2 attribute, 3 model group, 4 attribute
        // group, 5 identity constraint, 6 notation and 10 meta foreign attribute. The component's
        // own schema is used for name resolution.
        switch (component.getComponentType()) {
            case 0:
                dumpType(indent, component.getSchema(), (SmType)component);
                break;
            case 1:
                dumpElement(indent, component.getSchema(), (SmElement)component);
                break;
            case 2:
                dumpAttribute(indent, component.getSchema(), (SmAttribute)component);
                break;
            case 3:
                dumpModelGroup(indent, component.getSchema(), (SmModelGroup)component);
                break;
            case 4:
                dumpAttributeGroup(indent, component.getSchema(), (SmAttributeGroup)component);
                break;
            case 5:
                dumpIdentityConstraint(indent, component.getSchema(), (SmIdentityConstraint)component);
                break;
            case 6:
                dumpNotation(indent, (SmNotation)component);
                break;
            case 10:
                dumpMetaForeignAttribute(indent, (SmMetaForeignAttribute)component);
                break;
            default:
                // Any other kind prints a single line. Kind 7 named n in namespace u gives "Type 7
                // = {u}n", and a null namespace shows as {null}.
                dump(indent, "Type "+component.getComponentType(), '{'+component.getNamespace()+'}'+component.getName());
                break;
        }
    }

    public static void dumpMetaForeignAttribute(int indent, SmMetaForeignAttribute fna) {
        dump(indent, "namespace", fna.getNamespace());
        dump(indent, "name", fna.getName());
        dump(indent, "value", fna.getValue());
    }

    public static void dumpForeignAtts(int indent, Iterator fnasIterator) {
        // Prints foreign attributes sorted by the component comparator, after dropping those whose
        // expanded name is in ignoreFNAs. The heading is printed only when at least one attribute
        // survives the filter.
        if (fnasIterator.hasNext()) {
            if (ignoreFNAs != null) {
                fnasIterator = new FilteredIterator(fnasIterator,
                        new Evaluator() {
                            public boolean isMatch(Object arg) {
                                // The filter reads the static ignoreFNAs at the time it is
                                // applied, so it sees whatever the field holds while the sorted
                                // iterator is built.
                                return !ignoreFNAs.contains(
                                        ((SmComponent)arg).getExpandedName());
                            }
                        });
            }
            Iterator fnasSorter = Iterators.sortedIterator(fnasIterator, SmVisitor.Sorted.getComponentComparator());
            if (fnasSorter.hasNext()) {
                dump(indent, "MetaForeignAttributes");
                do {
                    dumpMetaForeignAttribute(indent+1, (SmMetaForeignAttribute)fnasSorter.next());
                    if (fnasSorter.hasNext()) {
                        // An indentation-only line separates entries, and none follows the last.
                        // The break is the only way out of the do-while loop.
                        dump(indent, "");
                    } else {
                        break;
                    }
                } while (true);
            }
        }
    }
    

}
