package com.tibco.xml.validation.complextype.exceptions;

import com.tibco.util.exceptions.LocaleIndependentException;

/**
 * Base class for exceptions specific to the Content Model validator
 */
public abstract class ContentModelException
      extends LocaleIndependentException {

   /**
    * Every subclass uses this one bundle, so each pattern key must exist in it.
    */
   public String getResourceBundleBaseName() {
      return "com/tibco/xml/validation/ContentModelValidator";
   }

}
