/*
 * Attribute group whose checking flattens nested groups into its own particle list and merges its
 * wildcards into one. It then reports required attributes with defaults, xsi attributes, duplicate
 * ID attributes and duplicate names. doCheckErrors drives this order: parent checks,
 * normalizeParticles, per-particle checks, then postMergeCheck, which needs the flat list so
 * duplicates across nested groups are seen. redefine separately inlines a reference to a group of
 * this group's own name.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.tns.TnsComponent;

import java.util.Iterator;

/**
 * The default modifiable implementation of an attribute group.
 */
public class DefaultAttributeGroup
    extends DefaultModelGroup
    implements MutableAttributeGroup {

    public DefaultAttributeGroup() {
        m_compositor = 2;
    }

    public int getComponentType() {
        return 4;
    }

    /**
     * Edits m_particles in place. Example: [a, W1, G{b, W2}]: W1 stays at index 1; G is checked,
     * removed and replaced by b and W2; the loop resumes at b, then intersects W2 with W1 keeping
     * W1's processContents because W2 came out of a flattened group, removes W2, and if the result
     * differs from W1 rewrites index 1, giving [a, W', b].
     */
    private void normalizeParticles(SmSchemaError.Handler handler, MutableComponentFactory factory)
        throws SmException {
        int ii = 0;
        boolean dirty = false;
        boolean pushDown = false;
        SmWildcard wild = null;
        int wildIndex = -1;
        while (ii < m_particles.size()) {
            SmParticle particle = (SmParticle) m_particles.get(ii);

            TnsComponent term = particle.getTerm();
            // Component type 4 is the value this class reports; the nested group is checked first
            // so its own list is already flattened before its particles are copied in.
            if (term.getComponentType() == 4) {
                int fii = ii;
                ((MutableComponent) term).checkErrors(handler, factory);

                // Replace the group with its particles.
                m_particles.remove(ii);
                Iterator tpit = ((MutableAttributeGroup) term).getParticles();
                while (tpit.hasNext()) {
                    particle = (SmParticle) tpit.next();
                    if (particle.getTerm().getComponentType() == 7) {
                        pushDown = true;
                    }
                    m_particles.add(ii++, particle);
                }
                // Going back to the group's old index makes the loop examine the inserted
                // particles next, so wildcards and further groups among them are handled too.
                ii = fii; // Don't advance.
                continue;
            } else if (7 == term.getComponentType()) {
                SmWildcard wild2 = (SmWildcard) term;
                if (wild == null) {
                    wild = wild2;
                    wildIndex = ii;
                    pushDown = false;
                } else {
                    wild = SmSupport.wildcardIntersection(
                        wild2,
                        wild,
                        (pushDown)
                            ? wild.getProcessContents()
                            : wild2.getProcessContents(),
                        (MutableSchema) getSchema());
                    pushDown = false;
                    if (wild == null) {
                        handler.error(
                            new DefaultSchemaError(
                                this,
                                "#src-attribute_group.2 Intensional wildcard intersection" + " is not expressable."));
                    } else {
                        // Only a merge that yields a different wildcard marks the list dirty;
                        // otherwise the particle at wildIndex is left as it is.
                        if (wild != ((SmParticle) m_particles.get(wildIndex)).getTerm()) {
                            dirty = true;
                        }
                    }
                    // Eat up this guy.
                    m_particles.remove(ii--);
                }
            }
            // After a removal ii was decremented, so this step keeps it on the particle that slid
            // into the removed slot.
            ii += 1;
        }
        if (dirty) {
            m_particles.set(wildIndex,
                DefaultModelGroup.createSimpleParticle(factory, wild, m_schema, 1));
        }
    }

    /**
     * Replaces each nested group named like this group with the particles of the resolved
     * original. Each is inserted at ii ahead of those inserted before it, so they end up in
     * reverse order. The first unresolvable reference returns an error and leaves earlier
     * replacements in place; null means success.
     */
    public SmSchemaError redefine() {
        int ii = 0;
        while (ii < m_particles.size()) {
            SmParticle particle = (SmParticle) m_particles.get(ii);

            SmParticleTerm term = particle.getTerm();
            if (term.getComponentType() == 4) {
                // getName must be non-null here whenever the list holds a nested group, since
                // equals is called on it.
                if (getName().equals(term.getName())) {
                    SmComponent originalComponent = resolveComponent(term);

                    if (originalComponent == null) {
                        return new DefaultSchemaError(term);
                    }
                    // Replace the group with its particles.
                    m_particles.remove(ii);
                    Iterator tpit = ((SmAttributeGroup) originalComponent).getParticles();
                    while (tpit.hasNext()) {
                        particle = (SmParticle) tpit.next();
                        m_particles.add(ii, particle);
                    }
                }
            }
            ii += 1;
        }
        return null;
    }

    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitAttributeGroup(this);
    }

    protected void doCheckErrors(SmSchemaError.Handler handler, MutableComponentFactory factory)
        throws SmException {
        super.doCheckErrors(handler, factory);
        normalizeParticles(handler, factory);

        if (isConstraintChecking(handler)) {
            for (int ii = 0, ss = m_particles.size(); ii < ss; ++ii) {
                SmParticle particle = (SmParticle) m_particles.get(ii);

                SmComponent term = particle.getTerm();

                if (particle.getMinOccurrence() == 1 && term instanceof SmAttribute
                    && !((SmAttribute) term).getDefaultTypedValue().isEmpty()) {
                    handler.error(
                        new DefaultSchemaError(
                            term,
                            "#src-attribute.2"
                                + " Required attributes can't have a default value."));
                }

                // Declaring an xsi-namespace attribute is an error unless the group itself is in
                // that namespace, and only when a schema is attached.
                if ("http://www.w3.org/2001/XMLSchema-instance".equals(term.getNamespace())
                    	&& getSchema() != null
                		&& ! "http://www.w3.org/2001/XMLSchema-instance".equals(getNamespace())) {
                    handler.error(
                            new DefaultSchemaError(term,
                                "#no-xsi Attributes from the \"http://www.w3.org/2001/XMLSchema-instance\" namespace may not be declared."));
                	
                }

            }
            postMergeCheck(handler);
        }
    }

    /**
     * Detect multiple IDs and attributes defined more than once.
     *
     * @param handler error reporting
     * @exception SmException on error
     */
    protected void postMergeCheck(SmSchemaError.Handler handler) throws SmException {
        // Holds the first ID-typed attribute; each later one reports an error naming both it and
        // the first.
        TnsComponent id = null;
        for (int ii = 0, ss = m_particles.size(); ii < ss; ++ii) {
            SmParticleTerm term = ((SmParticle) m_particles.get(ii)).getTerm();

            if (isIdAttribute(term)) {
                if (id != null) {
                    handler.error(
                        new DefaultSchemaError(
                            this,
                            "#ag-props-correct.3" + " More than one ID-typed attribute ("
								+ id.getExpandedName()
								+ ", " + term.getExpandedName() + ")"));
                } else {
                    id = term;
                }
            }
            // Compares each particle with every later one, so three attributes with the same name
            // and namespace give three errors, for pairs (0,1), (0,2) and (1,2).
            for (int jj = ii; ++jj < ss;) {
                SmParticleTerm term2 = ((SmParticle) m_particles.get(jj)).getTerm();
                if (SmSupport.equalStrings(term.getName(), term2.getName())
                    && SmSupport.equalStrings(
                        term.getNamespace(),
                        term2.getNamespace())) {
                    handler.error(
                        new DefaultSchemaError(
                            this,
                            "#ag-props-correct.2" + " Attribute \"" + term.getExpandedName()
								+ "\" has already been defined"));
                }
            }
        }
    }

    private static boolean isIdAttribute(SmParticleTerm term) {
        // Component type 2 is the value DefaultAttribute reports; the cast to SmAttribute runs
        // only after that test passes.
        return (2 == term.getComponentType())
            && SmSupport.typeIsID(((SmAttribute) term).getType());
    }

    public String getIdentifier() {
        String name = getName();
        // A null name gives plain attribute group; otherwise, for example, attribute group
        // "common".
        return (name == null) ? "attribute group" : "attribute group \"" + name + "\"";
    }

}
