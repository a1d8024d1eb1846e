package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.pattern.XPathPattern;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An implicit model reflector that matches an entire class structure using
 * well-known property accessor and mutator naming conventions.
 * The {@link SimpleObjectReflector} is utilized under the covers.
 */
public class IntrospectiveXmlReflector extends SimpleObjectReflector {

    private static final String GET_PREFIX = "get"; //$NON-NLS-1$
    private static final String IS_PREFIX = "is"; //$NON-NLS-1$
    private static final String SET_PREFIX = "set"; //$NON-NLS-1$
    private static final String SET_IS_PREFIX = "setIs"; //$NON-NLS-1$

    public static ExpandedName makeName(String namespaceName, Class clazz)
    {
        // Only the text after the last dot is kept. "java.util.Date" becomes "Date", while a
        // nested class "a.B$C" keeps "B$C". A null namespace maps to NoNamespace.URI.
        String localName = clazz.getName();
        // strip the package name
        int dotIndex = localName.lastIndexOf('.');
        if (dotIndex >= 0)
        {
            localName = localName.substring(dotIndex + 1);
        }
        return ExpandedName.makeName((namespaceName == null)? NoNamespace.URI: namespaceName,
                localName);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.helpers.SimpleObjectReflector#createAlternativePropertyNames(com.tibco.xml.data.primitive.ExpandedName)
     */
    protected ExpandedName[] createAlternativePropertyNames(ExpandedName propertyName) {
        // Returns two slots, either of which may be null, and both stay null when the name is
        // already a valid Java identifier. Slot 0 keeps only the valid characters. Slot 1 also
        // capitalizes a lowercase letter that follows a dropped separator: "get-something" gives
        // "getsomething" and "getSomething".
        ExpandedName[] altPropertyNames = new ExpandedName[2];
        String localName = propertyName.getLocalName();
        // Both buffers are sized to the full name. k counts the kept characters, so only the first
        // k are used.
        char[] invalidNameChars = new char[propertyName.getLocalName().length()];
        char[] properPascalNameChars = new char[invalidNameChars.length];
        boolean invalid = false;
        boolean properPascal = false;
        boolean prevCharSeparator = false;
        int k = 0;
        for (int i = 0; i < propertyName.getLocalName().length(); i++) {
            char ch = localName.charAt(i);
            // Invalid leading characters are dropped without marking a separator, so "-abc" gives
            // only "abc" in slot 0 and no capitalized variant.
            if (k == 0 && !Character.isJavaIdentifierStart(ch)) {
                invalid = true;
            }
            else if (k > 0 && !Character.isJavaIdentifierPart(ch)) {
                // ignore separator chars, but indicate that the name is invalid
                // and set indicator so the next lowercase letter is capitalized,
                // e.g. "get-something" -> "getSomething"
                invalid = true;
                prevCharSeparator = true;
            }
            else {
                invalidNameChars[k] = ch;
                // if the previous char was a skipped separator char, this char is lowercase
                // and the char before it is lowercase too, capitalize this char
                // to make a proper Pascal name copy
                if (prevCharSeparator && Character.isLowerCase(ch) && k > 0
                        && Character.isLowerCase(properPascalNameChars[k - 1])) {
                    // Capitalization needs a lowercase kept character before it. "a-b" gives "aB",
                    // but "A-b" and "a-B" leave slot 1 null.
                    ch = Character.toUpperCase(ch);
                    properPascal = true;
                }
                properPascalNameChars[k++] = ch;
                prevCharSeparator = false;
            }
        }
        if (invalid) {
            // create the property from the valid characters only
            altPropertyNames[0] = ExpandedName.makeName(
                    propertyName.getNamespaceURI(), new String(invalidNameChars, 0, k));
            // add the proper named variant of the property if it contained un-proper
            // Java Bean prop naming tokens, i.e. the pascal changed
            if (properPascal) {
                altPropertyNames[1] = ExpandedName.makeName(
                        propertyName.getNamespaceURI(), new String(properPascalNameChars, 0, k));
            }
        }
        return altPropertyNames;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.conversion.helpers.SimpleObjectReflector#lookupPropertyReflector(com.tibco.xml.data.primitive.ExpandedName, boolean)
     */
    protected ValueAccessor lookupPropertyReflector(ExpandedName propertyName, boolean exceptIfMissing) {
        // Lookup order is the exact name first, which is the only lookup that honours
        // exceptIfMissing. Then each non-null alternative is tried, then the local name in the
        // root element's namespace. That last step needs a root name.
        ValueAccessor propReflector = super.lookupPropertyReflector(propertyName, exceptIfMissing);
        if (propReflector == null) {
            ExpandedName[] alternatives = createAlternativePropertyNames(propertyName);
            if (alternatives != null) {
                for (int idx = 0; propReflector == null && idx < alternatives.length; idx++) {
                    if (alternatives[idx] != null) {
                        propReflector = super.lookupPropertyReflector(alternatives[idx], false);
                    }
                }
            }
        }
        if (propReflector == null) {
            // fall back to the local name in the root element's namespace
            propReflector = super.lookupPropertyReflector(ExpandedName.makeName(getRootName().getNamespaceURI(), propertyName.getLocalName()), false);
        }
        return propReflector;
    }

    /**
     * A null class or the current class changes nothing. Properties are registered once a root
     * name is set, so a class set first is registered by setRootName.
     */
    public void setRootClass(Class newClass) throws ConversionException {
        if (newClass != null &&
                newClass != getRootClass()) {
            super.setRootClass(newClass);
            if (getRootName() != null) {
                registerProperties(newClass);
            }
        }
    }

    /**
     * Property names take the root namespace, so a new root name forces the properties of an
     * existing class to be registered again.
     */
    public void setRootName(ExpandedName newName) throws ConversionException {
        super.setRootName(newName);
        if (getRootClass() != null) {
            registerProperties(getRootClass());
        }
    }

    private void registerProperties(Class newClass) throws ConversionException {
        // The existing property maps are cleared first so that properties of a previously managed
        // class do not linger.
        clearPropertyReflectorMaps();
        if (newClass != null) {
            // Introspect the class for the get/set methods, indexed by Java Bean property name
            Method[] methods = newClass.getMethods();
            HashMap getMethods = new HashMap();
            HashMap setMethods = new HashMap();

            // Add the get/set methods to the appropriate maps to be processed below
            for (int idx = 0; idx < methods.length; idx++) {
                boolean isPublic = Modifier.isPublic(methods[idx].getModifiers());
                // Methods whose declaring class is not public are skipped, even when the method
                // itself is public.
                boolean isDeclaredMethodPublic =
                        Modifier.isPublic(methods[idx].getDeclaringClass().getModifiers());
                if (isPublic && isDeclaredMethodPublic) {
                    if (isReadMethod(methods[idx])) {
                        // The property name keeps its case after the prefix: getFoo and isFoo both
                        // give "Foo", and iterator() gives "iterator". The order of getMethods()
                        // is unspecified, so when two methods map to one name, which one wins is
                        // not fixed.
                        getMethods.put(propertyNameOf(methods[idx]), methods[idx]);
                    } else if (isWriteMethod(methods[idx])) {
                        // Only single-argument methods starting with "set" qualify. Overloaded
                        // setters share one name, and only one of them is kept.
                        setMethods.put(propertyNameOf(methods[idx]), methods[idx]);
                    }
                }
            }

            // Process the matching get/set methods, registering the property accessor and mutator
            // method names.  Note the XML property names are relied upon to be
            // the same as the Java Bean prop names.
            String propName = ""; //$NON-NLS-1$
            for (Iterator propItr = setMethods.keySet().iterator(); propItr.hasNext(); ) {
                propName = (String) propItr.next();
                Method setter = (Method) setMethods.get(propName);
                Class propType = null;
                if (setter.getParameterTypes().length > 0) {
                    propType = setter.getParameterTypes()[0];
                }
                Method getter = (Method) getMethods.get(propName);
                if (getter == null && setter.getName().startsWith(SET_IS_PREFIX)
                        && getMethods.get(setter.getName().substring(SET_IS_PREFIX.length())) != null) {
                    // pair a "setIsXxx" setter with its "isXxx" getter
                    propName = setter.getName().substring(SET_IS_PREFIX.length());
                    getter = (Method) getMethods.get(propName);
                }
                if (getter != null) {
                    // A matching getter makes this a read-write property. Removing it here keeps
                    // the getter-only pass below from adding it a second time.
                    super.addProperty(
                            ExpandedName.makeName(getRootName().getNamespaceURI(), propName), getter.getName(), null, setter.getName(), propType);
                    // only need to remove the getter if there was an associated setter too
                    getMethods.remove(propName);
                } else {
                    // With no getter, this becomes a write-only property.
                    super.addProperty(ExpandedName.makeName(getRootName().getNamespaceURI(), propName), null, null, setter.getName(), propType);
                }
            }
            // Process any remaining getter-only methods
            for (Iterator propItr = getMethods.keySet().iterator(); propItr.hasNext(); ) {
                propName = (String) propItr.next();
                Method getter = (Method) getMethods.get(propName);
                // Read-only property: no setter and no type are supplied.
                super.addProperty(ExpandedName.makeName(getRootName().getNamespaceURI(), propName), getter.getName(), null, null, null);
            }

            // Add all public non-final, non-static fields
            Field[] fields = newClass.getFields();
            for (int idx = 0; idx < fields.length; idx++) {
                int fieldModifiers = fields[idx].getModifiers();
                // Field names are used as written, so a field "foo" and a getter getFoo register
                // under different names, "foo" and "Foo".
                if (!Modifier.isFinal(fieldModifiers) && !Modifier.isStatic(fieldModifiers)) {
                    super.addFieldProperty(ExpandedName.makeName(getRootName().getNamespaceURI(), fields[idx].getName()), fields[idx].getName());
                }
            }
        }
    }

    private static boolean isReadMethod(Method method) {
        boolean isRead = false;
        if (method.getParameterTypes().length == 0) {
            String methodName = method.getName();
            if (methodName.startsWith(GET_PREFIX)) {
                // exclude Object.getClass()
                if (!methodName.equals("getClass")) { //$NON-NLS-1$
                    isRead = true;
                }
            } else if (methodName.startsWith(IS_PREFIX)) {
                // Any zero-argument name starting with "is" counts, with no check of the return
                // type.
                isRead = true;
            } else if (methodName.equals("iterator")) { //$NON-NLS-1$
                isRead = true;
            }
        }
        return isRead;
    }

    private static boolean isWriteMethod(Method method) {
        boolean isWrite = false;
        if (method.getName().startsWith(SET_PREFIX) && method.getParameterTypes().length == 1)
        {
            isWrite = true;
        }
        return isWrite;
    }

    private static String propertyNameOf(Method method)
    {
        String propertyName = method.getName();
        if (propertyName.startsWith(GET_PREFIX))
            propertyName = propertyName.substring(GET_PREFIX.length());
        else if (propertyName.startsWith(IS_PREFIX))
            propertyName = propertyName.substring(IS_PREFIX.length());
        else if (propertyName.startsWith(SET_PREFIX))
            propertyName = propertyName.substring(SET_PREFIX.length());
        else if (propertyName.startsWith(SET_IS_PREFIX))
            propertyName = propertyName.substring(SET_IS_PREFIX.length());

        return propertyName;
    }

    private static String decapitalize(String name)
    {
        if (name.length() > 1)
            return name.substring(0, 1).toLowerCase() + name.substring(1);
        else
            return name.toLowerCase();
    }

    /**
     * Create an uninitialized reflector which enables all the information for mapping XML
     * structures to and from object structures to be gathered and supplied via "setXxx" methods
     * prior to use.
     *
     * @throws ConversionException
     */
    public IntrospectiveXmlReflector() throws ConversionException {
        super();
    }

    /**
     * Create a reflector capable of mapping objects of the supplied class to and from XML of the
     * supplied namespace.  The root element name is derived from the unqualified class name.
     *
     * @param managedClass the class to reflect
     * @param namespaceName the namespace of the root element, or null for no namespace
     *
     * @throws ConversionException
     */
    public IntrospectiveXmlReflector(Class managedClass, String namespaceName)
    throws ConversionException {
        this(makeName(namespaceName, managedClass), managedClass);
    }

    /**
     * Create a reflector capable of mapping objects of the supplied class to the XML element
     * specified.
     *
     * @param rootName the root element name
     * @param managedClass the class to reflect
     *
     * @throws ConversionException
     */
    public IntrospectiveXmlReflector(ExpandedName rootName, Class managedClass)
    throws ConversionException {
        this(rootName, (XPathPatternExpr) null, managedClass);
    }

    /**
     * Create a reflector capable of mapping objects of the supplied class to and from XML of the
     * supplied namespace.  The root element name is derived from the unqualified class name.
     * The supplied pattern is not used.
     *
     * @param managedClass the class to reflect
     * @param namespaceName the namespace of the root element, or null for no namespace
     * @param rootPattern ignored
     *
     * @throws ConversionException
     */
    public IntrospectiveXmlReflector(Class managedClass, String namespaceName,
            XPathPattern rootPattern)
    throws ConversionException {
        this(makeName(namespaceName, managedClass), (XPathPatternExpr) null, managedClass);
    }

    /**
     * Create a reflector capable of mapping objects of the supplied class to elements conforming
     * to the XPathPatternExpr in the namespace supplied.  The root element name is derived from
     * the unqualified class name.
     *
     * @param managedClass the class to reflect
     * @param namespaceName the namespace of the root element, or null for no namespace
     * @param rootPattern the root pattern
     *
     * @throws ConversionException
     */
    public IntrospectiveXmlReflector(Class managedClass, String namespaceName,
            XPathPatternExpr rootPattern)
    throws ConversionException {
        this(makeName(namespaceName, managedClass), rootPattern, managedClass);
    }

    /**
     * Create a reflector capable of mapping objects of the supplied class to the XML element
     * specified.  The supplied pattern is not used.
     *
     * @param rootName the root element name
     * @param rootPattern ignored
     * @param managedClass the class to reflect
     *
     * @throws ConversionException
     */
    public IntrospectiveXmlReflector(ExpandedName rootName, XPathPattern rootPattern,
            Class managedClass) throws ConversionException {
        super(rootName, (XPathPatternExpr) null, managedClass);
    }

    /**
     * Create a reflector capable of mapping objects of the supplied class to elements conforming
     * to the XPathPatternExpr.
     *
     * @param rootName the root element name
     * @param rootPattern the root pattern
     * @param managedClass the class to reflect
     *
     * @throws ConversionException
     */
    public IntrospectiveXmlReflector(ExpandedName rootName, XPathPatternExpr rootPattern,
            Class managedClass) throws ConversionException
    {
        super(rootName, rootPattern, managedClass);
    }
}
