/*
 * Base for all transform errors. Each error carries a non-null severity and code, and each
 * subclass names its message pattern key and arguments. These are looked up in a Messages bundle
 * named after the subclass's package.
 */
package com.tibco.xml.transform.error;

import com.tibco.util.StripQualifiers;
import com.tibco.util.message.LocalizedException;

/**
 * TransformError has a severity and a code
 * 
 */
public abstract class TransformError extends LocalizedException {
	private final Severity severity;
	private final String code;

	/**
	 * Null is rejected up front, so getSeverity and getCode never return null; the counts in
	 * ErrorList compare severity directly.
	 */
	public TransformError(Severity severity, String code) {
		if (severity == null) {
			throw new IllegalArgumentException("severity is null.");
		}
		if (code == null) {
			throw new IllegalArgumentException("code is null.");
		}
		this.severity = severity;
		this.code = code;
	}

	public Severity getSeverity() {
		return severity;
	}

	public String getCode() {
		return code;
	}
	
	/**
	 * This uses the runtime class, so each subclass's bundle base name is its package, as given by
	 * StripQualifiers, plus ".Messages".
	 */
	public String getResourceBundleBaseName() {
        return new StringBuffer().append(StripQualifiers.getPackageName(this.getClass())).append(".Messages").toString();
    }

	public abstract String getPatternKey();

	public abstract Object [] getArguments();
	
}
