/*
 * Turns the callbacks of a DTD declaration parser into an XML document written through an
 * XmlEmitter, one element per declaration, with each run of whitespace between tokens kept as its
 * own s element. startDocument must come first: it writes the XML declaration, binds the d and xsi
 * prefixes and opens the root dtd element, which stays open until endDocument, so every other
 * callback writes inside it. Callbacks open and close their own elements through private helpers
 * that recurse over content models, mixed content, attribute groups and nested locations; only
 * includeSectionStart leaves elements open, for includeSectionEnd to close. The only state is the
 * emitter and the schema location, both set at construction.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.dtd.declparse.Attribute;
import com.tibco.xml.schema.dtd.declparse.AttributeGroupItem;
import com.tibco.xml.schema.dtd.declparse.AttributeListItem;
import com.tibco.xml.schema.dtd.declparse.ContentModelItem;
import com.tibco.xml.schema.dtd.declparse.DtdDeclHandler;
import com.tibco.xml.schema.dtd.declparse.EnumItem;
import com.tibco.xml.schema.dtd.declparse.ParseException;
import com.tibco.xml.schema.dtd.declparse.ParseLocation;
import com.tibco.xml.schema.dtd.declparse.PeEntryExternal;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import org.xml.sax.InputSource;

public class DtdAsXmlHandler implements DtdDeclHandler, DtdAsXmlTags {
	/**
	 * All output goes through this emitter; each open made here is matched by a close so later
	 * callbacks nest at the right depth.
	 */
	private XmlEmitter emitter = null;
	
	/**
	 * Used once, as the location half of xsi:schemaLocation on the root.
	 */
	private String schemaLocation = null;
	
	public DtdAsXmlHandler(XmlEmitter emitter, String schemaLocation) {
		this.emitter = emitter;
		this.schemaLocation = schemaLocation;
	}

	@Override
	public void startDocument() {
		// Prefixes are declared before the root is opened so they are in scope on it; for a
		// location of dtd.xsd the attribute value is the namespace, a space, then dtd.xsd.
		emitter.xmlDeclaration("1.0", null, false);
		emitter.declareNamespace(NS, "d");
		emitter.declareNamespace(XSI_NS, "xsi");
		emitter.openElement(E_DTD);
		emitter.attribute(E_XSI_SCHEMA_LOCATION, NS + " " + schemaLocation);
	}

	@Override
	public void endDocument() {
		// Closes only the root, so every element opened by earlier callbacks, including an include
		// section's two, must already be closed.
		emitter.closeElement();
	}

	@Override
	public void textDeclaration(String version, String encoding, String text) {
		// The newline and tab go in as text of the root, indenting this declaration; encoding is
		// left out when null.
		emitter.text("\r\n\t");
		emitter.openElement(E_TEXT_DECL);
		emitter.attribute("version", version);
		if (encoding != null) {
			emitter.attribute("encoding", encoding);
		}
		emitter.text(text);
		emitter.closeElement();
	}
	
	@Override
	public void space(String s) {
		// Null and empty whitespace produce no element, so callers pass optional spacing through
		// without checking it.
		if (s != null && s.length() > 0) {
			addElement(E_S, s);
		}
	}
	
