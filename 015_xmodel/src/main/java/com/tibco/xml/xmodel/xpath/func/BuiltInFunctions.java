/*
 * Builds, for each XSLT version, the table of functions that the XPath type checker can resolve.
 * It holds three sets: the standard function library, the XML Schema constructor functions
 * (created only for versions other than 1.0), and one function in a custom namespace. Each entry
 * is an XFunction with a name, a return type and parameter types. The nested subclasses override
 * getMinimumNumArgs, isDependentOnFocus or typeCheck, so arity and the static result type can
 * depend on the actual argument types and the context. The constructor fills the namespaces by
 * calling the add* methods in turn, and getInstance caches one finished instance per version.
 * numericResultType is the shared helper that numeric and aggregate functions use to widen an
 * argument type to integer, decimal, float or double.
 */
package com.tibco.xml.xmodel.xpath.func;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.INativeTypeConsts;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.expr.Expr;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.TypeChecker1;
import com.tibco.xml.xmodel.xpath.type.TypeChecker2;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.osgi.util.NLS;

public class BuiltInFunctions {
	
    /**
     * Receives every function registered through addFunction. It is created with a null namespace
     * argument and marked built-in before any function is added to it.
     */
    public final FunctionNamespace smStandardFunctions;
    /**
     * The function namespace which stores all constructor functions for types. It is null if xslt version is 1.0
     */
    public final FunctionNamespace smConstructorFunctions;

	/**
	 * Created for every version, including 1.0. Its only entry is added by addTibFunctions, so
	 * getBuiltInXFunction does not resolve it.
	 */
	public final FunctionNamespace smTibFunctions;
    
    /**
     * Compared against XsltVersion.v1_0 by the constructor and by both constructor-function
     * getters, which decide from it whether smConstructorFunctions exists.
     */
    public final XsltVersion mVersion;
    
	/**
	 * Short aliases for SimpleXTypes constants that keep the registration calls compact. Being
	 * static, they are shared by the instances of every version.
	 */
	private static final XType integerType = SimpleXTypes.INTEGER;
	private static final XType decimalType = SimpleXTypes.DECIMAL;
	private static final XType stringType = SimpleXTypes.STRING;
	private static final XType booleanType = SimpleXTypes.BOOLEAN;
	private static final XType floatType = SimpleXTypes.FLOAT;
	private static final XType doubleType = SimpleXTypes.DOUBLE;
	private static final XType ncNameType = SimpleXTypes.NCNAME;
	private static final XType dateType = SimpleXTypes.DATE;
	private static final XType timeType = SimpleXTypes.TIME;
	private static final XType dateTimeType = SimpleXTypes.DATETIME;
	private static final XType durationType = SimpleXTypes.DURATION;
	private static final XType dayTimeDurationType = SimpleXTypes.DAY_TIME_DURATION;
	private static final XType yearMonthDurationType = SimpleXTypes.YEAR_MONTH_DURATION;
	private static final XType uriType = SimpleXTypes.URI;
	private static final XType qnameType = SimpleXTypes.QNAME;
    private static final XType anyElementType = SimpleXTypes.ANY_ELEMENT;
    private static final XType anyDocumentType = SimpleXTypes.ANY_DOCUMENT;
    
	private static final XType numericType = SimpleXTypes.NUMERIC;
	private static final XType anyAtomicType = SimpleXTypes.ANY_ATOMIC_TYPE;
	private static final XType anyNodeType = SimpleXTypes.ANY_NODE;
	private static final XType itemType = SimpleXTypes.ITEM;
	private static final XType repeatingAnyAtomicType = SimpleXTypes.REPEATING_ANY_ATOMIC_TYPE;
	private static final XType repeatingStringType = SimpleXTypes.REPEATING_STRING;
	private static final XType repeatingIntegerType = SimpleXTypes.REPEATING_INTEGER;
	private static final XType repeatingAnyNodeType = SimpleXTypes.REPEATING_ANY_NODE;
	private static final XType repeatingItemType = SimpleXTypes.REPEATING_ITEM;
	private static final XType repeatingAnyElementType = SimpleXTypes.REPEATING_ANY_ELEMENT;
	private static final XType repeatingNumericType = SimpleXTypes.REPEATING_NUMERIC;
	
	/**
	 * Maps each version to its fully built instance. getInstance fills it on first request, and
	 * nothing in this class removes entries.
	 */
	private final static HashMap<XsltVersion, BuiltInFunctions> instances = new HashMap<XsltVersion, BuiltInFunctions>();
	
	/**
	 * Builds a new instance only on a cache miss, so registration runs once per version. Later
	 * calls with the same version return the same object and therefore the same namespace objects.
	 */
	public static BuiltInFunctions getInstance(XsltVersion aVersion) {
		BuiltInFunctions instance = instances.get(aVersion);
		if (instance != null) {
			return instance;
		}
		instance = new BuiltInFunctions(aVersion);
		instances.put(aVersion, instance);
		return instance;
	}

	/**
	 * Package-private, so code outside the package obtains instances through getInstance and its
	 * cache.
	 */
	BuiltInFunctions(XsltVersion aVersion) {
		mVersion = aVersion;
		// Must be created before the add* calls below, because addFunction writes into this
		// namespace and would otherwise dereference a null field.
		smStandardFunctions = new FunctionNamespace(null);
		smStandardFunctions.setBuiltIn(true);

		addNumericFunctions();
		addStringFunctions();
		addEmptyFunctions();
		addBooleanFunctions();
		addDateTimeFunctions();
		addAggregateFunctions();
		addQNameFunctions();
		addNodeFunctions();
		addSequenceFunctions();		
		addContextFunctions();
		addNodeAccessorFunctions();
		addErrorFunctions();
		addMiscFunctions();

        // The field is final, so each branch assigns it exactly once. It must exist before
        // addConstructorFunctions runs, because addConstructor adds into it. For 1.0 it stays
        // null, which is why both getters test mVersion before touching it.
        if (aVersion != XsltVersion.v1_0) {
            smConstructorFunctions = new FunctionNamespace("http://www.w3.org/2001/XMLSchema");
            addConstructorFunctions();
        } else {
            smConstructorFunctions = null;
        }

		smTibFunctions = new FunctionNamespace("http://www.tibco.com/bw/xslt/custom-functions");
		addTibFunctions();
	}
	
