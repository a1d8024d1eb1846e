/*
 * Renders a schema model as indented plain text on the static out stream, one "label = value" line
 * per property. dumpSchema walks a schema's global components section by section, each sorted by
 * one component comparator, and hands each to a per-kind dumper. Those dumpers go one indent level
 * deeper for anonymous types and for the local elements and attributes that dumpLocals finds.
 * getDumpName and getDumpModelText build the one-line names and content-model texts that appear as
 * values. Every line goes through the dump overloads, which read the static out and, for foreign
 * attributes, the static ignoreFNAs, so all callers share both settings.
 */
package com.tibco.xml.schema;

import com.tibco.util.coll.Evaluator;
import com.tibco.util.coll.FilteredIterator;
import com.tibco.util.coll.Iterators;
import com.tibco.util.coll.NullComparator;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * Dumps a schema model to a print stream, by default System.out.
 */
public class DumpSchemaModel {
    /**
     * Spaces per nesting level for the two-argument dump; the three-argument dump shifts depth
     * left by one, which equals depth * INDENT_WIDTH only while this value is 2.
     */
    static final int INDENT_WIDTH = 2;
    /**
     * Column width for labels: longer labels are cut to this many characters and shorter ones
     * padded to it, so the " = " separators line up.
     */
    static final int NAME_WIDTH = 12;
    /**
     * Target of every dump line; the dumpSchema overloads that take a stream replace it and leave
     * it replaced for later calls.
     */
    public static PrintStream out = System.out;
    /**
     * Generally null.
     * When set, holds the expanded names of the foreign attributes
     * that are left out of the dump.
     */
    public static Collection ignoreFNAs = null;

    /**
     * Source of indentation and padding text; an indent longer than this string makes substring
     * throw StringIndexOutOfBoundsException.
     */
    static String SPACES =
	"                                                                             ";

    /**
     * Prints an empty line, used to separate entries and sections.
     */
    public static void space() {
	out.println();
    }
    
    /**
     * Prints a bare label after depth * INDENT_WIDTH spaces, e.g. depth 1 gives two spaces; used
     * for section headings and separators.
     */
    public static void dump(int depth,String label) {
	StringBuffer sb = new StringBuffer();
	sb.append(SPACES.substring(0, depth * INDENT_WIDTH));
	sb.append(label);
	out.println(sb.toString());
    }
    

    /**
     * Prints the label padded to NAME_WIDTH, then " = " and the value; a null value is appended by
     * StringBuffer as the text null.
     */
    public static void dump(int depth, String label, String value) {
	StringBuffer sb = new StringBuffer();
	sb.append(SPACES.substring(0, (depth << 1)));
	// Long labels are truncated: "default value" has 13 characters and prints as "default valu",
	// and "effective facets" as "effective fa".
	String l = label.substring(0, Math.min(label.length(), NAME_WIDTH));
	sb.append(l);
	// Pads to NAME_WIDTH: "subst.group" has 11 characters, so one space follows it before " = ".
	sb.append(SPACES.substring(0, NAME_WIDTH - l.length()));
	sb.append(" = ");
	sb.append(value);
	out.println(sb.toString());
    }

    public static void dump(int depth,String label,boolean value) {
	dump(depth,label,value ? "true": "false");
    }

    /**
     * Dumps each schema the space's iterator yields, in that order, to the current out stream.
     */
    public static void dumpSchemaSpace(SmSchemaSpace ss) {
	Iterator itor = ss.schemaIterator();
	while (itor.hasNext()) {
	    dumpSchema((SmSchema)itor.next());
	}
    }

    /**
     * Sets the stream and the expanded names of foreign attributes to leave out, dumps, then
     * clears the filter; the stream stays set.
     */
    public static void dumpSchema(SmSchema schema,PrintStream out,Collection ignoreFNAss) {
	DumpSchemaModel.out = out;
	DumpSchemaModel.ignoreFNAs = ignoreFNAss;
	dumpSchema(schema);
	// Clearing here makes later dumps through the other overloads show all foreign attributes
	// again.
	DumpSchemaModel.ignoreFNAs = null;
    }

