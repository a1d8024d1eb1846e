/*
 * Maps the local part of a function name to an expression for one of forty XML Schema type names,
 * such as byte(...) or dateTime(...), built by that type's own factory. A single shared instance,
 * reached through getInstance, answers two questions. isFunctionAvailable tells whether a name is
 * known, and getFunctionCallExpr builds the expression by handing the name and arguments to the
 * matching factory. The two methods test the same forty names and must be kept in step. Only the
 * local name is examined; the namespace is never read, and for availability the arity is ignored
 * too.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

class XMLSchemaDatatypesFunctionGroup
    implements
        FunctionGroup
{
    /**
     * Created eagerly when the class loads; the class holds no other state, so this one object can
     * be shared by all callers.
     */
    private final static FunctionGroup
        instance = new XMLSchemaDatatypesFunctionGroup();
    /**
     * Returns the same object on every call; the private constructor below keeps it the only
     * instance.
     */
    public static FunctionGroup getInstance() {
        return instance;
    }
    
    /**
     * Tries the names one at a time with case-sensitive String.equals and returns the first
     * match's expression; no two tests share a name, so the order only affects speed. The
     * ExpandedName's namespace is never read, so a caller must already have routed here only names
     * meant for this group. args goes to the factory untouched and this method does not check its
     * length. A name that matches nothing, for example "Byte" or "id", gets null rather than an
     * exception.
     */
    public Expr getFunctionCallExpr(ExpandedName name, Expr[] args)
    {
        // name must be non-null; a null fails here with a NullPointerException.
        String local = name.getLocalName();
        
        if ("boolean".equals(local)) {
            // Factories come from three kinds of static accessor, createFactory, constructor and
            // getConstructor, chosen per type. Each result is used the same way, through
            // newInstance(name, args), so the full name travels along with the arguments.
            return BooleanCast.createFactory().
                newInstance(name, args);
        }
        
        if ("byte".equals(local)) {
            return ByteCast.createFactory().
                newInstance(name, args);
        }
        
        if ("date".equals(local)) {
            return DateCast.createFactory().
                newInstance(name, args);
        }
        
        if ("dateTime".equals(local)) {
            return DateTimeCast.createFactory().
                newInstance(name, args);
        }
        
        // decimal, float, int and most of the types below use the constructor() accessor rather
        // than createFactory(); when adding a type, call whichever accessor its own class
        // provides.
        if ("decimal".equals(local)) {
            return XsDecimalConstructorFunction.constructor().
                newInstance(name, args);
        }
              
        if ("double".equals(local)) {
            return DoubleCast.createFactory().
                newInstance(name, args);
        }
              
        if ("float".equals(local)) {
            return XsFloatConstructorFunction.constructor().
                newInstance(name, args);
        }
               
        if ("int".equals(local)) {
            return XsIntConstructorFunction.constructor().
                newInstance(name, args);
        }
               
        if ("integer".equals(local)) {
            return XsIntegerConstructorFunction.constructor().
                newInstance(name, args);
        }
                  
        if ("long".equals(local)) {
            return XsLongConstructorFunction.constructor().
                newInstance(name, args);
        }
        
        if ("NCName".equals(local)) {
            return XsNcNameConstructorFunction.constructor().
                newInstance(name, args);
        }
                 
        if ("gDay".equals(local)) {
            return DayCast.createFactory().
                newInstance(name, args);
        }
                
        if ("gMonth".equals(local)) {
            return XsMonthConstructorFunction.constructor().
                newInstance(name, args);
        }
                 
        if ("gMonthDay".equals(local)) {
            return XsMonthDayConstructorFunction.constructor().
                newInstance(name, args);
        }
                  
        if ("gYear".equals(local)) {
            return XsYearConstructorFunction.constructor().
                newInstance(name, args);
        }
                  
        if ("gYearMonth".equals(local)) {
            return XsYearMonthConstructorFunction.constructor().
                newInstance(name, args);
        }
        
        if ("Name".equals(local)) {
            return XsNameConstructorFunction.constructor().
                newInstance(name, args);
        }
                
        if ("negativeInteger".equals(local)) {
            return XsNegativeIntegerConstructorFunction.constructor().newInstance(
                name, args);
        }
     
        if ("NMTOKEN".equals(local)) {
            return XsNmTokenConstructorFunction.constructor().newInstance(
                name, args);
        }
               
        if ("nonNegativeInteger".equals(local)) {
            return XsNonNegativeIntegerConstructorFunction.constructor().
                newInstance(name, args);
        }
     
        if ("nonPositiveInteger".equals(local)) {
            return XsNonPositiveIntegerConstructorFunction.constructor().
                newInstance(name, args);
        }
               
        if ("positiveInteger".equals(local)) {
            return XsPositiveIntegerConstructorFunction.constructor().
                newInstance(name, args);
        }
        
        if ("QName".equals(local)) {
            return XsQNameConstructorFunction.constructor().
                newInstance(name, args);
        }
            
        if ("short".equals(local)) {
            return XsShortConstructorFunction.constructor().
                newInstance(name, args);
        }
        
        if ("string".equals(local)) {
            return XsStringConstructorFunction.constructor().
                newInstance(name, args);
        }
            
        if ("time".equals(local)) {
            return XsTimeConstructorFunction.constructor().
                newInstance(name, args);
        }
        
        if ("unsignedByte".equals(local)) {
            return XsUnsignedByteConstructorFunction.constructor().newInstance(
                name, args);
        }
              
        if ("unsignedInt".equals(local)) {
            return XsUnsignedIntConstructorFunction.constructor().newInstance(
                name, args);
        }
               
        if ("unsignedLong".equals(local)) {
            return XsUnsignedLongConstructorFunction.constructor().newInstance(
                name, args);
        }
        
        if ("unsignedShort".equals(local)) {
            return XsUnsignedShortConstructorFunction.constructor().newInstance(
                name, args);
        }
        
        if ("anyURI".equals(local)) {
            return XsAnyURIConstructorFunction.constructor().
                newInstance(name, args);
        }
        
        if ("duration".equals(local)) {
            return DurationCast.createFactory().newInstance(
                name, args);
        }

        if ("token".equals(local)) {
            return XsTokenConstructorFunction.constructor().newInstance(
                name, args);
        }
        
        if ("normalizedString".equals(local)) {
            return XsNormalizedStringConstructorFunction.constructor().newInstance(
                    name, args);
        }
        
        if ("base64Binary".equals(local)) {
            return Base64BinaryCast.createFactory().newInstance(
                    name, args);
        }
        
        if ("hexBinary".equals(local)) {
              // hexBinary, ID, IDREF and ENTITY obtain their factory through getConstructor()
              // instead.
              return XsHexBinaryCast.getConstructor().newInstance(
                      name, args);
        }
        
        if ("language".equals(local)) {
              return XsLanguageConstructorFunction.constructor().newInstance(
                      name, args);
        }

        if ("ID".equals(local)) {
            return XsIdCast.getConstructor().newInstance(
                    name, args);
        }
        
        if ("IDREF".equals(local)) {
            return XsIdrefCast.getConstructor().newInstance(
                    name, args);
        }

        if ("ENTITY".equals(local)) {
            return EntityCastExpr.getConstructor().newInstance(
                    name, args);
        }
        
          // null tells the caller the name is not in this group; isFunctionAvailable returns false
          // for exactly the same names, so checking it first avoids reaching this line.
          return null;
    }

    /**
     * Answers from the local name alone; arity is ignored, so byte with zero, one or five
     * arguments is reported available, and a wrong argument count is not rejected here.
     */
    public boolean isFunctionAvailable(ExpandedName name, int arity)
    {
        String local = name.getLocalName();
        // Each name here must mirror a branch of getFunctionCallExpr: a name added there but not
        // here would be reported unavailable, and one added here but not there would pass this
        // test and then yield null.
        if ("boolean".equals(local)) {
            return true;
        }
        
        if ("byte".equals(local)) {
            return true;
        }
        
        if ("date".equals(local)) {
            return true;
        }
        
        if ("dateTime".equals(local)) {
            return true;
        }
        
        if ("decimal".equals(local)) {
            return true;
        }
        
        if ("double".equals(local)) {
            return true;
        }
        
        if ("float".equals(local)) {
            return true;
        }
        
        if ("int".equals(local)) {
            return true;
        }
        
        if ("integer".equals(local)) {
            return true;
        }
        
        if ("long".equals(local)) {
            return true;
        }
        
        // The order here differs from getFunctionCallExpr, where NCName comes before the g-types;
        // order has no effect on the result, but it makes a side-by-side check of the two lists
        // harder.
        if ("gDay".equals(local)) {
            return true;
        }
        
        if ("gMonth".equals(local)) {
            return true;
        }
        
        if ("gMonthDay".equals(local)) {
            return true;
        }
        
        if ("gYear".equals(local)) {
            return true;
        }
        
        if ("gYearMonth".equals(local)) {
            return true;
        }
        
        if ("NCName".equals(local)) {
            return true;
        }
        
        if ("Name".equals(local)) {
            return true;
        }
        
        if ("negativeInteger".equals(local)) {
            return true;
        }
        
        if ("NMTOKEN".equals(local)) {
            return true;
        }
        
        if ("nonNegativeInteger".equals(local)) {
            return true;
        }
        
        if ("nonPositiveInteger".equals(local)) {
            return true;
        }
        
        if ("positiveInteger".equals(local)) {
            return true;
        }
        
        if ("QName".equals(local)) {
            return true;
        }
        
        if ("string".equals(local)) {
            return true;
        }
        
        if ("short".equals(local)) {
            return true;
        }
        
        if ("time".equals(local)) {
            return true;
        }
        
        if ("unsignedByte".equals(local)) {
            return true;
        }
        
        if ("unsignedInt".equals(local)) {
            return true;
        }
        
        if ("unsignedLong".equals(local)) {
            return true;
        }
        
        if ("unsignedShort".equals(local)) {
            return true;
        }
        
        if ("anyURI".equals(local)) {
            return true;
        }
        
        if ("duration".equals(local)) {
            return true;
        }

        if ("token".equals(local)) {
            return true;
        }
        
        if ("normalizedString".equals(local)) {
            return true;
        }
        
        if ("base64Binary".equals(local)) {
            return true;
        }
        
        if ("hexBinary".equals(local)) {
            return true;
        }
        
        if ("language".equals(local)) {
            return true;
        }

        if ("ID".equals(local)) {
            return true;
        }
        
        if ("IDREF".equals(local)) {
            return true;
        }

        if ("ENTITY".equals(local)) {
            return true;
        }
        
        // false for an unknown name, including a known name in the wrong case such as "Boolean".
        return false;
    }
    
    /**
     * Private so that the object held by getInstance is the only instance.
     */
    private XMLSchemaDatatypesFunctionGroup()
    {
    }

}