	/**
	 * Looks only in the standard namespace, so constructor functions and the custom-namespace
	 * function are not found here.
	 */
	public XFunction getBuiltInXFunction(String aName) {
		return smStandardFunctions.get(aName);
	}


    /**
     * Get the constructor function by the given standard local name.
     * Returns null when the xslt version is 1.0.
     *
     * @param aName the standard local name of the constructor function, like
     * <code>xsd:dateTime</code> would return <code>dateTime</code>
     * @return the constructor function by the given standard local name
     */
    public XFunction getConstructorXFunction(String aName) {
        XFunction result = null;
        // The version test keeps the method from calling get on the null namespace that 1.0
        // instances hold.
        if (mVersion != XsltVersion.v1_0) {
            result = smConstructorFunctions.get(aName);
        }
        return result;
    }

    /**
     * @return the iterator of constructor functions, or null when the xslt version is 1.0
     */
    public Iterator<XFunction> getConstructorXFunctions() {
        Iterator<XFunction> result = null;
        // Same guard as getConstructorXFunction: for 1.0 the method returns null rather than an
        // empty iterator, so callers must check for null.
        if (mVersion != XsltVersion.v1_0) {
            result = smConstructorFunctions.getFunctions();
        }
        return result;
    }

    private void addNodeAccessorFunctions() {
        // node-name, nilled and document-uri require their node argument. string and base-uri are
        // FocusDependentFunction entries, so their only argument may be omitted and is then
        // supplied by the focus.
        addFunction(new XFunction("node-name", qnameType, anyNodeType));
        addFunction(new XFunction("nilled", booleanType, anyNodeType));
        addFunction(new FocusDependentFunction("string", stringType, itemType));
        addFunction(new FocusDependentFunction("base-uri", uriType, anyNodeType));
        addFunction(new XFunction("document-uri", uriType, anyNodeType));
        // The override replaces the declared repeating atomic result with the typed value of the
        // argument's static type, so the result type tracks what the argument actually holds.
        addFunction(new XFunction("data", repeatingAnyAtomicType, repeatingItemType) {
            public XType typeCheck(XType[] args,
                                   ExprContext context,
                                   EvalTypeInfo aTypeSeverities,
                                   Expr expr,
                                   Expr[] argExprs) {
                return args[0].typedValue();
            }
        });
    }

    private void addErrorFunctions() {
        // trace returns its first argument's type unchanged (optionalResult is false), so wrapping
        // an expression in trace does not alter that expression's static type.
        addFunction(new FirstArgTypeFunction("trace", repeatingItemType, repeatingItemType, stringType, false));
        addFunction(new ErrorFunction());
    }
    

