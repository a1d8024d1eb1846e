/*
 * Parses the pattern once and reuses it for every input; with only one argument nothing is
 * printed.
 */
import com.tibco.util.regexpr.RegExPattern;
import com.tibco.util.regexpr.RegExpr;
import com.tibco.util.regexpr.defaultfactory.DefaultRegExFactory;

/** Matches each input (args[1..]) against the XML Schema regular expression args[0], as a pattern facet does. */
public class RegexExample {
    public static void main(String[] args) {
        RegExPattern pattern = RegExpr.newParsedPattern(args[0], DefaultRegExFactory.getInstance());
        // Inputs start at index 1 because index 0 holds the pattern.
        for (int i = 1; i < args.length; i++) {
            System.out.println(args[i] + (pattern.matches(args[i]) ? " matches " : " does not match ") + args[0]);
        }
    }
}
