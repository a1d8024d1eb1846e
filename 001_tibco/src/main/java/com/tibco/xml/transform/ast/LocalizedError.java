/*
 * Base for localized errors: each subclass supplies a pattern key and its arguments, and the
 * bundle name is its own package name plus ".Messages".
 */
package com.tibco.xml.transform.ast;

import com.tibco.util.StripQualifiers;
import com.tibco.util.message.LocalizedException;

public abstract class LocalizedError extends LocalizedException
{

	public String getResourceBundleBaseName()
	{
		return StripQualifiers.getPackageName(getClass()) + ".Messages";
	}

	public abstract String getPatternKey();

	public abstract Object[] getArguments();

}
