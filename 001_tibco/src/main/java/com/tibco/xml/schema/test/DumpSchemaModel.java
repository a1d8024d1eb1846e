package com.tibco.xml.schema.test;

import com.tibco.util.coll.Evaluator;
import com.tibco.util.coll.FilteredIterator;
import com.tibco.util.coll.Iterators;
import com.tibco.util.coll.NullComparator;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNotation;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetEnumeration;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmWildcard;

import java.io.PrintStream;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * A class that dumps a schema model to an output stream.
 */
public class DumpSchemaModel {
	
	/**
	 * Indent unit used by the one-argument dump; the three-argument dump hard-codes the same
	 * factor of 2 with a shift.
	 */
	static final int INDENT_WIDTH = 2;
	/**
	 * Name column width: longer names are cut and shorter ones padded, so "effective facets"
	 * prints as "effective fa".
	 */
	static final int NAME_WIDTH = 12;
	
	/**
	 * The output stream to dump to.
	 */
	public static PrintStream out = System.out;

	/**
	 * A list of Expanded Names of MetaForeignAttibutes to ignore.
	 */
	public static Collection ignoreFNAs = null;

	/**
	 * Print an empty line.
	 */
	public static void space() {
		out.println();
	}
	

	/**
	 * Padding source for indents and the name column; its length must stay at least NAME_WIDTH,
	 * and an indent whose doubled value exceeds it makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	static String INDENT_PADDING
	 					= "                                                                             ";
	// ---- Print string with indent.

	/**
	 * Print a string indented the given number of indent spaces.
	 * @param indent Indent amount.
	 * @param s The string to print.
	 */
	public static void dump(int indent, String s) {
		StringBuffer line = new StringBuffer();
		// A negative indent also makes substring throw.
		line.append(INDENT_PADDING.substring(0, indent * INDENT_WIDTH));
		line.append(s);
		out.println(line.toString());
	}
	
	/**
	 * Print an indent, a name column, and a value column comprised
	 * of a string.
	 * @param indent Indent
	 * @param name The name.
	 * @param value The value.
	 */
	public static void dump(int indent, String name, String value) {
		StringBuffer line = new StringBuffer();
		// Equal to indent * INDENT_WIDTH only while INDENT_WIDTH is 2; changing the constant does
		// not change this line.
		line.append(INDENT_PADDING.substring(0, indent<<1));
		// print the field name
		String fldName = name.substring(0,Math.min(name.length(), NAME_WIDTH));
		line.append(fldName);
		// Pads the name to NAME_WIDTH so " = " lines up; indent 1 with "name" gives 2 spaces,
		// "name", 8 spaces, then " = ".
		line.append(INDENT_PADDING.substring(0, NAME_WIDTH-fldName.length()));
		line.append(" = ");
		// append the string value.
		line.append(value);
		out.println(line.toString());
	}
	
	/**
	 * Print a boolean value.
	 * @param indent  Indent amount.
	 * @param name    field name.
	 * @param value   boolean value.
	 */
	public static void dump(int indent, String name, boolean value) {
		dump(indent, name, value ? "true" : "false");
	}
	
	// ---- Schema space.
	
	/**
	 * Dump the contents of an SmSchemaSpace.
	 * @param schemaSpace The SmSchemaSpace to dump.
	 */
	public static void dumpSchemaSpace(SmSchemaSpace schemaSpace) {
		// Schemas print in the space's iteration order, all to the current static out.
		for (Iterator iter = schemaSpace.schemaIterator();
			iter.hasNext();)
			dumpSchema((SmSchema) iter.next());
	}

	/**
	 * Dump the contents of an SmSchema to the specified PrintStream.
	 * @param schema  The schema to dump
	 * @param out     The PrintStream to send the schema to.
	 * @param ignoreFNAs A list of Expanded Names of MetaForeignAttributes to ignore.
	 */
	public static void dumpSchema(SmSchema schema, PrintStream out, Collection ignoreFNAs) {
		// out stays set to this stream after return; ignoreFNAs is cleared only when dumpSchema
		// returns normally.
		DumpSchemaModel.out = out;
		DumpSchemaModel.ignoreFNAs = ignoreFNAs;
		DumpSchemaModel.dumpSchema(schema);
		DumpSchemaModel.ignoreFNAs = null;
	}

