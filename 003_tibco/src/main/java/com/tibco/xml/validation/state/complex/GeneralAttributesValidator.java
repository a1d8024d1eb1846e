/*
 * Flattens a schema attribute group into lookup tables used when validating an element's
 * attributes. Construction walks the group, recursing into nested groups, and splits its particles
 * into named attributes and wildcards. Named attributes go into an array and a name-keyed map;
 * wildcards go into a separate array, and every entry gets a consecutive index. Callers look an
 * attribute up by name first and, when that fails, ask tryWildcards to build an entry from the
 * first wildcard whose namespace matches. A shared static instance answers the same lookup for a
 * fixed set of schema-instance attributes.
 */
package com.tibco.xml.validation.state.complex;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;
import com.tibco.xml.schema.impl.DefaultAttributeGroup;
import com.tibco.xml.schema.impl.DefaultParticle;
import com.tibco.xml.validation.state.glue.LegacySimpleValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * class based to the "attributes" element. For each attribute , the name is key of the hash table.
 */
public class GeneralAttributesValidator {        


    /**
     * Named attributes in the order collect met them, indexed from zero.
     */
    private AttributeInfo[] attributeInfos;
    private int totalCount; //Includes both attributes and wildcards.
    /**
     * Wildcards, numbered after every named attribute.
     */
    private AttributeInfo[] wildcardInfos;
    private Map attributesByName; // <ExpandedName attributeName, AttributeInfo>
    /**
     * Built once in the static initializer; getReservedAttributeInfo reads only its name map.
     */
    private static GeneralAttributesValidator reservedValidator;

    /* This static initializer allows us to test a handful of reserved attribute
     * names with a fast hash look-up.
     */
    static {
        // Each reserved attribute has minimum occurrence 0, so none is reported as required.
        MutableAttributeGroup ag = new DefaultAttributeGroup();
        ag.addParticle(new DefaultParticle(0, 1, XSDL.ATTR_NO_NAMESPACE_SCHEMA_LOCATION));
        ag.addParticle(new DefaultParticle(0, 1, XSDL.ATTR_SCHEMA_LOCATION));
        ag.addParticle(new DefaultParticle(0, 1, XSDL.ATTR_NIL));
        ag.addParticle(new DefaultParticle(0, 1, XSDL.ATTR_TYPE));
        ag.addParticle(new DefaultParticle(0, 1, XSDL20001024.ATTR_NO_NAMESPACE_SCHEMA_LOCATION));
        ag.addParticle(new DefaultParticle(0, 1, XSDL20001024.ATTR_SCHEMA_LOCATION));
        ag.addParticle(new DefaultParticle(0, 1, XSDL20001024.ATTR_NULL));
        ag.addParticle(new DefaultParticle(0, 1, XSDL20001024.ATTR_TYPE));
        reservedValidator = new GeneralAttributesValidator(ag);
    }

    /**
     * A null group leaves every table null, so attribute and tryWildcards return null and
     * getAttributeCount returns 0.
     */
    public GeneralAttributesValidator(SmAttributeGroup ag) {
        if (ag != null) {
            initialize(ag);
        }
    }

    public GeneralAttributesValidator() {
        
    }

    public AttributeInfo attribute(ExpandedName name) {
        if (attributesByName == null) {
            return null;
        }
        return (AttributeInfo)attributesByName.get(name);
    }

