/*
 * Models a redefine as a schema fragment with one include, created in the constructor; its direct
 * children are the redefining components. setNamespaceProvider points the self-references of
 * redefined types and groups at a wrapper around the included fragment. resolveAndCheck then
 * enforces the redefine rules: a type must derive from its namesake; a model group either refers
 * to itself once with occurrence one, or names a group in the included schema; an attribute group
 * without a self-reference must restrict the included group of that name. Errors carry the
 * component's design-time line and column, or -1 when none is known.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.exceptions.LocaleIndependentException;
import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaFragment;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsInclude;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;
import com.tibco.xml.tns.parse.impl.TnsIncludeImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Schema fragment for a &lt;redefine&gt;. The redefined types, groups and
 * attribute groups are pointed at the included schema and checked against the
 * components of the same name declared there.
 */
public class SmRedefineImpl extends DefaultSchemaFragment {

    
    public SmRedefineImpl(String location, String namespace) {
        super(7);
        // The single include added here is the one getInclude later reads as the first entry of
        // getIncludes.
        addInclude(new TnsIncludeImpl(location, namespace));
    }

    /**
     * Looks up a component by local name and type code in the included document's single fragment.
     * Returns null when the include has no document yet or the document has no single fragment.
     */
    private TnsComponent getIncludedComponent(String name, int componentType) {
        TnsInclude include = getInclude();
        TnsDocument doc = include.getDocument();
        if (doc != null) {
            TnsFragment frag = doc.getSingleFragment();
            return frag == null ? null : frag.getComponent(name, componentType);
        } else {
            return null;
        }
    }

    /**
     * After the superclass step, this acts only when the included document is an SmSchema whose
     * single fragment has namespace type SmNamespace. Otherwise it returns early and leaves every
     * reference as it was.
     */
    public void setNamespaceProvider(TargetNamespaceProvider schema) {
        super.setNamespaceProvider(schema);
        TnsDocument included = getInclude().getDocument();
        if (!(included instanceof SmSchema)) {
            return;
        }
        TnsFragment includedFragment = included.getSingleFragment();
        if (includedFragment==null) {
            return;
        }
        if (includedFragment.getNamespaceType() != SmNamespace.class) {
            return;
        }
        // One wrapper around the included fragment is shared by all the children rewired in the
        // loop below.
        SchemaFragmentWrapper altSchemaRef = new SchemaFragmentWrapper((SmSchemaFragment) includedFragment);
        for (Iterator it = getComponentsShallow(-1); it.hasNext();) {
            MutableComponent component = (MutableComponent) it.next();
            ExpandedName name = component.getExpandedName();
            int componentType = component.getComponentType();
            switch (componentType) {
            // For a redefined type whose base type has the same expanded name, that base stands
            // for the old version of the type, so its reference is set to the included schema.
            case 0: {
                MutableType type = (MutableType) ((SmType) component)
                        .getBaseType();
                if ((name != null) && (type != null) && name.equals(type.getExpandedName())) {
                    type.setReference(altSchemaRef);
                }
                break;
            }
            // Model groups and attribute groups take the same path: given a non-null schema,
            // checkNamedGroup points every self-reference inside the group at the included schema.
            case 3:
                // this is a model group redefinition
            case 4:
                // this is a attribute group redefinition
                checkNamedGroup(component, altSchemaRef);
                break;
            // Children with code 10 are skipped, both here and in resolveAndCheck.
            case 10:
                break;
            // Any other type code stops processing with an IllegalArgumentException that names the
            // code and the class.
            default:
                throw new IllegalArgumentException("Unexpected componentType #"
                        + componentType + " (" + component.getClass().getName()
                        + ") for a <redefine>");
            }
        }
    }

