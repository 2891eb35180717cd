package unnamed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads and saves properties files.
 *
 */
public final class PropertiesLoader {

  /** Logger for this class. */
  private static final Logger LOG = Logger.getLogger(PropertiesLoader.class.toString());

  /** Private constructor. */
  private PropertiesLoader() {
  }

  /**
   * Loads a properties file.
   *
   * @param path Path of the file.
   * @return The properties, empty if the file cannot be read.
   */
  public static Properties load(String path) {
    Properties properties = new Properties();
    try (InputStream in = new FileInputStream(path)) {
      properties.load(in);
    } catch (IOException e) {
      LOG.log(Level.FINE, "No properties read from " + path, e);
    }
    return properties;
  }

  /**
   * Saves properties to a file.
   *
   * @param properties Properties to save.
   * @param path       Path of the file.
   */
  public static void save(Properties properties, String path) {
    try (OutputStream out = new FileOutputStream(path)) {
      properties.store(out, null);
    } catch (IOException e) {
      LOG.log(Level.WARNING, "Failed to save properties to " + path, e);
    }
  }
}
