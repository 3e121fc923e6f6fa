package quavolia;

import java.util.Map;
import java.util.TreeMap;

/**
 * The values that the windows hand to the backend, and the stocks that it loads.
 */
public class Globals {

    /** Symbol to latest price, sorted by symbol. */
    public Map<String, String> stocks = new TreeMap<>();
    /** Written from the "For Today" box, which starts ticked. */
    public boolean range_today = true;
    public String hdate = "";
    /** The percentage range as a fraction in text form, e.g. "0.01". */
    public String hper = "";
    public String hsymbol = "ALL";
}
