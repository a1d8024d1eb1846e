/*
 * Declares an empty package-private class with no members.
 */
package com.tibco.lex;

class Placeholder {
}
