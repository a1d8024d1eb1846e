package com.tibco.xml.mappermodel.emfapi;

import com.tibco.xml.mappermodel.emfapi.super_.XsdElement;
import com.tibco.xml.mappermodel.exports.XPathValidatorExp;
import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XPathErrorInt;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.schema.IElement;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDElementDeclaration;

/**
 * Wrapper class to add EMF access to OpenAccess methods in
 * XPathValidatorExp class.
 * <p/>
 * Free functions, static, validateXPath takes an XSDElementDeclaration
 * as an argument, this EMF type is not easily available everywhere,
 * so validateXPath2 takes an EObject that is easier to provide
 * and resolves it to the mapper term of that object.
 * 
 */
public class EXPathValidator {

	/**
	 * Validate XPath expression against an XSD element.
	 * @param xpath The xpath to validate.
	 * @param inputContextType The input context type to validate against
	 * @param inputBaseElemXPath XPath to the input base element, may be null
	 * if the whole context is under the base element.
	 * @param requireBoolean A boolean to indicate callers expectation (does the xpath have to be boolean expression).
	 * @return An array of validation errors, or null if the validator returned none.
	 */
	public static EXPathError[] validateXPath(String xpath, XSDElementDeclaration inputContextType, String inputBaseElemXPath, boolean requireBoolean) {
    	// Delegates with XsltVersion.DEFAULT_VERSION, so callers that pick no version get the same
    	// result as the five-argument overload given that version.
    	return validateXPath(xpath, inputContextType, inputBaseElemXPath, requireBoolean, XsltVersion.DEFAULT_VERSION);
    }

	/**
	 * Validate XPath expression against an XSD element.
	 * @param xpath The xpath to validate.
	 * @param inputContextType The input context type to validate against
	 * @param inputBaseElemXPath XPath to the input base element, may be null
	 * if the whole context is under the base element.
	 * @param requireBoolean A boolean to indicate callers expectation (does the xpath have to be boolean expression).
	 * @return An array of validation errors, or null if the validator returned none.
	 */
	public static EXPathError[] validateXPath(String xpath, XSDElementDeclaration inputContextType, String inputBaseElemXPath, boolean requireBoolean, XsltVersion version) {
    	XPathErrorInt[] exps = XPathValidatorExp.validateXPath(xpath, new XsdElement(inputContextType), inputBaseElemXPath, requireBoolean, version);
        // A null result passes through as null and not as an empty array, so callers must test for
        // null before reading length. An empty array from the validator is returned as an empty
        // array.
        if (exps == null) {
            return null;
        }
        // One output entry per validator error, in the same order; n only indexes errors and
        // equals exps.length after the loop.
        final EXPathError[] errors = new EXPathError[exps.length];
        int n = 0;
        for (XPathErrorInt exp : exps) {
        	EXPathError error = errors[n++] = new EXPathError();
        	// Each field is copied into a fresh EXPathError so callers get EMF-side objects
        	// instead of XPathErrorInt instances. A field added to XPathErrorInt is not carried
        	// over unless copied here and in both validateXPath2 bodies.
        	error.mStartPos = exp.mStartPos;
        	error.mEndPos = exp.mEndPos;
        	error.mErrorText = exp.mErrorText;
        	error.mErrorId = exp.mErrorId;
        	error.mFixedExpr = exp.mFixedExpr;
		}
        return errors;
    }


	/**
	 * Validate XPath expression against an XSD element.
	 * @param xpath The xpath to validate.
	 * @param inputContextType The input context type to validate against
	 * @param inputBaseElemXPath XPath to the input base element, may be null
	 * if the whole context is under the base element.
	 * @param requireBoolean A boolean to indicate callers expectation (does the xpath have to be boolean expression).
	 * @return An array of validation errors, or null if the validator returned none.
	 */
	public static EXPathError[] validateXPath2(String xpath, EObject inputContextType, String inputBaseElemXPath, boolean requireBoolean) {
    	return validateXPath2(xpath, inputContextType, inputBaseElemXPath, requireBoolean, XsltVersion.DEFAULT_VERSION);
    }