	/**
	 * Dump the contents of an SmSchema to the specified PrintStream.
	 * @param schema  The schema to dump
	 * @param out     The PrintStream to send the schema to.
	 */
	public static void dumpSchema(SmSchema schema, PrintStream out) {
		// Leaves ignoreFNAs as it is, so a filter set elsewhere still applies.
		DumpSchemaModel.out = out;
		DumpSchemaModel.dumpSchema(schema);
	}
	
	/**
	 * Dump the contents of an SmSchema.
	 * @param schema The schema to dump.
	 */
	public static void dumpSchema(SmSchema schema) {
		if (!"http://www.w3.org/2001/XMLSchema".equals(schema.getNamespace()) ||
			!"true".equals(System.getProperty("com.tibco.xml.schema.Debug")) ||
			schema.getLocation() == null ||
			!schema.getLocation().startsWith("myscheme:///")) {
			dump(0, "======== schema ========");
			
			dump(0, "namespace", schema.getNamespace());
			dump(0, "flavor",
					(schema.getFlavor() == null)
					? "NULL" :  (schema.getFlavor().getName() + "#"
								+ schema.getFlavor().getVersion()));
			dumpForeignAtts(0, schema.getMetaForeignAttributes());
			space();
		
			// Each section is sorted with the component comparator, so the output order does not
			// depend on the schema's internal ordering.
			Comparator sorter = SmVisitor.Sorted.getComponentComparator();
			
			dump(0, "--- global elements ---");
			for (Iterator iter = Iterators.sortedIterator(SmSupport.getElements(schema), sorter);
				iter.hasNext();) {
				dumpElement(1, schema, (SmElement) iter.next());
				space();
			}
			space();
			
			dump(0, "--- global attributes ---");
			for (Iterator iter = Iterators.sortedIterator(SmSupport.getAttributes(schema), sorter);
				iter.hasNext();) {
				dumpAttribute(1, schema, (SmAttribute) iter.next());
				space();
			}
			space();
			
			dump(0, "--- global types ---");
			for (Iterator iter = Iterators.sortedIterator(SmSupport.getTypes(schema), sorter);
				iter.hasNext();) {
				dumpType(1, schema, (SmType) iter.next());
				space();
			}
			space();
	
			dump(0, "--- global attribute groups ---");
			// Component code 4 is cast to SmAttributeGroup, matching case 4 in dumpComponent;
			// codes 3 and 5 below likewise match.
			for (Iterator iter = Iterators.sortedIterator(schema.getComponents(4), sorter);
				iter.hasNext();) {
				dumpAttributeGroup(1, schema, (SmAttributeGroup) iter.next());
				space();
			}
			space();
			
			dump(0, "--- global model groups ---");
			for (Iterator iter = Iterators.sortedIterator(schema.getComponents(3), sorter);
				iter.hasNext();) {
				dumpModelGroup(1, schema, (SmModelGroup) iter.next());
				space();
			}
			space();
			
			dump(0, "--- global notations ---");
			for (Iterator iter = Iterators.sortedIterator(SmSupport.getNotations(schema), sorter);
				iter.hasNext();) {
				dumpNotation(1, (SmNotation) iter.next());
				space();
			}
			space();
			
			dump(0, "--- global identity constraints ---");
			for (Iterator iter = Iterators.sortedIterator(schema.getComponents(5), sorter);
				iter.hasNext();) {
				dumpIdentityConstraint(1, schema, (SmIdentityConstraint) iter.next());
				space();
			}
		}
	}

	/**
	 * Dump the specified element
	 * @param indent  Indent amount.
	 * @param schema  Schema the element belongs to.
	 * @param elem    Element to dump.
	 */
	public static void dumpElement(int indent, SmSchema schema, SmElement elem) {
		dump(indent, "namespace", elem.getNamespace());
		dump(indent, "name", elem.getName());
		dump(indent, "abstract", elem.isAbstract());
		dump(indent, "nullable", elem.isNillable());
		// Printed unconditionally, unlike attributes, which omit empty default and fixed values.
		dump(indent, "default value", elem.getDefaultTypedValue().getSerializedForm(SERIALIZATION_CONTEXT));
		dump(indent, "fixed value", elem.getFixedTypedValue().getSerializedForm(SERIALIZATION_CONTEXT));
		dump(indent, "subst.group", (elem.getSubstitutionGroup() == null) ? "<null>" : elem.getSubstitutionGroup().getName());
		dump(indent, "allowed.subs", SmSupport.getDerivationSubstitutionString(elem.getAllowedSubstitution(), -1));
		dump(indent, "allowed.derv", SmSupport.getDerivationSubstitutionString(elem.getAllowedDerivation(), -1));
		dumpForeignAtts(indent, elem.getMetaForeignAttributes());
		SmType t = elem.getType();
		dump(indent, "type", getDumpName(schema, t));
		// Only anonymous (nameless) types are expanded inline, one level deeper; named types show
		// just their name and are dumped in the global types section.
		if (t != null && t.getName() == null)
			dumpType(indent+1, schema, t);
	}

