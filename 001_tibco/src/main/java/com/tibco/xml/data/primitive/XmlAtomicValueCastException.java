package com.tibco.xml.data.primitive;

import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.xquery.XQuery;

/**
 * A cast operation occurred which failed. Usually this implies that the
 * operation attempted to convert a value into a data type which was not
 * permitted.
 */
public class XmlAtomicValueCastException 
    extends XmlAtomicValueBaseException
    
    {
    /**
     * Returns the pattern key for this message object.
     * @return The pattern key.
     */
    public String getPatternKey()
        {
        // Uses its own pattern keys rather than the base class ones; the three-argument key
        // applies only when a cause is present.
        return 
            cause != null 
            ? "XmlAtomicValueCastException(source,target,cause)" 
            : "XmlAtomicValueCastException(source,target)";
        }
            
	/**
	 * Gets the message arguments associated with this object.
	 * @return Array of message arguments.
	 */
    public Object[] getArguments()
        {
        String displayValue = XmlTypedValueSupport.getDisplayString(getSource());
        String targetQName 	= XQuery.getDisplayQNameElseExpandedForm( getTarget() );
        if( cause != null )
            {
            String causeMessage = cause.getMessage();
            // As in the base class, a blank cause message falls back to the cause object, so the
            // third argument stays filled.
            if( causeMessage == null || causeMessage.length() <= 0 )
                return new Object[] { displayValue, targetQName, cause };
            else
                return new Object[] { displayValue, targetQName, causeMessage };
            }
        else
            return new Object[] { displayValue, targetQName };
        }

    /**
     * Not supported: always throws <code>UnsupportedOperationException</code>.
     * @param value The textual representation of the value that needs to be
     * converted to a different type.
     * @param target The target type of the expected conversion.
     */
    public XmlAtomicValueCastException( String value, ExpandedName target )
        {
        super( value, target );
        // The superclass constructor must run first, but no instance is ever returned from this
        // constructor; construct from an XmlAtomicValue instead.
        throw new UnsupportedOperationException();
        }

    /**
     * Not supported: always throws <code>UnsupportedOperationException</code>.
     * @param value The textual representation of the value that needs to be
     * converted to a different type.
     * @param target The target type of the expected conversion.
     * @param cause The cause of this exception.
     */
    public XmlAtomicValueCastException( String value, ExpandedName target, Throwable cause )
        {
        super( value, target, cause );
        throw new UnsupportedOperationException();
        }


    /**
     * Constructs a new <code>XmlAtomicValueCastException</code> with the 
     * specified source value and the specified <code>ExpandedName</code>
     * as the target type.
     * @param source The source value that needs to be converted to a different 
     * type.
     * @param target The target type of the expected conversion.
     */
    public XmlAtomicValueCastException( XmlAtomicValue source, ExpandedName target )
        {
        // This is one of the usable constructors; the source value is kept as given.
        super( source, target );
        }

    /**
     * Constructs a new <code>XmlAtomicValueCastException</code> with the 
     * specified source value, the specified <code>ExpandedName</code>
     * as the target type, and an exception as the cause.
     * @param source The source value that needs to be converted to a different 
     * type.
     * @param target The target type of the expected conversion.
     * @param cause The cause of this exception.
     */
    public XmlAtomicValueCastException( XmlAtomicValue source, ExpandedName target, Throwable cause )
        {
        super( source, target, cause );
        }
        
    }
