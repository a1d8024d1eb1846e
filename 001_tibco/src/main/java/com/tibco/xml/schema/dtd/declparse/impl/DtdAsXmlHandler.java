/*
 * Turns the declaration callbacks of a DTD parser into an XML document written through an
 * XmlEmitter. Whitespace runs (as E_S elements), quote characters and parameter-entity names are
 * kept, so the DTD text can be rebuilt from the XML. startDocument opens the root element and sets
 * the schema location, and every other callback must arrive before endDocument closes it. Most
 * callbacks open one element, write its parts in source order through shared helpers such as
 * space, writeName, writeValue and writeContentModel, and close it again. includeSectionStart
 * instead leaves two elements open for includeSectionEnd to close, so those two must be called in
 * pairs.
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

/**
 * This implementation of the DtdDeclHandler interface generates its parsing
 * callbacks by generating an XML document in the form defined by DtdAsXmlTags.
 *
 */
public class DtdAsXmlHandler implements DtdDeclHandler, DtdAsXmlTags {

    /**
     * Receives every open, attribute, text and close call. In this class, attributes are always
     * written straight after the matching openElement, before any text or child element.
     */
    private XmlEmitter emitter = null;

    /**
     * Appended after the namespace URI and a space to form the xsi:schemaLocation pair; a null
     * value would be concatenated as the text "null".
     */
    private String schemaLocation = null;

    /**
     * Must be called first. It declares the "d" and "xsi" prefixes before opening the root
     * element, so the root and all later elements can use them.
     */
    public void startDocument() {
        emitter.xmlDeclaration("1.0", null, false);
        emitter.declareNamespace("http://www.tibco.com/namespaces/2002/XMLCanon/dtd","d");
        emitter.declareNamespace("http://www.w3.org/2001/XMLSchema-instance","xsi");
        emitter.openElement(E_DTD);
        emitter.attribute(E_XSI_SCHEMA_LOCATION, "http://www.tibco.com/namespaces/2002/XMLCanon/dtd "+schemaLocation);
    }

    public void endDocument() {
        emitter.closeElement();
    }

    public void textDeclaration(String version, final String encoding,
            final String space) {
        // Unlike other callbacks, the trailing whitespace here is written as plain text inside the
        // element rather than as an E_S element. Encoding is optional, while version is always
        // written.
        emitter.text("\r\n\t");
        emitter.openElement(DtdAsXmlTags.E_TEXT_DECL);
        emitter.attribute("version", version);
        if (encoding != null) {
            emitter.attribute("encoding", encoding);
        }
        emitter.text(space);
        emitter.closeElement();
    }

    /**
     * Null or empty whitespace writes nothing, so callers pass any optional space without
     * checking; each non-empty run becomes its own E_S element.
     */
    public void space(final String space) {
        if (space != null && space.length()>0) {
            addElement(E_S, space);
        }
    }

    public void element(final String spaceAfterElement,
            final String elementName, final String spaceAfterName,
            final ContentModelItem content, final String elementPEName) {
        // The CR LF and tab text puts this kind of top-level declaration on its own indented line.
        // Ignore and include sections, processing instructions, general entities and external
        // parameter entities get no such break.
        emitter.text("\r\n\t");
        emitter.openElement(DtdAsXmlTags.E_ELEMENT);
        space(spaceAfterElement);
        // Children follow DTD token order: space, name (with peForName when elementPEName is
        // non-null), space, then the content model.
        writeName(elementName,elementPEName);
        space(spaceAfterName);
        writeContentParticle(content);
        emitter.closeElement();
    }

    /**
     * The section keyword's parameter-entity name is written with no peForName, and the ignored
     * text is kept verbatim in one E_IGNORE_CONTENT element.
     */
    public void ignoreSection(final String spaceAfterIgnore,
            final String ignoreInNamePE, final String spaceAfterName,
            final String content) {
        emitter.openElement(DtdAsXmlTags.E_IGNORE_SECTION);
        space(spaceAfterIgnore);
        writeName(ignoreInNamePE,null);
        space(spaceAfterName);
        addElement(DtdAsXmlTags.E_IGNORE_CONTENT,content);
        emitter.closeElement();
    }

