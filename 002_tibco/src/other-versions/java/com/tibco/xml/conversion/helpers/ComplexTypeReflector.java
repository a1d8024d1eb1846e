/*
 * Provides a base XmlReflector for complex types bound to one root class, whose default property
 * methods first check that the focus object is exactly that class and then return fixed
 * placeholder results. The constructor stores a root name, pattern and class, and createRootObject
 * instantiates that class by reflection. Property reflector lookup resolves the property class
 * through getPropertyClass. The shorter getPropertyReflector and createProperty overloads forward
 * with a null cursor. Mixed-content string access always throws.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

/**
 * Base reflector for complex types bound to a single root class. Subclasses override the property
 * methods; the defaults here only verify the focus object's class.
 */
public abstract class ComplexTypeReflector implements XmlReflector {
	public ComplexTypeReflector(ExpandedName rootName,XPathPatternExpr rootPattern,Class rootClass) {
		setRootName(rootName);
    	setRootPattern(rootPattern);
    	setRootClass(rootClass);
	}

    public Class getRootClass() {
        return rootClass;
    }

    public ExpandedName getRootName() {
        return rootName;
    }

    public XPathPatternExpr getRootPattern() {
        return rootPattern;
    }

	public Object createRootObject(ExpandedName name, Object builder) {
        Object rootObject=null;
        
        // With no root class set, null is returned without trying to instantiate anything;
        // reflective creation needs an accessible no-argument constructor.
        if (getRootClass()!=null) {
		    try {
			    rootObject=getRootClass().newInstance();
		    } catch (InstantiationException e) {
			    // Instantiation failures are printed and swallowed, so the caller gets null
			    // instead of an exception.
			    System.out.println(e.getMessage());
		    } catch (IllegalAccessException e) {
			    System.out.println(e.getMessage());
		    }		
        }

		return rootObject;
	}

    /**
     * Default mechanism for identifying a property class.
     */
    public Class getPropertyClass(Object focus, ExpandedName qname) {
    	// Delegates with index 0, so a subclass that overrides only the indexed form changes both
    	// overloads.
    	return getPropertyClass(focus, qname, 0);
    }

    /**
     * Default mechanism for identifying a property class.
     */
    public Class getPropertyClass(Object focus, ExpandedName qname, int index) {
    	checkClass(focus);
        // Every property defaults to String regardless of name or index.
        return String.class;
    }

    /**
     * Default mechanism for getting an array of property names - returns null.
     */
    public ExpandedName[] getPropertyNames(Object focus) {
    	checkClass(focus);
        return null;
    }

    public XmlReflector getPropertyReflector(XmlReflectorProvider rp, XmlCursor xmlEventReader,Object focus, ExpandedName qname, int index) {
    	checkClass(focus);
        // Wraps the cursor in a focus at position 1 of size 1 and resolves the class with the
        // two-argument getPropertyClass, so the index never reaches the class lookup.
        return rp.getReflector(qname, new DefaultExprFocus(xmlEventReader,1,1), new XmlCursorExprContext(xmlEventReader), getPropertyClass(focus, qname));
    }

    public Object createProperty(XmlReflectorProvider rp, XmlCursor xmlEventReader, Object focus, ExpandedName qname, int index) throws ConversionException {
        checkClass(focus);
        return null;
    }

    public Object getProperty(Object focus, ExpandedName qname, int index) {
  	  checkClass(focus); 	
        return null;
    }

    public Object setProperty(Object focus, ExpandedName qname,int index, Object propertyValue) {
    	checkClass(focus);
        // Returns the unchanged focus, so the default setter changes nothing but still hands back
        // the owning object.
        return focus;
    }

    public String getIdValue(Object focus) {
        return null;    
    }

    public void setIdValue(Object focus, String id) {
    }

    public String getStringValue(Object focus, int index) {
    	checkClass(focus);
    	throw new RuntimeException("ComplexTypeReflector.getStringValue: invalid call, no support for mixed content.");    	
    }

    public void setStringValue(Object focus, int index, String stringValue) {
    	checkClass(focus);
    	throw new RuntimeException("ComplexTypeReflector.setStringValue: invalid call, no support for mixed content");    	
    }

    protected void checkClass(Object focus) {
    	// Compares classes by identity, so an instance of a subclass of the root class is
    	// rejected; a null focus fails here with a NullPointerException.
    	if (focus.getClass()!=getRootClass())
    		throw new IllegalArgumentException(new StringBuilder().append("ComplexTypeReflector: argument must be a ").append(getRootClass().getName()).append(" object.").toString());
    }
    
    protected static int getPropertyIndex(ExpandedName[] properties, ExpandedName name) {
        int index=-1;
    	if (properties!=null) {
    		// The loop ends at the first match because index turns non-negative; for names [a, b,
    		// a] and name a the result is 0, and a null array or no match gives -1.
    		for (int i=0;index<0 && i<properties.length;i++) {
    			if (properties[i].equals(name))
    				index=i;
    		}
    	}    
        return index;
    }
    
	protected void setRootClass(Class aRootClass) {
		rootClass = aRootClass;
	}

	protected void setRootName(ExpandedName ename) {
		rootName = ename;
	}

	protected void setRootPattern(XPathPatternExpr aRootPattern) {
		rootPattern = aRootPattern;
	}

    public XmlReflector getPropertyReflector(XmlReflectorProvider rp,Object focus,ExpandedName qname,int index) {
        // Cursor-less overload; the null cursor is passed through to the five-argument version.
        return getPropertyReflector(rp,null,focus,qname,index);
    }

    public Object createProperty(XmlReflectorProvider rp,Object focus,ExpandedName qname,int index) throws ConversionException {
        return createProperty(rp,null,focus,qname,index);
    }


    private Class rootClass = null;
    private ExpandedName rootName = null;
    private XPathPatternExpr rootPattern = null;
}
