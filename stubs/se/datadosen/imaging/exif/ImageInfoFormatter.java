// Stand-in of the MileNix host: EXIF date parsing.
package se.datadosen.imaging.exif;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageInfoFormatter {

    /** Parses "yyyy:MM:dd HH:mm:ss" in local time; null when unparseable. */
    public static Date parseExifDate(String s) {
        try {
            return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(s);
        } catch (ParseException ex) {
            return null;
        }
    }
}