    /**
     * Leaves both E_INCLUDE_SECTION and its E_INCLUDE_CONTENT open, so the declarations reported
     * until includeSectionEnd are nested inside the content element.
     */
    public void includeSectionStart(final String spaceAfterInclude,
            final String includeInNamePE,
            final String spaceBeforeMarkupStarts
    ) {
        emitter.openElement(DtdAsXmlTags.E_INCLUDE_SECTION);
        space(spaceAfterInclude);
        writeName(includeInNamePE,null);
        space(spaceBeforeMarkupStarts);
        emitter.openElement(DtdAsXmlTags.E_INCLUDE_CONTENT);
    }

    public void includeSectionEnd() {
        emitter.closeElement();
        emitter.closeElement();
    }

    /**
     * Writes the names that follow #PCDATA in a mixed model. Type 5 items recurse into their own
     * children, so the expansion nests inside the reference element. Items whose type is not 4, 5,
     * 8 or 10 are skipped silently.
     */
    private void appendMixedContent(Iterator childIter) {
        while (childIter.hasNext()) {
            ContentModelItem cItem = (ContentModelItem)childIter.next();
            final int cType = cItem.getItemType();
            if (cType == 4) { // element reference
                emitter.openElement(DtdAsXmlTags.E_MIXED_ELEMENT);
                writeReferenceName(cItem);
                emitter.closeElement();
            } else if (cType == 5) { // parameter entity reference
                emitter.openElement(DtdAsXmlTags.E_MIXED_PE_REF);
                writeReferenceName(cItem);
                appendMixedContent(cItem.getChildren());
                emitter.closeElement();
            } else if (cType == 8) { // undefined parameter entity reference
                emitter.openElement(DtdAsXmlTags.E_MIXED_UNDEF_PE_REF);
                writeReferenceName(cItem);
                emitter.closeElement();
            } else if (cType == 10) { // parameter entity extension reference
                emitter.openElement(DtdAsXmlTags.E_MIXED_PE_EXTENSION_REF);
                writeReferenceName(cItem);
                emitter.closeElement();
            }
        }
    }

    /**
     * Handles the top-level content of an element declaration. For mixed content the first child
     * is taken without hasNext, so a mixed item must have at least one child; that child's spaces
     * are written around E_PCDATA. A type 5 item writes only its first child. Choice and sequence
     * clear writeTrailingSpace because writeContentModel already writes their spaceAfter inside
     * the group element, and writing it here as well would duplicate it.
     */
    private void writeContentParticle(final ContentModelItem item) {
        final int type = item.getItemType();
        boolean writeTrailingSpace = true;
        if (type == 7) { // EMPTY
            emitter.openElement(DtdAsXmlTags.E_EMPTY);
            emitter.closeElement();
        } else if (type == 6) { // ANY
            emitter.openElement(DtdAsXmlTags.E_ANY);
            emitter.closeElement();
        } else if (type == 1) { // mixed content
            emitter.openElement(DtdAsXmlTags.E_MIXED);
            Iterator childIter = item.getChildren();
            ContentModelItem cItem = (ContentModelItem)childIter.next();
            space(cItem.getSpaceBefore());
            emitter.openElement(DtdAsXmlTags.E_PCDATA);
            emitter.closeElement();
            space(cItem.getSpaceAfter());
            appendMixedContent(childIter);
            emitter.closeElement();
        } else if (type == 5) { // parameter entity reference
            emitter.openElement(DtdAsXmlTags.E_PE_MODEL);
            emitter.attribute("name",(item).getReferenceName());
            Iterator childIter = (item).getChildren();
            if (childIter.hasNext()) {
                ContentModelItem cItem = (ContentModelItem)childIter.next();
                writeContentParticle(cItem);
            }
            emitter.closeElement();
        } else if (type == 8) { // undefined parameter entity reference
            emitter.openElement(DtdAsXmlTags.E_UNDEF_PE_MODEL);
            emitter.attribute("name",(item).getReferenceName());
            emitter.closeElement();
        } else if (type == 2 || type == 3) { // choice or sequence
            ContentModelItem cmItem = item;
            writeContentModel(cmItem);
            writeTrailingSpace = false;
        }
        if (writeTrailingSpace) {
            space(item.getSpaceAfter());
        }
    }

    /**
     * Nested particles go through writeContentModel, not writeContentParticle, so inside a group
     * only types 2, 3, 4, 5 and 10 produce output.
     */
    private void writeContentParticles(Iterator childIter) {
        while (childIter.hasNext()) {
            ContentModelItem cItem = (ContentModelItem)childIter.next();
            writeContentModel(cItem);
        }
    }