/* Element declaration */
	@Override
	public void element(
		String spaceBefore,
		String name,
		String spaceAfterName,
		ContentModelItem content,	
		String namePe) {
        // The name element carries namePe as peForName; the content model follows the space after
        // the name.
        emitter.text("\r\n\t");
		emitter.openElement(E_ELEMENT);
		space(spaceBefore);
		writeNameElement(name, namePe);
		space(spaceAfterName);
		writeContentModel(content);
		emitter.closeElement();
	}
	
	@Override
	public void ignoreSection(
		String spaceBefore,
		String spaceAfterE,
		String spaceAfterIgnore,
		String content) {
		// Unlike element, no indentation text is written before this section.
		emitter.openElement(E_IGNORE_SECTION);
		space(spaceBefore);
		writeNameElement(spaceAfterE, null);
		space(spaceAfterIgnore);
		addElement(E_IGNORE_CONTENT, content);
		emitter.closeElement();
	}

	@Override
	public void includeSectionStart(
		String spaceBefore,
		String spaceAfterE,
		String spaceAfterInclude) {
    	// Leaves includeSection and includeContent open, so declarations reported before
    	// includeSectionEnd are written inside includeContent.
    	emitter.openElement(E_INCLUDE_SECTION);
    	space(spaceBefore);
    	writeNameElement(spaceAfterE, null);
    	space(spaceAfterInclude);
    	emitter.openElement(E_INCLUDE_CONTENT);
	}

	@Override
	public void includeSectionEnd() {
		// The first close ends includeContent, the second includeSection; calls must pair one to
		// one with includeSectionStart.
		emitter.closeElement();
		emitter.closeElement();	
	}
	
	/**
	 * Walks the items after #PCDATA in a mixed model; a PE reference recurses into its children,
	 * so items reached through it nest inside mixedPeRef, while any other type code writes
	 * nothing.
	 */
	private void writeMixedItems(Iterator i) {
		while (i.hasNext()) {
			ContentModelItem cmi = (ContentModelItem)i.next();
			int type = cmi.getItemType();
			if (type == 4) { // element
				emitter.openElement(E_MIXED_ELEMENT);
				writeNameItem(cmi);
				emitter.closeElement();
			}
			else if (type == 5) { // PE reference
				emitter.openElement(E_MIXED_PE_REF);
				writeNameItem(cmi);
				writeMixedItems(cmi.getChildren());
				emitter.closeElement();
			}
			else if (type == 8) { // undefined PE reference
				emitter.openElement(E_MIXED_UNDEF_PE_REF);
				writeNameItem(cmi);
				emitter.closeElement();
			}
			else if (type == 10) { // PE extension reference
				emitter.openElement(E_MIXED_PE_EXTENSION_REF);
				writeNameItem(cmi);
				emitter.closeElement();
			}
		}
	}
	
	/**
	 * Dispatches on the model's type code; EMPTY and ANY become empty marker elements, and the
	 * model's trailing space is written after them as a sibling.
	 */
	private void writeContentModel(ContentModelItem cmi) {
		boolean spaceWritten = false;
		int type = cmi.getItemType();
		if (type == 7) { // EMPTY
			emitter.openElement(E_EMPTY);
			emitter.closeElement();
		}
		else if (type == 6) { // ANY
			emitter.openElement(E_ANY);
			emitter.closeElement();
		}
		else if (type == 1) { // mixed
			emitter.openElement(E_MIXED);
			Iterator i = cmi.getChildren();
			// Expects the first child to be the #PCDATA item, whose spaces frame the pcdata
			// marker; the remaining children are the named alternatives.
			ContentModelItem pcdata = (ContentModelItem)i.next();
			space(pcdata.getSpaceBefore());
			emitter.openElement(E_PCDATA);
			emitter.closeElement();
			space(pcdata.getSpaceAfter());
			writeMixedItems(i);				
			emitter.closeElement();
		}
		else if (type == 5) { // PE reference
			emitter.openElement(E_PE_MODEL);
			// Here the PE name is an attribute, whereas particle-level PE references write it as a
			// name element.
			emitter.attribute("name", cmi.getReferenceName());
			Iterator i = cmi.getChildren();
			// Only the first child is written as the model; a PE with no children gives an empty
			// peModel.
			if (i.hasNext()) {
				ContentModelItem particle = (ContentModelItem)i.next();
				writeContentModel(particle);
			}
			emitter.closeElement();
		}
		else if (type == 8) { // undefined PE reference
			emitter.openElement(E_UNDEF_PE_MODEL);
			emitter.attribute("name", cmi.getReferenceName());
			emitter.closeElement();
		}
		else if (type == 2 || type == 3) { // choice or sequence
			writeParticle(cmi);
			// the particle writes its own trailing space
			spaceWritten = true;
		}
		// The skip keeps a choice or seq's trailing space inside its own element rather than
		// writing it a second time after it.
		if (!spaceWritten) {
			space(cmi.getSpaceAfter());
		}
	}
	
	private void writeParticles(Iterator i) {
		while (i.hasNext()) {
			writeParticle((ContentModelItem)i.next());
		}
	}
	
	/**
	 * The name and its spaces are written as siblings inside the caller's open element.
	 */
	private void writeNameItem(ContentModelItem cmi) {
  		space(cmi.getSpaceBefore());
  		addElement(E_NAME, cmi.getReferenceName());
  		space(cmi.getSpaceAfter());		
	}
	
	/**
	 * Recurses through nested groups: a choice or seq holds its occurs attribute, spaceBefore, a
	 * content element with the children, then spaceAfter; any type code not listed writes nothing.
	 */
	private void writeParticle(ContentModelItem cmi) {
		int type = cmi.getItemType();
		switch (type) {
			case 2: // choice
			case 3: // sequence
				// Occurrence is written straight after opening so the attribute comes before any
				// child content.
				emitter.openElement(type == 2 ? E_CHOICE : E_SEQ);
				writeOccurrence(cmi);
				space(cmi.getSpaceBefore());
				emitter.openElement(E_CONTENT);
				writeParticles(cmi.getChildren());
				emitter.closeElement();
				space(cmi.getSpaceAfter());
				emitter.closeElement();
				break;
			case 4: // element
				emitter.openElement(E_ELEMENT_REF);
				writeOccurrence(cmi);
				writeNameItem(cmi);
				emitter.closeElement();
				break;
			case 5: // PE reference
				emitter.openElement(E_PE_REF);
				writeNameItem(cmi);
				writeParticles(cmi.getChildren());
				emitter.closeElement();
				break;
			case 10: // PE extension reference
				emitter.openElement(E_PE_EXTENSION_REF);
				writeNameItem(cmi);
				writeParticles(cmi.getChildren());
				emitter.closeElement();				
				break;
		}
	}
	
	/**
	 * Maps occurrence codes 2, 4 and 3 to zeroOrMore, oneOrMore and zeroOrOne; any other code,
	 * e.g. 1, writes no occurs attribute, while 4 gives occurs="oneOrMore".
	 */
	private void writeOccurrence(ContentModelItem cmi) {
		int occurrence = cmi.getOccurrence();
		String attValue = null;
		if (occurrence == 2) {
			attValue = "zeroOrMore";
		}
		else if (occurrence == 4) {
			attValue = "oneOrMore";
		}
		else if (occurrence == 3) {
			attValue = "zeroOrOne";
		}
		if (attValue != null) {
			emitter.attribute("occurs", attValue);
		}
	}