    /**
     * Replaces the shared stream before dumping; it is not restored afterwards.
     */
    public static void dumpSchema(SmSchema schema,PrintStream out) {
	DumpSchemaModel.out = out;
	dumpSchema(schema);
    }
	    
      /**
       * Prints a header, then seven sections: global elements, attributes, types, attribute
       * groups, model groups, notations and identity constraints, each entry followed by a blank
       * line.
       */
      public static void dumpSchema(SmSchema schema) {
		  if ("http://www.w3.org/2001/XMLSchema".equals(schema.getNamespace())) {
			  if ("true".equals(System.getProperty("com.tibco.xml.schema.Debug"))) {
				  String location = schema.getLocation();
				  if (location != null && location.startsWith("myscheme:///")) {
					  return;
				  }
			  }
		  }
    	String flavorStr;
        if (schema.getFlavor() == null) {
        	flavorStr = "NULL";
        } else {
        	// The flavor shows as name#version, or NULL when the schema has none.
        	flavorStr = schema.getFlavor().getName() + '#' + schema.getFlavor().getVersion();
        }
        dump(0, "======== schema ========");
        dump(0, "namespace", schema.getNamespace());
        dump(0, "flavor", flavorStr);
        dumpForeignAtts(0,schema.getMetaForeignAttributes());
        space();
        // One comparator orders every section, so the output does not depend on the schema's own
        // iteration order.
        Comparator cmp = SmVisitor.Sorted.getComponentComparator();
        dump(0, "--- global elements ---");
        Iterator itor = Iterators.sortedIterator(
            SmSupport.getElements(schema), cmp);
        while (itor.hasNext()) {
            dumpElement(1, schema, (SmElement) itor.next());
            space();
        }
        space();
        dump(0, "--- global attributes ---");
        itor = Iterators.sortedIterator(SmSupport.getAttributes(schema), cmp);
        while (itor.hasNext()) {
            dumpAttribute(1, schema, (SmAttribute) itor.next());
            space();
        }
        space();
        dump(0, "--- global types ---");
        itor = Iterators.sortedIterator(SmSupport.getTypes(schema), cmp);
        while (itor.hasNext()) {
            dumpType(1, schema, (SmType) itor.next());
            space();
        }
        space();
        dump(0, "--- global attribute groups ---");
        // Component type codes follow the mapping in dumpComponent: 4 is attribute group, 3 model
        // group and 5 identity constraint.
        itor = Iterators.sortedIterator(
            schema.getComponents(4), cmp);
        while (itor.hasNext()) {
            dumpAttributeGroup(1, schema, (SmAttributeGroup) itor.next());
            space();
        }
        space();
        dump(0, "--- global model groups ---");
        itor = Iterators.sortedIterator(
            schema.getComponents(3), cmp);
        while (itor.hasNext()) {
            dumpModelGroup(1, schema, (SmModelGroup) itor.next());
            space();
        }
        space();
        dump(0, "--- global notations ---");
        itor = Iterators.sortedIterator(SmSupport.getNotations(schema), cmp);
        while (itor.hasNext()) {
            dumpNotation(1, (SmNotation) itor.next());
            space();
        }
        space();
        dump(0, "--- global identity constraints ---");
        itor = Iterators.sortedIterator(
            schema.getComponents(5),
            cmp);
        while (itor.hasNext()) {
            dumpIdentityConstraint(1, schema, (SmIdentityConstraint) itor.next());
            space();
        }
    }