	/**
	 * Dump the specified attribute.
	 * @param indent Indent amount.
	 * @param schema Schema the attribute belongs to.
	 * @param attr   Attribute to dump.
	 */
	public static void dumpAttribute(int indent, SmSchema schema, SmAttribute attr) {
		dump(indent, "namespace", attr.getNamespace());
		dump(indent, "name", attr.getName());
		if (!attr.getDefaultTypedValue().isEmpty())
			dump(indent, "default", "\"" + attr.getDefaultTypedValue().getSerializedForm(SERIALIZATION_CONTEXT) + "\"");
		if (!attr.getFixedTypedValue().isEmpty())
			dump(indent, "fixed", "\"" + attr.getFixedTypedValue().getSerializedForm(SERIALIZATION_CONTEXT) + "\"");
		dumpForeignAtts(indent, attr.getMetaForeignAttributes());
		SmType t = attr.getType();
		dump(indent, "type", getDumpName(schema, t));
		if (t != null && t.getName() == null)
			dumpType(indent+1, schema, t);
	}
	
	/**
	 * Dump the specified type.
	 * @param indent Indent amount.
	 * @param schema Schema the type belongs to.
	 * @param type   The type to dump.
	 */
	public static void dumpType(int indent, SmSchema schema, SmType type) {
		dump(indent, "namespace", type.getNamespace());
		dump(indent, "name", type.getName());
		SmType bt = type.getBaseType();
		dump(indent, "base type", getDumpName(schema, bt));
		// An anonymous base type is expanded recursively the same way.
		if (bt != null && bt.getName() == null)
			dumpType(indent+1, schema, bt);
		
		dump(indent, "value type", type.getValueType());
		dump(indent, "allwd.dervtn", SmSupport.getDerivationSubstitutionString(type.getAllowedDerivation(), -1));
		dump(indent, "derived by", SmSupport.getDerivationSubstitutionString(type.getDerivationMethod(), -1));
		dumpForeignAtts(indent, type.getMetaForeignAttributes());
		
		dump(indent, "attributes", getDumpModelText(schema, type.getAttributeModel()));
		dumpLocals(indent+1, schema, type.getAttributeModel());
		
		// No content model means a simple type: print facets and union members; otherwise print
		// mixed flag and content model.
		if (type.getContentModel() == null) {
			dump(indent, "primitive", type.isNative());
			
			Iterator iter = type.getFacets();
			
			dump(indent, "facets", iter.hasNext() ? "*" : "<none>");
			while (iter.hasNext())
				dumpFacet(indent+1, (SmTypeFacet) iter.next());
	
			// Effective facets print in the map's iteration order, not sorted.
			Map effectiveFacets = SmSupport.getEffectiveFacets(type);
			iter = effectiveFacets.keySet().iterator();
			dump(indent, "effective facets", iter.hasNext() ? "*" : "<none>");
			while (iter.hasNext()) {
				String name = (String) iter.next();
				dumpFacet(indent+1, (SmTypeFacet) effectiveFacets.get(name));
			}
			
			Iterator memberTypes = type.getMemberTypes();
			dump(indent, "members", memberTypes.hasNext() ? "*" : "<none>");
			while (memberTypes.hasNext()) {
				SmType member = (SmType) memberTypes.next();
				String line = member.getName();
				dump(indent+1, "member", getDumpName(schema, member));
			}
		} else {
			dump(indent, "mixed", type.isMixedContent());
			dump(indent, "content", getDumpModelText(schema, type.getContentModel()));
	
			dumpLocals(indent+1, schema, type.getContentModel());
		}
	}
	
