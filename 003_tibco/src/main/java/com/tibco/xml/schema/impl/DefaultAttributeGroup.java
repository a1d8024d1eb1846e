/*
 * Attribute group whose particle list is checked and rewritten in place. doCheckErrors runs the
 * superclass checks, then flattenAndMergeWildcards. That method splices the particles of nested
 * attribute groups (type 4) into this list and intersects the attribute wildcards (type 7) into
 * the slot of the first one. If constraint checking is on, each particle is then checked for
 * required attributes with defaults and for XMLSchema-instance names. postMergeCheck reports
 * duplicate names and extra ID-typed attributes. redefine separately replaces references to a
 * group of the same name with the particles of the resolved group.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableSchema;

import java.util.Iterator;

/**
 * Default implementation of SmAttributeGroup.
 */
public class DefaultAttributeGroup extends DefaultModelGroup implements MutableAttributeGroup {

    public DefaultAttributeGroup() {
        // Compositor 2 is the value that ModelGroupPatternTerm.isAll tests.
        m_compositor = 2;
    }

    public int getComponentType() {
        return 4;
    }

    /**
     * 3.6.6 #src-attribute_group - constraint #2 <p>
     * Flatten particles. merge attribute wildcards.
     */
    private void flattenAndMergeWildcards(SmSchemaError.Handler handler,
            MutableComponentFactory factory) throws SmException {
        // wildcardIndex is the slot of the first wildcard and wildcard the running intersection.
        // wildcardAdded records that this slot must be rewritten. fromGroup records that a
        // wildcard arrived through a flattened nested group.
        int wildcardIndex = -1;
        SmWildcard wildcard = null;
        boolean wildcardAdded = false;
        boolean fromGroup = false;

        for (int i = 0; i < m_particles.size(); i++) {
            SmParticle particle = (SmParticle) m_particles.get(i);
            SmParticleTerm pterm = particle.getTerm();
            SmWildcard wterm;

            // The nested group is error-checked before its particles are copied into this list.
            if (pterm.getComponentType() == 4) {
                //remove this group and add the children..
                int end = i;
                (( MutableComponent )pterm).checkErrors(handler, factory); //checkSchemaErrors
                m_particles.remove(i);

                for (Iterator it = (( MutableAttributeGroup)pterm).getParticles(); it.hasNext(); ) {
                    particle = ( SmParticle)it.next();
                    // Marking fromGroup here changes which processContents the next merge keeps.
                    if (particle.getTerm().getComponentType() == 7) {
                        fromGroup = true;
                    }
                    // Each particle is inserted at the advancing index, so the nested order is
                    // kept. Afterwards i is reset to end - 1, and the loop increment lands on the
                    // first inserted particle, so nested groups and wildcards are processed again.
                    // Example: for [A, G(B, *)] at i = 1, G is removed, B goes to slot 1 and * to
                    // slot 2, i becomes 0, and the next pass starts at B.
                    m_particles.add(i, particle);
                    i++;
                }
                // revisit the first inserted particle on the next pass
                i = end - 1;
            } else if (7 == pterm.getComponentType()) {
                // process wildcard
                wterm = (SmWildcard)pterm;
                // The first wildcard stays in its slot; later ones are merged into it and removed.
                if (wildcard == null) {
                    // first - just save it...
                    wildcard = wterm;
                    wildcardIndex = i;
                    fromGroup = false;
                } else {
                    // If the current wildcard was preceded by a nested group holding a wildcard,
                    // the accumulated wildcard's processContents is kept; otherwise the current
                    // one's is used.
                    wildcard = SmSupport.wildcardIntersection(
                            wterm, wildcard,
                            (fromGroup ? wildcard.getProcessContents()
                                       : wterm.getProcessContents()), (MutableSchema)getSchema());
                    fromGroup = false;
                    // On a failed intersection, wildcard becomes null, so a later wildcard starts
                    // a new accumulation at its own slot.
                    if (wildcard == null) {
                        handler.error(new DefaultSchemaError(this,
                                "#src-attribute_group.2 Intensional wildcard intersection is not expressable." //$NON-NLS-1$
                                        ));
                    } else {
                        // The slot is rewritten only when the intersection yields a wildcard other
                        // than the one held in that slot.
                        if (wildcard != ((SmParticle) m_particles.get(wildcardIndex)).getTerm()) {
                            wildcardAdded = true;
                        }
                    }
                    // remove
                    m_particles.remove(i);
                    // Stepping back makes the loop revisit the particle that moved into the
                    // removed slot.
                    i--; // adjust for removal
                }
            }
        }
        if (wildcardAdded) {
            // The first wildcard's slot receives a new particle only when a merge produced a
            // wildcard object different from the one already there.
            m_particles.set(wildcardIndex, createSimpleParticle(factory, wildcard, m_schema, 1));
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.impl.DefaultModelGroup#redefine()
     */
    public SmSchemaError redefine() {
        // Each reference whose name equals this group's name is removed. The particles of the
        // resolved group are inserted at that position, and an error naming the term is returned
        // if the reference cannot be resolved.
        SmComponent resolved;
        // Try to find this type as a group reference. If it is,
        // resolve it and move its subterms to the current type

        for (int i = 0; i < m_particles.size(); i++) {
            SmParticleTerm term = ((SmParticle) m_particles.get(i)).getTerm();
            if (term.getComponentType() == 4) {
                if (getName().equals(term.getName())) {
                    resolved = resolveComponent(term);
                    if (resolved == null) {
                        return new DefaultSchemaError(term);
                    }
                    m_particles.remove(i);
                    for (Iterator iParticles = ((SmAttributeGroup) resolved)
                            .getParticles(); iParticles.hasNext();) {
                        m_particles.add(i, iParticles.next());
                    }
                }
            }
        }
        return null;
    }

    /*
     * @see com.tibco.xml.schema.SmVisitor#visitAttributeGroup(com.tibco.xml.schema.SmAttributeGroup)
     */
    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitAttributeGroup(this);
    }

    /**
     * 3.6.6 #src-attribute_group <p>
     * Flatten particles. merge attribute wildcards.
     */
    protected void doCheckErrors(SmSchemaError.Handler handler, MutableComponentFactory factory)
            throws SmException {
        super.doCheckErrors(handler, factory);
        // Flattening runs before the constraint gate and before the per-particle checks, so nested
        // attributes are in the list when those checks run.
        flattenAndMergeWildcards(handler, factory);

        if (!isConstraintChecking(handler)) return;

        SmParticle particle;
        // n is read after flattening and merging, which may have changed the list size.
        int n = m_particles.size();

        for (int i = 0; i < n; i++) {
            particle = (SmParticle)m_particles.get(i);
            // A minimum occurrence of 1 marks the attribute as required, which rules out a default
            // value.
            SmParticleTerm term = particle.getTerm();

            // 3.6.6 #src-attribute_group - constraint #1
            if (particle.getMinOccurrence() == 1 &&
                (term instanceof SmAttribute)) {
                SmAttribute smAttr = (SmAttribute)term;
                // If Attr is required, Attr cant have default value
                XmlTypedValue defaultValue = smAttr.getDefaultTypedValue();
                // Any non-empty default typed value on a required attribute is reported.
                if (!defaultValue.isEmpty())
                    handler.error(new DefaultSchemaError(term,
                            "#src-attribute.2 Required attributes can't have a default value." //$NON-NLS-1$
                            ));
            }
            // attributes from the XMLSchema-instance namespace may not be declared
            if ("http://www.w3.org/2001/XMLSchema-instance".equals(term.getNamespace()) &&
                getSchema() != null &&
                !"http://www.w3.org/2001/XMLSchema-instance".equals(getNamespace())) {
                // The error is raised only when the group belongs to a schema and is not itself in
                // the XMLSchema-instance namespace.
                handler.error(new DefaultSchemaError(term,
                        "#no-xsi Attributes from the \"http://www.w3.org/2001/XMLSchema-instance\" namespace may not be declared.")); //$NON-NLS-1$
            }

            postMergeCheck(handler);
        }
    }

    /*
     * @see com.tibco.xml.schema.impl.DefaultModelGroup#postMergeCheck(com.tibco.xml.schema.SmSchemaError.Handler)
     */
    protected void postMergeCheck(SmSchemaError.Handler handler)
            throws SmException {
        // The first ID-typed attribute is remembered, and each further one is reported together
        // with it. For example, id1, id2 and id3 give two errors, and both name id1.
        int idAttrCount = 0;
        SmComponent firstIdAttr = null;
        final int n = m_particles.size();

        for (int i = 0; i < n; i++) {
            SmParticleTerm term = ((SmParticle)m_particles.get(i)).getTerm();

            if (isIdAttribute(term)) {
                if (idAttrCount++ != 0) {
                    // ag-props-correct.3
                    // There should not be more than one attr with Type ID
                    handler.error(new DefaultSchemaError(
                            this,
                            "#ag-props-correct.3 More than one ID-typed attribute (" + //$NON-NLS-1$
                                    firstIdAttr.getExpandedName() + ", " + //$NON-NLS-1$
                                    term.getExpandedName() + ')'));
                } else {
                    firstIdAttr = term;
                }
            }

            // #ag-props-correct.2
            for (int j=i+1; j < n; j++) {
                // Only later particles are compared, so each same-named pair is reported once.
                // Three attributes with one name give three errors: (0,1), (0,2) and (1,2).
                SmParticleTerm p2 = ((SmParticle)m_particles.get(j)).getTerm();

                if (SmSupport.equalStrings(term.getName(), p2.getName()) && SmSupport.equalStrings(term.getNamespace(), p2.getNamespace())) {
                    handler.error(new DefaultSchemaError(
                            this,
                            "#ag-props-correct.2 Attribute \"" + term.getExpandedName() + "\" has already been defined")); //$NON-NLS-1$ //$NON-NLS-2$
                }

            }
        }
    }

    /**
     * Is this component an SmAttribute with an ID type.
     */
    private static boolean isIdAttribute(SmParticleTerm component) {
        // Only component type 2, an attribute, can count as ID-typed. Wildcards and any other
        // terms return false.
        switch (component.getComponentType()) {
        case 2:
            SmAttribute attribute = (SmAttribute)component;
            SmType  type = attribute.getType();

            return (SmSupport.typeIsID(type));
        default:
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.helpers.TnsStubItem#getIdentifier()
     */
    public String getIdentifier() {
        String name = getName();
        // An unnamed group gives just "attribute group".
        return (name == null) ? "attribute group" : "attribute group \""+name+'"'; //$NON-NLS-1$ //$NON-NLS-2$
    }

}
