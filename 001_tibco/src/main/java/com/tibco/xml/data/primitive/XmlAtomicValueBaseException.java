package com.tibco.xml.data.primitive;

import com.tibco.util.message.LocalizedException;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.xquery.XQuery;

/**
 * Base class for exceptions that relate to changes in the data
 * type of an atomic value.
 */
class XmlAtomicValueBaseException 
    extends LocalizedException
    
    {
    /**
     * The <code>XmlAtomicValue</code> associated with this exception.
     */
    private final XmlAtomicValue source;
    
    /**
     * The target type which the source value was intended to be converted to.
     */
    private final ExpandedName target;
    
    /**
     * Returns the source <code>XmlAtomicValue</code>.
     * @return The source <code>XmlAtomicValue</code>.
     */
    public XmlAtomicValue getSource()
        {
        return source;
        }
        
    /**
     * Returns the source <code>XmlAtomicValue</code>.
     * @return The source <code>XmlAtomicValue</code>.
     */
    public XmlAtomicValue getValue()
        {
        return source;
        }
        
    /**
     * Gets the target <code>ExpandedName</code> associated with this
     * exception.
     * @return The target XML type name.
     */
    public ExpandedName getTarget()
        {
        return target;
        }
        
	/**
	 * Returns the cause of the exception.
	 */
	public Throwable getCause()
		{
		return cause;
		}

	/**
	 * Returns the pattern key for this message object.
	 * @return The pattern key.
	 */
    public String getPatternKey()
        {
        // The key selects the message pattern. With a cause the pattern takes three arguments,
        // otherwise two, matching getArguments.
        return cause != null ? "XmlAtomicValueBaseException(source,target,cause)" : "XmlAtomicValueBaseException(source,target)";
        }
            
	/**
	 * Gets the message arguments associated with this object.
	 * @return Array of message arguments.
	 */
    public Object[] getArguments()
        {
        String sourceValue = XmlTypedValueSupport.getDisplayString(source);
        String targetValue = XQuery.getDisplayQNameElseExpandedForm( target );
        if( cause != null )
            {
            String causeMessage = cause.getMessage();
            // A missing or empty cause message passes the cause object itself, so the third
            // argument is never null.
            if( causeMessage == null || causeMessage.length() <= 0 )
                return new Object[] { sourceValue, targetValue, cause };
            else
                return new Object[] { sourceValue, targetValue, causeMessage };            
            }        
        else
            return new Object[] { sourceValue, targetValue };
        }
        
	/**
	 * Returns the resource bundle base name (resource bunde name) associated with this message.
	 * @return The resource bundle base name.
	 */
    public String getResourceBundleBaseName()
        {
        // The bundle name is the runtime class's package plus ".primitive". For
        // com.tibco.xml.data.primitive.XmlAtomicValueCastException it is
        // com.tibco.xml.data.primitive.primitive, and a subclass in another package looks up its
        // own package's bundle.
        String name = this.getClass().getName();
        int ix = name.lastIndexOf( "." );
        return name.substring( 0, ix ) + ".primitive";
        }	    
        
    /**
     * Returns a string representation of this object.
     * @return A string representation of this object.
     */
    public String toString()
        {
        // Shows the message only, without the class name that Throwable.toString would add.
        return getMessage();
        }
        
    /**
     * Constructs a new <code>XmlAtomicValueBaseException</code> with the 
     * specified lexical source value and the specified <code>ExpandedName</code>
     * as the target type.
     * @param value The textual representation of the value that needs to be
     * converted to a different type.
     * @param target The target type of the expected conversion.
     */
    public XmlAtomicValueBaseException( String value, ExpandedName target )
        {
        // Untyped details used for label for invalid conversion messages
        this.source = new XmlUntypedAtomicValue( value );
        this.target = target;
        }

    /**
     * Constructs a new <code>XmlAtomicValueBaseException</code> with the 
     * specified lexical source value, the specified <code>ExpandedName</code>
     * as the target type, and an exception as the cause.
     * @param value The textual representation of the value that needs to be
     * converted to a different type.
     * @param target The target type of the expected conversion.
     * @param cause The cause of this exception.
     */
    public XmlAtomicValueBaseException( String value, ExpandedName target, Throwable cause )
        {
        super( cause );
        // Untyped details used for label for invalid conversion messages
        this.source = new XmlUntypedAtomicValue( value );
        this.target = target;
        }

    /**
     * Constructs a new <code>XmlAtomicValueBaseException</code> with the 
     * specified source value and the specified <code>ExpandedName</code>
     * as the target type.
     * @param source The source value that needs to be converted to a different 
     * type.
     * @param target The target type of the expected conversion.
     */
    public XmlAtomicValueBaseException( XmlAtomicValue source, ExpandedName target )
        {
        this.source = source;
        this.target = target;
        }

    /**
     * Constructs a new <code>XmlAtomicValueBaseException</code> with the 
     * specified source value and the specified <code>ExpandedName</code>
     * as the target type.
     * @param source The source value that needs to be converted to a different 
     * type.
     * @param target The target type of the expected conversion.
     * @param cause The cause of this exception.
     */
    public XmlAtomicValueBaseException( XmlAtomicValue source, ExpandedName target, Throwable cause )
        {
        super( cause );
        this.source = source;
        this.target = target;
        }
    }
