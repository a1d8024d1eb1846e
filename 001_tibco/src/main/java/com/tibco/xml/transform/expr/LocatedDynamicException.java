/*
 * Wraps another exception together with its source location (system id, line number and location
 * path) for localized reporting. getPatternKey and getArguments branch the same way, on whether
 * the system id is non-null and whether the line number is positive, so each of the four pattern
 * keys is paired with an argument array of matching shape. The location path is serialized with
 * the stored serialization context each time arguments are requested. The bundle name is derived
 * from this class's package.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepIterable;
import com.tibco.xml.data.primitive.helpers.XmlNavigatorLocationStepListAtomicValue;
import com.tibco.xml.xquery.ExprException;

/**
 * Customised to include the system id, line number and the location path.
 */
class LocatedDynamicException extends ExprException {
    
    private final String systemId;
    private final int lineNumber;
    private final int columnNumber;
    private final XmlNavigatorLocationStepIterable locationPath;
    private final SerializationContext serializationContext;
    
    public String getPatternKey() {
        if (null != systemId) {
            // Only a positive line number counts; zero or a negative value selects a pattern
            // without the line number.
            if (lineNumber > 0) {
                return "TmSourceLocatorException(system-id,line-number,location-path,message)";
            } else {
                return "TmSourceLocatorException(system-id,location-path,message)";
            }
        } else {
            if (lineNumber > 0) {
                return "TmSourceLocatorException(line-number,location-path,message)";
            } else {
                return "TmSourceLocatorException(location-path,message)";
            }
        }
    }

    public String getResourceBundleBaseName() {
        // Example: for a class in com.tibco.xml.transform.expr this gives
        // com.tibco.xml.transform.expr.TmDynamicError.
        return StripQualifiers.getPackageName(getClass())+".TmDynamicError";
    }

    public Object[] getArguments() {
        // The path is serialized again on each call; it is not cached.
        String path =
         new XmlNavigatorLocationStepListAtomicValue(locationPath).getSerializedForm(serializationContext);
        if (null != systemId) {
            if (lineNumber > 0) {
                return new Object[] {
                        systemId, Integer.toString(lineNumber),
                        path,
                        getException().getLocalizedMessage()
                };
            } else {
                return new Object[] {
                        systemId, 
                        path,                        
                        getException().getLocalizedMessage()
                };
            }
        } else {
            if (lineNumber > 0) {
                return new Object[] {
                        Integer.toString(lineNumber),
                        path,                        
                        getException().getLocalizedMessage()
                };
            } else {
                return new Object[] {
                        path,                         
                        getException().getLocalizedMessage()
                };
            }
        }
    }
    
    public LocatedDynamicException(String systemId, int lineNumber,
            int columnNumber, 
            XmlNavigatorLocationStepIterable locationPath,
            SerializationContext serializationContext,
            Exception e) {
        // The original exception is passed to the superclass, and getArguments reads its localized
        // message from there.
        super(e);
        this.systemId = systemId;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;        
        this.locationPath = locationPath;
        this.serializationContext = serializationContext;
    }   
}