    /**
     * Wraps the referenced name in its leading and trailing whitespace, each dropped when null or
     * empty.
     */
    private void writeReferenceName (ContentModelItem mItem) {
        space(mItem.getSpaceBefore());
        addElement(DtdAsXmlTags.E_NAME,mItem.getReferenceName());
        space(mItem.getSpaceAfter());
    }

    /**
     * For a group, the occurs attribute comes first, then the leading space, the E_CONTENT wrapper
     * holding the children, and the trailing space, all inside E_CHOICE or E_SEQ. References of
     * type 5 and 10 write their name and then their children recursively. Any other type code
     * writes nothing.
     */
    private void writeContentModel(ContentModelItem mItem) {
        final int type = mItem.getItemType();
        switch(type) {
            // 2 is a choice, 3 a sequence
            case 2:
            case 3: {
                emitter.openElement(
                (type == 2)
                ?DtdAsXmlTags.E_CHOICE
                :DtdAsXmlTags.E_SEQ);
                writeOccurrence(mItem);
                space(mItem.getSpaceBefore());
                emitter.openElement(DtdAsXmlTags.E_CONTENT);
                writeContentParticles(mItem.getChildren());
                emitter.closeElement();
                space(mItem.getSpaceAfter());
                emitter.closeElement();
                break;
            }
            case 4:{ // element reference
                emitter.openElement(DtdAsXmlTags.E_ELEMENT_REF);
                writeOccurrence(mItem);
                writeReferenceName(mItem);
                emitter.closeElement();
                break;
            }
            case 5:{ // parameter entity reference
                emitter.openElement(DtdAsXmlTags.E_PE_REF);
                writeReferenceName(mItem);
                writeContentParticles(mItem.getChildren());
                emitter.closeElement();
                break;
            }
            case 10:{ // parameter entity extension reference
                emitter.openElement(DtdAsXmlTags.E_PE_EXTENSION_REF);
                writeReferenceName(mItem);
                writeContentParticles(mItem.getChildren());
                emitter.closeElement();
                break;
            }
        }
    }

    /**
     * Codes other than 2, 3 and 4 add no occurs attribute. For example, occurrence code 4 on a
     * sequence yields occurs="oneOrMore" on its E_SEQ element.
     */
    private void writeOccurrence(ContentModelItem mItem) {
        final int occurs = mItem.getOccurrence();
        String k = null;
        if (occurs == 2) {
            k = "zeroOrMore";
        } else if (occurs == 4) {
            k = "oneOrMore";
        } else if (occurs == 3) {
            k = "zeroOrOne";
        }
        if (k != null) {
            emitter.attribute("occurs",k);
        }
    }

    /**
     * Records the external parameter entity's identifiers as an empty element, with publicId only
     * when present. Returning null hands the parser no InputSource for the entity.
     */
    public InputSource peUsed(final PeEntryExternal pe) throws IOException {
        emitter.openElement(DtdAsXmlTags.E_EXTERNAL_PE_REF);
        if (pe.getPublicId() != null) {
            emitter.attribute("publicId",pe.getPublicId());
        }
        emitter.attribute("systemId",pe.getSystemId());
        emitter.attribute("entityName",pe.getName());
        emitter.closeElement();
        return null;
    }

    /**
     * writeValue skips a null geValue. When the value is written, leftQuote must be a single or
     * double quote, or writeQuote throws.
     */
    public void ige(final String spaceAfterGE, final String geName,
            final String geNamePE, final String spaceAfterName,
            final char leftQuote, final String geValue,
            final String spaceAfterEntity) {
        emitter.openElement(DtdAsXmlTags.E_GE_DECL);
        space(spaceAfterGE);
        writeName(geName,geNamePE);
        space(spaceAfterName);
        writeValue(leftQuote, geValue);
        space(spaceAfterEntity);
        emitter.closeElement();
    }

    /**
     * The target is an attribute, so it has to be written before the whitespace and content
     * children.
     */
    public void pi(final String target, final String spaceAfterTarget,
            final String contents) {
        emitter.openElement(DtdAsXmlTags.E_PI);
        emitter.attribute("target",target);
        space(spaceAfterTarget);
        addElement(DtdAsXmlTags.E_PI_CONTENT,contents);
        emitter.closeElement();
    }