    /**
     * Works in three stages. First, a pass over the children records errors and queues the types
     * and attribute groups to check. Next comes the superclass resolution. Last, the queued checks
     * run. If the included document is missing, one error is added to the fragment itself, and the
     * children are still checked.
     */
    public void resolveAndCheck(TargetNamespaceProvider schema) {
        // Holds entries two at a time: the redefining attribute group, then the included group it
        // must restrict.
        ArrayList pairs = null; // list of pairs of AttGroups
        ArrayList types = null; // list of redefined types

        TnsInclude include = getInclude();
        Iterator it = getComponentsShallow(-1);
        // A missing include is only an error when there are children to redefine
        if (include.getDocument() == null && it.hasNext()) {
            addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors",
                    "src_redefine_resolve", new Object[] {
                        include.getLocation() }, -1, -1);
            // Dont return though since we want to resolve/check all the
            // children
        }
        for (; it.hasNext();) {
            MutableComponent component = (MutableComponent) it.next();
            ExpandedName name = component.getExpandedName();
            int componentType = component.getComponentType();
            switch (componentType) {
            case 0: {
                MutableComponent base = (MutableComponent) ((SmType) component)
                        .getBaseType();
                // Example: a type named T whose base is also T is queued. A type whose base is U,
                // or that has no base, gets src_redefine_types and is not queued.
                if (base == null || name == null
                        || !name.equals(base.getExpandedName())) {
                    // If the base type isnt another version of itself.
                    addSchemaError(component, "src_redefine_types");
                    continue;
                }
                // insist on the derivation relation to the included type of
                // the same name.
                if (types==null) {
                    types = new ArrayList();
                }
                types.add(component);
                break;
            }
            // A group that refers to its own name was already checked for a single reference and
            // for occurrence by checkNamedGroup. Only a group without such a reference needs a
            // same-named group in the included schema. A nameless group makes checkNamedGroup
            // return true, so getLocalName is never reached with a null name.
            case 3: {
                // this is a model group redefinition
                if (!checkNamedGroup(component, null)) {
                    // check there is some group of that name included
                    SmModelGroup base = (SmModelGroup) getIncludedComponent(
                            name.getLocalName(),
                            3);
                    if (base == null) {
                        addSchemaError(component,
                                "src_redefine_existing_group");
                    }
                }
                break;
            }
            case 4: {
                // this is a attribute group redefinition
                // This sets component's ref group if the component contains
                // a ref to the group with that name
                if (!checkNamedGroup(component, null)) {
                    SmAttributeGroup base = (SmAttributeGroup) getIncludedComponent(
                            name.getLocalName(),
                            4);
                    if (base == null) {
                        addSchemaError(component,
                                "src_redefine_existing_attgroup");
                        continue;
                    }
                    if (pairs == null) {
                        pairs = new ArrayList();
                    }
                    pairs.add(component);
                    pairs.add(base);
                }
                break;
            }
            case 10:
                break;
            default:
                throw new IllegalArgumentException("Unexpected componentType #"
                        + componentType + " (" + component.getClass().getName()
                        + ") for a <redefine>");
            }
        }
        // The queued type and attribute-group checks run after the superclass pass, so they see
        // whatever that pass has resolved.
        super.resolveAndCheck(schema);
        
        if (types!=null) {
            // now check the types
            for (int i = types.size()-1; i >= 0; i--) {
                SmType defined = (SmType) types.get(i);
                MutableComponent base = (MutableComponent) defined.getBaseType();
                // a missing base or one with a reference schema falls back to anyType
                if (base==null || base.getReferenceSchema()!=null) {
                    // The error is placed at the base's design-time position when there is a base,
                    // and at -1, -1 when there is none. The type is then rebased on anyType.
                    addSchemaErrorAt((MutableType) defined, "src_redefine_types", base==null ? null : base.getDesignTime());
                    ((MutableType) defined).setBaseType(XSDL.ANY_TYPE);
                }
            }
        }

