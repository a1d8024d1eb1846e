/*
 * Character codes for attribute use values, plus a circle size constant.
 */
package com.tibco.xml.schemadoc;

public interface Occurrences {

    char USE_DEFAULT = 'D';

    char USE_FIXED = 'F';

    char USE_PROHIBITED = 'X';

    char USE_OPTIONAL = '?';

    int CIRCLE_SIZE = 12;

}
