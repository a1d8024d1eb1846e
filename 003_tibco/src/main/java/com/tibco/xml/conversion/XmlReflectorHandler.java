package com.tibco.xml.conversion;

public interface XmlReflectorHandler {


    /**
     * Registers by Java class alone. The one-argument overload instead keys on the reflector's
     * root name, root pattern and class.
     */
    public void addReflector(XmlReflector reflector, Class javaClass);

    /**
     * Adds a reflector for the rootName + rootPattern + javaClass combination.
     *
     * @param reflector the reflector to add
     */
    public void addReflector(XmlReflector reflector);

    /**
     * Removes the reflector for the given class.
     *
     * @param javaClass the Class to remove the reflector for.
     */
    public void removeReflector(Class javaClass);

    /**
     * Removes a reflector if it has the same class.
     *
     * @param reflector the reflector to remove
     */
    public void removeReflector(XmlReflector reflector);

}
