/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tibco.xml.xquery.lexical;

class EmptyFormatMarker {

}
