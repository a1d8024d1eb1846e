package com.tibco.xml.dictionaryapi;

import com.tibco.xml.xmodel.ErrorLevel;

import java.util.List;

/**
 * Ping things are dictionary based concepts linking to the "Ping things" rather than the specific schema - so linked to the name rather than the physical thing.
 * A ping thing can be a ping, an alias or a mapping; pings and aliases can be elements or types, and aliases can also be message parts.
 */
public interface IPingThing {

    /**
     * Ping, alias and mapping share this interface; the isPing, isAlias and isMapping checks tell
     * them apart.
     */
    IPing getPingInContext();
    boolean isPing();
    boolean isAlias();
    boolean isMapping();

	ErrorLevel getErrorLevel();
    /**
     * Takes the error text as its argument.
     */
    void addOnlyError(String aliasMustMapToSAtLeastOneElementOrTypeInPing);

	String getMetaLabel();
    String getDisplayName();

    List<IPingError> getErrors ();

	IPingFile getPingFile();

	String getToolTip();
}