    /**
     * Prints an element's own properties, its foreign attributes and its type name; an anonymous
     * type is printed in full one level deeper.
     */
    public static void dumpElement(int depth, SmSchema ctx, SmElement element) {
        dump(depth, "namespace", element.getNamespace());
        dump(depth, "name", element.getName());
        dump(depth, "abstract", element.isAbstract());
        dump(depth, "nullable", element.isNillable());

        // Unlike dumpAttribute, default and fixed values are printed even when empty, so
        // getDefaultTypedValue and getFixedTypedValue must not return null here.
        dump(
            depth,
            "default value",
            element.getDefaultTypedValue().getSerializedForm(
                serializationContext));
        dump(depth, "fixed value", element.getFixedTypedValue()
            .getSerializedForm(serializationContext));
        // Only the substitution group head's local name is shown, without its namespace.
        dump(depth, "subst.group", (element.getSubstitutionGroup() == null) ? "<null>" :
               element.getSubstitutionGroup().getName());
        // The -1 second argument is passed unchanged to getDerivationSubstitutionString for every
        // derivation or substitution set in this class.
        dump(
            depth,
            "allowed.subs",
            SmSupport.getDerivationSubstitutionString(element
                .getAllowedSubstitution(), -1));
        dump(
            depth,
            "allowed.derv",
            SmSupport.getDerivationSubstitutionString(element
                .getAllowedDerivation(), -1));
        dumpForeignAtts(depth,element.getMetaForeignAttributes());
        SmType type = element.getType();
        dump(depth, "type", getDumpName(ctx, type));
        // A named type is referenced by name only; a type with a null name has nothing to refer
        // to, so it is expanded inline.
        if (type != null && type.getName() == null) {
            dumpType(depth + 1, ctx, type);
        }
    }

    public static void dumpAttribute(
        int depth,
        SmSchema ctx,
        SmAttribute attribute) {
        dump(depth, "namespace", attribute.getNamespace());
        dump(depth, "name", attribute.getName());

        // Default and fixed lines appear only for non-empty values and are wrapped in double
        // quotes, e.g. default = "0".
        if (!attribute.getDefaultTypedValue().isEmpty()) {
            dump(depth, "default", '"'
                + attribute.getDefaultTypedValue().getSerializedForm(
                    serializationContext) + '"');
        }
        if (!attribute.getFixedTypedValue().isEmpty()) {
            dump(depth, "fixed", '"' + attribute.getFixedTypedValue()
                .getSerializedForm(serializationContext) + '"');
        }
        dumpForeignAtts(depth,attribute.getMetaForeignAttributes());
        SmType type = attribute.getType();
        dump(depth, "type", getDumpName(ctx, type));
        if (type != null && type.getName() == null) {
            dumpType(depth + 1, ctx, type);
        }
    }

    /**
     * Prints a type's names, base type, derivation data and attribute model, then either its
     * facets and member types or, when it has a content model, its mixed flag and content.
     */
    public static void dumpType(int depth, SmSchema ctx, SmType type) {
        dump(depth, "namespace", type.getNamespace());
        dump(depth, "name", type.getName());
        SmType baseType = type.getBaseType();
        dump(depth, "base type", getDumpName(ctx, baseType));
        // An anonymous base type is expanded recursively one level deeper, the same way anonymous
        // element and attribute types are.
        if (baseType != null && baseType.getName() == null) {
            dumpType(depth + 1, ctx, baseType);
        }
        dump(depth, "value type", type.getValueType());
        dump(
            depth,
            "allwd.dervtn",
            SmSupport.getDerivationSubstitutionString(type
                .getAllowedDerivation(), -1));
        dump(
            depth,
            "derived by",
            SmSupport.getDerivationSubstitutionString(type
                .getDerivationMethod(), -1));
        dumpForeignAtts(depth,type.getMetaForeignAttributes());
        String content;
        // attribute model
        dump(depth, "attributes", getDumpModelText(ctx, type.getAttributeModel()));
        // Local attributes declared in the attribute model are listed under the model text, one
        // level deeper.
        dumpLocals(depth + 1, ctx, type.getAttributeModel());
        // content model
        if (type.getContentModel() == null) {
            // A null content model sends the type down this branch, which prints the native flag,
            // declared and effective facets, and member types.
            dump(depth, "primitive", type.isNative());
            Iterator itor = type.getFacets();
            dump(depth, "facets", itor.hasNext() ? "*" : "<none>");
            while (itor.hasNext()) {
                dumpFacet(depth + 1, (SmTypeFacet) itor.next());
            }
            // Effective facets come from SmSupport and are looked up by key; the map's key
            // iteration order decides their output order.
            Map effectiveFacets = SmSupport.getEffectiveFacets(type);
            itor = effectiveFacets.keySet().iterator();
            dump(depth, "effective facets", itor.hasNext() ? "*" : "<none>");
            while (itor.hasNext()) {
                SmTypeFacet facet = (SmTypeFacet) effectiveFacets.get((String)itor.next());
                dumpFacet(depth + 1, facet);
            }
            itor = type.getMemberTypes();
            dump(depth, "members", itor.hasNext() ? "*" : "<none>");
            while (itor.hasNext()) {
                SmType memberType = (SmType) itor.next();
                memberType.getName();
                dump(depth + 1, "member", getDumpName(ctx, memberType));
            }
        } else {
            // Complex content: the mixed flag, the model text from getDumpModelText, then the
            // local elements and attributes it declares.
            dump(depth, "mixed", type.isMixedContent());
            content = getDumpModelText(ctx, type.getContentModel());
            dump(depth, "content", content);
            dumpLocals(depth + 1, ctx, type.getContentModel());
        }
    }
    
