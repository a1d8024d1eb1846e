/*
 * Models a schema redefine: one include that points at the redefined schema, plus the components
 * declared inside the redefine. Setting a namespace provider points groups, attribute groups and
 * self-derived types at a resolver built over the included schema's single fragment.
 * resolveAndCheck then checks each redefined component and collects work items. It runs the
 * superclass resolution and then checks those items against the restriction rules. Errors attach
 * to the offending component with line and column from its design-time data, or -1 when that data
 * is absent.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.message.LocalizedException;
import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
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
import com.tibco.xml.tns.parse.helpers.TnsFragmentBase;
import com.tibco.xml.tns.parse.impl.TnsIncludeImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class SmRedefineImpl extends DefaultSchemaFragment {

    /**
     * Looks up a component by local name and component type code in the single fragment of the
     * included document. Returns null when the include did not resolve to a document; callers pass
     * the codes 3 and 4 used in the switches below.
     */
    private TnsComponent findIncludedComponent(String localName, int type) {
        TnsInclude include = getInclude();
        return	(include.getDocument() != null)
                ? include.getDocument().getSingleFragment().getComponent(localName, type)
                : null;
    }

    /**
     * After the superclass stores the provider, redefined components are rewired so that
     * references to their own name resolve against the included schema instead of this redefine.
     * Nothing happens unless the included document is an SmSchema whose single fragment has the
     * SmNamespace namespace type.
     */
    public void setNamespaceProvider(TargetNamespaceProvider namespaceProvider) {
        super.setNamespaceProvider(namespaceProvider);

        TnsInclude include = getInclude();
        TnsDocument document = include.getDocument();
        if (document != null && document instanceof SmSchema) { //Right flavor of schema
            TnsFragment fragment = document.getSingleFragment();
            if (fragment != null) {
                // The class is looked up once through classForName and cached in the static
                // sm_namespace_class field; the test below compares class identity.
                final Class smNamespaceClass = (sm_namespace_class != null)
                    ? sm_namespace_class
                    : (sm_namespace_class = classForName("com.tibco.xml.schema.SmNamespace"));
                if (fragment.getNamespaceType() == smNamespaceClass) {
                    Iterator components = getComponentsShallow(-1);
                    // A single resolver over the included fragment is shared by every component
                    // rewired in this loop.
                    LocalResolverSchema localResolver = new LocalResolverSchema((SmSchemaFragment) fragment);
                    while (components.hasNext()) { //Update all types/groups to know about redefine
                        MutableComponent component = (MutableComponent) components.next();
                        ExpandedName name = component.getExpandedName();
                        switch (component.getComponentType()) {
                            case 3: // group
                            {
                                // Every nested particle that names the same group is given the
                                // resolver as its reference, so the self reference means the
                                // previous definition.
                                applyRedefinition(component, localResolver);
                                break;
                            }
                            case 4: // attribute group
                            {
                                applyRedefinition(component, localResolver);
                                break;
                            }
                            case 10:
                            {
                                break;
                            }
                            case 0: // type
                            {
                                SmType type = (SmType) component;
                                MutableType base = (MutableType) type.getBaseType();
                                // Only a type whose base has its own expanded name is a
                                // redefinition, and its base is pointed at the included schema;
                                // other types are left for resolveAndCheck to report.
                                if (name != null && base != null && name.equals(base.getExpandedName())) {
                                    //Derivation with self as basetype, always from previous content
                                    base.setReference(localResolver);
                                }
                                break;
                            }
                            default:
                                // A component kind other than 0, 3, 4 or 10 aborts with an
                                // exception instead of an error report.
                                throw new IllegalArgumentException("Unexpected componentType #" + component.getComponentType() + " (" + component.getClass().getName() + ") for a <redefine>");
                        }
                    }
                }
            }

        }
    }

    /**
     * Validates in stages: a scan of the direct components reports structural errors and collects
     * work, then super.resolveAndCheck runs, then checks that need resolved bases and attribute
     * terms run.
     */
    public void resolveAndCheck(TargetNamespaceProvider nsProvider) {
        List types = null;
        // Flat pair list: index i holds the redefining group and i+1 its base from the included
        // schema; both lists stay null until something is added.
        List attGroupPairs = null; //all redefined attgroups, in pairs of redefined, oldgroup

        TnsInclude include = getInclude();
        Iterator components = getComponentsShallow(-1);

        // An unresolved include is an error only when the redefine has content, and the loop below
        // still runs over each component.
        if (include.getDocument() == null) {
            if (components.hasNext()) {
                //Err: Include failed to resolve, can't have a redef by itself
                addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", "src_redefine_resolve",
                        new Object[] { include.getLocation() }, -1, -1);
            }
        }

        while (components.hasNext()) {
            MutableComponent component = (MutableComponent) components.next();
            ExpandedName name = component.getExpandedName();
            switch (component.getComponentType()) {
                case 3: // group
                    {
                        // With a null schema applyRedefinition only validates self references and
                        // sets nothing. An error is reported only when there is neither a self
                        // reference nor a same-named group in the included document.
                        if (!applyRedefinition(component, (SmSchema) null)
                                && (SmModelGroup) findIncludedComponent(name.getLocalName(), 3) == null) {
                            //No matching redefine, and no self reference -> invalid redefine
                            reportErrorKey(component, "src_redefine_existing_group");
                        }
                        break;
                    }
                case 4: // attribute group
                    {
                        // An attribute group without a self reference but with a base in the
                        // included schema is queued for the restriction checks below; one with a
                        // self reference gets no restriction check.
                        if (!applyRedefinition(component, (SmSchema) null)) {
                            SmAttributeGroup base = (SmAttributeGroup) findIncludedComponent(name.getLocalName(), 4);
                            if (base == null) {
                                //No matching redefine, and no self reference -> invalid redefine
                                reportErrorKey(component, "src_redefine_existing_attgroup");
                            } else {
                                if (attGroupPairs == null) {
                                    attGroupPairs = new ArrayList();
                                }
                                attGroupPairs.add(component);
                                attGroupPairs.add(base);
                            }
                        }
                        break;
                    }
                case 10:
                {
                    break;
                }
                case 0: // type
                {
                    SmType type = (SmType) component;
                    MutableComponent base = (MutableComponent) type.getBaseType();
                    // A redefined type must derive from a base with its own expanded name;
                    // otherwise it is reported and not queued.
                    if (name == null || base == null || !name.equals(base.getExpandedName())) {
                        reportErrorKey(component, "src_redefine_types");
                        break;
                    }

                    if (types == null) {
                        types = new ArrayList();
                    }
                    types.add(component);
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unexpected componentType #" + component.getComponentType() + " (" + component.getClass().getName() + ") for a <redefine>");
            }
        }

        //resolve and check the components themselves
        super.  resolveAndCheck(nsProvider);

        if (types != null) {
            for (int i = types.size() - 1; i >= 0; --i) {
                SmType type = (SmType) types.get(i);
                MutableComponent base = (MutableComponent) type.getBaseType();
                //Base missing or not resolved from the redefined schema
                if (base == null || base.getReferenceSchema() != null) {
                    reportErrorAtDesignTime(
                            (MutableType) type,
                            "src_redefine_types",
                            (base == null) ? null : base.getDesignTime());
                    //Treat the whole thing as anyType
                    ((MutableType) type).setBaseType(XSDL.ANY_TYPE);
                }
            }
        }

        if (attGroupPairs != null) {
            // Steps by two through the flat pair list.
            for (int i = 0, n = attGroupPairs.size(); i < n; i += 2) {
                MutableAttributeGroup redef = (MutableAttributeGroup) attGroupPairs.get(i);
                SmAttributeGroup base = (SmAttributeGroup) attGroupPairs.get(i+1);

                //Get the attributes from the base as a map
                TreeMap atts = new TreeMap();
                // Fills atts with the base's attribute particles keyed by expanded name and
                // returns the base wildcard, which the checks below treat as possibly null.
                SmWildcard wildcard = DefaultModelGroup.collectAttributes(atts, base.getParticles());
                Iterator particles = redef.getParticles();
                while (particles.hasNext()) {
                    SmParticle oParticle = (SmParticle) particles.next();
                    if (oParticle.getTerm() instanceof SmAttribute) {
                        SmAttribute oAtt = (SmAttribute) oParticle.getTerm();
                        ExpandedName attName = oAtt.getExpandedName();
                        // Removing the match leaves in atts only base attributes the redefinition
                        // does not mention. A name repeated in the redefinition finds nothing the
                        // second time and is handled as absent from the base.
                        SmParticle bParticle = (SmParticle) atts.remove(attName);
                        if (bParticle == null) {
                            //Attribute to restrict doesn't exist in base group (or wildcard)
                            if (wildcard != null) {
                                // An attribute missing from the base passes only when the base
                                // wildcard matches its namespace; with no wildcard it is always
                                // reported.
                                if (!(SmSupport.matches(wildcard, oAtt.getNamespace()))) {
                                    reportErrorMessage(redef,
                                            new SchemaErrorMessage("deriv_ok_restr_attr_not_found_wc", attName),
                                            "src_redefine_attgroup");
                                }
                            } else {
                                reportErrorMessage(redef,
                                        new SchemaErrorMessage("deriv_ok_restr_attr_not_found", attName),
                                        "src_redefine_attgroup");
                            }
                        } else {
                            SmAttribute bAtt = (SmAttribute) bParticle.getTerm();
                            // Example: base minOccurs 1 and redefinition 0 gives 1 > 0 and is
                            // reported, since a required attribute cannot become optional; base 0
                            // and redefinition 1 passes.
                            if (bParticle.getMinOccurrence() > oParticle.getMinOccurrence()) {
                                reportErrorMessage(redef, new SchemaErrorMessage("deriv_ok_restr_attr_req_opt", attName), "src_redefine_attgroup");
                            }

                            SmType oType = oAtt.getType();
                            SmType bType = bAtt.getType();
                            // Any non-null result from isValidSimpleTypeRestriction counts as
                            // failure: the redefined attribute's type must restrict the base
                            // attribute's type.
                            if (DefaultType.isValidSimpleTypeRestriction(bType, oType) != null) {
                                reportErrorMessage(redef, new SchemaErrorMessage("deriv_ok_restr_attr_st", attName), "src_redefine_attgroup");
                            }

                            // Only a base with a fixed value constrains the redefinition, which
                            // must carry an equal one; the message gets the redefined value first,
                            // then the base value.
                            if (!bAtt.getFixedTypedValue().isEmpty()
                                    && !bAtt.getFixedTypedValue().equals(oAtt.getFixedTypedValue())) {
                                reportErrorMessage(redef,
                                        new SchemaErrorMessage("deriv_ok_restr_attr_fixed",
                                                new Object[] {
                                                        oAtt.getFixedTypedValue().getSerializedForm(null),
                                                        bAtt.getFixedTypedValue().getSerializedForm(null),
                                                }),
                                        "src_redefine_attgroup"
                                        );
                            }
                        }
                    } else {
                        // Any term that is not an attribute is cast to a wildcard. It must be a
                        // subset of the base wildcard, and its processContents must validly
                        // restrict the base's. Any wildcard is rejected when the base has none.
                        SmWildcard oWildcard = (SmWildcard) oParticle.getTerm();
                        if (wildcard != null) {
                            if (!SmSupport.isWildcardSubset(wildcard, oWildcard)) {
                                reportErrorMessage(redef, new SchemaErrorMessage("deriv_ok_restr_wc_subset", null), "src_redefine_attgroup");
                            }

                            if (!SmSupport.isValidProcessContentRestriction(
                                    oWildcard.getProcessContents(), wildcard.getProcessContents())) {
                                reportErrorMessage(redef, new SchemaErrorMessage("deriv_ok_restr_wc_pc", null), "src_redefine_attgroup");
                            }
                        } else {
                            reportErrorMessage(redef, new SchemaErrorMessage("deriv_ok_restr_wc_disallowed", null), "src_redefine_attgroup");
                        }
                    }
                }
                //Required attributes of the base must also appear in the redefine
                if (atts.size() != 0) {
                    Iterator bAtts = atts.values().iterator();
                    do {
                        SmParticle bParticle = (SmParticle) bAtts.next();
                        if (bParticle.getMinOccurrence() != 0) {
                            reportErrorMessage(redef, new SchemaErrorMessage("deriv_ok_restr_attr_req_missing", bParticle.getTerm().getExpandedName()), "src_redefine_attgroup");
                        }
                    } while (bAtts.hasNext());
                }
            }
        }
    }

    /**
     * Returns true for an unnamed component without searching, otherwise the result of the
     * particle search. A non-null schema sets the reference on each self reference; null only
     * validates them.
     */
    private boolean applyRedefinition(MutableComponent component, SmSchema schema) {
        ExpandedName name = component.getExpandedName();
        return	(name == null) ? true :
                redefineNamedParticle((MutableModelGroup) component, name, schema, false);
    }

    /**
     * Searches depth-first, descending only into terms of the same component type as context. A
     * same-named term is a self reference; any other same-typed term is searched recursively.
     * found is threaded through the recursion, so a second self reference anywhere in the tree is
     * reported on the group that contains it.
     */
    private boolean redefineNamedParticle(MutableModelGroup context, ExpandedName name, SmSchema schema, boolean found) {
        final int type = context.getComponentType();
        Iterator oParticles = context.getParticles();
        while (oParticles.hasNext()) {
            SmParticle oParticle = (SmParticle) oParticles.next();
            TnsComponent component = oParticle.getTerm();
            if (component.getComponentType() == type) {
                if (name.equals(component.getExpandedName())) {
                    //Only one reference to the redefined component is allowed
                    final boolean isGroup = (type == 3);
                    if (found && schema == null) {
                        reportErrorKey(context, isGroup ? "src_redefine_only_one_group" : "src_redefine_only_one_attgroup");
                    }
                    found = true;

                    if (schema != null) {
                        //Set schema for ref component to the specified one (redefined)
                        ((MutableComponent) component).setReference(schema);
                    } else if (isGroup && (oParticle.getMaxOccurrence() != 1 || oParticle.getMinOccurrence() != 1)) {
                        reportErrorKey(context, "src_redefine_req_group");
                    }
                } else {
                    //Recursively check the content of the group
                    found = redefineNamedParticle((MutableModelGroup) component, name, schema, found);
                }
            }
        }
        return found;
    }

    /**
     * Places the error at the component's own position.
     */
    private static void reportErrorKey(MutableComponent component, String key) {
        reportErrorAtDesignTime(component, key, component.getDesignTime());
    }

    /**
     * Adds an argument-less error under the SchemaErrors bundle; a null designTime gives line and
     * column -1.
     */
    private static void reportErrorAtDesignTime(MutableComponent component, String key, DesignTime designTime) {
        final int line, column;
        if (designTime == null) {
            line = column = -1;
        } else {
            line  = designTime.getLineNumber();
            column = designTime.getColumnNumber();
        }
        component.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", key, (Object[]) null, line, column);
    }

    /**
     * Positions like reportErrorKey. The message object carries the specific rule and its
     * arguments, while key names the general redefine error.
     */
    private static void reportErrorMessage(MutableComponent component, LocaleIndependentMessage message, String key) {
        DesignTime designTime = component.getDesignTime();
        final int line, column;
        if (designTime == null) {
            line = column = -1;
        } else {
            line  = designTime.getLineNumber();
            column = designTime.getColumnNumber();
        }
        component.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", key, message, line, column);
    }

    /**
     * Own errors are always reported. The include's errors and those of each direct component are
     * reported only when includeContents is true.
     */
    public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity severity, boolean includeContents) {
        reportOwnErrors(reporter, severity);
        if (includeContents) {
            getInclude().reportErrors(reporter, severity, includeContents);
            TnsFragmentBase.reportErrors(getComponentsShallow(-1), reporter, severity);
        }
    }

    public String getIdentifier() {
        // Example: a location of a.xsd gives redefine "a.xsd".
        return "redefine \"" + getInclude().getLocation() + '"';
    }

    protected String getNotASchemaErrCode() {
        return "src_redefine_wf";
    }

    protected String getTNSMismatch() {
        return "src_redefine_match";
    }

    /**
     * Relies on the include added by the constructor being returned first; next() is called
     * without a hasNext check.
     */
    private TnsInclude getInclude() {
        return (TnsInclude) getIncludes().next();
    }

    /**
     * Each redefine creates its single include here from the location and namespace context.
     */
    public SmRedefineImpl(String schemaLocation, String nsContext) {
        super(7);
        addInclude(new TnsIncludeImpl(schemaLocation, nsContext));
    }

    /* default */ static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Carries a pattern key and arguments that are resolved in the SchemaErrors bundle; used as
     * the detail of attribute group restriction errors.
     */
    private static class SchemaErrorMessage extends LocalizedException {
        private String locKey;
        private Object[] locVars;
        public String getPatternKey() {
            return locKey;
        }

        public Object[] getArguments() {
            return locVars;
        }

        public String getResourceBundleBaseName() {
            return "com.tibco.xml.schema.messages.SchemaErrors";
        }

        /**
         * Wraps the single argument, even null, in a one-element array.
         */
        public SchemaErrorMessage(String key, Object arg) {
            this(key, new Object[] { arg });
        }

        public SchemaErrorMessage(String key, Object[] args) {
            locKey = key;
            locVars = args;
        }
    }

    /**
     * Filled on first use in setNamespaceProvider and reused afterwards.
     */
    private static Class sm_namespace_class = null;

}
