// Stand-in of the MileNix host: whole-file reads and writes.
package se.datadosen.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class IO {

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public static void writeBytes(byte[] bytes, File file) throws IOException {
        Files.write(file.toPath(), bytes);
    }
}
