/*
 * Fixed set of three severity constants, each with a display label and a numeric level that drives
 * ordering.
 */
package com.tibco.xml.tns.parse;

public class TnsErrorSeverity implements Comparable {

    public final static TnsErrorSeverity FATAL = new TnsErrorSeverity("Fatal error",15),
                                         ERROR = new TnsErrorSeverity("Error",10),
                                         WARNING = new TnsErrorSeverity("Warning",5);
                                        
    private final String label;
    private final int level;
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return label;
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o) {
        int oLevel = ((TnsErrorSeverity) o).level;
        // A higher level compares greater, so ERROR.compareTo(WARNING) sees oLevel 5 < 10 and
        // returns 1; an argument of another type fails the cast.
        return (oLevel == level ? 0 :
                oLevel < level  ? 1 : -1);
    }

    private TnsErrorSeverity(String label,int level) {
        this.label=label;
        this.level=level;
    }
}