    /**
     * Prints one line per facet, labelled by facet name; an enumeration facet instead prints one
     * line per allowed value.
     */
    private static void dumpFacet(int depth, SmTypeFacet facet) {
        if (facet instanceof SmTypeFacetEnumeration) {
            XmlTypedValue[] values = ((SmTypeFacetEnumeration)facet).getEnumerationValues();
            SmComponent[] comps = ((SmTypeFacetEnumeration)facet).getSmComponentValues();
            // values and comps are read at the same index, so comps must be at least as long as
            // values; each line is labelled with comps[i]'s name.
            for (int i = 0; i < values.length; i++) {
                dump(depth, comps[i].getName(), values[i].getSerializedForm(serializationContext));
            }
        } else {
            dump(depth, facet.getName(), facet.getTypedValue().getSerializedForm(serializationContext));
        }
    }

    public static void dumpNotation(int depth, SmNotation notation) {
        dump(depth, "namespace", notation.getNamespace());
        dump(depth, "name", notation.getName());
        dump(depth, "publicId", notation.getPublicId());
        dump(depth, "systemId", notation.getSystemId());
        dumpForeignAtts(depth,notation.getMetaForeignAttributes());      
    }

    /**
     * Attribute groups print their model text and local attributes the same way a type's attribute
     * model does.
     */
    public static void dumpAttributeGroup(
        int depth,
        SmSchema ctx,
        SmAttributeGroup group) {
        dump(depth, "namespace", group.getNamespace());
        dump(depth, "name", group.getName());
        dumpForeignAtts(depth,group.getMetaForeignAttributes());      
        dump(depth, "attributes", getDumpModelText(ctx, group));
        dumpLocals(depth + 1, ctx, group);
    }

    /**
     * Model groups print their content text and then the local elements and attributes inside
     * them.
     */
    public static void dumpModelGroup(
        int depth,
        SmSchema ctx,
        SmModelGroup group) {
        dump(depth, "namespace", group.getNamespace());
        dump(depth, "name", group.getName());
        dumpForeignAtts(depth,group.getMetaForeignAttributes());      
        String mode = getDumpModelText(ctx, group);
        dump(depth, "content", mode);
        dumpLocals(depth + 1, ctx, group);
    }