	/**
	 * Validate XPath expression against an XSD element.
	 * @param xpath The xpath to validate.
	 * @param inputContextType The input context type to validate against
	 * @param inputBaseElemXPath XPath to the input base element, may be null
	 * if the whole context is under the base element.
	 * @param requireBoolean A boolean to indicate callers expectation (does the xpath have to be boolean expression).
	 * @return An array of validation errors, or null if the validator returned none.
	 */
	public static EXPathError[] validateXPath2(String xpath, EObject inputContextType, String inputBaseElemXPath, boolean requireBoolean, XsltVersion version) {
		// The cast throws ClassCastException when the term resolved from the EObject is not an
		// IElement.
		final IElement term = (IElement) EMapperUtilities.getITerm(inputContextType, true);
    	// Same validator entry point as validateXPath, but given the term resolved from the
    	// EObject.
    	XPathErrorInt[] exps = XPathValidatorExp.validateXPath(xpath, term, inputBaseElemXPath, requireBoolean, version);
        if (exps == null) {
            return null;
        }
        // This conversion repeats the one in validateXPath: one entry per error, same order, same
        // fields.
        final EXPathError[] errors = new EXPathError[exps.length];
        int n = 0;
        for (XPathErrorInt exp : exps) {
        	EXPathError error = errors[n++] = new EXPathError();
        	error.mStartPos = exp.mStartPos;
        	error.mEndPos = exp.mEndPos;
        	error.mErrorText = exp.mErrorText;
        	error.mErrorId = exp.mErrorId;
        	error.mFixedExpr = exp.mFixedExpr;
		}
        return errors;
    }



	/**
	 * Validate XPath expression against an XSD element.
	 * @param xpath The xpath to validate.
	 * @param inputContextType The input context type to validate against
	 * @param inputBaseElemXPath XPath to the input base element, may be null
	 * if the whole context is under the base element.
	 * @param namespaceResolver A prefix to namespace resolver, may be null.
	 * @param requireBoolean A boolean to indicate callers expectation (does the xpath have to be boolean expression).
	 * @return An array of validation errors, or null if the validator returned none.
	 */
	public static EXPathError[] validateXPath2(String xpath, EObject inputContextType, String inputBaseElemXPath, INamespaceResolver namespaceResolver, boolean requireBoolean) {
    	return validateXPath2(xpath, inputContextType, inputBaseElemXPath, namespaceResolver, requireBoolean, XsltVersion.DEFAULT_VERSION);
    }


	/**
	 * Validate XPath expression against an XSD element.
	 * @param xpath The xpath to validate.
	 * @param inputContextType The input context type to validate against
	 * @param inputBaseElemXPath XPath to the input base element, may be null
	 * if the whole context is under the base element.
	 * @param namespaceResolver A prefix to namespace resolver, may be null.
	 * @param requireBoolean A boolean to indicate callers expectation (does the xpath have to be boolean expression).
	 * @return An array of validation errors, or null if the validator returned none.
	 */
	public static EXPathError[] validateXPath2(String xpath, EObject inputContextType, String inputBaseElemXPath, INamespaceResolver namespaceResolver, boolean requireBoolean, XsltVersion version) {
    	// Like the shorter validateXPath2, but it passes the namespace resolver through as given,
    	// null included. A non-IElement term fails the cast here too.
    	XPathErrorInt[] exps = XPathValidatorExp.validateXPath(xpath, (IElement) EMapperUtilities.getITerm(inputContextType, true), inputBaseElemXPath, namespaceResolver, requireBoolean, version);
        if (exps == null) {
            return null;
        }
        final EXPathError[] errors = new EXPathError[exps.length];
        int n = 0;
        for (XPathErrorInt exp : exps) {
        	EXPathError error = errors[n++] = new EXPathError();
        	error.mStartPos = exp.mStartPos;
        	error.mEndPos = exp.mEndPos;
        	error.mErrorText = exp.mErrorText;
        	error.mErrorId = exp.mErrorId;
        	error.mFixedExpr = exp.mFixedExpr;
		}
        return errors;
    }


}
