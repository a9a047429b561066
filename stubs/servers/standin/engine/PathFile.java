/*
 * Part of the stand-in for the native path engine (libcommunicator, see ShadowCommunicator): its
 * path files (the ".alg" files of recorded paths, boundaries and obstacles). The app itself never
 * parses them: it hands their names to the engine (setPathFile, planRows, obstacle files), uploads
 * them to the cloud as they are and stores what it downloads. This stand-in writes them as plain
 * text, one position a line, "latitude,longitude" in degrees, after a "#" comment line; it reads
 * any line whose first two numbers (separated by commas, semicolons or blanks) are latitude and
 * longitude, and skips blank and "#" lines.
 */
package standin.engine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class PathFile {

    static final String HEADER = "# latitude,longitude";

    private PathFile() {
    }

    /** The positions of a path file as latitude/longitude pairs. */
    static List<double[]> read(String fileName) throws IOException {
        List<double[]> points = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8))) {
            String line;
            int number = 0;
            while ((line = reader.readLine()) != null) {
                number++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("[,;\\s]+");
                try {
                    double latitude = Double.parseDouble(fields[0]);
                    double longitude = Double.parseDouble(fields[1]);
                    if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                        throw new NumberFormatException("out of range");
                    }
                    points.add(new double[]{latitude, longitude});
                } catch (RuntimeException e) {
                    throw new IOException(fileName + " line " + number + " is not a position: " + line);
                }
            }
        }
        return points;
    }

    /** Opens a new path file (replacing one of the same name) with its header written. */
    static Writer create(String fileName) throws IOException {
        File file = new File(fileName);
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8));
        writer.write(HEADER);
        writer.write('\n');
        writer.flush();
        return writer;
    }

    static void writePosition(Writer writer, double latitude, double longitude) throws IOException {
        writer.write(String.format(Locale.US, "%.9f,%.9f%n", latitude, longitude));
        writer.flush();
    }
}