    public static void dumpIdentityConstraint(
        int depth,
        SmSchema ctx,
        SmIdentityConstraint constraint) {
        dump(depth, "namespace", constraint.getNamespace());
        dump(depth, "name", constraint.getName());
        // Category code 0 prints key, 1 keyRef, and any other value unique.
        dump(
            depth,
            "category",
            constraint.getCategory() == 0
                ? "key"
                : (constraint.getCategory() == 1
                    ? "keyRef"
                    : "unique"));
        dump(depth, "context", getDumpName(ctx, constraint.getContext()));
        dumpIdentityConstraintPath(
            depth,
            "selector",
            constraint.getSelector());
        // Fields are labelled field0, field1 and so on in iterator order; the post-increment makes
        // the first label field0.
        int i = 0;
        Iterator itor = constraint.getFields();
        while (itor.hasNext()) {
            dumpIdentityConstraintPath(
                depth,
                "field" + String.valueOf(i++),
                (SmIdentityConstraint.Path) itor.next());
        }
        dump(
            depth,
            "refer",
            getDumpName(ctx, constraint.getReferencedKey()));
        dumpForeignAtts(depth,constraint.getMetaForeignAttributes());      
    }

    public static void dumpIdentityConstraintPath(
        int depth,
        String string,
        SmIdentityConstraint.Path path) {
        // Passes null as the first argument to xpath2Str and prints its result under the given
        // label.
        dump(depth,string, SmSupport.xpath2Str(null, path));
    }

    /**
     * Prints the locally declared elements and attributes of a model group in sorted particle
     * order, all at one depth however deeply groups nest; a null group prints nothing.
     */
    public static void dumpLocals(int depth,SmSchema ctx,SmModelGroup group) {
        // dump local elements and attributes
        if (group != null) {
            Iterator itor = SmVisitor.Sorted.sortModelGroup(group);
            while (itor.hasNext()) {
                SmParticle particle = (SmParticle) itor.next();
                // A nested group is flattened: its contents print at the same depth, not one
                // deeper.
                if (particle instanceof SmModelGroup) {
                    dumpLocals(depth, ctx,(SmModelGroup)particle.getTerm());
                } else {
                	SmParticleTerm c = particle.getTerm();
                	// Global components are skipped because dumpSchema already prints them in
                	// their own sections.
                	if (!SmSupport.isGlobalComponent(c)) {
                		// Only terms with no namespace or with ctx's namespace are printed; terms
                		// from other namespaces are left out.
                		if (c.getNamespace() == null || c.getNamespace().equals(ctx.getNamespace())) {
                			// Type codes: 1 element, 2 attribute, 3 model group; a term of any
                			// other kind prints nothing.
                			if (c.getComponentType() == 1) {
                				dumpElement(depth,ctx,(SmElement)c);
                				space();
                			} else if (c.getComponentType() == 2) {
                				dumpAttribute(depth,ctx,(SmAttribute)c);
                				space();
                			} else if (c.getComponentType() == 3) {
                				dumpLocals(depth,ctx,(SmModelGroup)c);
                			}
                		}
                	}
                }
            }
        }
    }
    
