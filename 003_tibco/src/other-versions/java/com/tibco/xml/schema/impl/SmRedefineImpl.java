/*
 * Represents an XML Schema redefine: a schema fragment bound to exactly one include, whose
 * components redefine types, model groups and attribute groups from the included schema.
 * setNamespaceProvider points each self-reference inside a redefinition back at the original in
 * the included fragment. resolveAndCheck first checks each redefinition's shape and collects types
 * and attribute-group pairs. It then runs the superclass's normal resolution, and only after that
 * validates base types and attribute-group restrictions, which need resolved components. Errors
 * are attached to components with their design-time line and column, or -1 when none is known.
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
 * A grouping of redefined components.
 *
 */
public class SmRedefineImpl extends DefaultSchemaFragment {

    /**
     * Create an include.
     */
    public SmRedefineImpl(String includeLocation, String baseURI) {
        // Registers the single include; getInclude relies on it being present and returned first,
        // and every lookup of originals goes through it.
        super(7);

        this.addInclude(new TnsIncludeImpl(includeLocation, baseURI));
    }

    /**
     * Looks up an original component by local name and component type in the included document's
     * single fragment. It returns null when the include has not been loaded, which resolveAndCheck
     * treats the same as a missing original.
     */
    private TnsComponent getIncludedComponent(String name, int componentType) {
    	TnsInclude include = getInclude();
        TnsDocument includedDocument = include.getDocument();
        if (includedDocument != null) {
            return includedDocument.getSingleFragment().getComponent(name, componentType);
        }
        return null;
    }


    @Override
	public void setNamespaceProvider(TargetNamespaceProvider namespaceProvider) {
        super.setNamespaceProvider(namespaceProvider);
        //set all self references of redefined components
        TnsDocument includedDocument = getInclude().getDocument();
        // Links are set only when the include loaded as a schema whose single fragment is
        // namespace-based; otherwise nothing is linked here.
        if (includedDocument != null && includedDocument instanceof SmSchema) {
            TnsFragment sourceFragment = includedDocument.getSingleFragment();
            if (sourceFragment != null && sourceFragment.getNamespaceType() == SmNamespace.class) {
                Iterator components = getComponentsShallow(-1);
                // One provider over the source fragment is shared by every redefined component, so
                // all self-references resolve into the included schema and not back into this
                // redefine.
                FragmentNamespaceProvider selfReference =new FragmentNamespaceProvider((SmSchemaFragment) sourceFragment);
                while (components.hasNext()) {
                    MutableComponent component = (MutableComponent) components.next();
                    ExpandedName name = component.getExpandedName();
                    switch (component.getComponentType()) {
                        case 0: {
                            SmType type = (SmType) component;
                            MutableType base = (MutableType) type.getBaseType();
                            //set self reference of redefined type
                            if (name != null && base != null && name.equals(base.getExpandedName())) {
                                base.setReference(selfReference);
                            }
                        break;}
                        case 3:
                        case 4:
                            //set self reference of redefined group
                            linkComponent(component, selfReference);
                            break;
                        case 10:
                            break;
                        // Any other component type stops processing with an exception.
                        default:
                            throw new IllegalArgumentException("Unexpected componentType #" + component.getComponentType() + " (" +
                                component.getClass().getName() + ") for a <redefine>");
                    }
                }
            }
        }
    }

