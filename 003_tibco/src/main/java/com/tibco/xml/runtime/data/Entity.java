/*
 * Holds an entity's public and system identifiers, set once in the constructor and only read
 * afterwards; either may be null.
 */
package com.tibco.xml.runtime.data;

public class Entity {
    
    public Entity(String publicId, String systemId) {
        this.publicId = publicId;
        this.systemId = systemId;
    }
    
    public String getPublicId() {
        return publicId;
    }
    public String getSystemId() {
        return systemId;
    }
    
    private String publicId = null;
    private String systemId = null;

}