    public void comment(final String comment) {
        emitter.text("\r\n\t");
        addElement(DtdAsXmlTags.E_COMMENT,comment);
    }

    /**
     * The empty E_PCT element marks the percent sign's position, between the whitespace after the
     * keyword and the whitespace after the percent, so both runs keep their place.
     */
    public void ipe(final String spaceAfterPE, final String spaceAfterPercent,
            final String peName, final String spaceAfterName,
            final String peValue, final char leftQuote,
            final String spaceAfterValue) {
        emitter.text("\r\n\t");
        emitter.openElement(DtdAsXmlTags.E_PE_DECL);
        space(spaceAfterPE);
        emitter.openElement(DtdAsXmlTags.E_PCT);
        emitter.closeElement();
        space(spaceAfterPercent);
        addElement(DtdAsXmlTags.E_NAME,peName);
        space(spaceAfterName);
        writeValue(leftQuote, peValue);
        space(spaceAfterValue);
        emitter.closeElement();
    }

    /**
     * The public ID and the space before it are written only when publicId is non-null.
     * spaceAfterPublicId is still passed to space, which drops it when null or empty. The system
     * ID is always written, and every quote that is written must be a single or double quote.
     * E_ENTITY_LOC is closed before spaceAfterEntity, so that trailing space sits outside the
     * location.
     */
    public void epe(final String spaceAfterPE, final String spaceAfterPercent,
            final String peName, final String spaceAfterName,
            final String spaceAfterPublicText, final char leftQuote,
            final String publicId, final String spaceAfterPublicId,
            final char systemTextQuote, final String systemId,
            final String spaceAfterEntity) {
        emitter.openElement(DtdAsXmlTags.E_PE_DECL);
        space(spaceAfterPE);
        emitter.openElement(DtdAsXmlTags.E_PCT);
        emitter.closeElement();
        space(spaceAfterPercent);
        addElement(DtdAsXmlTags.E_NAME,peName);
        space(spaceAfterName);
        emitter.openElement(DtdAsXmlTags.E_ENTITY_LOC);
        if (publicId != null) {
            space(spaceAfterPublicText);
            emitter.openElement(DtdAsXmlTags.E_PUBLIC_ID);
            writeQuote(leftQuote);
            emitter.text(publicId);
            emitter.closeElement();
        }
        space(spaceAfterPublicId);
        emitter.openElement(DtdAsXmlTags.E_SYSTEM_ID);
        writeQuote(systemTextQuote);
        emitter.text(systemId);
        emitter.closeElement();
        emitter.closeElement();
        space(spaceAfterEntity);
        emitter.closeElement();
    }

    /**
     * Unlike epe, spaceAfterText is written inside E_NOTATION_LOC before either ID, and both IDs
     * are optional. The quote of an absent ID is never checked.
     */
    public void notation(final String spaceAfterNotation,
            final String notationName, final String spaceAfterName,
            final String spaceAfterText, final char leftQuote,
            final String publicId, final String spaceAfterPublicId,
            final char systemIdQuote, final String systemId,
            final String spaceAfterNotation1) {
        emitter.openElement(DtdAsXmlTags.E_NOTATION_DECL);
        space(spaceAfterNotation);
        writeName(notationName,null);
        space(spaceAfterName);
        emitter.openElement(DtdAsXmlTags.E_NOTATION_LOC);
        space(spaceAfterText);
        if (publicId != null) {
            emitter.openElement(DtdAsXmlTags.E_PUBLIC_ID);
            writeQuote(leftQuote);
            emitter.text(publicId);
            emitter.closeElement();
            space(spaceAfterPublicId);
        }
        if (systemId != null) {
            emitter.openElement(DtdAsXmlTags.E_SYSTEM_ID);
            writeQuote(systemIdQuote);
            emitter.text(systemId);
            emitter.closeElement();
        }
        emitter.closeElement();
        space(spaceAfterNotation1);
        emitter.closeElement();
    }

    public void ege(final String spaceAfterPEForEntity,
            final String spaceAfterPEForName, final String ndataText,
            final String spaceAfterEntity) {
        // External general entities are not written out.
    }

