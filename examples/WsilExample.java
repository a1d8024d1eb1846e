/*
 * Parses the WS-Inspection document and prints one line per service: its first name, or nothing if
 * it has none, then a colon and every description location separated by spaces.
 */
import com.tibco.xml.wsil.WsiDescription;
import com.tibco.xml.wsil.WsiName;
import com.tibco.xml.wsil.WsiService;
import com.tibco.xml.wsil.WsiWsil;
import com.tibco.xml.wsil.parse.WsilParser;
import java.util.Iterator;
import org.xml.sax.InputSource;

/** Lists the services of a WS-Inspection document (args[0]) with the locations of their descriptions. */
public class WsilExample {
    public static void main(String[] args) throws Exception {
        WsiWsil wsil = new WsilParser().parse(new InputSource(args[0]));
        for (Iterator services = wsil.getServices(); services.hasNext();) {
            WsiService service = (WsiService) services.next();
            Iterator names = service.getNames();
            // Only the first name is used; further names are ignored.
            StringBuilder line = new StringBuilder(names.hasNext() ? ((WsiName) names.next()).getValue() : "").append(':');
            // A service with no descriptions prints as just its name and a colon.
            for (Iterator descriptions = service.getDescriptions(); descriptions.hasNext();) {
                line.append(' ').append(((WsiDescription) descriptions.next()).getLocation());
            }
            System.out.println(line);
        }
    }
}