/* Entity referencing */
	@Override
	public InputSource peUsed(PeEntryExternal externalEntry) throws IOException {
		// Records the reference as an empty element with its ids and name as attributes, publicId
		// only when present, and returns null.
		emitter.openElement(E_EXTERNAL_PE_REF);
		if (externalEntry.getPublicId() != null) {
			emitter.attribute("publicId", externalEntry.getPublicId());
		}
		emitter.attribute("systemId", externalEntry.getSystemId());		
		emitter.attribute("entityName", externalEntry.getName());
		emitter.closeElement();
		return null;
	}

	
/* Entity declaration */
	@Override
	public void ige(
		String spaceBefore,
		String name,
		String namePe,
		String spaceAfterName,
		char quoteChar,
		String content,
		String spaceAfterContent) {
		// The value element, with its quote attribute, is left out when content is null.
		emitter.openElement(E_GE_DECL);
		space(spaceBefore);
		writeNameElement(name, namePe);
		space(spaceAfterName);
		writeQuotedValue(quoteChar, content);
		space(spaceAfterContent);
		emitter.closeElement();		
	}
	
	@Override
	public void ege(
		String spaceBefore,
		String nameNpe,
		String spaceAfterName,
		String spaceAfterPublidOrSystemId) {
	}
	

/* Misc declaration */
	@Override
	public void notation(
		String spaceBefore,
		String name,
		String spaceBeforeIdKind,
		String spaceBeforeId, // space before external id 
		char quoteChar,
		String publicId,
		String spaceAfterPubludId,
		char quoteChar2,
		String systemId,
		String spaceAfterNotation) {
		// The space after the public id is written only when a public id is present.
		emitter.openElement(E_NOTATION_DECL);
    	space(spaceBefore);
    	writeNameElement(name, null);
    	space(spaceBeforeIdKind);
		emitter.openElement(E_NOTATION_LOC);
		space(spaceBeforeId);		
		if (publicId != null) {
			emitter.openElement(E_PUBLIC_ID);
			writeQuoteChar(quoteChar);
			emitter.text(publicId);
			emitter.closeElement();
	    	space(spaceAfterPubludId);
		}
		// if systemId is null it is a wrong id, but we create a <notation> anyway
		if (systemId != null) {			
			emitter.openElement(E_SYSTEM_ID);
			writeQuoteChar(quoteChar2);
			emitter.text(systemId);
			emitter.closeElement();
		}
		emitter.closeElement();
		space(spaceAfterNotation);
		emitter.closeElement();				
	}
	
	@Override
	public void ipe(
		String spaceBefore,
		String spaceAfterPercent,
		String name,
		String spaceAfterName,
		String content,
		char quoteChar,
		String spaceAfterContent) {
        // pct is an empty marker for the percent sign, placed between the spaces around it.
        emitter.text("\r\n\t");
    	emitter.openElement(E_PE_DECL);
    	space(spaceBefore);
    	emitter.openElement(E_PCT);
    	emitter.closeElement();
    	space(spaceAfterPercent);
    	addElement(E_NAME, name);
    	space(spaceAfterName);
    	writeQuotedValue(quoteChar, content);
    	space(spaceAfterContent);
    	emitter.closeElement();
	}

	@Override
	public void epe(
		String spaceBefore,
		String spaceAfterPercent,
		String name,
		String spaceAfterName,
		String spaceBeforePublidId,
		char quoteCharPublicId,
		String publicId,		
		String spaceBeforeSystemId,
		char quoteCharSystemId,		
		String systemId,
		String spaceAfterEntity) {
    	emitter.openElement(E_PE_DECL);
    	space(spaceBefore);
    	emitter.openElement(E_PCT);
    	emitter.closeElement();
    	space(spaceAfterPercent);
    	addElement(E_NAME, name);
    	space(spaceAfterName);
		emitter.openElement(E_ENTITY_LOC);
    	
    	// The public id and the space before it appear only when publicId is set; the system id is
    	// always written, so quoteCharSystemId must be a quote or writeQuoteChar throws.
    	if (publicId != null) {
    		space(spaceBeforePublidId);
    		emitter.openElement(E_PUBLIC_ID);
    		writeQuoteChar(quoteCharPublicId);
    		emitter.text(publicId);
    		emitter.closeElement();
    	}
    	
    	space(spaceBeforeSystemId);
    	emitter.openElement(E_SYSTEM_ID);
		writeQuoteChar(quoteCharSystemId);
    	emitter.text(systemId);
    	emitter.closeElement();
    	
    	emitter.closeElement();
    	space(spaceAfterEntity);
    	emitter.closeElement();
	}
	