    /**
     * Parse errors are written into the document where they occur rather than thrown. The message
     * is localised for the default locale and is followed by the full location chain.
     */
    public void error(final ParseException e) {
        emitter.openElement(E_ERROR);
        emitter.attribute("code", e.getCode());
        emitter.attribute("message", e.getMessage(Locale.getDefault()));
        writeLocation(e.getLocation());
        emitter.closeElement();
    }

    /**
     * Recurses through getContainer, nesting each container's location inside the location it
     * contains. For example, an error in an external entity included from the main DTD gives a
     * location with locationType "external" that holds the including file's location. Any type
     * other than 2 is labelled "internal".
     */
    private void writeLocation(ParseLocation loc) {
        emitter.openElement(E_LOCATION);
        emitter.attribute("name", loc.getName());
        emitter.attribute("line",Integer.toString(loc.getLine()));
        emitter.attribute("column",Integer.toString(loc.getColumn()));
        emitter.attribute("offset",Integer.toString(loc.getOffset()));
        // location type 2 is an external entity
        emitter.attribute("locationType",
            ((loc.getType() == 2) ? "external" : "internal"));
        if (loc.getContainer() != null) {
            writeLocation(loc.getContainer());
        }
        emitter.closeElement();
    }

    /**
     * attList must be non-null; its items are written in iteration order after the element name.
     */
    public void attributeList(final String spaceAfterAttlist,
            final String elementName, final String spaceAfterName,
            final Collection attList, final String elementNamePE) {
        emitter.text("\r\n\t");
        emitter.openElement(DtdAsXmlTags.E_ATTLIST);
        writeAttListHeader(spaceAfterAttlist, elementName, spaceAfterName, attList.iterator(), elementNamePE);
        emitter.closeElement();
    }

    /**
     * Shared by attribute lists and attribute groups. Groups pass "" and null for the spaces and
     * null for the PE name, so a group header is just its entry name followed by its own items.
     */
    private void writeAttListHeader(final String space1, final String name, final String space2, Iterator attListIter, final String namePE) {
        space(space1);
        writeName(name,namePE);
        space(space2);
        writeAttListItems(attListIter);
    }

    /**
     * Each item is dispatched on getListItemType and cast to the matching subtype. A group
     * recurses through writeAttListHeader, so groups can nest. Any code other than 1, 2 or 3
     * throws RuntimeException and aborts the rest of the document.
     */
    private void writeAttListItems(Iterator attListIter) {
        while (attListIter.hasNext()) {
            AttributeListItem item = (AttributeListItem)attListIter.next();
            switch (item.getListItemType()) {
                case 1: { // attribute group
                    AttributeGroupItem attGroup = (AttributeGroupItem)item;
                    emitter.openElement(DtdAsXmlTags.E_ATTRIBUTE_GROUP);
                    writeAttListHeader("", attGroup.getEntryName(), null, attGroup.getGroupItems(), null);
                    space(attGroup.getTrailingSpace());
                    emitter.closeElement();
                    break;
                }
                case 2: { // undefined parameter entity used as attribute group
                    addElement(DtdAsXmlTags.E_UNDEF_PE_ATTRIBUTE_GROUP,item.getEntryName());
                    space(item.getTrailingSpace());
                    break;
                }
                case 3: { // single attribute
                    Attribute att = (Attribute)item;
                    writeAttribute(att);
                    break;
                }
                default: {
                    throw new RuntimeException("Unexpected list item type");
                }
            }
        }
    }

