package unnamed;

import com.digisigner.gui.common.digi.OSEnum;
import com.digisigner.gui.common.digi.ProductModeEnum;

import java.io.File;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.icepdf.core.application.ProductInfo;

/**
 * Singleton class for accessing application-wide settings and properties.
 *
 */
public class UserSettings {
  /**
   * Logger for this class.
   */
  private static final Logger LOG = Logger.getLogger(UserSettings.class.toString());

  /**
   * Single instance of this class.
   */
  private static final UserSettings INSTANCE = new UserSettings();

  /**
   * Application File data directory.
   */
  private String appDataDir;

  /**
   * Full path to the Settings properties file.
   */
  private String settingsFilePath;

  /**
   * Settings properties.
   */
  private Properties properties;

  /**
   * Keystore id counter.
   */
  private int keyStoreIdCounter = 0;

  /**
   * Signature Appearance id counter.
   */
  private int appearanceIdCounter = 0;

  /**
   * Runs once, while the class initializes INSTANCE, so the settings file has been read before the
   * first getInstance call returns. All later reads and writes go to this in-memory Properties
   * until saveSettings.
   */
  private UserSettings() {
    // Initialize file paths.
    StringBuilder b = new StringBuilder();
    b.append(System.getProperty("user.home")).append(System.getProperty("file.separator")).append(".digiSigner");
    // Taken before the file name is appended. appDataDir is ~/.digiSigner and settingsFilePath is
    // ~/.digiSigner/digiSigner.properties, using the platform separator.
    appDataDir = b.toString();
    b.append(System.getProperty("file.separator")).append("digiSigner.properties");
    settingsFilePath = b.toString();
    properties = PropertiesLoader.load(settingsFilePath);
    // Seeds the counters from the largest stored ids so new ids continue after them. Ids come from
    // the property values, not from the key suffixes.
    keyStoreIdCounter = maxIdForPrefix("keyStore.id.");
    appearanceIdCounter = maxIdForPrefix("signature.appearance.id.");
  }

  /**
   * Gets the instance of this singleton.
   *
   * @return The instance of this singleton.
   */
  public static UserSettings getInstance() {
    return INSTANCE;
  }

  /**
   * Get DigiSigner application data directory.
   *
   * @return Application data directory full path.
   */
  public final String getAppDataDir() {
    return appDataDir;
  }

  /**
   * Gets the default directory to look for image files.
   *
   * @return The default directory to look for image files.
   */
  public final File getDefaultImageDir() {
    // Falls back to the user's home directory when no directory has been saved.
    String value = properties.getProperty("application.defaultImageDir", System.getProperty("user.home"));
    return new File(value);
  }

  /**
   * Sets the default directory to look for image files.
   *
   * @param defaultImageDir The default directory to look for image files.
   */
  public final void setDefaultImageDir(File defaultImageDir) {
    properties.setProperty("application.defaultImageDir", defaultImageDir.getAbsolutePath());
  }

  /**
   * Gets the path to the embedded DejaVu Serif font.
   * @return The path to the embedded DejaVu Serif font.
   */
  public static String getDejaVuFontPath() {
    return "/com/digisigner/core/util/DejaVuSerif.ttf";
  }

  /**
   * Gets the properties document format version.
   * @return The properties document format version.
   */
  public static int getFormatVersion() {
    return 1;
  }

  /**
   * Gets the version of the application.
   * @return The version string
   */
  public static String getVersion() {
    String value = Messages.getString("digiSigner.version");
    // A value beginning with "@" is reported as "0.0", so callers that parse the version still get
    // digits and a dot.
    if (value.startsWith("@")) {
      value = "0.0";
    }
    return value;
  }

  /**
   * Get the major version number of the application, which corresponds
   * to the first integer before the first dot in the version string.
   *
   * @return The major version number
   */
  public static int getMajorVersionNumber() {
    String version = getVersion();
    int firstDot = version.indexOf(".");
    // The version must start with an integer followed by a dot. "2.1" gives 2, and a version with
    // no dot fails with an exception.
    return Integer.parseInt(version.substring(0, firstDot));
  }

