/*
 * Finds SSDP header values in raw datagram text with case-insensitive patterns for eight header
 * names and one CRLF pattern, all compiled once in a lazily created single instance. parseHeader
 * chooses a pattern by a numeric code and returns the text between that header's colon and the
 * next CRLF.
 */
package net.garrator.stb;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SsdpParser {
    private static SsdpParser instance;

    private Pattern hostPattern;
    private Pattern serverPattern;
    private Pattern ntPattern;
    private Pattern ntsPattern;
    private Pattern locationPattern;
    private Pattern cacheControlPattern;
    private Pattern usnPattern;
    private Pattern pragmaPattern;
    private Pattern crlfPattern;


    private SsdpParser() {
        hostPattern = Pattern.compile("HOST:", Pattern.CASE_INSENSITIVE);
        serverPattern = Pattern.compile("SERVER:", Pattern.CASE_INSENSITIVE);
        ntPattern = Pattern.compile("NT:", Pattern.CASE_INSENSITIVE);
        ntsPattern = Pattern.compile("NTS:", Pattern.CASE_INSENSITIVE);
        locationPattern = Pattern.compile("LOCATION:", Pattern.CASE_INSENSITIVE);
        cacheControlPattern = Pattern.compile("CACHE-CONTROL:", Pattern.CASE_INSENSITIVE);
        usnPattern = Pattern.compile("USN:", Pattern.CASE_INSENSITIVE);
        pragmaPattern = Pattern.compile("PRAGMA:", Pattern.CASE_INSENSITIVE);
        // Lines are taken to end only at CR LF; a bare LF does not end a value.
        crlfPattern = Pattern.compile("\\r\\n");
    }

    /**
     * Created on the first call and reused after that; the method has no synchronization.
     */
    public static SsdpParser getInstance() {
        if (instance == null) {
            instance = new SsdpParser();
        }

        return instance;
    }

    public String parseHeader(String source, int which) {
        Pattern keyPattern;
        String result = null;

        // 1 HOST, 2 SERVER, 3 NT, 4 NTS, 5 LOCATION, 6 CACHE-CONTROL, 7 USN, 8 PRAGMA
        switch(which) {
            case 1:
                keyPattern = hostPattern;
                break;
            case 2:
                keyPattern = serverPattern;
                break;
            case 3:
                keyPattern = ntPattern;
                break;
            case 4:
                keyPattern = ntsPattern;
                break;
            case 5:
                keyPattern = locationPattern;
                break;
            case 6:
                keyPattern = cacheControlPattern;
                break;
            case 7:
                keyPattern = usnPattern;
                break;
            case 8:
                keyPattern = pragmaPattern;
                break;
            default:
                // The log tag reads "HttpParser", not this class's name.
                Log.e("HttpParser", "Unknown Key Type " + which);
                return null;
        }

        Matcher keyMatcher = keyPattern.matcher(source);

        if (keyMatcher.find()) {
            // Everything after the colon, including later headers; the CRLF search below cuts it
            // down to one line.
            String rightSide = source.substring(keyMatcher.end());

            Matcher linefeedMatcher = crlfPattern.matcher(rightSide);

            if (linefeedMatcher.find()) {
                result = rightSide.substring(0, linefeedMatcher.start());
            }
        }
        return result;
    }
}
