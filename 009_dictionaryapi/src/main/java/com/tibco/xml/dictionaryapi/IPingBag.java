/*
 * Views of pings and aliases shared by IPingMeta and IPingFileForEditing.
 */
package com.tibco.xml.dictionaryapi;

import java.util.List;
import java.util.Map;

public interface IPingBag {
    boolean isWaiting();

	IPing[] getPingsForDisplay();
	Map<IPingAlias, IPing[]> getAliasesForDisplay();
	List<IPingAlias> getAliasesForEditor();
}