  /**
   * Get the Product Version as defined in the ProductInfo class in core.
   *
   * @return version the product version string.
   */
  public static String getProductVersionString() {
    StringBuffer versionBuffer = new StringBuffer();
    versionBuffer
      .append(ProductInfo.PRIMARY)
      .append('.')
      .append(ProductInfo.SECONDARY)
      .append('.')
      .append(ProductInfo.TERTIARY);
    return versionBuffer.toString();
  }

  /**
   * Checks to see if this is the Pro (unlocked) version.
   * @return True, if this build has the Pro features
   */
  public final boolean isProMode() {
    boolean result;
    ProductModeEnum productMode;
    String modeSetting;
    // The system property wins over the saved setting, which wins over the resource bundle. Each
    // value must be the exact name of a ProductModeEnum constant, or valueOf throws
    // IllegalArgumentException.
    if ((modeSetting = System.getProperty("com.digisigner.gui.productMode")) != null) {
      productMode = ProductModeEnum.valueOf(modeSetting);
    } else if ((modeSetting = properties.getProperty("application.productMode")) != null) {
      productMode = ProductModeEnum.valueOf(modeSetting);
    } else {
      modeSetting = Messages.getString("digiSigner.mode");
      // A bundle value beginning with "@" counts as PRO.
      productMode = modeSetting.startsWith("@") ? ProductModeEnum.PRO : ProductModeEnum.valueOf(modeSetting);
    }
    result = productMode == ProductModeEnum.PRO;
    return result;
  }

  /**
   * Sets the product mode.
   *
   * @param productMode Product mode.
   */
  public final void setProductMode(ProductModeEnum productMode) {
    // Stores name() so isProMode can read it back through valueOf.
    properties.setProperty("application.productMode", productMode.name());
  }

  /**
   * Gets the default directory to look for keystore files.
   *
   * @return The default directory to look for keystore files.
   */
  public final File getDefaultKeyStoreDir() {
    String value = properties.getProperty("application.defaultFileKeyStoreDir", System.getProperty("user.home"));
    return new File(value);
  }

  /**
   * Sets the default directory to look for keystore files.
   *
   * @param defaultKeyStoreDir Default directory.
   */
  public final void setDefaultKeyStoreDir(File defaultKeyStoreDir) {
    properties.setProperty("application.defaultFileKeyStoreDir", defaultKeyStoreDir.getAbsolutePath());
  }

  /**
   * Get the next keystore id.
   *
   * @return A unique keystore identifier.
   */
  public final int nextKeyStoreId() {
    // Increments before returning. With stored ids 3 and 7 the first call returns 8, and with none
    // stored it returns 1.
    keyStoreIdCounter++;
    return keyStoreIdCounter;
  }

  /**
   * Gets the next unique appearance id.
   *
   * @return Next unique appearance id.
   */
  public final int nextAppearanceId() {
    appearanceIdCounter++;
    return appearanceIdCounter;
  }

  /**
   * Gets the current appearance id.
   *
   * @return Current appearance id.
   */
  public final int getCurrentAppearanceId() {
    // The last id handed out by nextAppearanceId, or the largest stored id if none has been handed
    // out yet.
    return appearanceIdCounter;
  }

  /**
   * Checks if the "SignDemoModeDialog" should be skipped.
   * @return True if the "SignDemoModeDialog" should be skipped.
   */
  public final boolean isSkipSignDemoModeDialog() {
    return "true".equalsIgnoreCase(getProperty("application.skipSignDemoModeDialog"));
  }

  /**
   * True to indicate that the SignDemoModeDialog should be skipped.
   * @param skipSignDemoModeDialog True to indicate that the SignDemoModeDialog should be skipped.
   */
  public final void setSkipSignDemoModeDialog(boolean skipSignDemoModeDialog) {
    setBooleanProperty("application.skipSignDemoModeDialog", skipSignDemoModeDialog);
  }

  /**
   * Checks if the "CertifyDemoModeDialog" should be skipped.
   * @return True if the "CertifyDemoModeDialog" should be skipped.
   */
  public final boolean isSkipCertDemoModeDialog() {
    return "true".equalsIgnoreCase(getProperty("application.skipCertDemoModeDialog"));
  }

