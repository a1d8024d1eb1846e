package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

/**
 * Abstract base class for complex object reflectors
 */
public abstract class ComplexTypeReflector implements XmlReflector {

private Class rootClass = null;
private ExpandedName rootName = null;
private XPathPatternExpr rootPattern = null;


// ========================================================
//              XmlReflector methods
// ========================================================

/** returns the Java Class of root complex object */
public Class getRootClass() {
	return rootClass;
} // end getRootClass

/** @returns {@linkplain ExpandedName}for root complex object */
public ExpandedName getRootName() {
	return rootName;
} // end getRootName

/** @returns {@linkplain XPathPatternExpr}for root complex object */
public XPathPatternExpr getRootPattern() {
	return rootPattern;
} // end getRootPattern

/**Creates instance of Root Object represented by the reflector.
 * @returns Object
 */
public Object createRootObject(ExpandedName expandedName, Object value ) {
	// Needs an accessible no-argument constructor. On failure, the message is printed and null is
	// returned. Both arguments are ignored.
	Object rootObject = null;
	if(getRootClass() != null) {
		try {
			rootObject = getRootClass().newInstance();
		} catch (InstantiationException e) {
			System.out.println(e.getMessage());
		} catch (IllegalAccessException e) {
			System.out.println(e.getMessage());
		}
	}
	return rootObject;
}
 

/** returns Java Class that is to be used to represent a given XML Property */
public Class getPropertyClass(Object rootObject, ExpandedName property) {
	return getPropertyClass(rootObject,property,0);
}

/** When Property is repeated, different indexes may return different Java types.
 */
public Class getPropertyClass(Object rootObject, ExpandedName property,int index) {
	// Always String, so every property is treated as a leaf.
	checkClass(rootObject);

	//for simplicity, create the reflector as a leaf node
	return stringClass!=null ? stringClass: (stringClass = classForName( "java.lang.String" )) ;
}


/** Returns the property names; this base implementation has none.
 */
public ExpandedName[] getPropertyNames(Object rootObject) {
	checkClass(rootObject);
	return null;
}




public XmlReflector getPropertyReflector(XmlReflectorProvider provider, XmlCursor cursor, Object rootObject, ExpandedName property, int index) {
	checkClass(rootObject);

	//return provider reflector for this property as a leaf node
	return provider.getReflector(property,
			new DefaultExprFocus(cursor,1,1),
			new XmlCursorExprContext(cursor),
			getPropertyClass(rootObject,property));
}

/**
 * @throws ConversionException */
public Object createProperty(XmlReflectorProvider provider, XmlCursor cursor, Object rootObject, ExpandedName property, int index) throws ConversionException  {
	checkClass(rootObject);
	//not implemented
	return null;
}


public Object getProperty(Object rootObject, ExpandedName property, int index) {
	checkClass(rootObject);
	return null;
}


public Object setProperty(Object rootObject, ExpandedName property, int index, Object value) {
	checkClass(rootObject);
	// Nothing is stored; the root object is returned unchanged.
	return rootObject;
}
/** gets the id value keyed by this object.  Null returns mean there is no id */
public String getIdValue(Object rootObject) {
	// This base class has no ids.
	return null;
}

/** sets the id value keyed by this object. */
public void setIdValue(Object rootObject, String idValue) {
	;
}


/** returns the string value of sequential element and text nodes */
public String getStringValue(Object rootObject, int index) {
	// Mixed content is unsupported, so both string-value methods always throw once the class check
	// passes.
	checkClass(rootObject);
	throw new RuntimeException("ComplexTypeReflector.getStringValue: invalid call, no support for mixed content.");
} // end getStringValue

/** sets the string value of sequential element and text nodes.
 */
public void setStringValue(Object rootObject, int index, String value) {
	checkClass(rootObject);
	throw new RuntimeException("ComplexTypeReflector.setStringValue: invalid call, no support for mixed content");
} // end setStringValue



protected void checkClass(Object object) {
	// Requires an exact class match, so subclasses are rejected. A null object throws
	// NullPointerException.
	if(object.getClass() != getRootClass())
		throw new IllegalArgumentException("ComplexTypeReflector: argument must be a " + getRootClass().getName() + " object.");
}



// =========================================================================
//                                    UTILS
// =========================================================================


/** utility to get property index from an existing list of names */
protected static int getPropertyIndex(ExpandedName[] names, ExpandedName propertyName) {
	int propertyIndex = -1;
	if(names != null) {
		// Stops at the first match. Returns -1 when names is null or holds no match. A null entry
		// throws NullPointerException.
		for(int i = 0; propertyIndex < 0 && i < names.length ; i++) {
			if(names[i].equals(propertyName))
				 propertyIndex = i;
		} // end for
	} // end if
	return propertyIndex;
} // end getPropertyIndex

// =========================================================================
//                                   Setters
// =========================================================================

protected void setRootClass(Class rootClass) {
	this.rootClass = rootClass;
} // end setRootClass

protected void setRootName(ExpandedName rootName) {
	this.rootName = rootName;
} // end setRootName

protected void setRootPattern(XPathPatternExpr rootPattern) {
	this.rootPattern = rootPattern;
} // end setRootPattern

public XmlReflector getPropertyReflector(XmlReflectorProvider provider, Object object, ExpandedName expandedName, int i) {
	// Passes a null cursor.
	return getPropertyReflector(provider,null,object,expandedName,i);
}

/**
 * @throws ConversionException 
 */
public Object createProperty(XmlReflectorProvider provider, Object object, ExpandedName expandedName, int i) throws ConversionException {
	return createProperty(provider,null,object,expandedName,i);
}

static Class classForName( String className )
{
    try {
        return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }

}

public ComplexTypeReflector(ExpandedName _rootName, XPathPatternExpr _rootPattern, Class _rootClass) {
	// Any of the three may be null. A null root class makes createRootObject return null.
	setRootName(_rootName);
	setRootPattern(_rootPattern);
	setRootClass(_rootClass);
}

private static Class stringClass;
}
