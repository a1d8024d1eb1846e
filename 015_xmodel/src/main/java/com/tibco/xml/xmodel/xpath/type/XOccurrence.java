package com.tibco.xml.xmodel.xpath.type;

/**
 * Defines a cardinality range. You should create instances of this class always using the 
 * <code>create -</code> methods. It will guarantee that specific known cardinalities 
 * will point to specific well known objects.
 * <p>Equivalent to <code>xs:minOccurs</code> and <code>xs:maxOccurs</code> pairs in the XML Schema specification.
 * <p>Also, when doing a cartesian type operation combining <code>XTypes</code>, the resulting type would need 
 * to have an occurrence quantifier of this type which will represent the cardinality range or options.
 */

public final class XOccurrence {
    /**
     * UNBOUNDED shares its value with Integer.MAX_VALUE, which create tests directly.
     */
    public final static int UNBOUNDED = Integer.MAX_VALUE;
    
    /**
     * None - min , max = 0, 0
     */
    public static final XOccurrence NONE = new XOccurrence(0, 0, true, "None");
    
    /**
     * Optional - min , max = 0, 1
     */
    public static final XOccurrence OPTIONAL = new XOccurrence(0, 1, true, "Optional (?)");
    
    /**
     * Optional because it is likely to be, but we can't be sure until runtime resolution
     * - min , max = 0, 1
     */
    public static final XOccurrence UNKNOWN_OPTIONAL = new XOccurrence(0, 1, false, "Optional (?)");

    /** 
     * Exactly one - min , max = 1, 1
     */
    public static final XOccurrence EXACTLY_ONE = new XOccurrence(1, 1, true, "Exactly one");
    
    /** 
     * Repeating - min , max = 0, UNBOUNDED
     */
    public static final XOccurrence REPEATING = new XOccurrence(0, UNBOUNDED, true, "Repeating (*)");

    /** 
     * Repeating because it is likely to be, but we can't be sure until runtime resolution
     * - min , max = 0, UNBOUNDED
     */
    public static final XOccurrence UNKNOWN_REPEATING = new XOccurrence(0, UNBOUNDED, false, "Repeating (*)");

    /** 
     * One or more - min, max = 1, UNBOUNDED
     */
    public static final XOccurrence AT_LEAST_ONE = new XOccurrence(1, UNBOUNDED, true, "At least one (+)");

    /** 
     * Minimum occurrence of this cardinality.
     */
    private final int minOccurs;
    /** 
     * Maximum occurrence of this cardinality.
     */
    private final int maxOccurs;
    
    /**
     * Whether the cardinality is known statically rather than only at runtime.
     */
    private final boolean known;
    private final String text;
    /**
     * In the arithmetic below, minimums are capped at this level, and any maximum above it becomes
     * UNBOUNDED.
     */
    public static final int MAX_OCCUR_CUTOFF_LEVEL = 1000;

    /**
     * Create a known XOccurrence.
     * @param minOccurs Minimum occurrence of this XOccurrence.
     * @param maxOccurs Maximum occurrence of this XOccurrence.
     * @return The XOccurrence instance with the minimum and maximum occurrence.
     */
    public static XOccurrence create(int minOccurs, int maxOccurs) {
        return create(minOccurs, maxOccurs, true);
    }

    /**
     * Known pairs matching a constant return that shared instance. Unknown occurrences always get
     * a new instance, and equals tells them apart from the known constants by the known flag.
     */
    public static XOccurrence create(int minOccurs, int maxOccurs, boolean known){
        if (known) {
            if (minOccurs == 0 && maxOccurs == 0){
                return NONE;
            } else if (minOccurs == 1 && maxOccurs == 1){
                return EXACTLY_ONE;
            } else if (minOccurs == 0 && maxOccurs == 1){
                return OPTIONAL;
            } else if (minOccurs == 0 && maxOccurs == Integer.MAX_VALUE){
                return REPEATING;
            } else if (minOccurs == 1 && maxOccurs == Integer.MAX_VALUE){
                return AT_LEAST_ONE;
            }            
        }
        // The range checks run only for pairs that are not shared constants.
        if (minOccurs > maxOccurs){
            throw new IllegalArgumentException("Min can't be > max"); //$NON-NLS-1$
        }
        if (minOccurs == Integer.MAX_VALUE){
            throw new IllegalArgumentException("Min can't be unbounded"); //$NON-NLS-1$
        }
        return new XOccurrence(minOccurs, maxOccurs, known, "(" + minOccurs + ", " + maxOccurs + ")");
    }

    private XOccurrence(int minOccurs, int maxOccurs, boolean known, String text) {
        this.minOccurs = minOccurs;
        this.maxOccurs = maxOccurs;
        this.known = known;
        this.text = text;
    }

