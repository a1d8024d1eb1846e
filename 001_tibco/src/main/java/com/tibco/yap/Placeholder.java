/*
 * Empty package-private class with no members or behavior.
 */
package com.tibco.yap;

class Placeholder {
}
