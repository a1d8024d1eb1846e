/*
 * A package-private shared base for the pattern implementations; it declares no members of its
 * own.
 */
package com.tibco.xml.xpath.pattern.impl2;

import com.tibco.xml.xpath.pattern.CompiledPattern;

abstract class AbstractPattern implements CompiledPattern {
}
