/*
 * Reads and rewrites the original capture date stored in a JPEG's EXIF data, using Apache Commons
 * Imaging. readExifDate returns the parsed DATE_TIME_ORIGINAL value, or null if there is none.
 * writeExifDate replaces that tag in the file's existing EXIF output set and rewrites the file
 * losslessly. If the rewrite fails, it falls back to the bytes it read beforehand. The written
 * value follows the EXIF pattern held in exifDateFormat.
 */
package net.milenix.cameradateadjuster;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.common.ImageMetadata;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.TiffField;
import org.apache.commons.imaging.formats.tiff.TiffImageMetadata;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.fieldtypes.FieldType;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputField;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;

import se.datadosen.imaging.exif.ImageInfoFormatter;
import se.datadosen.util.IO;

public class ExifDateUtil {
    /**
     * Pattern for EXIF date strings: colons inside the date part and a 24-hour clock. The result
     * is always 19 characters: a four-digit year, then two digits each for month, day, hours,
     * minutes and seconds.
     */
    private static final DateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

    /**
     * Returns the EXIF date, read from the DATE_TIME_ORIGINAL tag, or null if the file
     * has no JPEG metadata or no such tag.
     * An ArrayIndexOutOfBoundsException thrown while parsing the metadata is transformed to an ImageReadException.
     */
    public static Date readExifDate(File file) throws ImageReadException, IOException {
        try {
            ImageMetadata metadata = Imaging.getMetadata(file);
            // Non-JPEG formats, and files with no metadata at all, give null here rather than an
            // error.
            if (!(metadata instanceof JpegImageMetadata)) {
                return null;
            }
            JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;
            TiffField field = jpegMetadata.findEXIFValue(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
            if (field == null) {
                return null;
            }
            return ImageInfoFormatter.parseExifDate(field.getStringValue());
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new ImageReadException("Unparseable metadata");
        }
    }

    /**
     * Replaces the DATE_TIME_ORIGINAL tag of the given JPEG file, keeping the image data untouched.
     */
    public static void writeExifDate(Date date, File file) throws IOException, ImageReadException, ImageWriteException {
        JpegImageMetadata jpegMetadata = null;
        TiffImageMetadata exif = null;
        TiffOutputSet outputSet = new TiffOutputSet();
        // The whole file is read into memory before anything is written, because opening the
        // FileOutputStream below truncates the file. These bytes are both the rewriter's input and
        // the backup used for restoring.
        byte[] fileBytes = IO.readBytes(file);
        jpegMetadata = (JpegImageMetadata) Imaging.getMetadata(file);
        exif = jpegMetadata.getExif();
        // Without an EXIF block there is nothing to update, so the method fails with IOException
        // before the file is opened for writing, leaving it unchanged.
        if (null != exif) {
            outputSet = exif.getOutputSet();
        } else {
            throw new IOException("No exif");
        }
        TiffOutputField existing = outputSet.findField(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
        // The old tag is removed first so that the directory holds a single DATE_TIME_ORIGINAL
        // field once the new one is added.
        if (existing != null) {
            outputSet.removeField(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
        }
        String fieldData = exifDateFormat.format(date);
        // The field count is the byte length of the ASCII string, which is 19 for the pattern in
        // exifDateFormat.
        byte[] bytes = fieldData.getBytes("US-ASCII");
        TiffOutputField originalDate = new TiffOutputField(
                ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL,
                FieldType.ASCII,
                bytes.length,
                bytes);
        // getOrCreateExifDirectory gives the new field a directory to go into even if the output
        // set has no EXIF directory yet.
        TiffOutputDirectory exifDirectory = outputSet.getOrCreateExifDirectory();
        exifDirectory.add(originalDate);
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
            ExifRewriter rewriter = new ExifRewriter();
            rewriter.updateExifMetadataLossless(fileBytes, os, outputSet);
        } catch (Throwable t) {
            System.err.println("Couldn't update EXIF, restoring original file");
            // restore file, in case anything went wrong
            IO.writeBytes(fileBytes, file);
        }
    }
}