	/**
	 * Enumeration facets print one line per value, named from the parallel component array at the
	 * same index; components must be at least as long as enums.
	 */
	private static void dumpFacet(int indent, SmTypeFacet facet) {
		if (facet instanceof SmTypeFacetEnumeration) {
			XmlTypedValue[] enums = ((SmTypeFacetEnumeration) facet).getEnumerationValues();
			SmComponent[] components = ((SmTypeFacetEnumeration) facet).getSmComponentValues();
			for (int i = 0; i < enums.length; i++) {
				dump(indent, components[i].getName(), enums[i].getSerializedForm(SERIALIZATION_CONTEXT));
			}
		} else {
			dump(indent, facet.getName(), facet.getTypedValue().getSerializedForm(SERIALIZATION_CONTEXT));
		}
	}
	
	/**
	 * Dump the specified notation
	 * @param indent   Indent amount.
	 * @param notation The notation to dump.
	 */
	public static void dumpNotation(int indent, SmNotation notation) {
		dump(indent, "namespace", notation.getNamespace());
		dump(indent, "name", notation.getName());
		dump(indent, "publicId", notation.getPublicId());
		dump(indent, "systemId", notation.getSystemId());
		dumpForeignAtts(indent, notation.getMetaForeignAttributes());
	}
	
	/**
	 * Dump the specified attribute group
	 * @param indent Indent amount.
	 * @param schema Schema the attribute group belongs to.
	 * @param group  Attribute group to dump.
	 */
	public static void dumpAttributeGroup(int indent, SmSchema schema, SmAttributeGroup group) {
		dump(indent, "namespace", group.getNamespace());
		dump(indent, "name", group.getName());
		
		dumpForeignAtts(indent, group.getMetaForeignAttributes());
		dump(indent, "attributes", getDumpModelText(schema, group));
		dumpLocals(indent+1, schema, group);
	}
	
	/**
	 * Dump the specified model group.
	 * @param indent Indent amount.
	 * @param schema Schema the model group belongs to.
	 * @param group  Model group to dump.
	 */
	public static void dumpModelGroup(int indent, SmSchema schema, SmModelGroup group) {
		dump(indent, "namespace", group.getNamespace());
		dump(indent, "name", group.getName());
		
		dumpForeignAtts(indent, group.getMetaForeignAttributes());
		dump(indent, "content", getDumpModelText(schema, group));
		dumpLocals(indent+1, schema, group);
	}
	
	/**
	 * Dump the specified identity constraint.
	 * @param indent Indent amount.
	 * @param schema Schema the identity constraint belongs to.
	 * @param idc    Identity constraint to dump.
	 */
	public static void dumpIdentityConstraint(int indent, SmSchema schema, SmIdentityConstraint idc) {
		dump(indent, "namespace", idc.getNamespace());
		dump(indent, "name", idc.getName());
		// Category 0 is key, 1 is keyRef, and any other value prints as unique.
		dump(indent, "category", (idc.getCategory() == 0)
				? "key"
				: (idc.getCategory() == 1)
				  ? "keyRef"
				  : "unique");
		dump(indent, "context", getDumpName(schema, idc.getContext()));
		dumpIdentityConstraintPath(indent, "selector", idc.getSelector());
		// Fields are numbered from zero: field0, field1, ...
		int num = 0;
		for (Iterator fields = idc.getFields();
			 fields.hasNext(); ++num)
			dumpIdentityConstraintPath(indent, "field"+num, (SmIdentityConstraint.Path) fields.next());
		dump(indent, "refer", getDumpName(schema, idc.getReferencedKey()));
		
		dumpForeignAtts(indent, idc.getMetaForeignAttributes());
	}

	/**
	 * Internal method for dumping identity constraint paths.
	 * @param indent    Indent amount.
	 * @param desc      Path description.
	 * @param path      Path to dump.
	 */
	public static void dumpIdentityConstraintPath(int indent, String desc, SmIdentityConstraint.Path path) {
		dump(indent, desc, SmSupport.xpath2Str(null, path));
	}

