/*
 * Walks schemas with the default visitor and retypes elements whose type is in the inlineTypes
 * set. visitSchema records each visited schema as currentSchema, and visitComponentRef and
 * visitModelGroup depend on it, so they only work inside a schema visit. For each matching
 * element, visitModelGroup moves the type's first particle occurrence bounds onto the element's
 * particle. It then either gives the element the inner type directly or gives it an unnamed copy
 * of the type owned by currentSchema.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;

import java.util.Iterator;
import java.util.Set;

/**
* This class looks for elements with types in the inlineTypes set and 
* inlines them.
*/
public class ElementTypeInliner extends SmVisitor.Default {

  /**
   * Set by visitSchema before the default traversal; reassigned references and inlined copies are
   * attached to it.
   */
  private SmSchema currentSchema;
  private Set inlineTypes;
  private String aeNamespace;

  public String getAeNamespace() {
    return aeNamespace;
  }

  /**
   * do not visit the ae namespace or the ae2xsd schema.
   */
  public void visitSchema(SmSchema schema) throws SmException {
    // Neither the aeNamespace schema nor the ae2xsd schema is traversed, and currentSchema keeps
    // its previous value for them.
    if (getAeNamespace().equals(schema.getNamespace()) 
      || "http://www.tibco.com/xmlns/ae2xsd/2002/05".equals(schema.getNamespace())) {
      return;
    }
    currentSchema = schema;
    super.visitSchema(schema);
  }

  /**
   * set schema to currentSchema if schema namespace is aeNamespace
   */
  public void visitComponentRef(SmComponent component) throws SmException {
    SmNamespace schema = component.getSchema();
    // A reference that still points into the aeNamespace schema is moved to the schema being
    // visited; a component with no schema is left alone.
    if (schema != null && getAeNamespace().equals(schema.getNamespace())) {
      ((MutableComponent)component).setSchema(currentSchema);
    }
    super.visitComponentRef(component);
  }

  /**
   * if particle term is an element and it's type is in the inlineTypes set,
   * and it is a sequence of a basic type and vanilla schema, inline the type,
   * otherwise do not inline.
   */
  public void visitModelGroup(final SmModelGroup group) throws SmException
  {
    Iterator it = group.getParticles();
    while(it.hasNext()) {
      MutableParticle particle = (MutableParticle) it.next();
      SmParticleTerm term = particle.getTerm();                
      // Only terms of component type 1 are considered, and the code then casts them to elements.
      if (1 == term.getComponentType()) {
        SmType t = ((SmElement) term).getType();
        if (inlineTypes.contains(t)) {
          // get the first particle of the type
          SmParticle firstParticle = (SmParticle)t.getContentModel().getParticles().next();
          particle.setMinOccurrence(firstParticle.getMinOccurrence());
          particle.setMaxOccurrence(firstParticle.getMaxOccurrence());
          MutableElement element = (MutableElement) term;
          SmElement content = (SmElement) firstParticle.getTerm();
          // When the first element is an unqualified one named sequence whose type lies outside
          // aeNamespace, the wrapper type is dropped and the element takes the inner type,
          // carrying over only the first sequenceName attribute.
          if ("sequence".equals(content.getName())
              && content.getNamespace() == null
              && !getAeNamespace().equals(content.getType().getNamespace())) {
            element.setType(content.getType());
            element.setNillable(false);
            Iterator it2 = t.getMetaForeignAttributes();
            while (it2.hasNext()) {
              SmMetaForeignAttribute mfa = (SmMetaForeignAttribute) it2.next();
              if ("sequenceName".equals(mfa.getName())) {
                element.addForeignAttribute(mfa);
                break;
              }
            }
            
          } else {
            
            // Otherwise a new unnamed type is built in currentSchema from the wrapper type's
            // parts, with its derivation method fixed at 2.
            MutableType type = ((MutableSchema) currentSchema).getComponentFactory().createType();
            Iterator it2 = t.getMetaForeignAttributes();
            while (it2.hasNext()) {
              SmMetaForeignAttribute mfa = (SmMetaForeignAttribute) it2.next();
              if (mfa.getName().equals("sequenceName")) {
                // If the wrapper has a sequenceName attribute, every directory attribute is
                // removed from the element before sequenceName is added.
                Iterator excl = term.getMetaForeignAttributes();
                //if sequenceName is present
                while (excl.hasNext()) {
                  if ("directory".equals(((SmMetaForeignAttribute) excl.next()).getName())) {
                    excl.remove();
                  }
                }
                element.addForeignAttribute(mfa);
                break;
              }
            }
            type.setSchema(currentSchema);
            type.setAllowedDerivation(t.getAllowedDerivation());
            type.setAllowedSubstitution(t.getAllowedSubstitution());
            type.setAttributeModel(t.getAttributeModel());
            type.setBaseType(t.getBaseType());
            type.setContentModel(t.getContentModel());
            type.setDerivationMethod(2);
            Iterator facets = t.getFacets();
            while (facets.hasNext()) {
              type.addFacet((SmTypeFacet) facets.next());
            }
            Iterator members = t.getMemberTypes();
            while (members.hasNext()) {
              type.addMemberType((SmType) members.next());
            }
            type.setValueType(t.getValueType());
            element.setNillable(false);
            element.setType(type);
          }
        }
      }
    }
    super.visitModelGroup(group);
  }

  public ElementTypeInliner(Set inlineTypes, String namespace) {
    this.inlineTypes = inlineTypes;
    // A namespace equal to the ae2xsd namespace with a trailing slash gets "ae" appended; any
    // other value is kept as given, and a null one makes the equals calls above throw.
    aeNamespace =
        "http://www.tibco.com/xmlns/ae2xsd/2002/05/".equals(namespace) ? namespace + "ae" : namespace;
  }
}