  /**
   * True to indicate that the CertifyDemoModeDialog should be skipped.
   * @param skipCertDemoModeDialog True to indicate that the CertifyDemoModeDialog should be skipped.
   */
  public final void setSkipCertDemoModeDialog(boolean skipCertDemoModeDialog) {
    setBooleanProperty("application.skipCertDemoModeDialog", skipCertDemoModeDialog);
  }

  /**
   * Gets the collection of property names.
   *
   * @return The collection of property names.
   */
  public final Set getPropertyNames() {
    return properties.stringPropertyNames();
  }

  /**
   * Gets the property value or null if the property is not found.
   *
   * @param name Name of property.
   *
   * @return Property value as a string.
   */
  public final String getProperty(String name) {
    return properties.getProperty(name);
  }

  /**
   * Checks if a property is a "true" boolean value.
   *
   * @param name Name of property.
   *
   * @return True if the property has a value that is equal to "true".
   */
  public final boolean isPropertyTrue(String name) {
    return "true".equalsIgnoreCase(properties.getProperty(name));
  }

  /**
   * Sets a property value.
   *
   * @param name Name of property.
   * @param value Value of property.
   */
  public final void setProperty(String name, String value) {
    // Properties rejects null values, so null is stored as an empty string and getProperty then
    // returns "" rather than null.
    properties.setProperty(name, value != null ? value : "");
  }

  /**
   * Sets a boolean value for the given property name.
   *
   * @param name      Name of property.
   * @param boolValue Boolean value to set.
   */
  public final void setBooleanProperty(String name, boolean boolValue) {
    // These lowercase literals match the case-insensitive checks in isPropertyTrue and the
    // skip-dialog getters.
    properties.setProperty(name, boolValue ? "true" : "false");
  }

  /**
   * Remove a property from the properties/preferences store.
   *
   * @param name Property name.
   */
  public final void removeProperty(String name) {
    properties.remove(name);
  }

  /**
   * Gets the current operating system.
   *
   * @return Current operating system.
   */
  public static OSEnum getOperatingSystem() {
    String os = System.getProperty("os.name");

    OSEnum operatingSystem;

    // Matches on the os.name prefix. Anything not matched, including other Unix systems, maps to
    // OTHER.
    if (os.startsWith("Windows")) {
      operatingSystem = OSEnum.WINDOWS;
    } else if (os.startsWith("Mac OS X")) {
      operatingSystem = OSEnum.MAC_OS_X;
    } else if (os.startsWith("Linux")) {
      operatingSystem = OSEnum.LINUX;
    } else {
      operatingSystem = OSEnum.OTHER;
    }

    return operatingSystem;
  }

  /**
   * Checks if the JVM is 64-bit.
   *
   * @return True if the architecture is a 64-bit JVM.
   */
  public static boolean is64BitJvm() {
    // Substring test on os.arch, so "amd64", "x86_64" and "aarch64" all count as 64-bit.
    return System.getProperty("os.arch").contains("64");
  }

  /**
   * Saves the settings to the digiSigner.properties file.
   */
  public final void saveSettings() {
    // The settings directory is not created here. While it is missing, changes stay in memory only
    // and are lost at exit.
    File settingsFile = new File(settingsFilePath);
    // Only save if the settings directory exists.
    if (settingsFile.getParentFile().exists()) {
      PropertiesLoader.save(properties, settingsFilePath);
    }
  }

  /**
   * Finds the largest id amongst property keys with the given prefix.
   *
   * @param prefix Property key prefix.
   * @return Largest identifier for the property with the given prefix.
   */
  private int maxIdForPrefix(String prefix) {
    int maxId = 0;

    // An empty settings file, or no key with the prefix, yields 0.
    for (String key : properties.stringPropertyNames()) {
      if (key.startsWith(prefix)) {
        try {
          int id = Integer.valueOf(properties.getProperty(key));
          maxId = Math.max(maxId, id);
        } catch (Exception e) {
          LOG.log(Level.WARNING, "Failed to get max id for property " + prefix, e);
        }
      }
    }

    return maxId;
  }
}