	/**
	 * Internal method for dumping local elements and attributes.
	 * @param indent    Indent amount.
	 * @param schema    Parent schema.
	 * @param modelGroup ModelGroup to scan for local elements.
	 */
	public static void dumpLocals(int indent, SmSchema schema, SmModelGroup modelGroup) {
		// A null group prints nothing. Only local terms in no namespace or the schema's own
		// namespace are dumped; globals have their own sections.
		if (modelGroup != null)
		{
			Iterator it = SmVisitor.Sorted.sortModelGroup(modelGroup);
			while (it.hasNext())
			{
				SmParticle part = (SmParticle) it.next();
				// Nested model groups are flattened: their locals print at the same indent.
				if (part instanceof SmModelGroup) {
					dumpLocals(indent, schema, (SmModelGroup) part.getTerm());
				} else {
					SmParticleTerm term = part.getTerm();
					if (!SmSupport.isGlobalComponent(term) &&
							(term.getNamespace() == null ||
							 term.getNamespace().equals(schema.getNamespace()))) {
						// Component codes: 1 element, 2 attribute, 3 model group; other terms are
						// skipped.
						if (term.getComponentType() == 1) {
							dumpElement(indent, schema, (SmElement) term);
							space();
						} else
						if (term.getComponentType() == 2) {
							dumpAttribute(indent, schema, (SmAttribute) term);
							space();
						} else
						if (term.getComponentType() == 3) {
							dumpLocals(indent, schema, (SmModelGroup) term);
						}
					}
				}
			}
		}
	}

	/**
	 * Get the dump name for a ParticleTerm.
	 * Computes the appropriate namespace prefix based on the namespace of the schema
	 * and the namespace of the particle term.
	 *
	 * @param schema  Parent schema
	 * @param term    Particle term to get the name of
	 * @return String representation of the particle term's name.
	 */
	public static String getDumpName(SmSchema schema, SmComponent term) {
		// Wildcards render as any(lax|strict|skip) with sorted allowed and prohibited namespace
		// lists, e.g. "any(strict) in {a, b}".
		if (term == null) return "<none>";
		if (term instanceof SmWildcard)
		{
			SmWildcard w = (SmWildcard) term;
			StringBuffer buf = new StringBuffer();
			buf.append("any");
			// processContents 0 is lax, 1 strict, 2 skip; anything else prints as UNKNOWN.
			buf.append(w.getProcessContents() == 0
					   ? "(lax)"
					   : w.getProcessContents() == 1
					     ? "(strict)"
					     : w.getProcessContents() == 2
					       ? "(skip)"
					       : "(UNKNOWN)");
			Iterator allow = w.getAllowedNamespaces();
			Iterator prohibit = w.getProhibitedNamespaces();
			if (allow.hasNext())
			{
				buf.append(" in {");
				Iterator it = Iterators.sortedIterator(allow, NullComparator.INSTANCE);
				while (it.hasNext()) {
					buf.append((String) it.next());
					if (it.hasNext())
						buf.append(", "); }
				buf.append('}'); 
			}
			if (prohibit.hasNext())
			{
				buf.append(" not in {");
				Iterator it = Iterators.sortedIterator(prohibit, NullComparator.INSTANCE);
				while (it.hasNext()) {
					buf.append((String) it.next());
					if (it.hasNext())
						buf.append(", "); }
				buf.append('}'); 
			}
			return buf.toString();
		}
		String name = term.getName();
		// Nameless terms print as "*".
		if (name == null) name = "*";
		String ns  = term.getNamespace();
		String pfx = null;
		// The flavor's own namespace gets its suffix as a prefix; other foreign namespaces print
		// as "{ns}name"; the schema's namespace or none prints the bare name. Without a flavor
		// no prefix is used.
		if (ns != null && schema.getFlavor() != null &&
			  ns.equals(schema.getFlavor().getNamespace()))
			pfx = schema.getFlavor().getSuffix();
		if (pfx != null)
			name = pfx + ":" + name;
		else
			if (ns != null && !ns.equals(schema.getNamespace()))
				name = "{"+ns+"}" + name;
		return name;
	}

	/**
	 * Get the dump text for a model group.
	 * @param schema Parent schema
	 * @param modelGroup Model group to get dump text for.
	 * @return String representation of model group.
	 */
	public static String getDumpModelText(SmSchema schema, SmModelGroup modelGroup)
	{
		// An attribute group without particles yields "", so its line ends right after " = ".
		if (modelGroup == null || (modelGroup.getComponentType() == 4 &&
								   !modelGroup.getParticles().hasNext()))
			return "";
		// A symbol starting with "," gives "a, b"; any other symbol S gives "a S b".
		String compositor = SmSupport.getModelCompositorSymbol(
										modelGroup.getCompositor()) + " ";
		if (!compositor.startsWith(","))
			compositor = " " + compositor;
		StringBuffer buf = new StringBuffer();
		buf.append('(');
		for (Iterator it = SmVisitor.Sorted.sortModelGroup(modelGroup);
			 it.hasNext(); )
		{
			SmParticle part = (SmParticle) it.next();
			String name = part.getTerm().getName();
			// Nested groups render recursively in their own parentheses, followed by the
			// particle's occurrence suffix.
			if (part.getTerm() instanceof SmModelGroup)
				buf.append(getDumpModelText(schema, (SmModelGroup) part.getTerm()));
			else
				buf.append(getDumpName(schema, part.getTerm()));
			buf.append(SmSupport.getParticleOccurrenceString(part));
			if (it.hasNext())
				buf.append(compositor);
		}
		buf.append(')');
		return buf.toString();
	}
	