    /**
     * Adds the XML Schema constructor functions.
     */
    private void addConstructorFunctions() {
        // This two-argument dateTime(date, time) goes into the standard namespace through
        // addFunction. The one-argument dateTime constructor below goes into the constructor
        // namespace, so the two entries do not share a table.
        addFunction(new XFunction("dateTime", dateTimeType, dateType, timeType));
        
        
        // Each constructor gets one parameter whose type is a choice of the listed source types.
        // The string target accepts any atomic value, while the boolean and numeric targets accept
        // boolean, decimal, double, float or string.
        addConstructor("string", stringType, new XType[]{anyAtomicType});
        addConstructor("boolean", booleanType, new XType[]{booleanType,
        decimalType, doubleType, floatType, stringType});
        addConstructor("decimal", decimalType, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("float", floatType, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("double", doubleType, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("dateTime", dateTimeType, new XType[]{dateType,
            dateTimeType, stringType, timeType});
        addConstructor("time", timeType, new XType[]{dateTimeType,
            stringType, timeType});
        addConstructor("date", dateType, new XType[]{dateType,
            dateTimeType, stringType});
        // Each of the g* constructors accepts date, dateTime, string, or a value of its own target
        // type.
        addConstructor("gYearMonth", SimpleXTypes.GYEAR_MONTH, new XType[]{dateType,
            dateTimeType, SimpleXTypes.GYEAR_MONTH, stringType});
        addConstructor("gYear", SimpleXTypes.GYEAR, new XType[]{dateType,
            dateTimeType, SimpleXTypes.GYEAR, stringType});
        addConstructor("gMonthDay", SimpleXTypes.GMONTH_DAY, new XType[]{dateType,
            dateTimeType, SimpleXTypes.GMONTH_DAY, stringType});
        addConstructor("gDay", SimpleXTypes.GDAY, new XType[]{dateType,
            dateTimeType, SimpleXTypes.GDAY, stringType});
        addConstructor("gMonth", SimpleXTypes.GMONTH, new XType[]{dateType,
            dateTimeType, SimpleXTypes.GMONTH, stringType});
        // hexBinary and base64Binary each accept either binary type or a string, so one binary
        // form can be converted into the other.
        addConstructor("hexBinary", SimpleXTypes.HEX_BINARY, new XType[]{SimpleXTypes.BASE64_BINARY,
            SimpleXTypes.HEX_BINARY, stringType});
        addConstructor("base64Binary", SimpleXTypes.BASE64_BINARY, new XType[]{SimpleXTypes.BASE64_BINARY,
            SimpleXTypes.HEX_BINARY, stringType});
        addConstructor("anyURI", uriType, new XType[]{uriType, stringType});
        addConstructor("QName", SimpleXTypes.QNAME, new XType[]{SimpleXTypes.QNAME, stringType});
        
        // The string-derived targets, like string itself, take a choice holding only the
        // any-atomic type.
        addConstructor("normalizedString", SimpleXTypes.NORMALIZED_STRING, new XType[]{anyAtomicType});
        addConstructor("token", SimpleXTypes.TOKEN, new XType[]{anyAtomicType});
        addConstructor("language", SimpleXTypes.LANGUAGE, new XType[]{anyAtomicType});
        addConstructor("NMTOKEN", SimpleXTypes.NMTOKEN, new XType[]{anyAtomicType});
        addConstructor("Name", SimpleXTypes.NAME, new XType[]{anyAtomicType});
        addConstructor("NCName", ncNameType, new XType[]{anyAtomicType});
        addConstructor("ID", SimpleXTypes.ID, new XType[]{anyAtomicType});
        addConstructor("IDREF", SimpleXTypes.IDREF, new XType[]{anyAtomicType});
        addConstructor("ENTITY", SimpleXTypes.ENTITY, new XType[]{anyAtomicType});
        // Every integer-derived target, signed or unsigned, lists the same five accepted source
        // types as integer. Only the return type differs between these entries.
        addConstructor("integer", integerType, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("nonPositiveInteger", SimpleXTypes.NON_POSITIVE_INTEGER, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("negativeInteger", SimpleXTypes.NEGATIVE_INTEGER, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("long", SimpleXTypes.LONG, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("int", SimpleXTypes.INT, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("short", SimpleXTypes.SHORT, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("byte", SimpleXTypes.BYTE, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("nonNegativeInteger", SimpleXTypes.NON_NEGATIVE_INTEGER, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("unsignedLong", SimpleXTypes.UNSIGNED_LONG, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("unsignedInt", SimpleXTypes.UNSIGNED_INT, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("unsignedShort", SimpleXTypes.UNSIGNED_SHORT, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("unsignedByte", SimpleXTypes.UNSIGNED_BYTE, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        addConstructor("positiveInteger", SimpleXTypes.POSITIVE_INTEGER, new XType[]{booleanType,
            decimalType, doubleType, floatType, stringType});
        // Both duration subtypes also accept the general duration type, besides their own type and
        // string.
        addConstructor("dayTimeDuration", dayTimeDurationType, new XType[]{durationType, dayTimeDurationType, stringType});
        addConstructor("yearMonthDuration", yearMonthDurationType, new XType[]{durationType, yearMonthDurationType, stringType});
    }


    private void addNumericFunctions() {
		// abs(), ceil(), and floor() return the same type as the input
		addFunction(new NumericFunction("abs"));
		addFunction(new NumericFunction("ceiling"));
		addFunction(new NumericFunction("floor"));
		
		addFunction(new NumericFunction("round"));
		// This entry declares a second parameter of integer type. The anonymous override lowers
		// the minimum to one less than the declared count, so one or two arguments are accepted.
		addFunction(new NumericFunction("round-half-to-even", integerType) {
			public final int getMinimumNumArgs() {
				return super.getNumArgs() - 1;
			}
		});
	}

	private void addStringFunctions() {
		addFunction(new XFunction("codepoints-to-string", stringType, repeatingIntegerType));
		addFunction(new XFunction("string-to-codepoints", repeatingIntegerType, stringType));
		// Each OptionalLastArgFunction accepts one argument fewer than it declares. For example,
		// substring accepts 2 or 3 arguments, replace accepts 3 or 4, and compare accepts 2 or 3.
		addFunction(new OptionalLastArgFunction("compare", integerType, stringType, stringType, stringType));
		addFunction(new XFunction("codepoint-equal", booleanType, stringType, stringType));
		addFunction(new ConcatXFunction());
		addFunction(new XFunction("string-join", stringType, repeatingStringType, stringType));
		addFunction(new OptionalLastArgFunction("substring", stringType, stringType, doubleType, doubleType));
        addFunction(new XFunction("string-length", integerType, stringType));
		// Because normalize-space is a FocusDependentFunction, it may be called with no argument.
		addFunction(new FocusDependentFunction("normalize-space", stringType, stringType));
		addFunction(new XFunction("upper-case", stringType, stringType));
		addFunction(new XFunction("lower-case", stringType, stringType));
		addFunction(new XFunction("translate", stringType, stringType, stringType, stringType));
		addFunction(new XFunction("encode-for-uri", stringType, stringType));
		addFunction(new XFunction("iri-to-uri", stringType, stringType));
		addFunction(new XFunction("escape-html-uri", stringType, stringType));
		addFunction(new XFunction("contains", booleanType, stringType, stringType));
		addFunction(new XFunction("starts-with", booleanType, stringType, stringType));
		addFunction(new OptionalLastArgFunction("ends-with", booleanType, stringType, stringType, stringType));
		addFunction(new XFunction("substring-before", stringType, stringType, stringType));
		addFunction(new XFunction("substring-after", stringType, stringType, stringType));
		addFunction(new OptionalLastArgFunction("matches", booleanType, stringType, stringType, stringType));
		addFunction(new OptionalLastArgFunction("replace", stringType, stringType, stringType, stringType, stringType));	
		addFunction(new OptionalLastArgFunction("tokenize", repeatingStringType, stringType, stringType, stringType));
	}
	
	private void addEmptyFunctions() {
	}
	
	private void addBooleanFunctions() {
		// All three replace the plain boolean result in typeCheck. true and false return boolean
		// types created from their literal values, and not adds a check on its argument.
		addFunction(new TrueFunction());
		addFunction(new FalseFunction());
		addFunction(new NotFunction());
	}

	private void addDateTimeFunctions() {
        // Date, time and dateTime component extractors return integer, except the seconds
        // extractors, which return decimal. The timezone extractors return dayTimeDuration.
        addFunction(new XFunction("year-from-date", integerType, dateType));
		addFunction(new XFunction("month-from-date", integerType, dateType));
		addFunction(new XFunction("day-from-date", integerType, dateType));
		addFunction(new XFunction("timezone-from-date", dayTimeDurationType, dateType));
		
		addFunction(new XFunction("hours-from-time", integerType, timeType));
		addFunction(new XFunction("minutes-from-time", integerType, timeType));
        addFunction(new XFunction("seconds-from-time", decimalType, timeType));
		addFunction(new XFunction("timezone-from-time", dayTimeDurationType, timeType));
		
		addFunction(new XFunction("year-from-dateTime", integerType, dateTimeType));
		addFunction(new XFunction("month-from-dateTime", integerType, dateTimeType));
		addFunction(new XFunction("day-from-dateTime", integerType, dateTimeType));
		addFunction(new XFunction("hours-from-dateTime", integerType, dateTimeType));
		addFunction(new XFunction("minutes-from-dateTime", integerType, dateTimeType));
        addFunction(new XFunction("seconds-from-dateTime", decimalType, dateTimeType));
		addFunction(new XFunction("timezone-from-dateTime", dayTimeDurationType, dateTimeType));
		
		// The duration extractors take the general duration type, so both dayTimeDuration and
		// yearMonthDuration arguments match by parameter type.
		addFunction(new XFunction("years-from-duration", integerType, durationType));
		addFunction(new XFunction("months-from-duration", integerType, durationType));
		addFunction(new XFunction("days-from-duration", integerType, durationType));
		addFunction(new XFunction("hours-from-duration", integerType, durationType));
		addFunction(new XFunction("minutes-from-duration", integerType, durationType));
        addFunction(new XFunction("seconds-from-duration", decimalType, durationType));
		
		// The dayTimeDuration timezone argument is the last parameter and is optional for all
		// three adjusters.
		addFunction(new OptionalLastArgFunction("adjust-date-to-timezone", dateType, dateType, dayTimeDurationType));
		addFunction(new OptionalLastArgFunction("adjust-dateTime-to-timezone", dateTimeType, dateTimeType, dayTimeDurationType));
		addFunction(new OptionalLastArgFunction("adjust-time-to-timezone", timeType, timeType, dayTimeDurationType));
	}

	private void addQNameFunctions() {
		// These QName entries use the base XFunction with no overrides; their declared return
		// types are what the type checker reports.
		addFunction(new XFunction("resolve-QName", qnameType, stringType, anyElementType));
		addFunction(new XFunction("QName", qnameType, stringType, stringType));
		addFunction(new XFunction("prefix-from-QName", ncNameType, qnameType));
		addFunction(new XFunction("local-name-from-QName", ncNameType, qnameType));
		addFunction(new XFunction("namespace-uri-from-QName", uriType, qnameType));
		addFunction(new XFunction("namespace-uri-for-prefix", uriType, stringType, anyElementType));
		addFunction(new XFunction("in-scope-prefixes", repeatingStringType, anyElementType));
	}
	
	private void addNodeFunctions() {
		// As FocusDependentFunction entries, the last parameter of each may be omitted. For lang,
		// which has two parameters, the string is required and the node comes from the focus when
		// absent.
		addFunction(new FocusDependentFunction("local-name", ncNameType, anyNodeType));
		addFunction(new FocusDependentFunction("namespace-uri", stringType, anyNodeType));
		addFunction(new FocusDependentFunction("name", stringType, anyNodeType));
		addFunction(new FocusDependentFunction("number", doubleType, anyAtomicType));
		addFunction(new FocusDependentFunction("lang", booleanType, stringType, anyNodeType));
		addFunction(new FocusDependentFunction("root", anyNodeType, anyNodeType));
	}

	private void addSequenceFunctions() {
		// The override checks that the argument satisfies checkMustBeOptional, using TypeChecker1
		// for 1.0 and TypeChecker2 otherwise, based on the context version. A failure is recorded
		// in aTypeSeverities, but the declared boolean type is still returned so checking can
		// continue.
		addFunction(new XFunction("boolean", booleanType, repeatingItemType) {
            public XType typeCheck(XType[] args,
                                   ExprContext context,
                                   EvalTypeInfo aTypeSeverities,
                                   Expr expr,
                                   Expr[] argExprs) {
                ErrorMessage message = null;
                if (XsltVersion.v1_0.equals(context.getVersion())) {
                    message = TypeChecker1.checkMustBeOptional(args[0], expr.getTextRange(), true);
                }
                else {
                    message = TypeChecker2.checkMustBeOptional(args[0], true, expr.getTextRange());
                }
                if (message != null) {
                    aTypeSeverities.addError(message);
                }
                return mReturnType;
            }
        });
		// The third, string parameter of index-of is optional, so both two and three arguments are
		// accepted.
		addFunction(new OptionalLastArgFunction("index-of", repeatingIntegerType, repeatingAnyAtomicType, anyAtomicType, stringType));

		addFunction(new EmptyXFunction());
		addFunction(new ExistsXFunction());
		addFunction(new OptionalLastArgFunction("distinct-values", repeatingAnyAtomicType, repeatingAnyAtomicType, stringType));
		// insert-before returns its first argument's type as-is. remove, reverse, subsequence and
		// unordered pass optionalResult true, so the first argument's type goes through
		// XTypeSupport.createWithItemOptional.
		addFunction(new FirstArgTypeFunction("insert-before", repeatingItemType, repeatingItemType, integerType, repeatingItemType, false));
		addFunction(new FirstArgTypeFunction("remove", repeatingItemType, repeatingItemType, integerType, true));
		addFunction(new FirstArgTypeFunction("reverse", repeatingItemType, repeatingItemType, true));
        // subsequence declares three parameters. The override sets a minimum of 2, so the second
        // double (the third argument) may be omitted.
        addFunction(new FirstArgTypeFunction("subsequence", repeatingItemType, repeatingItemType, doubleType, doubleType, true){
            public int getMinimumNumArgs() {
                return 2;
            }
        });
		addFunction(new FirstArgTypeFunction("unordered", repeatingItemType, repeatingItemType, true));
		// zero-or-one and exactly-one report a type unwrapped from the argument by
		// SingleItemFunction. one-or-more keeps the argument type unchanged.
		addFunction(new SingleItemFunction("zero-or-one", itemType, repeatingItemType));
		addFunction(new FirstArgTypeFunction("one-or-more", repeatingItemType, repeatingItemType, false));
		addFunction(new SingleItemFunction("exactly-one", itemType, repeatingItemType));
		addFunction(new OptionalLastArgFunction("deep-equal", booleanType, repeatingItemType, repeatingItemType, stringType));

		// id's node parameter is last and focus-dependent, so id may be called with only the
		// string sequence.
		addFunction(new FocusDependentFunction("id", repeatingAnyElementType, repeatingStringType, anyNodeType));
		addFunction(new XFunction("doc", anyDocumentType, stringType));
		addFunction(new XFunction("doc-available", booleanType, stringType));
		addFunction(new OptionalLastArgFunction("collection", repeatingAnyNodeType, stringType));
	}
	
	private void addAggregateFunctions() {
		// count is declared to return integer, which makes AggregateFunction.typeCheck return that
		// type directly. avg, max, min and sum instead derive the result from numericResultType.
		// The minimum of one argument makes the second parameter of max, min and sum optional.
		addFunction(new AggregateFunction("count", integerType, repeatingItemType));//count() return integerType
		addFunction(new AggregateFunction("avg", numericType, repeatingNumericType));
		addFunction(new AggregateFunction("max", numericType, repeatingNumericType, stringType));
		addFunction(new AggregateFunction("min", numericType, repeatingNumericType, stringType));
		addFunction(new AggregateFunction("sum", numericType, repeatingNumericType, itemType));
	}
	
	private void addContextFunctions() {
		// dependentOnFocus(true) is chained on the new XFunction, and its result is what gets
		// registered. position and last take no arguments, so only their focus flag distinguishes
		// them.
		addFunction(new XFunction("position", integerType).dependentOnFocus(true));
		addFunction(new XFunction("last", integerType).dependentOnFocus(true));
		// These context functions have no parameters and fixed declared result types.
		addFunction(new XFunction("current-dateTime", dateTimeType));
		addFunction(new XFunction("current-date", dateType));
		addFunction(new XFunction("current-time", timeType));
		addFunction(new XFunction("implicit-timezone", dayTimeDurationType));
		addFunction(new XFunction("default-collation", stringType));
		addFunction(new XFunction("static-base-uri", uriType));
	}
	
	private void addMiscFunctions() {
		// CurrentFunction reports the type the context gives for the current item, not the
		// declared item type.
		addFunction(new CurrentFunction()); // returns the current item of the context
		// Returns whatever type the context holds as the current group, rather than the declared
		// repeating item type.
		addFunction(new XFunction("current-group", repeatingItemType) {
            public XType typeCheck(XType[] args,
							           ExprContext context,
							           EvalTypeInfo aTypeSeverities,
							           Expr expr,
							           Expr[] argExprs) {
			    return context.getCurrentGroup();
			}
		});
		addFunction(new XFunction("current-grouping-key", anyAtomicType));
		// format-number's third, string parameter is optional, so two or three arguments are
		// accepted.
		addFunction(new OptionalLastArgFunction("format-number", stringType, numericType, stringType, stringType));
        // Each format function declares five parameters with a minimum of 2. MinArgsFunction
        // accepts exactly 2 or exactly 5 arguments, so a call with 3 or 4 arguments is rejected.
        addFunction(new MinArgsFunction("format-dateTime", stringType, dateTimeType, stringType, stringType, stringType, stringType, 2));
        addFunction(new MinArgsFunction("format-date", stringType, dateType, stringType, stringType, stringType, stringType, 2));
        addFunction(new MinArgsFunction("format-time", stringType, timeType, stringType, stringType, stringType, stringType, 2));
		addFunction(new XFunction("system-property", stringType, stringType));
	    addFunction(new FocusDependentFunction("generate-id", stringType, anyNodeType));
	}
	 
	/**
	 * Every call to this method, from all the add* methods, lands in smStandardFunctions. Unlike
	 * addConstructor, it does not call setFunctionNamespace on the function.
	 */
	private void addFunction(XFunction aFunc) {
		smStandardFunctions.add(aFunc);
	}

	/**
	 * Merges the accepted source types into one choice type with XTypeFactory.createChoice and
	 * uses it as the only parameter. For example, anyURI gets a choice of uri and string. The
	 * function is added to smConstructorFunctions and also linked back to it, which needs that
	 * namespace to be non-null.
	 */
	private void addConstructor(String name, XType aReturnType, XType[] aFuncInfos) {
	    XType parameterType = XTypeFactory.createChoice(aFuncInfos);
        XFunction function = new XFunction(name, aReturnType, parameterType);
	    smConstructorFunctions.add(function);
        function.setFunctionNamespace(smConstructorFunctions);
    }
	
	/**
	 * Maps an argument type to the numeric result type, or to PREVIOUS_ERROR when it is not
	 * numeric. For example, a short gives integer, float stays float, and a choice of integer and
	 * decimal gives decimal.
	 */
	private static XType numericResultType(XType aType) {		
		// Works on the typed value, so a node with typed numeric content is judged by that
		// content. A null typed value falls back to integer.
		XType newArgType = aType.typedValue();
		if(newArgType == null){
			// no typed value: treat as integer
			return integerType;
		}
		// When the type code is 13, the first child component is examined in its place before the
		// next test.
		if(newArgType.getTypeCode() == 13)
			newArgType = newArgType.getFirstChildComponent();
		// For type code 10, each sequence from getAllSequences is scanned. A double returns at
		// once; float overrides decimal; decimal only replaces integer. So a choice of decimal and
		// float gives float, and a choice of float and double gives double.
		if(newArgType.getTypeCode() == 10){
			// pick the widest numeric type among the alternatives
			XType widest = integerType;
			XType[] choices = XTypeSupport.getAllSequences(newArgType);
			for(int i = 0; i < choices.length; i++){
				XType choice = choices[i];
				// Typed-value elements are unwrapped first, so an element whose content is double
				// counts as double in the scan.
				if(XTypeSupport.isTypedValueElement(choice)){
					choice = choice.typedValue();
				}				
				if(choice.equalsAtomicType(doubleType)){
					return doubleType;
				}
				if(choice.equalsAtomicType(floatType)){
					widest = floatType;
				} else if(choice.equalsAtomicType(decimalType)  &&  ! widest.equalsAtomicType(floatType)) {
					widest = decimalType;
				}
			}
			return widest;
		}
        // all other number such as byte, short, int, long are regarded as integer
		if (newArgType.isEqualOrDerivedFromNativeType(INativeTypeConsts.NativeInteger)) {
			// Every type equal to or derived from the native integer type collapses to integerType
			// here, so long and byte give the same result.
			return integerType;
		}
		// double, float and decimal are returned unchanged. Anything else, such as string or
		// boolean, falls through to PREVIOUS_ERROR.
		if (newArgType.equalsAtomicType(doubleType) || newArgType.equalsAtomicType(floatType) || newArgType.equalsAtomicType(decimalType)) {
			return newArgType;
		}
        // NumericFunction and AggregateFunction detect this value with isPreviousError. Only for
        // 1.0 with a simple-typed argument do they swap it for their declared return type.
        return SimpleXTypes.PREVIOUS_ERROR;
    }
	
	private static class DocumentFunction extends OptionalLastArgFunction {
		DocumentFunction() {
			// Declares document with a required repeating-item parameter and an optional node
			// parameter, through OptionalLastArgFunction.
			super("document", repeatingAnyNodeType, repeatingItemType, anyNodeType);
		}
		
		public XType typeCheck(XType[] args,
				ExprContext context,
				EvalTypeInfo aTypeSeverities,
				Expr expr,
				Expr[] argExprs) {
            // always fails the type check
            return SimpleXTypes.PREVIOUS_ERROR;
		}
	}
	
	private static class ErrorFunction extends XFunction {
		public ErrorFunction() {
			// error has a null declared return type. Its three parameters are a QName, a string
			// and a repeating item.
			super("error", null, qnameType, stringType, repeatingItemType );
		}
		
		/**
		 * A minimum of zero arguments makes all three declared parameters optional.
		 */
		public int getMinimumNumArgs(){
			return 0;
		}
		
		public XType typeCheck(XType[] args,
				ExprContext context,
				EvalTypeInfo aTypeSeverities,
				Expr expr,
				Expr[] argExprs) {
            // always fails the type check
            return SimpleXTypes.PREVIOUS_ERROR;
		}
	}

	private static class CurrentFunction extends XFunction {
		public CurrentFunction() {
			// current takes no arguments; its declared item type is replaced in typeCheck.
			super("current", itemType);
		}

		public XType typeCheck(XType[] args,
				ExprContext context,
				EvalTypeInfo aTypeSeverities,
				Expr expr,
				Expr[] argExprs) {
			return context.getCurrent();
		}
	}

	/**
	 * not checks its argument with TypeChecker2 whatever the context version, unlike the boolean
	 * entry, which selects the checker by version.
	 */
	private static class NotFunction extends XFunction {
		public NotFunction() {
			super("not", booleanType, repeatingItemType);
		}

		public XType typeCheck(XType[] args,
				ExprContext context,
				EvalTypeInfo aTypeSeverities,
				Expr expr,
				Expr[] argExprs) {
            // A failed check is recorded as an error, but the declared boolean type is still
            // returned so callers get a usable result type.
            ErrorMessage message = TypeChecker2.checkMustBeOptional(args[0], false, expr.getTextRange());
            if (message != null) {
                aTypeSeverities.addError(message);
            }
			return getReturnType();
		}
	}

	/**
	 * Created once when the class loads and returned by every false() type check. The result is a
	 * boolean type built from the literal value, not the plain boolean type.
	 */
	private static final XType FALSE_TYPE = XTypeFactory.createBoolean("false");
	private static class FalseFunction extends XFunction {
		public FalseFunction() {
			super("false", booleanType);
		}

		public XType typeCheck(XType[] args,
				ExprContext context,
				EvalTypeInfo aTypeSeverities,
				Expr expr,
				Expr[] argExprs) {
			return FALSE_TYPE;
		}
	}

	/**
	 * The counterpart of FALSE_TYPE, returned by every true() type check.
	 */
	private static final XType TRUE_TYPE = XTypeFactory.createBoolean("true"); 
	private static class TrueFunction extends XFunction {
		TrueFunction() {
			super("true", booleanType);
		}

		public XType typeCheck(XType[] args,
				ExprContext context,
				EvalTypeInfo aTypeSeverities,
				Expr expr,
				Expr[] argExprs) {
			return TRUE_TYPE;
		}
	}

	/**
	 * Returns the type of the first argument, made optional if requested.
	 */
	private static class FirstArgTypeFunction extends XFunction {
		
		/**
		 * When true, typeCheck wraps the first argument's type with createWithItemOptional; when
		 * false, it returns that type untouched.
		 */
		private final boolean optionalResult;
		
		FirstArgTypeFunction(String methodName, XType resultType, XType argType1, boolean anOptionalResult) {
			super(methodName, resultType, argType1);
			optionalResult = anOptionalResult;
		}
		
		FirstArgTypeFunction(String methodName, XType resultType, XType argType1, XType argType2, boolean anOptionalResult) {
			super(methodName, resultType, argType1, argType2);
			optionalResult = anOptionalResult;
		}
		
		FirstArgTypeFunction(String methodName, XType resultType, XType argType1, XType argType2, XType argType3,
				boolean anOptionalResult) {
			super(methodName, resultType, argType1, argType2, argType3);
			optionalResult = anOptionalResult;
		}

		public XType typeCheck(XType[] args,
				ExprContext context,
				EvalTypeInfo aTypeSeverities,
				Expr expr,
				Expr[] argExprs) {
			if (optionalResult) {
				return XTypeSupport.createWithItemOptional(args[0]);
			}
			return args[0];
		}
	}

	/**
	 * Derives the result from the first argument's type by unwrapping the first child component,
	 * rather than returning the declared item type.
	 */
	private static class SingleItemFunction extends XFunction {
		public SingleItemFunction(String methodName, XType resultType, XType argType1) {
			super(methodName, resultType, argType1);
		}

		public XType typeCheck(XType[] args,
				ExprContext context,
				EvalTypeInfo aTypeSeverities,
				Expr expr,
				Expr[] argExprs) {
			// Two separate unwrapping steps run in a fixed order: type code 10 is unwrapped first,
			// then code 13, so a code-10 type whose first child is code 13 is unwrapped twice.
			XType resultType = args[0];
			if (resultType.getTypeCode() == 10) {
				resultType = resultType.getFirstChildComponent();
			}
			if (resultType.getTypeCode() == 13) {
				resultType = resultType.getFirstChildComponent();
			}
			return resultType;
		}
	}
	
	/**
	 * Shared by count, avg, max, min and sum. The minimum of one argument makes any declared
	 * second parameter optional.
	 */
	private static class AggregateFunction extends XFunction {
		
		AggregateFunction(String methodName, XType resultType, XType argType1) {
			super(methodName, resultType, argType1);
		}
		
		AggregateFunction(String methodName, XType resultType, XType argType1, XType argType2) {
			super(methodName, resultType, argType1, argType2);
		}

		public final int getMinimumNumArgs() {
			return 1;
		}
	
		public XType typeCheck(XType[] args, 
				       ExprContext context, 
				       EvalTypeInfo aTypeSeverities, 
				       Expr expr,
				       Expr[] argExprs) {
			ErrorMessage message = null;
			// The extra check runs only when the expression's value equals "count". Its error
			// range comes from argExprs[0], so at least one argument expression must be present.
			if ("count".equals(expr.getExprValue())) {
		        message = TypeChecker1.checkMoreThanOne(args[0], argExprs[0].getTextRange());
		    }
			if (message != null) {
				aTypeSeverities.addError(message);
			}
            // count is the only registration whose declared return equals integerType, so it never
            // reaches numericResultType.
            if (getReturnType().equals(integerType)) {
                return getReturnType();
            }
            XType nvt = numericResultType(args[0]);
            if (XTypeSupport.isPreviousError(nvt) ){
                // In 1.0, a non-numeric argument that still has a simple type string yields the
                // declared numeric return type instead of an error.
                if (XsltVersion.v1_0 == context.getVersion()) {
                    if (XTypeSupport.getSimpleTypeString(args[0]) != null) {
                        return getReturnType();
                    }
                }
            }

			return nvt;
		}
	}

	/**
	 * The one-argument constructor declares a single numeric parameter. The two-argument form adds
	 * a second parameter whose type is the passed resultType, while the return type stays numeric.
	 */
	private static class NumericFunction extends XFunction {
		NumericFunction(String methodName) {
			super(methodName, numericType, numericType);
		}

		NumericFunction(String methodName, XType resultType) {
			super(methodName, numericType, numericType, resultType);
		}

		public XType typeCheck(XType[] args,
				ExprContext context,
				EvalTypeInfo aTypeSeverities,
				Expr expr,
				Expr[] argExprs) {
            // The result type comes from the first argument only; a second argument, as in
            // round-half-to-even, does not affect it.
            XType nvt = numericResultType(args[0]);
            if (XTypeSupport.isPreviousError(nvt) ){
                if (XsltVersion.v1_0 == context.getVersion()) {
                    if (XTypeSupport.getSimpleTypeString(args[0]) != null) {
                        return getReturnType();
                    }
                }
            }

			return nvt;
		}
	}

	/**
	 * The last argument is optional and defaults to the context focus.
	 */
	private static class FocusDependentFunction extends XFunction {
		public FocusDependentFunction(String methodName, XType resultType, XType argType1) {
			super(methodName, resultType, argType1);
		}

		public FocusDependentFunction(String methodName, XType resultType, XType argType1, XType argType2) {
			super(methodName, resultType, argType1, argType2);
		}

		/**
		 * One less than the declared count. For example, number has one parameter and accepts zero
		 * or one argument, and lang has two and accepts one or two.
		 */
		public final int getMinimumNumArgs() {
			return super.getNumArgs() - 1;
		}

		/**
		 * Only the last declared index reports focus dependence. For lang (two parameters), index
		 * 1 returns true and index 0 returns false.
		 */
		public boolean isDependentOnFocus(int argN) {
			if (argN == super.getNumArgs() - 1) {
				return true;
			}

			return false;
		}
	}

	private static class OptionalLastArgFunction extends XFunction {
		public OptionalLastArgFunction(String name, XType resultType, XType argType1) {
			super(name, resultType, argType1);
		}

		public OptionalLastArgFunction(String name, XType resultType, XType argType1, XType argType2) {
			super(name, resultType, argType1, argType2);
		}

		public OptionalLastArgFunction(String name, XType resultType, XType argType1, XType argType2, XType argType3) {
			super(name, resultType, argType1, argType2, argType3);
		}

		public OptionalLastArgFunction(String name, XType resultType, XType argType1, XType argType2, XType argType3, XType argType4) {
			super(name, resultType, argType1, argType2, argType3, argType4);
		}

		/**
		 * One less than the declared parameter count. For example, adjust-date-to-timezone
		 * declares two parameters and accepts one or two arguments.
		 */
		public final int getMinimumNumArgs() {
			return super.getNumArgs() - 1;
		}
	}

    /**
     * Accepts either exactly the minimum or exactly the full number of arguments.
     */
    private static class MinArgsFunction extends XFunction {
        public MinArgsFunction(String name, XType resultType, XType argType) {
            super(name, resultType, argType);

            // The one-parameter form fixes the minimum at 1, so that function accepts exactly one
            // argument.
            super.setMinNumberOfArgs(1);
        }

        public MinArgsFunction(String name, XType resultType, XType argType1, XType argType2, int anMinNumArgs) {
            super(name, resultType, argType1, argType2);

            super.setMinNumberOfArgs(anMinNumArgs);
        }

        public MinArgsFunction(String name, XType resultType, XType argType1, XType argType2, XType argType3, int anMinNumArgs) {
            super(name, resultType, argType1, argType2, argType3);

            super.setMinNumberOfArgs(anMinNumArgs);
        }

        public MinArgsFunction(String name, XType resultType, XType argType1, XType argType2, XType argType3, XType argType4, int anMinNumArgs) {
            super(name, resultType, argType1, argType2, argType3, argType4);

            super.setMinNumberOfArgs(anMinNumArgs);
        }

        public MinArgsFunction(String name, XType resultType, XType argType1, XType argType2, XType argType3, XType argType4, XType argType5, int anMinNumArgs) {
            super(name, resultType, argType1, argType2, argType3, argType4, argType5);

            super.setMinNumberOfArgs(anMinNumArgs);
        }

        /**
         * Accepts only the two exact counts, not the range between them. With a minimum of 2 and
         * five parameters, counts 2 and 5 pass, while 3 and 4 fail.
         */
        public boolean isNumOfArgsRight(int anNumArgs) {
            if (anNumArgs == getMinimumNumArgs() || anNumArgs == getNumArgs()) {
                return true;
            }

            return false;
        }

        /**
         * Builds the message for a rejected count; an empty string means the count is acceptable.
         * With a minimum of 2 and five parameters: 1 argument gives "at least 2", 3 gives "2 or
         * 5", and 2 or 5 gives an empty string.
         */
        public String getNumOfArgsError(int anNumArgs) {
            String errorMsg = "";
            int origNumOfArgs = getNumArgs();
            int minNumOfArgs = getMinimumNumArgs();

            if (anNumArgs < minNumOfArgs) {
                String min = String.valueOf(minNumOfArgs);

                // When the minimum equals the full count, exactly one count is valid. The message
                // then uses the single-argument text for 1 and the N-arguments text otherwise.
                if (minNumOfArgs == origNumOfArgs) {
                    if (origNumOfArgs == 1) {
                        errorMsg = Messages.XPExpectedOneArgument_message;
                    }
                    else {
                        errorMsg = NLS.bind(Messages.XPExpectedNArguments_message, min);
                    }
                }
                else {
                    errorMsg = NLS.bind(Messages.XPExpectedAtLeastNArguments_message, min);
                }
            }
            else if (anNumArgs != origNumOfArgs && anNumArgs != minNumOfArgs) {
                // This branch also covers counts above the full number, such as 6 with a minimum
                // of 2 and five parameters, which reports "2 or 5".
                if (origNumOfArgs == minNumOfArgs) {
                    errorMsg = NLS.bind(Messages.XPExpectedNArguments_message, String.valueOf(origNumOfArgs));
                }
                else {
                    errorMsg = NLS.bind(Messages.XPExpectedAOrBArguments_message, String.valueOf(minNumOfArgs), String.valueOf(origNumOfArgs));
                }
            }

            return errorMsg;
        }
    }

    /**
     * TIBCO-builtin-function
     */
    private void addTibFunctions() {
    	// evaluate declares an item and a string parameter, with a minimum of one argument, so the
    	// string is optional. Its typeCheck returns PREVIOUS_ERROR for every call.
    	XFunction evaluate = new XFunction("evaluate", SimpleXTypes.REPEATING_ITEM, SimpleXTypes.ITEM, SimpleXTypes.STRING) {
    		public int getMinimumNumArgs(){
    		    return 1;
    	    }
            public XType typeCheck(XType[] paramXTypesArr,
                               ExprContext exprContext,
                               EvalTypeInfo evalTypeInfo,
                               Expr expr,
                               Expr[] children) {
                return SimpleXTypes.PREVIOUS_ERROR;
            }
        };
        // Added only to smTibFunctions, so it is resolved through that namespace, not through
        // getBuiltInXFunction or the constructor getters.
        smTibFunctions.add(evaluate);
    }
}
