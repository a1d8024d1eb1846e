package com.tibco.xml.validation.state.attribute;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;
import com.tibco.xml.schema.impl.DefaultAttributeGroup;
import com.tibco.xml.schema.impl.DefaultParticle;
import com.tibco.xml.validation.state.glue.TypeValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Used to look up attribute uses (for processing of an element information item).
 * Each can hold an attribute or wildcard.
 * 
 * Additionally we unwrap a set of attribute uses for processing of start elements.
 * For a match, the declaration of the AttributeUse may be null.
 */
public class AttributeIndex {
	
	private Map byName;
	private AttributeUse[] attributes;
	private AttributeUse[] wildcards;
	private int count;
	
	private static AttributeIndex defaultIndex;
	
	/**
	 * An index built without a group has no map and finds nothing.
	 */
	public AttributeUse findByName(ExpandedName name) {
		if (byName == null) return null;
		return (AttributeUse) byName.get(name);
	}
	
	/**
	 * If this group defines wildcards, they are searched according to their namespace and processing
	 * rule; the first matching wildcard is used.
	 * @param name
	 * @param provider
	 * @return The use matching the given name, or null.
	 */
	public AttributeUse matchWildcard(ExpandedName name, SmComponentProvider provider) {
		String namespace = name.getNamespaceURI();
		if (wildcards == null) return null;
		for (int i = 0; i < wildcards.length; ++i) {
			AttributeUse use = wildcards[i];
			SmWildcard wildcard = use.wildcard;
			if (SmSupport.matches(wildcard, namespace)) {
				SmAttribute defn = null;
				SmType type = null;
				int proc = wildcard.getProcessContents();
				// With 1, an undeclared name gets no use at all. With 0, it is validated as
				// ANY_SIMPLE_TYPE. Any other value yields a use with no declaration and no
				// validator.
				if (proc == 1) {
					defn = provider.getAttribute(name);
					if (defn == null) return null;
					type = defn.getType();
				} else if (proc == 0) {
					defn = provider.getAttribute(name);
					if (defn == null) {
						type = XSDL.ANY_SIMPLE_TYPE;
					} else {
						type = defn.getType(); 
					}
				}
				TypeValidator typeState = (type != null) ? new TypeValidator(type) : null;
				return new AttributeUse(defn, use.required, typeState);
			}
		}
		return null;
	}

	public AttributeUse[] getAttributes() {
		return attributes;
	}

	public int getAttributeCount() {
		// Counts declared attributes only, not wildcards. An empty index gives 0.
		return (attributes != null) ? attributes.length : 0;
	}

	/**
	 * Creates an index for the given group.
	 * @param group
	 */
	private void build(SmAttributeGroup group) {
		// Created before collect, which fills it.
		byName = new HashMap();
		ArrayList attrs = new ArrayList();
		ArrayList wilds = new ArrayList();
		collect(group, attrs, wilds);
		// Indices run across both arrays. For example, 3 attributes and 2 wildcards get 0, 1, 2
		// and then 3, 4, and count becomes 5.
		int ix = 0;
		int ct = attrs.size();
		attributes = new AttributeUse[ct];
		for (int i = 0; i < ct; i++) {
			AttributeUse decl = (AttributeUse) attrs.get(i);
			decl.index = ix++;
			attributes[i] = decl;
		}
		ct = wilds.size();
		wildcards = new AttributeUse[ct];
		for (int i = 0; i < ct; i++) {
			AttributeUse decl = (AttributeUse) wilds.get(i);
			decl.index = ix++;
			wildcards[i] = decl;
		}
		this.count = ix;
	}
	
	private void collect(SmAttributeGroup group, List out, List wilds) {
		for (Iterator iter = group.getParticles(); iter.hasNext();) {
			SmParticle particle = (SmParticle) iter.next();
			// A use is required when its particle's minimum occurrence is above 0.
			boolean required = particle.getMinOccurrence() > 0;
			SmParticleTerm term = particle.getTerm();
			if (term instanceof SmAttribute) {
				SmAttribute attr = (SmAttribute) term;
				TypeValidator typeState = new TypeValidator(attr.getType());
				AttributeUse decl = new AttributeUse(attr, required, typeState);
				// If a name is declared twice, the later use replaces the earlier one in byName,
				// but both stay in the list.
				byName.put(attr.getExpandedName(), decl);
				out.add(decl);
			} else if (term instanceof SmWildcard) {
				SmWildcard wildcard = (SmWildcard) term;
				AttributeUse decl = new AttributeUse(wildcard, required);
				wilds.add(decl);
			} else if (term instanceof SmAttributeGroup) {
				// Nested groups are flattened depth-first in particle order.
				collect((SmAttributeGroup) term, out, wilds);
			}
		}
	}

	public static AttributeUse lookupDefault(ExpandedName name) {
		// Reads the index that is built once, at class load, in the static block below.
		return (AttributeUse) defaultIndex.byName.get(name);
	}
	
	static {
		// schema instance attributes allowed on any element
		DefaultAttributeGroup sg = new DefaultAttributeGroup();
		// Every entry is optional, with occurrence 0 to 1.
		sg.addParticle(new DefaultParticle(0, 1, XSDL.ATTR_NO_NAMESPACE_SCHEMA_LOCATION));
		sg.addParticle(new DefaultParticle(0, 1, XSDL.ATTR_SCHEMA_LOCATION));
		sg.addParticle(new DefaultParticle(0, 1, XSDL.ATTR_NIL));
		sg.addParticle(new DefaultParticle(0, 1, XSDL.ATTR_TYPE));
		sg.addParticle(new DefaultParticle(0, 1, XSDL20001024.ATTR_NO_NAMESPACE_SCHEMA_LOCATION));
		sg.addParticle(new DefaultParticle(0, 1, XSDL20001024.ATTR_SCHEMA_LOCATION));
		sg.addParticle(new DefaultParticle(0, 1, XSDL20001024.ATTR_NULL));
		sg.addParticle(new DefaultParticle(0, 1, XSDL20001024.ATTR_TYPE));
		AttributeIndex ix = new AttributeIndex(sg);
		AttributeIndex.defaultIndex = ix;
	}

	/**
	 * Creates an index for the given group.
	 * @param group
	 */
	public AttributeIndex(SmAttributeGroup group) {
		if (group != null) build(group);
	}

	/**
	 * Creates an empty index.
	 */
	public AttributeIndex() {

	}
}
