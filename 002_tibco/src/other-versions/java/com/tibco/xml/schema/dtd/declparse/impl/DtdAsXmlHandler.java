/*
 * Turns the callbacks of a DTD declaration parser into an XML document through an XmlEmitter,
 * writing one element per declaration. It keeps the whitespace, quote characters and
 * parameter-entity names of the source so the original layout can be rebuilt. startDocument opens
 * the root and endDocument closes it, so every other callback must arrive between them, and
 * includeSectionStart leaves two elements open that only includeSectionEnd closes. Content models
 * and attribute lists are walked recursively, with integer item and type codes choosing the
 * element to write, and all whitespace goes through space().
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
     * Constructor.
     */
    public DtdAsXmlHandler(XmlEmitter emitter, String schemaURI) {
        // Both values are stored as given; schemaURI is used only at startDocument, where it
        // follows the namespace in xsi:schemaLocation.
        this.emitter = emitter;
        this.schemaLocation = schemaURI;
    }

    // Interface DtdDeclHandler
    public void startDocument() {
        // The d and xsi prefixes are declared before the root is opened, so the root and
        // everything under it can use them.
        emitter.xmlDeclaration("1.0", null,  false);

        String namespace = "http://www.tibco.com/namespaces/2002/XMLCanon/dtd";
        emitter.declareNamespace(namespace, "d");
        emitter.declareNamespace("http://www.w3.org/2001/XMLSchema-instance", "xsi");
        emitter.openElement(E_DTD);
        // xsi:schemaLocation holds namespace-location pairs separated by a space, so the fixed
        // namespace is followed by a space and then the URI from the constructor.
        emitter.attribute(E_XSI_SCHEMA_LOCATION, "http://www.tibco.com/namespaces/2002/XMLCanon/dtd " + schemaLocation);
    }

    public void endDocument() {
        // Pairs with the root opened in startDocument; every include section has to be ended
        // before this call so the root is the element that gets closed.
        emitter.closeElement();
    }

    public void textDeclaration(String version, String encoding, String space) {
        // A line break and a tab indent top-level declarations one level under the root; element,
        // comment, ipe, attributeList and unparsed do the same, but the other callbacks do not.
        emitter.text("\r\n\t");
        emitter.openElement(E_TEXT_DECL);
        emitter.attribute("version", version);
        // Encoding is optional in a text declaration, so the attribute is left out when it is
        // null.
        if (encoding != null)
            emitter.attribute("encoding", encoding);
        // This trailing space is written as raw text rather than through space(), so it is not
        // wrapped in an E_S element.
        emitter.text(space);
        emitter.closeElement();
    }

    public void space(String space) {
            // Null and empty whitespace write nothing, so callers can pass optional spacing
            // without checking it first.
            if (space != null && space.length() > 0)
                addElement(E_S, space);
    }

    public void element(String spaceBeforeName, String name, String spaceAfterName, ContentModelItem contentModel,
                        String namePE) {
        emitter.text("\r\n\t");
        emitter.openElement(E_ELEMENT);
        // Children follow source order: space, name, space, then the content model.
        space(spaceBeforeName);
        writeName(name, namePE);
        space(spaceAfterName);
        writeContentModel(contentModel);
        emitter.closeElement();
    }

    public void ignoreSection(String spaceBeforeKeyWord, String keyword, String spaceAfterKeyWord, String ignoredContent) {
        emitter.openElement(E_IGNORE_SECTION);
        space(spaceBeforeKeyWord);
        writeName(keyword, null);
        space(spaceAfterKeyWord);
        // The ignored text is kept verbatim as the content of a single element.
        addElement(E_IGNORE_CONTENT, ignoredContent);
        emitter.closeElement();
    }

    public void includeSectionStart(String spaceBeforeKeyWord, String keyword, String spaceAfterKeyWord) {
        emitter.openElement(E_INCLUDE_SECTION);
        space(spaceBeforeKeyWord);
        writeName(keyword, null);
        space(spaceAfterKeyWord);
        // Both the section and its content element stay open, so declarations reported before
        // includeSectionEnd nest inside the content element.
        emitter.openElement(E_INCLUDE_CONTENT);
    }

    public void includeSectionEnd() {
        // Closes the content element first and then the section, matching the two opens in
        // includeSectionStart.
        emitter.closeElement();
        emitter.closeElement();
    }

    /**
     * Writes the names that follow #PCDATA in a mixed model. Only codes 4, 5, 8 and 10 produce
     * output; any other item type is skipped without output.
     */
    private void writeMixedItems(Iterator items) {
        for (; items.hasNext();) {
            ContentModelItem item = (ContentModelItem) items.next();

            switch (item.getItemType()) {
                case 4: // element reference
                    emitter.openElement(E_MIXED_ELEMENT);
                    writeNameRef(item);
                    emitter.closeElement();
                    break;
                case 5: // parameter entity reference
                    emitter.openElement(E_MIXED_PE_REF);
                    writeNameRef(item);
                    // A defined parameter entity carries its expanded items as children, which are
                    // written recursively inside the reference element.
                    writeMixedItems(item.getChildren());
                    emitter.closeElement();
                    break;

                case 8: // undefined parameter entity reference
                    emitter.openElement(E_MIXED_UNDEF_PE_REF);
                    writeNameRef(item);
                    emitter.closeElement();
                    break;

                   case 10: // parameter entity extension reference
                       emitter.openElement(E_MIXED_PE_EXTENSION_REF);
                       writeNameRef(item);
                       emitter.closeElement();
                       break;

            }
        }
    }

    private void writeContentModel(ContentModelItem item) {
        // Choice and sequence groups write their own trailing space inside the group element, so
        // this flag stops it being written a second time after the switch.
        boolean spaceAfterWritten = true;
        switch (item.getItemType()) {
            case 7: // EMPTY
                emitter.openElement(E_EMPTY);
                emitter.closeElement();
                break;
            case 6: // ANY
                emitter.openElement(E_ANY);
                emitter.closeElement();
                break;

            case 2: // choice
            case 3: // sequence
                writeContentItem(item);
                spaceAfterWritten = false;
                break;

            case 1: // mixed content
                emitter.openElement(E_MIXED);

                Iterator children = item.getChildren();
                // The first child stands for #PCDATA, and only its surrounding whitespace is used,
                // so a mixed item needs at least one child here. The same iterator, now past that
                // child, feeds writeMixedItems so the child is not repeated.
                ContentModelItem child = (ContentModelItem) children.next();
                space(child.getSpaceBefore());
                emitter.openElement(E_PCDATA);
                emitter.closeElement();
                space(child.getSpaceAfter());
                writeMixedItems(children);
                emitter.closeElement();
                break;

            case 5: // model given by a parameter entity
                emitter.openElement(E_PE_MODEL);
                emitter.attribute("name", item.getReferenceName());
                // Only the first child, the model the entity expands to, is written; with no
                // children the element carries just its name attribute.
                children = item.getChildren();
                if (children.hasNext()) {
                        writeContentModel((ContentModelItem) children.next());
                }
                emitter.closeElement();
                break;

            case 8: // model given by an undefined parameter entity
                emitter.openElement(E_UNDEF_PE_MODEL);
                emitter.attribute("name", item.getReferenceName());
                emitter.closeElement();
                break;
        }
        // Item types outside the switch open nothing and only get their trailing space.
        if (spaceAfterWritten) {
            space(item.getSpaceAfter());
        }
    }
   /**
    * Each child goes through writeContentItem, which recurses back here for nested groups and
    * entity references.
    */
   private void writeContentItems(Iterator items) {
       for (;items.hasNext();) {
           ContentModelItem childModel = (ContentModelItem)items.next();
           writeContentItem(childModel);
       }
   }
   private void writeNameRef(ContentModelItem item) {
       // Shared by mixed and element content: the name sits between its own leading and trailing
       // whitespace.
       space(item.getSpaceBefore());
       addElement(E_NAME, item.getReferenceName());
       space(item.getSpaceAfter());
   }

    /**
     * Writes one member of a choice or sequence; codes other than 2, 3, 4, 5 and 10 write nothing.
     */
    private void writeContentItem(ContentModelItem item) {
        switch (item.getItemType()) {
            case 5: // parameter entity reference
                emitter.openElement(E_PE_REF);
                writeNameRef(item);
                writeContentItems(item.getChildren());
                emitter.closeElement();
                break;
              case 10: // parameter entity extension reference
                  emitter.openElement(E_PE_EXTENSION_REF);
                  writeNameRef(item);
                  writeContentItems(item.getChildren());
                  emitter.closeElement();
                  break;

            case 2: // choice
            case 3: // sequence
                emitter.openElement(
                        (item.getItemType() == 2) ?
                                                                                    E_CHOICE : E_SEQ);
                // occurs is written straight after the group is opened, so the attribute lands on
                // the group element before any child content.
                writeOccurs(item);
                space(item.getSpaceBefore());
                // The group's members sit in their own content element, between the group's before
                // and after whitespace.
                emitter.openElement(E_CONTENT);
                writeContentItems(item.getChildren());
                emitter.closeElement();
                space(item.getSpaceAfter());
                emitter.closeElement();
                break;

            case 4: // element reference
                emitter.openElement(E_ELEMENT_REF);
                writeOccurs(item);
                writeNameRef(item);
                emitter.closeElement();
                break;

        }
    }

    private void writeOccurs(ContentModelItem item) {
        // Code 2 maps to zeroOrMore, 3 to zeroOrOne and 4 to oneOrMore. Any other value, such as
        // the default 1 that ContentModelItemImpl uses for exactly once, leaves the attribute out.
        int occurrence = item.getOccurrence();
        String occurs = null;
        if (occurrence == 2) {
            occurs = "zeroOrMore";
        }
        else if (occurrence == 4) {
            occurs = "oneOrMore";
        }
        else if (occurrence == 3) {
            occurs = "zeroOrOne";
        }
        if (occurs != null) {
            emitter.attribute("occurs", occurs);
        }
    }
    /**
     * Records the external entity reference in the output and returns null in every case, so no
     * InputSource is supplied from here.
     */
    public InputSource peUsed(PeEntryExternal entry) throws IOException{
        emitter.openElement(E_EXTERNAL_PE_REF);
          // The public ID is optional, while systemId and entityName are always written.
          if (entry.getPublicId() != null) {
              emitter.attribute("publicId", entry.getPublicId());
          }
          emitter.attribute("systemId", entry.getSystemId());
          emitter.attribute("entityName", entry.getName());
        emitter.closeElement();
        return null;
    }

    public void ige(String spaceBeforeName, String name, String namePE, String spaceAfterName, char nvQuote,
                    String nv, String spaceAfterNV) {
        // A general entity declaration: the name, then the quoted value, each framed by its
        // whitespace.
        emitter.openElement(E_GE_DECL);
        space(spaceBeforeName);
        writeName(name, namePE);
        space(spaceAfterName);
        writeValue(nvQuote, nv);
        space(spaceAfterNV);
        emitter.closeElement();
    }

    public void pi(String target, String spaceAfterTarget, String content) {
        emitter.openElement(E_PI);
        // The target goes into an attribute, while the whitespace after it and the content become
        // child elements.
        emitter.attribute("target", target);
        space(spaceAfterTarget);
        addElement(E_PI_CONTENT, content);
        emitter.closeElement();
    }

    public void comment(String content) {
        emitter.text("\r\n\t");
        addElement(E_COMMENT, content);
    }

    /**
     * Internal parameter entity declaration.
     */
    public void ipe(String spaceBeforePCT, String spaceAfterPCT, String decRefName, String spaceAfterRefName,
                    String value, char quote, String spaceAfterValue) {
        emitter.text("\r\n\t");
        emitter.openElement(E_PE_DECL);
        space(spaceBeforePCT);
        // E_PCT is written as an empty marker element, framed by the two spaces around it.
        emitter.openElement(E_PCT);
        emitter.closeElement();
        space(spaceAfterPCT);
        addElement(E_NAME, decRefName);
        space(spaceAfterRefName);
        writeValue(quote, value);
        space(spaceAfterValue);
        emitter.closeElement();
    }

    public void epe(String spaceBeforePCT, String spaceAfterPCT, String decRefName, String spaceAfterRefName,
                    String spaceBeforePublicID, char publicIDQuote, String publicID, String spaceBeforeSystemID,
                    char systemIDQuote, String systemID, String spaceAfter) {
        emitter.openElement(E_PE_DECL);
        space(spaceBeforePCT);
        emitter.openElement(E_PCT);
        emitter.closeElement();
        space(spaceAfterPCT);
        addElement(E_NAME, decRefName);
        space(spaceAfterRefName);
        emitter.openElement(E_ENTITY_LOC);
        // Without a public ID its leading whitespace is dropped as well; the system ID is always
        // written.
        if (publicID != null) {
            space(spaceBeforePublicID);
            emitter.openElement(E_PUBLIC_ID);
            // writeQuote throws unless the quote is ' or ", so each identifier written here needs
            // a valid quote character.
            writeQuote(publicIDQuote);
            emitter.text(publicID);
            emitter.closeElement();
        }
        space(spaceBeforeSystemID);
        emitter.openElement(E_SYSTEM_ID);
        writeQuote(systemIDQuote);
        emitter.text(systemID);
        emitter.closeElement();
        emitter.closeElement();
        space(spaceAfter);
        emitter.closeElement();
    }

    public void notation(String spaceBeforeName, String name, String spaceAfterName, String spaceBeforeLocation,
                         char publicIDQuote, String publicID, String spaceAfterPublicID, char systemIDQuote,
                         String systemID, String spaceAfter) {
        emitter.openElement(E_NOTATION_DECL);
        space(spaceBeforeName);
        writeName(name, null);
        space(spaceAfterName);
        emitter.openElement(E_NOTATION_LOC);
        space(spaceBeforeLocation);
        // Both identifiers are optional here, and spaceAfterPublicID is written only when a public
        // ID is present.
        if (publicID != null) {
            emitter.openElement(E_PUBLIC_ID);
            writeQuote(publicIDQuote);
            emitter.text(publicID);
            emitter.closeElement();
            space(spaceAfterPublicID);
        }
        if (systemID != null) {
            emitter.openElement(E_SYSTEM_ID);
            writeQuote(systemIDQuote);
            emitter.text(systemID);
            emitter.closeElement();
        }
        emitter.closeElement();
        space(spaceAfter);
        emitter.closeElement();
    }

    public void ege(String spaceBeforeName, String name, String spaceAfterName, String extID) {
        //@todo implement
    }

    public void error(ParseException e) {
        emitter.openElement(E_ERROR);
        // The message is localized with the default locale, and the location chain is written
        // nested inside the error element.
        emitter.attribute("code", e.getCode());
        emitter.attribute("message",
                          e.getMessage(Locale.getDefault()));
        writeLocation(e.getLocation());
        emitter.closeElement();
    }

    /**
     * Numeric positions become decimal strings; any type other than 2 is labelled internal.
     */
    private void writeLocation(ParseLocation pl) {
        emitter.openElement(E_LOCATION);
        emitter.attribute("name", pl.getName());
        emitter.attribute("line", Integer.toString(pl.getLine()));
        emitter.attribute("column", Integer.toString(pl.getColumn()));
        emitter.attribute("offset", Integer.toString(pl.getOffset()));
        // location type 2 is an external location
        emitter.attribute("locationType", pl.getType() ==
                          2 ? "external" : "internal");
        // Recursion nests each containing location inside the one before it, so a location with
        // one container yields an E_LOCATION inside an E_LOCATION; the chain ends at a null
        // container.
        if (pl.getContainer() != null) {
            writeLocation(pl.getContainer());
        }
        emitter.closeElement();
    }

    public void attributeList(String spaceBefore, String name, String spaceAfterName,
                              Collection listItems, String namePE) {
        emitter.text("\r\n\t");
        emitter.openElement(E_ATTLIST);
        // The same body writer also handles nested attribute groups, passing their item iterators.
        writeAttributeListBody(spaceBefore, name, spaceAfterName, listItems.iterator(), namePE);
        emitter.closeElement();
    }

    private void writeAttributeListBody(String spaceBefore, String name, String spaceAfterName,
                                        Iterator listItems, String namePE) {
        // Shared by attribute lists and attribute groups, which differ only in the element wrapped
        // around this body.
        space(spaceBefore);
        writeName(name, namePE);
        space(spaceAfterName);
        writeAttributeItems(listItems);
    }

    private void writeAttributeItems(Iterator i) {
        for (; i.hasNext(); ) {
            AttributeListItem n = (AttributeListItem) i.next();

            switch (n.getListItemType()) {
                case 1: // attribute group
                    AttributeGroupItem group = (AttributeGroupItem) n;
                    emitter.openElement(E_ATTRIBUTE_GROUP);
                    // A group passes an empty leading space and null for the rest, so space()
                    // writes nothing and writeName adds no peForName; the group's items are then
                    // written recursively.
                    writeAttributeListBody("", group.getEntryName(), null, group.getGroupItems(), null);
                    space(group.getTrailingSpace());
                    emitter.closeElement();
                    break;

                case 2: // undefined parameter entity group
                    {
                        // An undefined entity group has no items of its own, only its name and
                        // trailing whitespace.
                        addElement(E_UNDEF_PE_ATTRIBUTE_GROUP, n.getEntryName());
                        space(n.getTrailingSpace());
                    }
                    break;

                case 3: // single attribute
                    writeAttribute((Attribute) n);
                    break;

                default:
                    // Any other list item type aborts with an unchecked exception, leaving the
                    // elements opened so far unclosed.
                    throw new RuntimeException("Unexpected list item type");
            }
        }
    }

    private void writeAttribute(Attribute a) {
        emitter.openElement(E_ATTRIBUTE);

        writeName(a.getEntryName(), a.getNamePe());
        space(a.getSpaceAfterName());

        String typeName = "";
        String values = "";

        // Codes 1 to 11 map to type names; any other code throws, including the 0 an AttributeImpl
        // reports when setType was never called.
        switch (a.getType()) {
        case 1:
            typeName = "CDATA";
            break;

        case 2:
            typeName = "ID";
            break;

        case 3:
            typeName = "IDREF";
            break;

        case 4:
            typeName = "IDREFS";
            break;

        case 5:
            typeName = "ENTITY";
            break;

        case 6:
            typeName = "ENTITIES";
            break;

        case 7:
            typeName = "NMTOKEN";
            break;

        case 8:
            typeName = "NMTOKENS";
            break;

        case 9:
            typeName = "ENUMERATION";
            break;

        case 10:
            typeName = "NOTATION";
            break;
        case 11:
            typeName = "#UNKNOWN#";
            break;

        default:
            throw new RuntimeException("Unexpected attribute type");
        }

        emitter.openElement(E_ATTRIBUTE_TYPE);
        // peForType is written only when a parameter-entity name for the type is set.
        if (a.getTypePe() != null) {
            emitter.attribute("peForType", a.getTypePe());
        }
        emitter.attribute("type", typeName);
        space(a.getSpaceAfterType());
        Iterator i = a.values();
        // values() returns null when no enumeration value was added, and then both the enum values
        // element and the space after it are left out; a non-null iterator always opens the
        // element, even if it is empty.
        if (i != null) {
            emitter.openElement(E_ENUM_VALUES);

            for (; i.hasNext(); ) {
                EnumItem item = (EnumItem) i.next();
                emitter.openElement(E_ENUM_ITEM);
                space(item.getSpaceBefore());
                writeName(item.getName(), item.getNamePe());
                space(item.getSpaceAfter());
                emitter.closeElement();
            }
            emitter.closeElement();
            space(a.getSpaceAfterEnum());
        }
        emitter.closeElement();

        // Default kinds 1 to 4 each write their own element; any other value writes nothing for
        // the default.
        switch (a.getDefaultType()) {
        case 1: // #IMPLIED
            addElement(E_IMPLIED, null);
            break;

        case 2: // #REQUIRED
            addElement(E_REQUIRED, null);
            break;

        case 3: // #FIXED
        {
            emitter.openElement(E_FIXED);
            space(a.getSpaceAfterDefaultType());
            // writeValue skips a null value, so #FIXED without a value gives an element holding
            // only its whitespace.
            writeValue(a.getDefaultQuote(), a.getDefaultValue());
            emitter.closeElement();
        }
            break;

        case 4: // plain default value
        {
            emitter.openElement(E_OPTIONAL);
            writeValue(a.getDefaultQuote(), a.getDefaultValue());
            emitter.closeElement();
        }
            break;
        }
        // Trailing whitespace goes inside the attribute element, after the default.
        space(a.getTrailingSpace());

        emitter.closeElement();
    }

    private void writeValue(char quote, String value) {
            // A null value writes nothing and skips the quote check as well.
            if (value != null) {
                emitter.openElement(E_VALUE);
                writeQuote(quote);
                emitter.text(value);
                emitter.closeElement();
            }
    }

    private void writeQuote(char quote) {
        // Only ' and " are accepted; AttributeImpl leaves defaultQuote as char 0 until it is set,
        // so writing a default value without a quote throws here.
        if ((quote != '"') && (quote != '\'')) {
            throw new RuntimeException("Illegal quote character");
        }
        // The quote attribute holds the character as a one-character string.
        emitter.attribute("quote", new Character(quote).toString());
    }

    private void writeName(String name, String namePE) {
        emitter.openElement(E_NAME);
        // peForName records the parameter entity a name came from, when there is one.
        if (namePE != null) {
            emitter.attribute("peForName", namePE);
        }
        emitter.text(name);
        emitter.closeElement();
    }

    public void unparsed(String name) {
        emitter.text("\r\n\t");
        addElement(E_UNPARSED, name);
    }

    /**
     * Public helper; null text gives an empty element, which is how the #IMPLIED and #REQUIRED
     * markers are written.
     */
    public void addElement(ExpandedName elementDesc, String text) {
        emitter.openElement(elementDesc);
        if (text != null) {
            emitter.text(text);
        }
        emitter.closeElement();
    }


    private XmlEmitter emitter = null;
    private String schemaLocation = null;
}