        if (pairs != null) {
            int n = pairs.size();
            for (int i = 0; i < n; i += 2) {
                MutableAttributeGroup defined = (MutableAttributeGroup) pairs
                        .get(i);
                SmAttributeGroup base = (SmAttributeGroup) pairs.get(i + 1);
                // Holds the included group's attributes by expanded name. collectAttributeParticles also
                // returns the included group's attribute wildcard, or null if it has none.
                SortedMap/* <ExpandedName, SmParticle> */baseAttribs = new TreeMap();
                SmWildcard baseAnyAttribute = DefaultModelGroup
                        .collectAttributeParticles(baseAttribs, base.getParticles());
                // Each particle of the redefining group is matched against the included group. An
                // attribute is matched by expanded name; any other term is handled as an attribute
                // wildcard.
                for (Iterator it2 = defined.getParticles(); it2.hasNext();) {
                    SmParticle particle = (SmParticle) it2.next();
                    if (particle.getTerm() instanceof SmAttribute) {
                        SmAttribute attrib = (SmAttribute) particle.getTerm();
                        ExpandedName name = attrib.getExpandedName();
                        // Removing each match leaves baseAttribs holding only the included
                        // attributes that the redefinition omits; the final loop checks those.
                        SmParticle baseParticle = (SmParticle) baseAttribs.remove(name);
                        // An attribute with no counterpart passes only when the included wildcard
                        // matches its namespace. Without an included wildcard, it is always an
                        // error.
                        if (baseParticle == null) {
                            if (baseAnyAttribute == null) {
                                addSchemaMessageError(
                                        defined,
                                        new MyException(
                                                "deriv_ok_restr_attr_not_found",
                                                name), "src_redefine_attgroup");
                            } else {
                                if (!SmSupport
                                        .matches(baseAnyAttribute, attrib
                                                .getNamespace())) {
                                    addSchemaMessageError(
                                            defined,
                                            new MyException(
                                                    "deriv_ok_restr_attr_not_found_wc",
                                                    name),
                                            "src_redefine_attgroup");
                                }
                            }
                            continue;
                        }
                        SmAttribute baseAttrib = (SmAttribute) baseParticle
                                .getTerm();
                        // Example: a base minOccurrence of 1 with a redefined minOccurrence of 0
                        // is reported, while 0 to 1 passes.
                        if (baseParticle.getMinOccurrence() > particle
                                .getMinOccurrence()) {
                            addSchemaMessageError(defined, new MyException(
                                    "deriv_ok_restr_attr_req_opt", name),
                                    "src_redefine_attgroup");
                        }
                        SmType redfType = attrib.getType();
                        // A non-null result from isValidSimpleTypeRestriction counts as a failed
                        // type restriction.
                        if (DefaultType.isValidSimpleTypeRestriction(baseAttrib
                                .getType(), redfType) != null) {
                            addSchemaMessageError(defined, new MyException(
                                    "deriv_ok_restr_attr_st", name),
                                    "src_redefine_attgroup");
                        }
                        // A base attribute with a non-empty fixed value must keep exactly that
                        // fixed value. An empty fixed value on the base places no constraint.
                        if (!baseAttrib.getFixedTypedValue().isEmpty()
                                && !baseAttrib.getFixedTypedValue().equals(
                                        attrib.getFixedTypedValue())) {
                            addSchemaMessageError(defined, new MyException(
                                    "deriv_ok_restr_attr_fixed", new Object[] {
                                            attrib.getFixedTypedValue()
                                                    .getSerializedForm(null),
                                            baseAttrib.getFixedTypedValue()
                                                    .getSerializedForm(null) }),
                                    "src_redefine_attgroup");
                        }
                    } else {
                        // The term is cast to a wildcard. It is rejected when the included group
                        // has no wildcard. Otherwise it must be a subset of the included wildcard
                        // and have compatible processContents.
                        SmWildcard wc = (SmWildcard) particle.getTerm();
                        if (baseAnyAttribute == null) {
                            // error this is a restriction
                            addSchemaMessageError(defined, new MyException(
                                    "deriv_ok_restr_wc_disallowed", null),
                                    "src_redefine_attgroup");
                        } else {
                            if (!SmSupport.isWildcardSubset(baseAnyAttribute,
                                    wc)) {
                                // error this is a restriction
                                addSchemaMessageError(defined, new MyException(
                                        "deriv_ok_restr_wc_subset", null),
                                        "src_redefine_attgroup");
                            }
                            if (!SmSupport.isValidProcessContentRestriction(wc
                                    .getProcessContents(), baseAnyAttribute
                                    .getProcessContents())) {
                                addSchemaMessageError(defined, new MyException(
                                        "deriv_ok_restr_wc_pc", null),
                                        "src_redefine_attgroup");
                            }
                        }
                    }
                }
                // Only leftover base attributes whose minOccurrence is not 0 are reported; those
                // with 0 may be left out.
                if (baseAttribs.size() != 0) {
                    // base attributes left out: required ones are an error
                    for (Iterator it2 = baseAttribs.values().iterator(); it2
                            .hasNext();) {
                        SmParticle particle = (SmParticle) it2.next();
                        if (particle.getMinOccurrence() != 0) {
                            addSchemaMessageError(defined, new MyException(
                                    "deriv_ok_restr_attr_req_missing",
                                    particle.getTerm().getExpandedName()),
                                    "src_redefine_attgroup");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true for a nameless group without looking inside it. Otherwise it searches the group
     * for references to its own name: with altSchemaRef it rewires them, and with null it checks
     * them.
     */
    private boolean checkNamedGroup(MutableComponent component,
            SmSchema altSchemaRef) {
        ExpandedName name = component.getExpandedName();
        if (name == null) {
            return true; // this is non-global..
        }
        return updateGroupReference((MutableModelGroup) component, name,
                altSchemaRef, false);
    }

    /**
     * Scans the particles whose term has the same component type as mo. A term with the same name
     * is a self-reference; any other such term is descended into as a nested group.
     * alreadyReferenced is threaded through the recursion, so with a null altSchemaRef every
     * self-reference after the first anywhere in the tree is reported. The result tells whether
     * any self-reference was found.
     */
    private boolean updateGroupReference(MutableModelGroup mo,
            ExpandedName name, SmSchema altSchemaRef, boolean alreadyReferenced) {
        final int type = mo.getComponentType();
        Iterator it = mo.getParticles();
        while (it.hasNext()) {
            SmParticle particle = (SmParticle) it.next();
            SmParticleTerm term = particle.getTerm();
            if (term.getComponentType() == type) {
                if (name.equals(term.getExpandedName())) {
                    boolean isGroup = type == 3;
                    if (alreadyReferenced && altSchemaRef == null) {
                        // error - multiple refs
                        addSchemaError(
                                mo,
                                isGroup ? "src_redefine_only_one_group"
                                        : "src_redefine_only_one_attgroup");
                    }
                    alreadyReferenced = true;
                    // With altSchemaRef, the self-reference is pointed at the included schema.
                    // Without it, a model group self-reference must have min and max occurrence 1,
                    // a rule that does not apply to attribute groups.
                    if (altSchemaRef != null) {
                        ((MutableComponent) term)
                                .setReference(altSchemaRef);
                    } else if (isGroup) {
                        // only model groups have constraint specific to redef
                        if (particle.getMaxOccurrence() != 1
                                || particle.getMinOccurrence() != 1) {
                            // error - occurrence
                            addSchemaError(mo, "src_redefine_req_group");
                        }
                    }
                } else {
                    alreadyReferenced = updateGroupReference((MutableModelGroup) term,
                            name, altSchemaRef, alreadyReferenced);
                }
            }
        }
        return alreadyReferenced;
    }

    /**
     * Places the error at the component's own design-time position.
     */
    static private void addSchemaError(MutableComponent m, String patternKey) {
        addSchemaErrorAt(m, patternKey, m.getDesignTime());
    }

    /**
     * A null designTime gives line and column -1. The error is added without message arguments.
     */
    static private void addSchemaErrorAt(MutableComponent m, String patternKey, DesignTime designTime) {
        int line;
        int column;
        if (designTime == null) {
            column = line = -1;
        } else {
            line = designTime.getLineNumber();
            column = designTime.getColumnNumber();
        }
        m.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors",
                patternKey, (Object[])null, line, column);
    }    
    
    /**
     * Uses the same position rule as addSchemaErrorAt, but passes a detailed message along with
     * patternKey.
     */
    static private void addSchemaMessageError(MutableComponent m,
            LocaleIndependentMessage message, String patternKey) {
        int line;
        int column;
        DesignTime designTime = m.getDesignTime();
        if (designTime == null) {
            column = line = -1;
        } else {
            line = designTime.getLineNumber();
            column = designTime.getColumnNumber();
        }
        m.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors",
                patternKey, message, line, column);
    }    
    
    /**
     * Reports this fragment's own errors. With recurse, it also reports the include's errors and
     * those of each direct child.
     */
    public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity level,
            boolean recurse) {
        reportOwnErrors(reporter, level);
        if (recurse) {
            getInclude().reportErrors(reporter, level, recurse);
            reportErrors(getComponentsShallow(-1), reporter, level);
        }
    }

    public String getIdentifier() {
        return "redefine \"" + (getInclude()).getLocation() + "\"";
    }

    protected String getNotASchemaErrCode() {
        return "src_redefine_wf";
    }

    protected String getTNSMismatch() {
        return "src_redefine_match";
    }

    /**
     * Takes the first include, which is the one the constructor added.
     */
    private TnsInclude getInclude() {
        return (TnsInclude)getIncludes().next();
    }

    /**
     * Carries the detail for restriction errors: a key and its arguments, resolved in the same
     * SchemaErrors bundle that the outer errors use.
     */
    private static class MyException extends LocaleIndependentException {
        private String m_key;

        private Object[] m_args;

        /**
         * Wraps the single argument in an array. The wildcard errors pass null here and so get a
         * one-element array holding null.
         */
        public MyException(String key, Object arg) {
            this(key, new Object[] { arg });
        }

        public MyException(String key, Object[] args) {
            m_key = key;
            m_args = args;
        }

        public String getPatternKey() {
            return m_key;
        }

        public Object[] getArguments() {
            return m_args;
        }

        public String getResourceBundleBaseName() {
            return "com.tibco.xml.schema.messages.SchemaErrors";
        }
    }

}