    /**
     * Inside E_ATTRIBUTE the order is: name, space, then E_ATTRIBUTE_TYPE holding the optional
     * peForType, the type, a space and any enumerated values with the space after them. The
     * default element and the trailing space follow last. Type codes 1 to 11 map to the names
     * below, and any other code throws. A non-null values() iterator always produces
     * E_ENUM_VALUES, even when empty. Default codes other than 1 to 4 write no default element,
     * and only #FIXED writes spaceAfterDefaultType.
     */
    private void writeAttribute(Attribute att) {
        emitter.openElement(DtdAsXmlTags.E_ATTRIBUTE);
        writeName(att.getEntryName(),att.getNamePe());
        space(att.getSpaceAfterName());
        String typeName = "";
        switch (att.getType()) {
            case 1: {
                typeName = "CDATA";
                break;
            }
            case 2: {
                typeName = "ID";
                break;
            }
            case 3: {
                typeName = "IDREF";
                break;
            }
            case 4: {
                typeName = "IDREFS";
                break;
            }
            case 5: {
                typeName = "ENTITY";
                break;
            }
            case 6: {
                typeName = "ENTITIES";
                break;
            }
            case 7: {
                typeName = "NMTOKEN";
                break;
            }
            case 8: {
                typeName = "NMTOKENS";
                break;
            }
            case 9: {
                typeName = "ENUMERATION";
                break;
            }
            case 10: {
                typeName = "NOTATION";
                break;
            }
            case 11: {
                typeName = "#UNKNOWN#";
                break;
            }
            default: {
                throw new RuntimeException("Unexpected attribute type");
            }
        }
        emitter.openElement(DtdAsXmlTags.E_ATTRIBUTE_TYPE);
        if (att.getTypePe() != null) {
            emitter.attribute("peForType",att.getTypePe());
        }
        emitter.attribute("type",typeName);
        space(att.getSpaceAfterType());
        Iterator ag = att.values();
        if (ag != null) {
            emitter.openElement(DtdAsXmlTags.E_ENUM_VALUES);
            while (ag.hasNext()) {
                EnumItem eitem = (EnumItem)ag.next();
                emitter.openElement(DtdAsXmlTags.E_ENUM_ITEM);
                space(eitem.getSpaceBefore());
                writeName(eitem.getName(), eitem.getNamePe());
                space(eitem.getSpaceAfter());
                emitter.closeElement();
            }
            emitter.closeElement();
            space(att.getSpaceAfterEnum());
        }
        emitter.closeElement();
        switch (att.getDefaultType()) {
            case 1: { // #IMPLIED
                addElement(DtdAsXmlTags.E_IMPLIED,null);
                break;
            }
            case 2: { // #REQUIRED
                addElement(DtdAsXmlTags.E_REQUIRED,null);
                break;
            }
            case 3: { // #FIXED
                emitter.openElement(DtdAsXmlTags.E_FIXED);
                space(att.getSpaceAfterDefaultType());
                writeValue(att.getDefaultQuote(), att.getDefaultValue());
                emitter.closeElement();
                break;
            }
            case 4: { // plain default value
                emitter.openElement(DtdAsXmlTags.E_OPTIONAL);
                writeValue(att.getDefaultQuote(), att.getDefaultValue());
                emitter.closeElement();
                break;
            }
        }
        space(att.getTrailingSpace());
        emitter.closeElement();
    }

    /**
     * A null value writes nothing at all, so its quote character goes unchecked in that case.
     */
    private void writeValue(final char leftQuote, final String value) {
        if (value != null) {
            emitter.openElement(DtdAsXmlTags.E_VALUE);
            writeQuote(leftQuote);
            emitter.text(value);
            emitter.closeElement();
        }
    }

    /**
     * Only the two DTD quote characters are accepted, and the attribute holds that single
     * character. Any other char, including 0, throws.
     */
    private void writeQuote(char leftQuote) {
        if (leftQuote == '"' || leftQuote == '\'') {
            emitter.attribute("quote",new Character(leftQuote).toString());
        } else {
            throw new RuntimeException("Illegal quote character");
        }
    }

    /**
     * The name is written as text content, not as an attribute. peForName is added only when
     * PEName is non-null.
     */
    private void writeName(String objectName, String PEName) {
        emitter.openElement(DtdAsXmlTags.E_NAME);
        if (PEName != null) {
            emitter.attribute("peForName",PEName);
        }
        emitter.text(objectName);
        emitter.closeElement();
    }

    /**
     * The text is kept verbatim in one E_UNPARSED element on its own indented line.
     */
    public void unparsed(final String text) {
        emitter.text("\r\n\t");
        addElement(E_UNPARSED,text);
    }

    /**
     * A null text yields an empty element, as used for the #IMPLIED and #REQUIRED markers.
     */
    public void addElement(ExpandedName nameObj, String text) {
        emitter.openElement(nameObj);
        if (text != null) {
            emitter.text(text);
        }
        emitter.closeElement();
    }

    /**
     * The emitter is neither opened nor closed here; the caller owns it, and in DtdBatchConverter
     * the writer beneath it is closed after parsing.
     */
    public DtdAsXmlHandler(XmlEmitter emitter, String schemaLocation) {
        this.emitter = emitter;
        this.schemaLocation = schemaLocation;
    }

}
