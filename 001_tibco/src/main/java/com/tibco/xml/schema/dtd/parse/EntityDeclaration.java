package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;
import com.tibco.util.StringUtilities;

/**
 * Entity description wrapper.
*/
public abstract class EntityDeclaration {
  
  /**
   * Platform line separator, read once; every declaration built by toDeclaration ends with it.
   */
  protected static final String  LINE_SEPARATOR   = System.getProperty("line.separator");

  /**
   * An entity has either a value (internal) or publicId/systemId (external); the setters below
   * keep these apart.
   */
  String                     publicId;
  URI                    systemId;
  String                     value;
  URI                    baseUri;

  protected String           name;

  /**
   * Get entity name.
   * @return The name String
   */
  public String getName() {
    return this.name;
  }

  /**
   * Get entity name
   * @return The name String
   */
  public String getEntityName() {
    return this.name;
  }

  /**
   * Returns the base URI.
   */
  public URI getBaseUri() {
    return baseUri;
  }
  /**
   * Sets the base URI.
   */
  public void setBaseUri(URI baseUri) {
    this.baseUri = baseUri;
  }

  /**
   * Get publicId
   */
  public String getPublicId() {
    return this.publicId;
  }

  /**
   * Get systemId
   */
  public URI getSystemId() {
    return this.systemId;
  }

  /**
   * Check if the specified Entity refers to the target as a PE reference.
   */
  public boolean refersToParameter(EntityDecl parameter) {
    // The reference is "%" followed by the parameter's name. It is searched for as plain
    // text in the value, the public id and the system id source.
    String entityref = new StringBuffer("%").append(parameter.getName()).toString();
    if (value != null && value.indexOf(entityref) >= 0) return true;
    if (publicId != null && publicId.indexOf(entityref) >= 0) return true;
    if (systemId != null && systemId.toSource().indexOf(entityref) >= 0) return true;
    return false;
  }

  /**
   * Check if this entity refers to the given parameter entity as a PE reference.
   */
  public boolean references(InternalPEDeclaration parameter) {
    String entityref = "%" + parameter.getName();
    if (value != null && value.indexOf(entityref) >= 0) return true;
    if (publicId != null && publicId.indexOf(entityref) >= 0) return true;
    if (systemId != null && systemId.toSource().indexOf(entityref) >= 0) return true;
    return false;
  }

  /**
   * Set the publicId for this entity; clears the value.
   * @param publicId The publicId value
   */
  public void setPublicId (String publicId) {
    String oldPublicId = this.publicId;
    this.publicId = publicId;
    // Setting an external id drops any internal value, so toDeclaration emits PUBLIC or SYSTEM.
    this.value = null;
  }
  /**
   * Set the systemId for this entity; clears the value.
   * @param systemId The systemId value
   */
  public void setSystemId (URI systemId) {
    URI oldSystemId = this.systemId;
    this.systemId = systemId;
    this.value = null;
  }
      
  /**
   * Get the value
   * @return The value value, or null if none.
   */
  public String getValue () {
    return value;
  }
  /**
   * Set the value for this entity; clears systemId and publicId.
   * @param value The value value
   */
  public void setValue (String value) {
    String oldValue = this.value;
    this.value = value;
    // Setting a value drops both external ids, so toDeclaration emits the quoted value.
    this.systemId = null;
    this.publicId = null;
  }
  /**
   * Entity has non-null value
   */
  public boolean hasValue () {
    return value != null;
  }

  /**
   * Override to indicate a parameter entity.
   */
  public boolean isParameter() {
    return false;
  }

  /**
   * Builds the <!ENTITY> declaration text for this entity.
   */
  public String toDeclaration(int stripBase) {
    // Without a systemId this is empty, and the PUBLIC or SYSTEM form then writes "".
    String systemUri = (systemId != null)
      ? systemId.getRelativeName(getBaseUri(), stripBase)
      : "";
    // Parameter entities get "% " before the name, e.g. <!ENTITY % foo ...; general ones get
    // <!ENTITY foo ...
    StringBuffer b = new StringBuffer(
      new StringBuffer("<!ENTITY ").append(isParameter() ? "% " : "").append(name).append(" ").toString()
    );
    // The value wins over the ids. PUBLIC is used only when publicId is set; otherwise SYSTEM is
    // used.
    if (value != null) {
      b.append(DTDUtilities.convertPEReferences(StringUtilities.doubleQuoted(value), true));
    } else if (publicId != null) {
      b.append(new StringBuffer().append("PUBLIC ").append(StringUtilities.doubleQuoted(publicId)).append(" ").append(StringUtilities.doubleQuoted(systemUri)).toString());
    } else {
      b.append(new StringBuffer("SYSTEM ").append(StringUtilities.doubleQuoted(systemUri)).toString());
    }
    b.append(new StringBuffer(">").append(EntityDeclaration.LINE_SEPARATOR).toString());
    return b.toString();
  }
  /**
   * External form: the value stays null.
   */
  public EntityDeclaration(String name, String publicId, URI systemId) {
    this.name = name;
    this.publicId = publicId;
    this.systemId = systemId;
  }
  /**
   * Internal form: publicId and systemId stay null.
   */
  public EntityDeclaration(String name, String value) {
    this.name = name;
    this.value = value;
  }

}
