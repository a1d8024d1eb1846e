/*
 * An iterator over DIME records that can also report whether a version is supported.
 */
package com.tibco.net.dime;

import java.util.Iterator;

/**
 * Interface DimeParser
 * 
 *
 */
public interface DimeParser extends Iterator {

	public boolean isVersionSupported(int version);
}
