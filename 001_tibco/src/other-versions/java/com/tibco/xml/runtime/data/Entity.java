/*
 * Pairs a public identifier with a system identifier, both set only by the constructor and then
 * read through getters.
 */
package com.tibco.xml.runtime.data;

public class Entity {

    private String publicId = null;
    private String systemId = null;

    public String getPublicId() {
        return publicId;
    }

    public String getSystemId() {
        return systemId;
    }

    public Entity(String publicId, String systemId) {
        this.publicId = publicId;
        this.systemId = systemId;
    }

}
