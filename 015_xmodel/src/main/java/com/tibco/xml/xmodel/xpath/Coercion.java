package com.tibco.xml.xmodel.xpath;

import com.tibco.xml.xmodel.xpath.type.XOccurrence;

/**
 * A type hint for the nodes an XPath selects: the nodes at the path are taken to be of the named
 * type or element (in the namespace, from the schema location), with the occurrence given.
 */
public class Coercion {

    private String xpath;
    private String typeOrElementName;
    private int type;
    private XOccurrence occurrence;
    private String namespace;
    private String schemaLoc;

    /** type tells what the name names (-1 when not chosen yet). */
    public Coercion(String xpath, String typeOrElementName, int type) {
        this(xpath, typeOrElementName, type, null);
    }

    public Coercion(String xpath, String typeOrElementName, int type, XOccurrence occurrence) {
        this.xpath = xpath;
        this.typeOrElementName = typeOrElementName;
        this.type = type;
        this.occurrence = occurrence;
    }

    public String getXPath() {
        return xpath;
    }

    public String getTypeOrElementName() {
        return typeOrElementName;
    }

    public void setTypeOrElementName(String typeOrElementName) {
        this.typeOrElementName = typeOrElementName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public XOccurrence getOccurrence() {
        return occurrence;
    }

    public void setOccurrence(XOccurrence occurrence) {
        this.occurrence = occurrence;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getSchemaLoc() {
        return schemaLoc;
    }

    public void setSchemaLoc(String schemaLoc) {
        this.schemaLoc = schemaLoc;
    }
}