    /**
     * Create a new occurrence by multiplying this occurrence by the occurrence parameter.
     * <p>
     * i.e. if <code>this</code> quantfier is (0-4) and the parameter quantifier is (0-*) then return quantifier that is (0-infinity). 
     * <p><code>4 * infinity = infinity</code> and <code>0 * 0</code> = (0-0)
     * 
     * <p>Both x, y infinity -> infinity</p>
     * @param occurrence
     * @return A new X occurence that is the result of multiplying this occurrence by the occurrence parameter
     */
    public XOccurrence multiplyBy(XOccurrence occurrence) {
        //
        // Calculate min
        //
        int min;
        // Example: (40,*) times (30,*) has a minimum of 1200, which is capped to 1000.
        if (this.minOccurs >= MAX_OCCUR_CUTOFF_LEVEL && occurrence.minOccurs >= MAX_OCCUR_CUTOFF_LEVEL) {
            min = MAX_OCCUR_CUTOFF_LEVEL;
        } else {
            min = this.minOccurs * occurrence.minOccurs;
        }
        min = Math.min(min, MAX_OCCUR_CUTOFF_LEVEL);
        
        //
        // Calculate max
        //
        int max;
        if (this.maxOccurs == UNBOUNDED && occurrence.maxOccurs == UNBOUNDED) {
             max = UNBOUNDED;
        } else {
            
            // Example: (2,3) times (1,4) gives (2,12). A zero maximum keeps the result empty, so
            // (0,0) times (0,*) is (0,0).
            max = this.maxOccurs * occurrence.maxOccurs;
            
            if (max != 0) {
                // Any non-zero maximum times UNBOUNDED is UNBOUNDED, whatever the raw product was.
                if (this.maxOccurs == UNBOUNDED || occurrence.maxOccurs == UNBOUNDED) {
                    max = UNBOUNDED;
                }
            }
        }
        
        // Example: (1,500) times (1,3) gives 1500, which becomes UNBOUNDED.
        max = max > MAX_OCCUR_CUTOFF_LEVEL ? UNBOUNDED : max;
        
        // The result is known only when both operands are known.
        return create(min, max, this.known && occurrence.known);
    }

    /**
     * Given the current occurrence, choose this, or choose the parameter occurrence, or
     * for example in:
     * <pre>
     *    map Map {
     *        choice c1 {
     *            String a, String b, String c
     *        } 
     *        optional o
     *    }</pre>
     *  the result of <code>c1.choiceBy(o)</code> would be <code>0..1</code>. i.e. use this subset or not.
     *  <p>Obviously when doing <code>choiceBy</code> we want to take the lower bound minimum.
     */
    public XOccurrence choiceBy(XOccurrence occurrence){
        //
        // Calculate min
        //
        int min;
        if (this.minOccurs >= MAX_OCCUR_CUTOFF_LEVEL && occurrence.minOccurs >= MAX_OCCUR_CUTOFF_LEVEL){
            min = MAX_OCCUR_CUTOFF_LEVEL;
        } else {
            // Example: (2,5) choiceBy (3,8) gives (2,8), and (1,1) choiceBy (0,1) gives (0,1).
            min = Math.min(this.minOccurs, occurrence.minOccurs);
        }
        min = Math.min(min, MAX_OCCUR_CUTOFF_LEVEL);
        
        //
        // Calculate max
        //
        int max;
        if (this.maxOccurs >= MAX_OCCUR_CUTOFF_LEVEL && occurrence.maxOccurs >= MAX_OCCUR_CUTOFF_LEVEL){
            max = UNBOUNDED;
        } else {
            max = Math.max(this.maxOccurs, occurrence.maxOccurs);
        }
        max = max > MAX_OCCUR_CUTOFF_LEVEL ? UNBOUNDED : max;
        return create(min, max, this.known && occurrence.known);
    }

    /**
     * 
     * @param occurrence
     * @return
     */
    public XOccurrence addTo(XOccurrence occurrence) {
        int thisMin = this.getMinOccurs();
        int newMin = occurrence.getMinOccurs();
        int thisMax = this.getMaxOccurs();
        int newMax = occurrence.getMaxOccurs(); 
        boolean known = isKnown() && occurrence.isKnown();
        
        int min;
        // Example: (1,1) added to (0,1) gives (1,2). Minimums that sum past the cutoff are capped
        // at 1000.
        if (thisMin > MAX_OCCUR_CUTOFF_LEVEL || newMin > MAX_OCCUR_CUTOFF_LEVEL || thisMin+newMin > MAX_OCCUR_CUTOFF_LEVEL) {
            min = MAX_OCCUR_CUTOFF_LEVEL;
        } else {
            min = thisMin+newMin;
        }
        
        int max;
        // Example: (0,600) added to (0,500) sums to 1100, so the maximum becomes UNBOUNDED.
        if (thisMax > MAX_OCCUR_CUTOFF_LEVEL || newMax > MAX_OCCUR_CUTOFF_LEVEL || thisMax+newMax > MAX_OCCUR_CUTOFF_LEVEL || 
                thisMax == UNBOUNDED || newMax == UNBOUNDED) {
            max = Integer.MAX_VALUE;
        } else {
            max = thisMax+newMax;
        }

        return XOccurrence.create(min, max, known);
    }