    @Override
	public void resolveAndCheck(TargetNamespaceProvider compileNamespaceProvider) {
        // Both lists stay null until needed. groups holds flat pairs, each redefining attribute
        // group followed by its original, and they are read two at a time below.
        ArrayList groups = null;
        ArrayList redefinedTypes = null;
        TnsInclude include = getInclude();

        TnsDocument includedDocument = include.getDocument();
        Iterator components = getComponentsShallow(-1);
        // An unresolved include is an error only when there is something to redefine; an empty
        // redefine of a missing document passes.
        if (includedDocument == null && components.hasNext()) {
            addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", "src_redefine_resolve",
                new Object[] {include.getLocation()}, -1, -1);
        }
        while (components.hasNext()) {
            MutableComponent component = (MutableComponent) components.next();
            ExpandedName name = component.getExpandedName();
            switch (component.getComponentType()) {
                case 0: {
                    SmType type = (SmType) component;
                    MutableComponent base = (MutableComponent) type.getBaseType();
                    //verify that type was redefined from type with same name
                    if (name == null || base == null || !name.equals(base.getExpandedName())) {
                        reportError2(component, "src_redefine_types");
                    } else {
                        if (redefinedTypes == null) {
                            redefinedTypes = new ArrayList();
                        }
                        redefinedTypes.add(component);
                    }
                break;}
                case 3: {
                    // In check mode, linkComponent reports duplicate or badly bounded
                    // self-references and returns whether one was found. Only a group with no
                    // self-reference must match an existing original by local name.
                    if (!linkComponent(component, (SmSchema) null)) {
                        SmModelGroup sourceGroup = (SmModelGroup) getIncludedComponent(name.getLocalName(), 3);
                        if (sourceGroup == null) {
                            reportError2(component, "src_redefine_existing_group");
                        }
                    }
                    break;}
                case 4: {
                    // Attribute groups follow the same rule, but an original found here is kept
                    // with its redefinition so their attribute uses can be compared after
                    // resolution.
                    if (!linkComponent(component, (SmSchema) null)) {
                        SmAttributeGroup sourceGroup = (SmAttributeGroup) getIncludedComponent(name.getLocalName(), 4);
                        if (sourceGroup == null) {
                            reportError2(component, "src_redefine_existing_attgroup");
                        } else {
                            if (groups == null) {
                                groups = new ArrayList();
                            }
                            groups.add(component);
                            groups.add(sourceGroup);
                        }
                    }
                    break;}
                case 10:
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected componentType #" + component.getComponentType() + " (" +
                        component.getClass().getName() + ") for a <redefine>");
            }
        }
        //normal resolve and check
        super.resolveAndCheck(compileNamespaceProvider);
        //check redefined types
        if (redefinedTypes != null) {
            // A base that is missing, or still has a reference schema after resolution, is
            // rejected. The error is placed at the base's position when there is a base, and the
            // type falls back to anyType as its base.
            for (int i = redefinedTypes.size() - 1; i >= 0; --i) {
                SmType type = (SmType) redefinedTypes.get(i);
                MutableComponent base = (MutableComponent) type.getBaseType();
                if (base == null || base.getReferenceSchema() != null) {
                    DesignTime dt = null;
                    if (base != null) {
                        dt = base.getDesignTime();
                    }
                    MutableType mType = (MutableType) type;
                    reportErrorAt(mType, "src_redefine_types", dt);
                    //fall back to anyType as the base type
                    ((MutableType) type).setBaseType(XSDL.ANY_TYPE);
                }
            }
        }
        //validate redefined attribute groups
        if (groups != null) {
            // i steps by 2 over the pairs. With four entries, i=0 reads redefinition 0 and
            // original 1, and i=2 reads entries 2 and 3.
            for (int i = 0, nGroups = groups.size(); i < nGroups; i += 2) {
                MutableAttributeGroup redefinedGroup = (MutableAttributeGroup) groups.get(i);
                SmAttributeGroup sourceGroup = (SmAttributeGroup) groups.get(i + 1);
                //validate attribute group redefinition

                //1. Each attribute declaration in the {attribute uses} of the redefining group
                //is a valid restriction of an attribute declaration in the {attribute uses} of the redefined group,
                //if there is one with the same {name}, or of the {attribute wildcard},
                //if any, of the redefined group.
                SortedMap sourceAttributes = new TreeMap();
                // Fills sourceAttributes with the original's attribute particles, which are looked
                // up by expanded name below, and returns the original's attribute wildcard, or
                // null if there is none.
                SmWildcard sourceWildcard = DefaultAttributeGroup.collectAttributeParticles(sourceAttributes, sourceGroup.getParticles());
                Iterator redefinedParticles = redefinedGroup.getParticles();
                while (redefinedParticles.hasNext()) {
                    SmParticle redefinedParticle = (SmParticle)redefinedParticles.next();
                    if (redefinedParticle.getTerm() instanceof SmAttribute) {
                        SmAttribute redefinedAttribute = (SmAttribute)redefinedParticle.getTerm();
                        ExpandedName attName = redefinedAttribute.getExpandedName();
                        // Removing rather than getting consumes each matched original, so whatever
                        // remains afterwards is an original attribute the redefinition left out. A
                        // second use of the same name in the redefinition finds nothing and falls
                        // to the wildcard check.
                        SmParticle sourceParticle = (SmParticle)sourceAttributes.remove(attName);
                        if (sourceParticle == null) {
                            //has to be matched in wildcard
                            if (sourceWildcard != null) {
                                if (!SmSupport.matches(sourceWildcard, redefinedAttribute.getNamespace())) {
                                    reportErrorMessage(redefinedGroup, new MyException("deriv_ok_restr_attr_not_found_wc", attName), "src_redefine_attgroup");
                                }
                            } else {
                                reportErrorMessage(redefinedGroup, new MyException("deriv_ok_restr_attr_not_found", attName), "src_redefine_attgroup");
                            }
                        } else {
                            //attribute found - need to do more checks
                            SmAttribute sourceAttribute = (SmAttribute)sourceParticle.getTerm();
                            //1.1. All of the following must be true:
                            //1.1.1. The {occurrence} of R is equal to optional or required.
                            //1.1.2. The {occurrence} of R is the same as the {occurrence} of B; or the {occurrence} of B is optional.
                            if (sourceParticle.getMinOccurrence() > redefinedParticle.getMinOccurrence()) {
                                reportErrorMessage(redefinedGroup, new MyException("deriv_ok_restr_attr_req_opt", attName), "src_redefine_attgroup");
                            }
                            //1.1.3. The {type definition} of R must be a valid restriction of the {type definition} of B.
                            SmType redefinedType = redefinedAttribute.getType();
                            // A non-null result means the redefined attribute type is not a valid
                            // restriction of the original's type.
                            if (DefaultType.isValidSimpleTypeRestriction(sourceAttribute.getType(), redefinedType) != null) {
                                reportErrorMessage(redefinedGroup, new MyException("deriv_ok_restr_attr_st", attName), "src_redefine_attgroup");
                            }
                            //1.1.4. One of the following must be true:
                            //1.1.4.1 R does not have a fixed {value constraint}
                            //1.1.4.2 B's {value constraint} is fixed with the same value.
                            if (!sourceAttribute.getFixedTypedValue().isEmpty() && !sourceAttribute.getFixedTypedValue().equals(redefinedAttribute.getFixedTypedValue())) {
                                reportErrorMessage(redefinedGroup, new MyException("deriv_ok_restr_attr_fixed", new Object[]{redefinedAttribute.getFixedTypedValue().getSerializedForm(null), sourceAttribute.getFixedTypedValue().getSerializedForm(null)}), "src_redefine_attgroup");
                            }
                        }
                    } else {
                        //wildcard in redefined group - must be a subset of the group
                        SmWildcard redefinedWildcard = (SmWildcard)redefinedParticle.getTerm();
                        if (sourceWildcard != null) {
                            if (!SmSupport.isWildcardSubset(sourceWildcard, redefinedWildcard)) {
                                // A bare null picks the Object[] constructor of MyException, so
                                // these messages carry no argument array at all.
                                reportErrorMessage(redefinedGroup, new MyException("deriv_ok_restr_wc_subset", null), "src_redefine_attgroup");
                            }
                            if (!SmSupport.isValidProcessContentRestriction(redefinedWildcard.getProcessContents(),
                                                                 sourceWildcard.getProcessContents())) {
                                reportErrorMessage(redefinedGroup, new MyException("deriv_ok_restr_wc_pc", null), "src_redefine_attgroup");
                            }
                        } else {
                            reportErrorMessage(redefinedGroup, new MyException("deriv_ok_restr_wc_disallowed", null), "src_redefine_attgroup");
                        }
                    }
                }
                //2. For all attribute declarations Ua in the {attribute uses} of the redefined group
                //(call it B), other than those whose {name} matches the {name} of an attribute
                //declaration in the {attribute uses} of the redefining group, there must be an attribute
                //declaration Ur in the {attribute uses} of the redefining group such that Ur's {name}
                //and {target namespace} are the same as Ua's {name} and {target namespace}, and Ur's
                //{occurrence} is optional.
                if (sourceAttributes.size() != 0) {
                    Iterator ii = sourceAttributes.values().iterator();
                    while (ii.hasNext()) {
                        SmParticle sourceParticle = (SmParticle)ii.next();
                        if (sourceParticle.getMinOccurrence() != 0) {
                            reportErrorMessage(redefinedGroup, new MyException("deriv_ok_restr_attr_req_missing", sourceParticle.getTerm().getExpandedName()), "src_redefine_attgroup");
                        }
                    }
                }
            }
        }
    }

    /**
     * Unnamed components count as linked, which spares them the lookup of an original in
     * resolveAndCheck.
     */
    private boolean linkComponent(MutableComponent component, SmSchema schema) {
        ExpandedName name = component.getExpandedName();
        if (name == null) {
            return true;
        } else {
            return linkGroupParticles((MutableModelGroup) component, name, schema, false);
        }
    }

    /**
     * Searches the group, and recursively every nested term of the same component type, for a
     * reference to name. With schema set, it points the match at schema. With schema null, it only
     * checks: it reports a second match anywhere in the tree and, for model groups, a match whose
     * particle does not occur exactly once. For example, a group G holding one ref to G at top
     * level and another inside a nested sequence reports whichever of the two is found second.
     */
    private boolean linkGroupParticles(MutableModelGroup group, ExpandedName name, SmSchema schema, boolean alreadySet) {
        int componentType = group.getComponentType();
        Iterator ii = group.getParticles();
        while (ii.hasNext()) {
            SmParticle particle = (SmParticle) ii.next();
            SmParticleTerm term = particle.getTerm();
            if (term.getComponentType() == componentType) {
                if (name.equals(term.getExpandedName())) {
                    boolean isModelGroup = componentType == 3;
                    if (alreadySet && schema == null) {
                        reportError2(group, isModelGroup ? "src_redefine_only_one_group" : "src_redefine_only_one_attgroup");
                    }
                    alreadySet = true;
                    if (schema != null) {
                        ((MutableComponent) term).setReference(schema);
                    } else {
                        if (isModelGroup && (particle.getMaxOccurrence() != 1 || particle.getMinOccurrence() != 1)) {
                            //<group ref=""> within redefine must have minOccurs=maxOccurs=1
                            reportError2(group, "src_redefine_req_group");
                        }
                    }
                } else {
                    // A same-kind term with another name is searched too, and the flag is carried
                    // along so that matches in different branches are counted together.
                    alreadySet = linkGroupParticles((MutableModelGroup) term, name, schema, alreadySet);
                }
            }
        }
        return alreadySet;
    }

    /**
     * Reports at the component's own design-time position.
     */
    private static void reportError2(MutableComponent component, String pattern) {
        reportErrorAt(component, pattern, component.getDesignTime());
    }

    /**
     * Falls back to -1 for line and column when no design-time position is known, and passes no
     * message arguments.
     */
    private static void reportErrorAt(MutableComponent component, String pattern, DesignTime designTime) {
        int lineNumber;
        int columnNumber;
        if (designTime == null) {
            lineNumber = -1;
            columnNumber = -1;
        } else {
            lineNumber = designTime.getLineNumber();
            columnNumber = designTime.getColumnNumber();
        }
        component.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", pattern, (Object[])null,
                           lineNumber, columnNumber);
    }

    /**
     * Uses the same location rule as reportErrorAt, but also passes the prepared message along
     * with the pattern key.
     */
    private static void reportErrorMessage(MutableComponent component, LocaleIndependentMessage message, String pattern) {
        DesignTime designTime = component.getDesignTime();
        int lineNumber;
        int columnNumber;
        if (designTime == null) {
            lineNumber = -1;
            columnNumber = -1;
        } else {
            lineNumber = designTime.getLineNumber();
            columnNumber = designTime.getColumnNumber();
        }
        component.addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors", pattern, message,
                           lineNumber, columnNumber);
    }

    @Override
	public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity minSeverity, boolean reportOnlyInvalidComponents) {
       // The fragment's own errors are always reported. The include's errors and those of each
       // component are passed on only when reportOnlyInvalidComponents is true.
       reportOwnErrors(reporter,minSeverity);

        if (reportOnlyInvalidComponents) {
            getInclude().reportErrors(reporter, minSeverity, reportOnlyInvalidComponents);
            reportErrors(getComponentsShallow(-1), reporter, minSeverity);
        }
    }

    @Override
	public String getIdentifier() {
        // An include at a.xsd yields redefine "a.xsd".
        return "redefine \"" + getInclude().getLocation() + "\"";
    }
    
    @Override
	protected String getNotASchemaErrCode () {
    	return "src_redefine_wf";
    }
    
    @Override
	protected String getTNSMismatch() {
    	return "src_redefine_match";
    }

	/**
	 * Relies on the include added by the constructor being the first one returned.
	 */
	private TnsInclude getInclude() {
		return (TnsInclude) getIncludes().next();
	}




    /**
     * Carries a pattern key and its arguments, looked up in the schema error bundle, for
     * attribute-group restriction errors.
     */
    private static class MyException extends LocaleIndependentException {
        private String m_key;
        private Object[] m_args;

        /**
         * Wraps a single argument, even a null one, in a one-element array.
         */
        public MyException(String key, Object arg) {
            this(key, new Object[]{arg});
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