    /**
     * Returns a short display name for a component.
     * @param ctx
     * @param component
     * @return
     */
    public static String getDumpName(SmSchema ctx, SmComponent component) {
        if (component == null) {
            return "<none>";
        }
        // Wildcards print as any plus the processing mode, then sorted allowed and prohibited
        // namespace lists, e.g. any(strict) in {a, b}.
        if (component instanceof SmWildcard) {
            SmWildcard wc = (SmWildcard) component;
            StringBuffer buff = new StringBuffer();
            buff.append("any");
            // processContents 0 maps to (lax), 1 to (strict), 2 to (skip), and anything else to
            // (UNKNOWN).
            buff.append(wc.getProcessContents() == 0
                    ? "(lax)"
                    : (wc.getProcessContents() == 1
                       ? "(strict)"
                       : (wc.getProcessContents() == 2)
                            ? "(skip)"
                            : "(UNKNOWN)"));
            
            Iterator allowedNS = wc.getAllowedNamespaces();
            Iterator notAllowedNS = wc.getProhibitedNamespaces();
            if (allowedNS.hasNext()) {
            	buff.append(" in {");
            	// Namespaces are sorted so the text is stable, and joined with ", " with no
            	// separator after the last.
            	Iterator itor = Iterators.sortedIterator(allowedNS, NullComparator.INSTANCE);
            	while (itor.hasNext()) {
            		String ns = (String) itor.next();
            		buff.append(ns);
            		if (itor.hasNext()) {
            			buff.append(", ");
            		}
            	}
            	buff.append('}');
            }
            if (notAllowedNS.hasNext()) {
            	buff.append(" not in {");
            	Iterator itor = Iterators.sortedIterator(notAllowedNS, NullComparator.INSTANCE);
            	while (itor.hasNext()) {
            		String ns = (String) itor.next();
            		buff.append(ns);
            		if (itor.hasNext()) {
            			buff.append(", ");
            		}
            	}
            	buff.append('}');
            }
            return buff.toString();
        }
        // A component with no name, such as an anonymous type, shows as *.
        String name = component.getName();
        if (name == null) {
            name = "*";
        }
        // Worked example: with ctx namespace urn:a and neither namespace being the flavor's, a
        // component t in urn:b gives {urn:b}t and one in urn:a gives t.
        String ns = component.getNamespace();
        String nsPrefix = null;
        // A name in the flavor's namespace takes the flavor suffix as its prefix. A name in
        // another foreign namespace is written as "{ns}name", and one in ctx's own namespace stays
        // bare. Without a flavor no prefix is used.
        if (ns != null && ctx.getFlavor() != null && ns.equals(ctx.getFlavor().getNamespace())) {
            nsPrefix = ctx.getFlavor().getSuffix();
        }
        if (nsPrefix != null) {
            name = nsPrefix + ':' + name;
        } else if (ns != null && !ns.equals(ctx.getNamespace())) {
            name = '{' + ns + '}' + name;
        }
        return name;
	}

	/**
     * @param ctx
     * @param group
     * @return
     */
    public static String getDumpModelText(SmSchema ctx, SmModelGroup group) {
    	// an attribute group without particles yields no text
    	if (group == null || group.getComponentType() == 4 && !group.getParticles().hasNext()) {
            return "";
    	} else {
            // Builds a parenthesised list of the group's particles joined by the compositor
            // symbol; nested groups recurse into their own parentheses and each particle gets its
            // occurrence suffix.
            String sep = SmSupport.getModelCompositorSymbol(group.getCompositor()) + ' ';
            // if this is the sequence compositor, don't add preceding whitespace
            if (!sep.startsWith(",")) {
            	// Any other symbol s becomes " s ", while "," becomes ", ", so particles a and b
            	// with empty occurrence strings give (a, b).
            	sep = ' ' + sep; 
            }
            StringBuffer buff = new StringBuffer();
            buff.append('(');
            // Particles are visited in the same sorted order dumpLocals uses, so the model text
            // and the local listings match.
            Iterator itor = SmVisitor.Sorted.sortModelGroup(group);
            while (itor.hasNext()) {
                SmParticle particle = (SmParticle) itor.next();
                particle.getTerm().getName();
                if (particle.getTerm() instanceof SmModelGroup) {
                    buff.append(getDumpModelText(ctx, (SmModelGroup) particle.getTerm()));
                } else {
                    buff.append(getDumpName(ctx, particle.getTerm()));
                }
                buff.append(SmSupport.getParticleOccurrenceString(particle));
                // The separator goes only between particles, never after the last one.
                if (itor.hasNext()) {
                    buff.append(sep);
                }
            }
            buff.append(')');
            return buff.toString();
    	}
    }

