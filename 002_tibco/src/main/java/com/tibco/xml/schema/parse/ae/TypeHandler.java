/*
 * Builds the type component for an AE type declaration and, when collisions are allowed, settles
 * clashes between same-named types from different repository directories. declareType reads name,
 * globalName and family from m_attribs and chooses or creates the schema for the name's namespace.
 * In a clash, one of the two types ends up in a directory-specific schema, and references to a
 * moved type in other cached schemas are repointed. getDirectory reads the "directory" foreign
 * attribute written here and in getRef, and that attribute is how references are matched to their
 * declarations.
 */
package com.tibco.xml.schema.parse.ae;

import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.impl.DefaultSchema;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class TypeHandler extends AEHandlerBase {

    public TypeHandler(ShallowXmlStreamHandlerBase driver, ExpandedName parent) {
        super(driver, parent);
    }

    /* Builds the type component (and optionally a matching global
     * element) from the collected attributes, unless a type has
     * already been built for this element.
     */

    protected void declareType(boolean wantElem, boolean addToSchema, String category) {
        // Returns early when the current component is of kind 0, so a type is built at most once
        // per element.
        SmComponent outcome = getComponent();
	    if(outcome != null && outcome.getComponentType() == 0) {
			return;
	    }
		
		String shortName = (String) m_attribs.get(s_nameAtt);

		String fullName = (String)m_attribs.get(s_gName);
		// Without a globalName, a name is built from the category and short name; for example,
		// category "scalar" and name "Money" give "#scalar.Money".
		if (fullName == null)
            fullName = '#' + category + '.' + shortName;
		String family = (String)m_attribs.get(s_family);
		AETypeName tn = new AETypeName(fullName, category, family, m_driver);
		String directory = tn.getRepoDir();

		// if typeName has namespace should it make the corresponding schema
		// instead of using him?
		MutableSchema schema = m_driver.getOrCreateSchema(tn.getNamespace(true));
		// Collision handling may replace the target schema with a directory-specific one before
		// the type is created.
		if (m_driver.allowCollisions)
			schema = resolveSchemaConflict(schema, tn);

		MutableType typeComp = newType();
		typeComp.setName(shortName);
		typeComp.setNamespace( schema.getNamespace() );
		typeComp.addForeignAttribute(createForeignAtt("type",tn.getCategory()));
		typeComp.addForeignAttribute(createForeignAtt("typename",tn.getGlobalName()));
		typeComp.addForeignAttribute(createForeignAtt("directory",directory));

		//if the context property "DON_T_EXTEND_AE" is not set to true use the AE class base type
		if(!"true".equals(m_driver.getPolicy("DON_T_EXTEND_AE")) && m_driver.legacyCompatible){
			typeComp.setBaseType(AE2XSD.classType);
			typeComp.setDerivationMethod(1);
		}
	
		typeComp.setContentModel(newModelGroup(0));

		// When addToSchema is set, the type is registered through nameSchemaComponent, which may
		// throw on a name collision. Otherwise the type is only linked to the schema.
		if (addToSchema) {
			nameSchemaComponent(typeComp, shortName, schema);
		} else {
			typeComp.setSchema(schema);
		}

	    // The component is set before the element is built, so later handler calls see this type.
	    setComponent(typeComp);

		// create corresponding top level element
		if (wantElem) {
			// The element takes the type's name as it stands after naming, which may be mangled,
			// and addUnique throws if an element of that name already exists.
			MutableElement elemComp = newElement(false);
			elemComp.setName(typeComp.getName());
			elemComp.setNamespace(typeComp.getNamespace());
			elemComp.setType(createTypeRef(typeComp));
			addUnique(schema, elemComp);
		}
	}

	/**
	 * Example: if the fresh name is preferred, the existing type moves to its own directory schema
	 * and the fresh type stays in the shared schema. Otherwise the fresh type is placed in its own
	 * directory schema. References are repointed in either case unless the mode is
	 * tnsCacheCompatible.
	 */
	private MutableSchema resolveSchemaConflict(MutableSchema schema, AETypeName freshName) {
		SmComponent existingComp =
			schema.getComponent(0, freshName.getMangledName());
		if (existingComp == null)
			return schema;
		AETypeName existingName = new AETypeName(existingComp, m_driver);
		boolean freshWins = freshName.preferredOver(existingName);
		// the name that loses is placed in the schema of its own directory
		AETypeName losingName = freshWins ? existingName : freshName;
		MutableSchema losingSchema =
			m_driver.getOrCreateSchema(losingName.getNamespace(false));
		if (freshWins) {
			moveComponents(schema, losingSchema, losingName);
		}
		if (!m_driver.tnsCacheCompatible) {
			repointReferences(schema, losingSchema, losingName);
		}
		return freshWins ? schema : losingSchema;
	}

	/**
	 * The type must exist in fromSchema, and a same-named element is optional. The content model,
	 * its particles, and any terms that belong to fromSchema or to no schema follow the type,
	 * while terms owned by other schemas stay put. Both kinds are then deleted from fromSchema.
	 */
	private void moveComponents(
		MutableSchema fromSchema,
		MutableSchema toSchema,
		AETypeName movedName) 
	{
		String movedMangled = movedName.getMangledName();
		MutableType existingTypeComp =
			(MutableType) fromSchema.getComponent(0, movedMangled);
		MutableElement existingElemComp =
			(MutableElement) fromSchema.getComponent(1, movedMangled);

		String toNamespace = movedName.getNamespace(false);
			
		existingTypeComp.setNamespace(toNamespace);
		if (existingElemComp != null) {
			existingElemComp.setType(createTypeRef(existingTypeComp));
			existingElemComp.setNamespace(toNamespace);
		}
			
		existingTypeComp.setSchema(toSchema);
		MutableModelGroup ctm =
			(MutableModelGroup) existingTypeComp.getCurrentContentModel();
		if (ctm != null) {
			ctm.setSchema(toSchema);

			Iterator partIter = ctm.getParticles();
			while(partIter.hasNext()) {
				MutableParticle particle = (MutableParticle) partIter.next();
				particle.setSchema(toSchema);
				SmParticleTerm term = particle.getTerm();
				SmSchema termSchema = term.getSchema();
				if(termSchema==null || termSchema==fromSchema) {
					((MutableComponent)term).setSchema(toSchema);
				}
			}
		}
		toSchema.addSchemaComponent(existingTypeComp);
		if (existingElemComp != null) {
			existingElemComp.setSchema(toSchema);
			toSchema.addSchemaComponent(existingElemComp);
		}
		((DefaultSchema) fromSchema).deleteSchemaComponent(
				0, movedMangled);
		((DefaultSchema) fromSchema).deleteSchemaComponent(
				1, movedMangled);
	}

	/**
	 * Scans every cached schema except the base AE namespace for references into fromSchema that
	 * have the moved name and directory. Those references are rewritten only after the scan ends,
	 * and SmException is rethrown wrapped in RuntimeWrapException.
	 */
	private void repointReferences(
		MutableSchema fromSchema,
		MutableSchema toSchema,
		AETypeName movedName) 
	{
		String movedMangled = movedName.getMangledName();
		List toBeFixedUp = new ArrayList();
		Iterator schemaIter = m_driver.m_schemaCache.getAllSchemas();
		try {
			while(schemaIter.hasNext()) {
				SmSchema mgrSchema = (SmSchema) schemaIter.next();
				if ("http://www.tibco.com/xmlns/ae2xsd/2002/05".equals(mgrSchema.getNamespace()))
					continue;
				ReferenceCollector collector =
					new ReferenceCollector(fromSchema, movedName.getRepoDir(), movedMangled);
				mgrSchema.accept(collector);
				Iterator matches = collector.getMatches();
				if (matches.hasNext()) toBeFixedUp.add(matches);
			}
		} catch (SmException error) {
			throw new RuntimeWrapException(error);
		}
		Iterator fixAll = Iterators.combineIterators(toBeFixedUp);
		while (fixAll.hasNext()) {
			MutableComponent comp = (MutableComponent) fixAll.next();
			comp.setNamespace(toSchema.getNamespace());
			comp.setReference(toSchema);
		}
	}

	/**
	 * Matches references by the identity of their reference schema, their name and their directory
	 * attribute; the set keeps each reference only once.
	 */
	private static class ReferenceCollector extends SmVisitor.Default {

		public ReferenceCollector(SmSchema schema, String dir, String name) {
			this.schema = schema;
			this.name = name;
			this.repoDir = dir;
			this.matches = new HashSet();
		}

		public void visitComponentRef(SmComponent ref) throws SmException {
			if ( schema == ((MutableComponent)ref).getReferenceSchema()
				&& name.equals(ref.getName())
				&& repoDir.equals(getDirectory(ref))) {
				matches.add(ref);
			}
		}

		public Iterator getMatches() {
			return matches.iterator();
		}

		SmSchema schema;
		String name;
		String repoDir;
		Set matches;
	};

	/**
	 * Returns the value of the first foreign attribute named "directory", compared by local name
	 * only, or null when there is none.
	 */
	static String getDirectory(SmComponent comp) {
		for (Iterator forAttrs = comp.getMetaForeignAttributes();
		forAttrs.hasNext();)
		{
			SmMetaForeignAttribute attr =
				(SmMetaForeignAttribute) forAttrs.next();
			if ("directory".equals(attr.getName())) {
				return attr.getValue();
			}
		}
		return null;
	}

}