    /**
     *  "this"       parameter    return
     *  2..2        1..1	 	1..1
     *  1..*        2..2        0..*
     *  4..5        5..6	 	0..0
     *  
     *  1..3         0..2        0..3
     *  0..3         0..2        0..3
     *  5..*        5..*	    0..*
     *  1..5        1..*	    0..4
     * @param occurrence
     * @return
     */
    public XOccurrence subtract(XOccurrence occurrence) {
        int thisMin = this.getMinOccurs();
        int newMin = occurrence.getMinOccurs();
        int thisMax = this.getMaxOccurs();
        int newMax = occurrence.getMaxOccurs(); 
        boolean known = isKnown() && occurrence.isKnown();
        
        int min;
        // An unbounded subtrahend can take away everything, so the minimum drops to 0.
        if (newMax == UNBOUNDED) min = 0;
        else min = thisMin - newMax;
        if (min < 0) min = 0;
           
        int max;
        if (thisMax == UNBOUNDED) {
            max = UNBOUNDED;
        } else if (newMin > thisMax){
            max = 0;
        } else {
            max = thisMax - newMin;
        }
        
        return XOccurrence.create(min, max, known);
    }

    /**
     * 
     * @param occurrence
     * @return
     */
    public XOccurrence commonOccursWith(XOccurrence occurrence){
        int thisMin = this.getMinOccurs();
        int newMin = occurrence.getMinOccurs();
        int thisMax = this.getMaxOccurs();
        int newMax = occurrence.getMaxOccurs(); 

        boolean known = isKnown() && occurrence.isKnown();
        
        int min;
        if (thisMin > MAX_OCCUR_CUTOFF_LEVEL || newMin > MAX_OCCUR_CUTOFF_LEVEL) {
            min = MAX_OCCUR_CUTOFF_LEVEL;
        } else {        
            // Example: (1,5) in common with (3,*) gives (3,5).
            min = Math.max(thisMin, newMin);
        }
        
        int max;
        if (thisMax == Integer.MAX_VALUE && newMax == Integer.MAX_VALUE){
            max = Integer.MAX_VALUE;
        } else {
            max = Math.min(thisMax, newMax);
        }
        
        // Disjoint ranges such as (4,5) and (6,8) give (0,0). This is a shared instance only when
        // both are known.
        if (min > max) {
            return XOccurrence.create(0, 0, known);
        }
        
        return XOccurrence.create(min, max, known);
    }

    /**
     * 
     * @return
     */
    public XOccurrence reduceToPrimitive() {
        // The result is always one of the shared known constants, even when this occurrence is
        // unknown. For example (2,5) gives AT_LEAST_ONE and (0,5) gives REPEATING.
        if (minOccurs == 0) {
            if (maxOccurs == 0) return NONE;
            if (maxOccurs == 1) return OPTIONAL;
            return REPEATING;
        }
        if (minOccurs == 1 && maxOccurs == 1) return EXACTLY_ONE;
        return AT_LEAST_ONE;
    }

    /**
     * Minimum number of occurrences expected.
     * @return MinOccurs
     */
    public int getMinOccurs(){
        return minOccurs;
    }
    /**
     * Maximum number of occurrences expected.
     * @return MaxOccurs
     */
    public int getMaxOccurs() {
        return maxOccurs;
    }

    public int hashCode() {
            // This ignores known, which stays consistent with equals because equal objects still
            // hash alike.
            return minOccurs+maxOccurs;
    }

    /** 
     * True if is known... False otherwise.
     */
    public boolean isKnown() {
       return known;
    }
    
    public boolean equals(Object other) {
        if (other instanceof XOccurrence) {
            XOccurrence otherOccurs = (XOccurrence) other;
            return otherOccurs.minOccurs == this.minOccurs &&
                otherOccurs.maxOccurs == this.maxOccurs && 
                otherOccurs.known == this.known;
        }
        return false;
    }

    public String toString() {
        if (minOccurs == 0 && maxOccurs == 0) {
            return "(0)"; 
        }
        if (minOccurs == 0 && maxOccurs == 1) {
            return "?";
        }
        if (minOccurs == 1 && maxOccurs == 1) {
            return "";
        }
        if (minOccurs == 0 && maxOccurs == UNBOUNDED) {
            return "*";
        }
        if (minOccurs == 1 && maxOccurs == UNBOUNDED) {
            return "+";
        }
        
        // Example: (3,3) prints "(3)", and (2,UNBOUNDED) prints "(2,*)".
        if (minOccurs == maxOccurs) {
            return "(" + minOccurs + ")";
        }
        
        return "(" + minOccurs + "," + (maxOccurs == UNBOUNDED ? "*" : maxOccurs+"") + ")";
    }

    /**
     * @return
     */
    public String getText() {
        return text;
    }
}
