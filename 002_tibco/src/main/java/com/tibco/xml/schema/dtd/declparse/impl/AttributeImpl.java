/*
 * Holds one attribute definition from an attribute-list declaration: its name and parameter-entity
 * names, a type code, a default kind with value and quote, optional enumeration values and the
 * whitespace between the parts. Setters fill it piece by piece, and DtdAsXmlHandler reads it back
 * after seeing list item type 3, writing each piece in order together with its whitespace.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.Attribute;
import com.tibco.xml.schema.dtd.declparse.EnumItem;

import java.util.ArrayList;
import java.util.Iterator;

class AttributeImpl implements Attribute {

    public AttributeImpl(String name, String namePe) {
        // namePe is the parameter-entity name the attribute name came from; when it is non-null,
        // DtdAsXmlHandler writes it as peForName.
        this.entryName = name;
        this.namePe = namePe;
    }

    public String getEntryName() {
        return entryName;
    }

    /**
     * Type 3 is what makes DtdAsXmlHandler cast the item to Attribute; groups report 1 and
     * undefined entity groups report 2.
     */
    public int getListItemType() {
        // single attribute
        return 3;
    }

    public String getTrailingSpace() {
        return trailingSpace;
    }
    public void setTrailingSpace(String space) {
        this.trailingSpace = space;
    }

    /**
     * Get the space after enum tag outside e.g.
     * <enum v1|v2\>[outside space]
     */
    public String getSpaceAfterEnum() {
        return spaceAfterEnum;
    }

    public void setSpaceAfterEnum(String space) {
        this.spaceAfterEnum = space;
    }

    /**
     * Get the space after the attribute type (e.g. CDATA)
     * outside of the type tag
     * e.g. <type name='CDATA'>[outside space]
     */
    public String getSpaceAfterType() {
        return spaceAfterType;
    }

    /**
     * Add an enumeration value to the enumeration values collection.
     */
    public void addValue(EnumItem v) {
        // The list is created on the first value, so an attribute without enumeration values keeps
        // values null.
        if (values == null)
            values = new ArrayList();
        values.add(v);
    }

    public Iterator values() {
        // Returns null rather than an empty iterator when nothing was added, and DtdAsXmlHandler
        // uses that null to leave out the enumeration element.
        if (values != null) {
            return values.iterator();
        }
        else {
            return null;
        }
    }

    public int getDefaultType() {
        return defaultType;
    }
    public void setDefaultType(int defaultType) {
        this.defaultType = defaultType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public char getDefaultQuote() {
        return defaultQuote;
    }
    public void setDefaultQuote(char quote) {
        this.defaultQuote = quote;
    }

    public void setDefaultValueAndQuote(String value, char quote) {
        // Sets value and quote together; once the value is written, the quote must be ' or "
        // because writeQuote rejects anything else.
        this.defaultValue = value;
        this.defaultQuote = quote;
    }

    public String getSpaceAfterName() {
        return spaceAfterName;
    }
    public void setSpaceAfterName(String space) {
        this.spaceAfterName = space;
    }
    public void setSpaceAfterType(String value) {
        this.spaceAfterType = value;
    }

    public String getDefaultPe() {
    	return "";
    }

    public String getTypePe() {
        return typePe;
    }

    public void setTypePe(String typePe) {
        this.typePe = typePe;
    }

    public String getNamePe() {
        return namePe;
    }

    public String getSpaceAfterDefaultType() {
        return spaceAfterDefaultType;
    }

    public void setSpaceAfterDefaultType(String spaceAfterEnum) {
        this.spaceAfterDefaultType = spaceAfterEnum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String entryName;
    private String namePe;
    private String defaultValue;
    /**
     * Char 0 until set, which DtdAsXmlHandler rejects whenever a non-null default value is
     * written.
     */
    private char defaultQuote;
    /**
     * Null until set, while the other spacing fields start empty; space() writes nothing for
     * either.
     */
    private String spaceAfterName;
    private String spaceAfterType = "";
    private String spaceAfterEnum = "";
    private String trailingSpace = "";
    private String spaceAfterDefaultType = "";
    /**
     * 0 until setType is called; writeAttribute maps only 1 to 11 and throws on any other code,
     * including 0.
     */
    private int type;
    // plain default value unless set otherwise
    private int defaultType = 4;
    private String typePe;
    private ArrayList values;
}