/* Processing instruction */
	@Override
	public void pi(String target, String spaceAfterTarget, String piContent) {
		emitter.openElement(E_PI);
		emitter.attribute("target", target);
		space(spaceAfterTarget);
		addElement(E_PI_CONTENT, piContent);
		emitter.closeElement();
	}


	@Override
	public void comment(String comment) {
    	emitter.text("\r\n\t");
		addElement(E_COMMENT, comment);
	}

	
/* Error handling */
	@Override
	public void error(ParseException e) {
		// The message is localised for the default locale, and the location is written as nested
		// elements.
		emitter.openElement(E_ERROR);
		emitter.attribute("code", e.getCode());
		emitter.attribute("message", e.getMessage(Locale.getDefault()));
		writeLocation(e.getLocation());
		emitter.closeElement();
	}

	/**
	 * Recursive: each container location is written before the current one closes, so containers
	 * nest inward from the deepest location; type 2 is labelled external and any other value
	 * internal.
	 */
	private void writeLocation(ParseLocation deepestLocation) {
		ParseLocation location = deepestLocation;
		emitter.openElement(E_LOCATION);
		emitter.attribute("name", location.getName());
		emitter.attribute("line", Integer.toString(location.getLine()));
		emitter.attribute("column", Integer.toString(location.getColumn()));
		emitter.attribute("offset", Integer.toString(location.getOffset()));
		emitter.attribute("locationType", location.getType() == 2 ? 
										 "external" : "internal");
		if (location.getContainer() != null) {
			writeLocation(location.getContainer());
		}
		emitter.closeElement();
	}
	

