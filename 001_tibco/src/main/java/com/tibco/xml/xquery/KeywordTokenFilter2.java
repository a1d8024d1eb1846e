/*
 * Character predicate that accepts only the codes 273 and 274 and rejects every other value.
 */
package com.tibco.xml.xquery;

import com.tibco.yap.CharPredicate;

class KeywordTokenFilter2
        implements CharPredicate
{
    public boolean test(int c)
    {
        return
                274 == c ||
                        273 == c;
    }
}