    public AttributeInfo tryWildcards(ExpandedName name, SmComponentProvider schemaInstanceComponentProvider) {
        String uri = name.getNamespaceURI();
        if (wildcardInfos == null) {
            return null;
        }
        // Only the first wildcard whose namespace test passes is used. When that wildcard is
        // strict and the name is undeclared, null is returned without trying later wildcards.
        for (int i = 0; i < wildcardInfos.length; i++) {
            AttributeInfo wci = wildcardInfos[i];

            SmWildcard wc = wci.m_wildcard;
            if(!SmSupport.matches(wc, uri)) {
                continue;
            }

            SmAttribute attribute = null;
            SmType type = null;
            // Any value other than 1 or 0 leaves both attribute and type null, so the result
            // carries no simple validator.
            int processContents = wc.getProcessContents();
            // 1: strict, the attribute must be declared; 0: lax, fall back to anySimpleType
            if (processContents == 1) {
                attribute = schemaInstanceComponentProvider.getAttribute(name); 
                if (attribute == null) {
                    return null;
                }
                type = attribute.getType();
            } else if (processContents == 0){
                attribute = schemaInstanceComponentProvider.getAttribute(name);
                if (attribute == null) {
                    type = XSDL.ANY_SIMPLE_TYPE;
                } else {
                    type = attribute.getType();
                }
            }
            
            LegacySimpleValidator simpleValidator = null;
            if(type != null) {
                simpleValidator = new LegacySimpleValidator(type);
            }

            // The returned entry is new on each call and is not stored, so its m_index stays at
            // the default zero.
            return new AttributeInfo(attribute, wci.m_required, simpleValidator);
        }
        return null;
    }

    public AttributeInfo[] getAttributeInfo(){
        return attributeInfos;
    }

    public int getAttributeCount() {
        return (attributeInfos != null) ? attributeInfos.length : 0;
    }

    /**
     * Indexes run through named attributes first, then wildcards. With three attributes and two
     * wildcards the attributes get 0, 1 and 2, the wildcards get 3 and 4, and totalCount ends at
     * 5.
     */
    private void initialize(SmAttributeGroup ag) {
        
        attributesByName = new HashMap();
        List attributes = new ArrayList();
        List wilds = new ArrayList();
        collect(ag, attributes, wilds);
                
        int count = attributes.size();
        int indexCount = 0;
        attributeInfos = new AttributeInfo[count];
        for (int i=0; i<count; i++) {
            AttributeInfo ai = (AttributeInfo)attributes.get(i);
            ai.m_index = indexCount++;
            attributeInfos[i] = ai;
        }

        count = wilds.size();
        wildcardInfos = new AttributeInfo[count];
        for (int i=0; i<count; i++) {
            AttributeInfo ai = (AttributeInfo)wilds.get(i);
            ai.m_index = indexCount++;
            wildcardInfos[i] = ai;
        }

        totalCount = indexCount;
    }

    /**
     * Particles are visited in group order, with nested groups handled depth-first. An attribute's
     * required flag comes from its particle's minimum occurrence. A repeated name keeps both
     * entries in the list, but the map keeps only the later one. Terms of any other kind are
     * skipped.
     */
    private void collect(SmAttributeGroup ag, List attributes, List wilds) {
        for (Iterator i = ag.getParticles(); i.hasNext();) {
            
            SmParticle particle = (SmParticle)i.next();
            
            boolean required = particle.getMinOccurrence() > 0;
        
            SmParticleTerm term = particle.getTerm();
            if (term instanceof SmAttribute) {
                SmAttribute a = (SmAttribute)term;
                LegacySimpleValidator simpleValidator = new LegacySimpleValidator(a.getType());
                AttributeInfo ai = new AttributeInfo(a, required, simpleValidator);
                attributesByName.put(a.getExpandedName(), ai);
                attributes.add(ai);
                
            } else if (term instanceof SmWildcard){
                SmWildcard w = (SmWildcard)term;
                AttributeInfo ai = new AttributeInfo(w, required);
                wilds.add(ai);
            } else if (term instanceof SmAttributeGroup) {
                collect((SmAttributeGroup)term, attributes, wilds);
            }
        }
    }

    /**
     * Returns null for any name outside the reserved set.
     */
    public static AttributeInfo getReservedAttributeInfo(ExpandedName name) {
        return (AttributeInfo)reservedValidator.attributesByName.get(name);
    }

}
