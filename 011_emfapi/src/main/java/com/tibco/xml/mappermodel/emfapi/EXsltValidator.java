package com.tibco.xml.mappermodel.emfapi;

import com.tibco.xml.mappermodel.exports.XsltValidatorExp;
import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.XsltErrorInt;

import java.util.ArrayList;

/**
 * Wrapper class to interface to the Java MapperModel
 */
public class EXsltValidator {
	/**
	 * Reports warnings as well as errors, with no runtime XSLTs and no remapping of mandatory
	 * choice elements.
	 */
	public static EXsltError[] validateXslt(EMapperModelInputOutputAdapter adapter) {
		return validateXslt(adapter, false);
	}
	/**
	 * validate an Xslt by verifying parsing of all expressions.
	 * @param adapter
	 * @param errorsOnly set to true will only report errors.
	 * @return validation errors, or null if there are none.
	 */
	public static EXsltError[] validateXslt(EMapperModelInputOutputAdapter adapter, boolean errorsOnly) {
		return validateXslt(adapter, errorsOnly, null, false);
	}
	public static EXsltError[] validateXslt(EMapperModelInputOutputAdapter adapter, boolean errorsOnly,
	                                        String[] runtimeXslts, boolean remapMandatoryChoiceElements) {
		XsltErrorInt[] errors = XsltValidatorExp.validateXslt(new EMapperModelInputOutputProxy(adapter),
		                                                   runtimeXslts, remapMandatoryChoiceElements);
		if (errors == null) {
			return null;
		}
		ArrayList<EXsltError> errorList = new ArrayList<EXsltError>();
		for (XsltErrorInt errorInt : errors) {
			// With errorsOnly, every entry whose level is not ERROR is dropped, not only warnings.
			if (errorsOnly && errorInt.getErrorLevel() != ErrorLevel.ERROR) {
				continue;
			} 
			EXsltError errorEmf = new EXsltError();
			errorEmf.setErrorId(errorInt.getErrorId());
			errorEmf.setErrorText(errorInt.getErrorText());
			errorEmf.setIsErrorNotWarning(errorInt.getErrorLevel() == ErrorLevel.ERROR ? true : false );
			
			errorList.add(errorEmf);
		}
		int size = errorList.size();
		// Returns null, never an empty array, both when the validator returns null and when
		// errorsOnly filters out every entry.
		if (size == 0) {
			return null;
		}   	
		return errorList.toArray(new EXsltError[size]);
	}
}