/* AttributeList handling */
	@Override
	public void attributeList(
		String spaceBefore,
		String name,
		String spaceAfterName,
		Collection attributeList,
		String namePe) {
		// Indents the list, then writes the element name and its items through the body shared
		// with attribute groups.
		emitter.text("\r\n\t");
		emitter.openElement(E_ATTLIST);
		writeAttListBody(spaceBefore, name, spaceAfterName, attributeList.iterator(), namePe);
		emitter.closeElement();
	}
	
	/**
	 * Shared by a top-level attribute list and an attribute group, so a group's items are written
	 * the same way as the list's own, including nested groups.
	 */
	private void writeAttListBody(String spaceBefore, String name, String spaceAfterName, Iterator i, String namePe) {
		space(spaceBefore);
		writeNameElement(name, namePe);
		space(spaceAfterName);
		
		writeAttListItems(i);		
	}

	private void writeAttListItems(Iterator i) {
		while(i.hasNext()) {
			AttributeListItem ali = (AttributeListItem)i.next();
			switch (ali.getListItemType()) {
				case 1: // attribute group
					AttributeGroupItem agi = (AttributeGroupItem)ali;
					emitter.openElement(E_ATTRIBUTE_GROUP);
					// A group passes an empty leading space and a null after-name space, both
					// skipped by space(), and no namePe.
					writeAttListBody("", agi.getEntryName(), null, agi.getGroupItems(), null);
					space(agi.getTrailingSpace());
					emitter.closeElement();
					break;
				case 2: // undefined PE attribute group
					// An undefined PE group keeps only its name as text, then its trailing space.
					addElement(E_UNDEF_PE_ATTRIBUTE_GROUP, ali.getEntryName());
					space(ali.getTrailingSpace());
					break;
				case 3: // attribute
					writeAttribute((Attribute)ali);
					break;
				default:
					throw new RuntimeException("Unexpected list item type");
			}
		}
	}
	
	private void writeAttribute(Attribute att) {
		emitter.openElement(E_ATTRIBUTE);
		
		writeNameElement(att.getEntryName(), att.getNamePe());
		space(att.getSpaceAfterName());        
                
		// Type codes 1 to 11 map to DTD type keywords; any other code throws before attributeType
		// is opened.
		int typeCode = att.getType();
		String typeName = "";
		switch(typeCode) {
			case 1: 
				typeName = "CDATA"; break;
			case 2:
				typeName = "ID"; break;
			case 3:
				typeName = "IDREF"; break;
			case 4:
				typeName = "IDREFS"; break;
			case 5:
				typeName = "ENTITY"; break;
			case 6:
				typeName = "ENTITIES"; break;
			case 7:
				typeName = "NMTOKEN"; break;
			case 8:
				typeName = "NMTOKENS"; break;
			case 9:
				typeName = "ENUMERATION"; break;
			case 10:
				typeName = "NOTATION"; break;
			case 11:
				typeName = "#UNKNOWN#"; break;	
			default:
				throw new RuntimeException("Unexpected attribute type");
		}
		
		emitter.openElement(E_ATTRIBUTE_TYPE);
		// Attributes go on before the space child so they precede content.
		if (att.getTypePe() != null) {
			emitter.attribute("peForType", att.getTypePe());
		}
		emitter.attribute("type", typeName);
		space(att.getSpaceAfterType());
		
		// A null iterator means no enumeration and no enumValues; when present, enumValues nests
		// inside attributeType, which closes after it.
		Iterator values = att.values();
		if (values != null) {
			emitter.openElement(E_ENUM_VALUES);
			while(values.hasNext()) {
				EnumItem ei = (EnumItem)values.next();
				emitter.openElement(E_ENUM_ITEM);
				space(ei.getSpaceBefore());
				writeNameElement(ei.getName(), ei.getNamePe());
				space(ei.getSpaceAfter());
				emitter.closeElement();
			}
			emitter.closeElement();
			space(att.getSpaceAfterEnum());
		}
		emitter.closeElement();					
					    
        // Kinds 1 to 4 each write one marker; #FIXED keeps the space after its keyword, while a
        // plain default has no keyword and so no such space; any other kind writes only the
        // trailing space.
        int defaultType = att.getDefaultType();
        switch (defaultType) {
			case 1: // #IMPLIED
				addElement(E_IMPLIED, null);
				break;
			case 2: // #REQUIRED
				addElement(E_REQUIRED, null);
				break;
			case 3: // #FIXED
				emitter.openElement(E_FIXED);
				space(att.getSpaceAfterDefaultType());
				writeQuotedValue(att.getDefaultQuote(), att.getDefaultValue());
				emitter.closeElement();
				break;
			case 4: // plain default value
				emitter.openElement(E_OPTIONAL);
				writeQuotedValue(att.getDefaultQuote(), att.getDefaultValue()); 
				emitter.closeElement();
				break;
        } 
		space(att.getTrailingSpace());
		
 		emitter.closeElement();
	}
	
	/**
	 * A null value writes nothing, so its quote is not checked.
	 */
	private void writeQuotedValue(char quote, String value) {
		if (value != null) {
			emitter.openElement(E_VALUE);
			writeQuoteChar(quote);
			emitter.text(value);
			emitter.closeElement();
		}				
	}
	
	private void writeQuoteChar(char quote) {
		// Only a double or single quote is accepted; any other character throws before anything is
		// written.
		if (quote != '"' && quote != '\'') {
			throw new RuntimeException("Illegal quote character");
		}
		emitter.attribute("quote", new Character(quote).toString()); 
	}
	
	@Override
	public void unparsed(String unparsed) {
    	// Text the parser did not interpret is kept verbatim, indented like other top-level items.
    	emitter.text("\r\n\t");
		addElement(E_UNPARSED, unparsed);
	}
	
/* private and convenience methods */
	public void addElement(ExpandedName eName, String content) {
		emitter.openElement(eName);
		if (content != null) {
			emitter.text(content);				
		}
		emitter.closeElement();		
	}
	
	/**
	 * The name is written as text even when namePe is set, so both are kept.
	 */
	private void writeNameElement(String name, String namePe) {
		emitter.openElement(E_NAME);
		if (namePe != null) {
			emitter.attribute("peForName", namePe);
		}
		emitter.text(name);
		emitter.closeElement();
	}	
}
