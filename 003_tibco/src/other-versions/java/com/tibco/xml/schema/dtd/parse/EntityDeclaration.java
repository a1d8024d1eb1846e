package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;
import com.tibco.util.StringUtilities;

/*
 Parent class for all forms of entity declarations. These include Parameter Entities
 and general XML entities (a.k.a. entities).
 */

public abstract class EntityDeclaration {
  protected static final String LINE_SEPARATOR = System.getProperty("line.separator");
  protected String name;
  /**
   * A declaration is internal when value is set, and external through publicID or systemID. The
   * setters below clear the other form.
   */
  String publicID;
  URI systemID;
  String value;
  URI uri;

  public String getName() {
    return name;
  }

  /**
   * Retrieves the full local name of this entity.
   *
   * @return the name of this entity.
   */
  public String getFullLocalName() {
    return name;
  }

  /**
   * @return Returns the URI.
   */
  public URI getURI() {
    return uri;
  }

  /**
   * @param uri The URI to set.
   */
  public void setURI(URI uri) {
    this.uri = uri;
  }

  public EntityDeclaration(String name, String publicID, URI systemID) {
    this.name = name;
    this.publicID = publicID;
    this.systemID = systemID;
  }

  public EntityDeclaration(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getPublicID() {
    return publicID;
  }

  public URI getSystemID() {
    return systemID;
  }

  /**
   * Checks whether this declaration refers to the given parameter entity.
   */
  public boolean references(InternalPEDeclaration declaration) {
    String s = "%" + declaration;
    if (value != null && value.indexOf(s) >= 0) {
      return true;
    }
    if (publicID != null && publicID.indexOf(s) >= 0) {
      return true;
    }
    if (systemID != null && systemID.toSource().indexOf(s) >= 0) {
      return true;
    }
    return false;
  }

  /**
   * Switching to an external identifier drops the literal value.
   */
  public void setPublicID(String id) {
    publicID = id;
    value = null;
  }

  public void setSystemID(URI uri) {
    systemID = uri;
    value = null;
  }

  public String getValue() {
    return value;
  }

  /**
   * Sets this to be an internal entity using the specified value.
   *
   * @param value the new value of this entity
   */
  public void setValue(String value) {
    // Clears both identifiers, so isInternal and getSource use the literal.
    this.value = value;
    systemID = null;
    publicID = null;
  }

  public boolean isInternal() {
    if (value != null) {
      return true;
    }
    return false;
  }

  public boolean isPE() {
    return false;
  }

  /**
   * A literal value takes precedence over the identifiers, and missing ';' after PE references in
   * it are added. The system path is written relative to getURI() using relScope. With no
   * identifier, SYSTEM is written with an empty path.
   */
  public String getSource(int relScope) {
    String path = "";
    if (systemID != null) {
      path = systemID.getRelativeName(getURI(),relScope);
    }
    StringBuffer ret = new StringBuffer("<!ENTITY " + (isPE() ? "% " : "") + name
       + " ");

    if (value != null) {
      ret.append(DTDUtilities.convertPEReferences(StringUtilities.doubleQuoted(value), true));
    } else if (publicID != null) {
      ret.append("PUBLIC " + StringUtilities.doubleQuoted(publicID) 
        + " " + StringUtilities.doubleQuoted(path));
    } else {
      ret.append("SYSTEM " + StringUtilities.doubleQuoted(path));
    }
    ret.append(">" + LINE_SEPARATOR);

    return ret.toString();
  }
}