	/**
	 * Dump any XML Schema Component.
	 * <BR>This method delegates dumping to the
	 * dumpElement, dumpType, dumpAttribute, ... methods.
	 * @param depth   The recursive dumping depth.
	 * @param component The component to be dumped.
	 */
	public static void dumpComponent(int depth, SmComponent component) {
		// Codes match those used in dumpSchema and dumpLocals; unknown codes print one "Type N =
		// {ns}name" line.
		switch (component.getComponentType()) {
			case 0:            // types
				dumpType(depth, component.getSchema(), (SmType) component);            break;
			case 1:            // elements
				dumpElement(depth, component.getSchema(), (SmElement) component);      break;
			case 2:
				dumpAttribute(depth, component.getSchema(), (SmAttribute) component);  break;
			case 3:
				dumpModelGroup(depth, component.getSchema(), (SmModelGroup) component);       break;
			case 4:
				dumpAttributeGroup(depth, component.getSchema(), (SmAttributeGroup) component); break;
			case 5:
				dumpIdentityConstraint(depth, component.getSchema(), (SmIdentityConstraint) component); break;
			case 6:            // notations
				dumpNotation(depth, (SmNotation) component);                           break;
			case 10:
				dumpMetaForeignAttribute(depth, (SmMetaForeignAttribute) component);   break;
			default:
				dump(depth, "Type "+component.getComponentType(), "{"+component.getNamespace()+"}"+component.getName());
		}
	}
	
	/**
	 * Dump a MetaForeignAttribute
	 * @param depth   The recursive dumping depth.
	 * @param fna     The MetaForeignAttribute to dump
	 */
	public static void dumpMetaForeignAttribute(int depth, SmMetaForeignAttribute fna) {
		dump(depth, "namespace", fna.getNamespace());
		dump(depth, "name", fna.getName());
		dump(depth, "value", fna.getValue());
	}


	/**
	 * Dump a series of MetaForeignAttributes.
	 * @param depth   The recursive dumping depth.
	 * @param fnas    The MetaForeignAttributes to dump.
	 */
	public static void dumpForeignAtts(int depth, Iterator fnas) {
		// fnas must not be null. With ignoreFNAs set, attributes whose expanded names it contains
		// are dropped.
		if (fnas.hasNext()) {
			if (ignoreFNAs != null)
				fnas = new FilteredIterator(fnas, new Evaluator() {
					public boolean isMatch(Object obj) {
						return !ignoreFNAs.contains(((SmComponent) obj).getExpandedName());
					}

				});
			Iterator sortedFNAs = Iterators.sortedIterator(fnas, SmVisitor.Sorted.getComponentComparator());
			// The header prints only if something remains after filtering.
			if (sortedFNAs.hasNext()) {

				dump(depth, "MetaForeignAttributes");
				for (;;) {
					dumpMetaForeignAttribute(depth+1, (SmMetaForeignAttribute) sortedFNAs.next());
					if (!sortedFNAs.hasNext()) break;
					// An empty line at the parent indent separates entries; none follows the last.
					dump(depth, "");
				}
			}
		}
	}


	/**
	 * Serializes qualified values with namespaces written as {uri}.
	 */
	private static final SerializationContext SERIALIZATION_CONTEXT = new SerializationContext() {
			// Only prefix lookup is supported; serializing a value that needs any other lookup
			// throws UnsupportedOperationException and aborts the dump.
			public String getDefaultNamespaceForElementAndTypeNames() {
				throw new UnsupportedOperationException();
			}
			public String getDefaultNamespaceForFunctionNames() {
				throw new UnsupportedOperationException();
			}
			// The "prefix" is the namespace in braces, so qualified values print as {uri}local.
			public String getPrefixForNamespaceURI(String namespace) {
				return "{"+namespace+"}";
			}
			public String getNamespaceURIForPrefix(String prefix) {
				throw new UnsupportedOperationException();
			}
			public String getURI(String namespace) {
				throw new UnsupportedOperationException();
			}
		};
}
