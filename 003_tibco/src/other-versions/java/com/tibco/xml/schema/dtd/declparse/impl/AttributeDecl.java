/*
 * Holds one attribute declaration as a mutable record. The constructor fixes the entry name and
 * namePe. Setters then fill in the type and typePe, the enumerated values, the default type, value
 * and quote, and the whitespace strings that follow each part. The getters return those values as
 * stored, with no checks or conversion, so whatever a setter receives, including null, is what a
 * later getter returns.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.Attribute;
import com.tibco.xml.schema.dtd.declparse.EnumItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implementation of the Attribute interface.
 */
class AttributeDecl
    implements Attribute {
    public AttributeDecl(String entryName, String namePe) {
        this.entryName = entryName;
        this.namePe = namePe;
    }

    /**
     * Creates the enumItems list only on the first call, so a declaration with no enumerated
     * values keeps the field null. Items keep their insertion order, and duplicates are kept.
     */
    public void addEnumItem(EnumItem item) {
        if (enumItems == null) {
            enumItems = new ArrayList();
        }
        enumItems.add(item);
    }
    
    /**
     * Returns an iterator over the defined enumerated attribute values.
     *
     * @return an iterator over the defined values.
     */
    public Iterator values() {
        // Returns null rather than an empty iterator when addEnumItem was never called, so callers
        // must check for null before iterating.
        if (enumItems != null)
            return enumItems.iterator();
        else
            return null;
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

    public void setDefaultQuote(char defaultQuote) {
        this.defaultQuote = defaultQuote;
    }

    /**
     * Sets value and quote in one step, giving the same state as calling setDefaultValue and then
     * setDefaultQuote.
     */
    public void setDefaultValueQuoted(String defaultValue, char defaultQuote) {
        this.defaultValue = defaultValue;
        this.defaultQuote = defaultQuote;
    }
    
    public String getSpaceAfterName() {
        return spaceAfterName;
    }

    public void setSpaceAfterName(String spaceAfterName) {
        this.spaceAfterName = spaceAfterName;
    }

    public String getSpaceAfterType() {
        return spaceAfterType;
    }

    public void setSpaceAfterType(String spaceAfterType) {
        this.spaceAfterType = spaceAfterType;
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

    public void setSpaceAfterDefaultType(String spaceAfterDefaultType) {
        this.spaceAfterDefaultType = spaceAfterDefaultType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEntryName() {
        return entryName;
    }

    /**
     * Always 3 for this class, against 1 for AttributeGroup and 2 for AttributeListEntry.
     */
    public int getListItemType() {
        return 3;
    }

    public String getTrailingSpace() {
        return trailingSpace;
    }

    public void setTrailingSpace(String trailingSpace) {
        this.trailingSpace = trailingSpace;
    }

    public String getSpaceAfterEnum() {
        return spaceAfterEnum;
    }

    public void setSpaceAfterEnum(String spaceAfterEnum) {
        this.spaceAfterEnum = spaceAfterEnum;
    }

    /**
     * The name of the attribute.
     */
    private String entryName;
    private String namePe;

    /**
     * The type of the attribute.
     */
    private int type;
    private String typePe;

    /**
     * List of EnumItem instances of the names of an enumerated type.
     */
    private ArrayList enumItems;

    /**
     * Starts at 4 until setDefaultType is called; defaultValue stays null until a setter supplies
     * it.
     */
    private int defaultType = 4;
    private String defaultValue;
    /**
     * The quote stays '\0' until setDefaultQuote or setDefaultValueQuoted is called.
     */
    private char defaultQuote;

    /**
     * Only spaceAfterType gets the initializer here, so spaceAfterName starts null, while the
     * other whitespace fields start empty.
     */
    private String spaceAfterName, spaceAfterType = "";
    private String spaceAfterEnum = "";
    private String spaceAfterDefaultType = "";
    private String trailingSpace = "";
}
