/*
 * Holds connection settings read once, in the static initializer, from every
 * META-INF/smack-config.xml resource visible to this class's loader and the thread's context
 * loader. Built-in defaults are set first, then each file is pull-parsed in turn, so a value in a
 * later file overrides earlier ones and mechanism names accumulate across files. A file may also
 * name classes to be loaded. Callers only read the results through static getters.
 */
package app.push.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class SmackConfigLoader {
    private static Vector<String> mechanisms;
    /**
     * No element in the XML sets idleTimeout, so it keeps its 600000 default.
     */
    private static int idleTimeout;
    private static int keepAliveInterval;
    private static int packetReplyTimeout;

    private SmackConfigLoader() {
    }

    public static int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public static int getIdleTimeout() {
        return idleTimeout;
    }

    public static String getVersion() {
        return "3.1.0";
    }

    /**
     * Either loader may be null, so only non-null ones are returned; the array can be empty,
     * leaving the defaults untouched.
     */
    private static ClassLoader[] getClassLoaders() {
        ClassLoader[] classLoaders = new ClassLoader[2];
        classLoaders[0] = SmackConfigLoader.class.getClassLoader();
        classLoaders[1] = Thread.currentThread().getContextClassLoader();

        List<ClassLoader> validClassLoaders = new ArrayList<>();
        for (ClassLoader classLoader : classLoaders) {
            if (classLoader != null) {
                validClassLoaders.add(classLoader);
            }
        }

        return validClassLoaders.toArray(new ClassLoader[validClassLoaders.size()]);
    }

    private static int parseIntElement(XmlPullParser parser, int defaultValue) throws IOException, XmlPullParserException {
        // Text that is not an integer keeps the current value: a keepAliveInterval of abc leaves
        // 330000 in place.
        try {
            return Integer.parseInt(parser.nextText());
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            return defaultValue;
        }
    }

    private static void loadStartupClass(XmlPullParser parser) throws IOException, XmlPullParserException {
        String className = parser.nextText();

        try {
            // Class.forName initializes the class, running its static initializers; a missing
            // class is only reported on standard error.
            Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            System.err.println("Error! A startup class specified in smack-config.xml could" + " not be loaded: " + className);
        }
    }

    static {
        packetReplyTimeout = 5000;
        keepAliveInterval = 330000;
        idleTimeout = 600000;
        mechanisms = new Vector<>();

        try {
            ClassLoader[] classLoaders = getClassLoaders();

            for (ClassLoader classLoader : classLoaders) {
                Enumeration<URL> systemPackages = classLoader.getResources("META-INF/smack-config.xml");

                while (systemPackages.hasMoreElements()) {
                    URL url = systemPackages.nextElement();
                    InputStream systemPackageStream = null;

                    try {
                        systemPackageStream = url.openStream();
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        XmlPullParser parser = factory.newPullParser();
                        // Namespace processing is enabled, so getName returns local names for the
                        // comparisons below.
                        parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
                        parser.setInput(systemPackageStream, "UTF-8");

                        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                            if (eventType == XmlPullParser.START_TAG) {
                                if (parser.getName().equals("className")) {
                                    loadStartupClass(parser);
                                } else if (parser.getName().equals("packetReplyTimeout")) {
                                    packetReplyTimeout = parseIntElement(parser, packetReplyTimeout);
                                } else if (parser.getName().equals("keepAliveInterval")) {
                                    keepAliveInterval = parseIntElement(parser, keepAliveInterval);
                                } else if (parser.getName().equals("mechName")) {
                                    // Names are appended, so a file found through both loaders
                                    // contributes its names twice.
                                    mechanisms.add(parser.nextText());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            systemPackageStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
