/*
 * Visits schemas and rewrites elements whose types appear in a given set of inlinable sequence
 * types. The inner repeated element's occurrence bounds are pulled onto the outer particle, and
 * the element receives either the inner element's type or a new copy of the sequence type owned by
 * the schema being visited. Component references into the base namespace are also moved into that
 * schema. visitSchema must run first: it sets the current schema that the other visit methods
 * write into, and it skips the base schemas themselves.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmModelGroup;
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

public class AESequenceInliner extends SmVisitor.Default {
   
   private SmSchema currentSchema;
	/**
	 * Matched by set membership against element types, so it must hold the same type objects that
	 * the elements reference.
	 */
	private Set inlinableTypes;
	private String baseNamespace;
	public AESequenceInliner(Set inlinableTypes,String baseNamespace) {
	   this.inlinableTypes = inlinableTypes;
		// A base namespace ending in /ae2xsd/2002/05/ becomes /ae2xsd/2002/05/ae, which equals
		// AEBASE_AE5_ALIAS; any other value is kept unchanged.
		this.baseNamespace = "http://www.tibco.com/xmlns/ae2xsd/2002/05/".equals(baseNamespace)?baseNamespace+"ae":baseNamespace;
	}
	
	public String getBaseNS() {
		return baseNamespace;
	}
   
   public void visitSchema(SmSchema schema) throws SmException {

      // Both the configured base namespace and AEBASE_NS are left untouched. For them,
      // currentSchema keeps whatever value it had before.
      if (getBaseNS().equals(schema.getNamespace()) ||
      	AEConstants.AEBASE_NS.equals(schema.getNamespace())) {
		 	return;
		}
      this.currentSchema = schema;
      super.visitSchema(schema);
   }
   /**
    * Moves component refs that belong to the base namespace into the current schema.
    * @see com.tibco.xml.schema.SmVisitor.Default#visitComponentRef(com.tibco.xml.schema.SmComponent)
    */
   public void visitComponentRef(SmComponent ref) throws SmException {
   		SmSchema refSchema = ref.getSchema();
   		// References with no schema, or with a schema outside the base namespace, are left as they
   		// are. Reassigned references must be MutableComponent for the cast to succeed.
   		if (refSchema != null && getBaseNS().equals(refSchema.getNamespace())) {
   			((MutableComponent)ref).setSchema(currentSchema);
   		}
   		super.visitComponentRef(ref);
   		
   		}
   
   public void visitModelGroup (SmModelGroup modelGroup) throws SmException {
      Iterator i = modelGroup.getParticles();
      while (i.hasNext()) {
         MutableParticle particle = (MutableParticle) i.next();
         SmParticleTerm term = particle.getTerm();
         // Only terms whose component type code is 1 are processed; they are cast to SmElement,
         // and all other particles are left unchanged.
         if (1==term.getComponentType()) {
            SmElement element = (SmElement) term;
            SmType sequenceType = element.getType();
            if (inlinableTypes.contains(sequenceType)) {
              // Only the first particle of the sequence type's content model is used. That model
              // must have at least one particle, or next throws NoSuchElementException.
              SmParticle elementParticle = (SmParticle) sequenceType.getContentModel().getParticles().next();
              // The outer particle takes the inner bounds; for example, an inner particle with min
              // 0 and max 5 gives the outer particle min 0 and max 5, replacing the wrapper's own
              // counts.
              particle.setMinOccurrence(elementParticle.getMinOccurrence());
              particle.setMaxOccurrence(elementParticle.getMaxOccurrence());
              
              MutableElement mutableElement = (MutableElement) term;
              
             SmElement base = (SmElement) elementParticle.getTerm();
              // This branch applies when the inner element is named sequence, has no namespace,
              // and its type lies outside the base namespace. The outer element then uses that
              // type directly, so the wrapper type drops out.
              if ("sequence".equals(base.getName()) && 
                 base.getNamespace()==null &&
                 !getBaseNS().equals(base.getType().getNamespace())) {
                 mutableElement.setType(base.getType());
                 mutableElement.setNillable(false);
                 Iterator j = sequenceType.getMetaForeignAttributes();
                 while (j.hasNext()) {
                    SmMetaForeignAttribute fna = (SmMetaForeignAttribute) j.next();
                    // Only the first sequenceName attribute of the sequence type is copied onto
                    // the element.
                    if ("sequenceName".equals(fna.getName())) {
                       mutableElement.addForeignAttribute(fna);
                       break;
                    }
                 }
              } else {
                 // Otherwise a new type is made by the current schema's component factory. This
                 // requires currentSchema to be a MutableSchema that visitSchema has already set.
                 MutableType type = ((MutableSchema)currentSchema).getComponentFactory().createType();
                 Iterator j = sequenceType.getMetaForeignAttributes();
                 while (j.hasNext()) {
                    SmMetaForeignAttribute fna = (SmMetaForeignAttribute) j.next();
                    if (fna.getName().equals("sequenceName")) {
                       Iterator k = term.getMetaForeignAttributes();
                       while (k.hasNext()) {
                          SmMetaForeignAttribute directoryFna = (SmMetaForeignAttribute) k.next();
                          // Directory attributes are removed from the element through the
                          // iterator, and only when a sequenceName attribute exists; the iterator
                          // must support remove.
                          if (AEConstants.DIRECTORY_FNA.equals(directoryFna.getName())) {
                             k.remove();
                          }
                       }
                       mutableElement.addForeignAttribute(fna);
                       break;
                    }
                 }
                 
                 type.setSchema(this.currentSchema);
                 
                 // The new type takes over the sequence type's derivation and substitution
                 // settings, attribute and content models, base type, facets, member types and
                 // value type, but it belongs to the current schema.
                 type.setAllowedDerivation(sequenceType.getAllowedDerivation());
                 type.setAllowedSubstitution(sequenceType.getAllowedSubstitution());
                 type.setAttributeModel(sequenceType.getAttributeModel());
                 type.setBaseType(sequenceType.getBaseType());
                 type.setContentModel(sequenceType.getContentModel());
                 type.setDerivationMethod(2); // reset derivation
                 Iterator j2 = sequenceType.getFacets();
                 while (j2.hasNext()) {
                    type.addFacet((SmTypeFacet)j2.next());
                 }
                 j2 = sequenceType.getMemberTypes();
                 while (j2.hasNext()) {
                    type.addMemberType((SmType)j2.next());
                 }
                 type.setValueType(sequenceType.getValueType());
                 
                 // Nillable is cleared in both branches before the element's type is replaced.
                 mutableElement.setNillable(false);
                 mutableElement.setType(type);
                 }
             
             }

         }
      }
      // Called after the particles are rewritten, so the default traversal proceeds over the
      // updated particles and their new types.
      super.visitModelGroup(modelGroup);
  
      
   }

}
