package com.tibco.xml.channel.remark;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;

/**
 * An exception that represents an xml remark.
 * 
 */
public class XmlRemarkException
    extends Exception
{    
    /**
     * XPath referencing the location in the xml data that produced the error.
     */
    public final XmlAtomicValue xpath;
    
    /**
     * An error code that describes the type of error.
     */
    public final ExpandedName code;
    
    /** An optional parent exception. */
    public final Throwable cause;
    
    /**
     * Create a remark exception
     * @param xpath The xpath that created the problem.
     * @param code The error code describing the type of the error.
     * @param cause The parent error that caused this one or null if there 
     *              isn't one.
     */
    public XmlRemarkException(
        XmlAtomicValue xpath,
        ExpandedName code,
        Throwable cause
    )
    {
        // Both xpath and code are required because getMessage uses them without a null check; only
        // cause may be null.
        if (xpath == null)
            throw new IllegalArgumentException();
        
        if (code == null)
            throw new IllegalArgumentException();
        
        this.xpath = xpath;
        this.code = code;
        this.cause = cause;
    }
    
    /*
     * (non-javadoc)
     * @see java.lang.Throwable#getMessage()
     */
    public String getMessage() {
        // The message is the code's expanded form, a colon and space, then the xpath serialized
        // against a context that maps every namespace to the empty prefix.
        return code.getExpandedForm() 
            + ": " 
            + xpath.getSerializedForm(EmptySerializationContext.INSTANCE);
    }
}