    /**
     * @param depth
     * @param comp
     */
    public static void dumpComponent(int depth, SmComponent comp) {
        // Dispatches on the component type codes used in dumpSchema and dumpLocals, taking the
        // schema context from the component itself.
        switch (comp.getComponentType()) {
            case 0 :
                {
                    dumpType(depth, comp.getSchema(), (SmType) comp);
                }
                break;
            case 1 :
                {
                    dumpElement(depth, comp.getSchema(), (SmElement) comp);
                }
                break;
            case 2 :
                {
                    dumpAttribute(depth, comp.getSchema(), (SmAttribute) comp);
                }
                break;
            case 3 :
                {
                    dumpModelGroup(
                        depth,
                        comp.getSchema(),
                        (SmModelGroup) comp);
                }
                break;
            case 4 :
                {
                    dumpAttributeGroup(
                        depth,
                        comp.getSchema(),
                        (SmAttributeGroup) comp);
                }
                break;
            case 5 :
                {
                    dumpIdentityConstraint(
                        depth,
                        comp.getSchema(),
                        (SmIdentityConstraint) comp);
                }
                break;
            case 6 :
                {
                    dumpNotation(depth, (SmNotation) comp);
                }
                break;
            case 10 :
                {
                    dumpMetaForeignAttribute(depth,(SmMetaForeignAttribute)comp);
                }
                break;
            // Unknown codes print one line such as "Type 7 = {ns}name"; a null namespace shows as
            // {null}.
            default :
                {
                    dump(depth, "Type " + comp.getComponentType(),
                         "{" + comp.getNamespace() + "}" + comp.getName());
                }
        }
    }

	/**
	 * Prints a foreign attribute's namespace, name and value at the given depth.
	 */
	public static void dumpMetaForeignAttribute(int depth,SmMetaForeignAttribute att) {
        dump(depth,"namespace",att.getNamespace());
        dump(depth,"name",att.getName());
        dump(depth,"value",att.getValue());
	}
	
	/**
	 * Prints foreign attributes sorted by the component comparator under a MetaForeignAttributes
	 * heading, each one level deeper and separated by an indented blank line; nothing prints when
	 * none remain after filtering.
	 */
	public static void dumpForeignAtts(int depth,Iterator atts) {
	    // Checking first skips building the filter and the sort when there are no attributes at
	    // all.
	    if (atts.hasNext()) {
            if (ignoreFNAs != null) {
	            // The evaluator reads the static ignoreFNAs when it runs and drops attributes
	            // whose expanded name is in that collection.
	            atts = new FilteredIterator(atts, new Evaluator(){
	                public boolean isMatch(Object test) {
	                    return !DumpSchemaModel.ignoreFNAs.contains(((SmComponent)test).getExpandedName());
	                }});
	        }
	       atts = Iterators.sortedIterator(atts,SmVisitor.Sorted.getComponentComparator());
	       // Checked again because the filter may have removed every attribute, in which case the
	       // heading is not printed.
	       if (atts.hasNext()) {
                dump(depth,"MetaForeignAttributes");
		        while (true) {
		            dumpMetaForeignAttribute(depth+1,(SmMetaForeignAttribute)atts.next());
		            if (atts.hasNext()) {
		                // Prints only the indentation, giving a separator line between consecutive
		                // attributes.
		                dump(depth, "");
		            } else {
		                break;
		            }
		        }
	       }
	    }
	}

    /**
     * Serializes typed values for the dump: namespace URIs are written in braces instead of a
     * prefix, and each other lookup throws UnsupportedOperationException, so a value whose
     * serialization needs one of them aborts the dump.
     */
    private static final SerializationContext serializationContext = new SerializationContext() {
      
        public String getDefaultNamespaceForElementAndTypeNames() {
    	    throw new UnsupportedOperationException();
    	}

    	public String getDefaultNamespaceForFunctionNames() {
    	    throw new UnsupportedOperationException();
    	}

    	// For example, urn:x yields {urn:x}.
    	public String getPrefixForNamespaceURI(String ns)  {
    	    return '{' + ns + '}';
    	}

        public String getNamespaceURIForPrefix(String prefix) {
          throw new UnsupportedOperationException();
        }

        public String getURI(String ns) {
          throw new UnsupportedOperationException();
        }
      };

}
