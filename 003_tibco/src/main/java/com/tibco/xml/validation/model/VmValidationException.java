/*
 * Abstract base for the errors thrown by the VmSimpleType validate methods.
 */
package com.tibco.xml.validation.model;

import com.tibco.util.exceptions.LocaleIndependentException;

public abstract class VmValidationException extends LocaleIndependentException
{}
