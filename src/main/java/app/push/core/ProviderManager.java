/*
 * Singleton registry mapping element-name/namespace keys to provider instances or provider
 * classes. The first getInstance call builds it and runs loadProviders, which reads every
 * META-INF/smack.providers resource visible to this class's loader and the thread context loader.
 * Each iqProvider or extensionProvider entry is stored either as a new instance or as its Class,
 * depending on which type it implements. getExtensionProvider and addExtensionProvider build keys
 * the same way, and the maps are ConcurrentHashMap, so lookups need no extra locking.
 */
package app.push.core;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProviderManager {
    private static ProviderManager instance;
    private Map<String, Object> extensionProviders = new ConcurrentHashMap<String, Object>();
    private Map<String, Object> iqProviders = new ConcurrentHashMap<String, Object>();

    private ProviderManager() {
        loadProviders();
    }

    /**
     * Example: ("item", "urn:x") gives "<item/><urn:x/>"; a null elementName gives "<null/>" with
     * no namespace part.
     */
    private String buildKey(String elementName, String namespace) {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(elementName).append("/>");
        if (elementName != null) {
            buf.append("<").append(namespace).append("/>");
        }
        return buf.toString();
    }

    public static synchronized ProviderManager getInstance() {
        if (instance == null) {
            instance = new ProviderManager();
        }
        return instance;
    }

    /**
     * Own loader first, then the context loader; because loadProviders keeps the first entry for a
     * key, earlier loaders win on duplicates.
     */
    private ClassLoader[] getClassLoaders() {
        ClassLoader[] classLoaders = new ClassLoader[] { ProviderManager.class.getClassLoader(),
                Thread.currentThread().getContextClassLoader() };

        // Clean up possible null values. Note that #getClassLoader may return a null value.
        List<ClassLoader> loaders = new ArrayList<ClassLoader>(2);
        for (int i = 0; i < classLoaders.length; i++) {
            ClassLoader loader = classLoaders[i];
            if (loader != null) {
                loaders.add(loader);
            }
        }
        return (ClassLoader[]) loaders.toArray(new ClassLoader[loaders.size()]);
    }


    /**
     * Returns null when nothing is registered; the value may be an instance or a Class, so callers
     * must check which.
     */
    public Object getExtensionProvider(String elementName, String namespace) {
        String key = this.buildKey(elementName, namespace);
        Object provider = this.extensionProviders.get(key);
        return provider;
    }



    /**
     * Each provider element must have three child elements in the order element name, namespace,
     * class name, separated by whitespace. The paired next() calls step over the whitespace text
     * and onto the next start tag before nextText reads its content.
     */
    protected void loadProviders() {
        try {
            ClassLoader[] classLoaders = getClassLoaders();
            for (ClassLoader classLoader : classLoaders) {
                Enumeration<URL> providers = classLoader.getResources("META-INF/smack.providers");
                while (providers.hasMoreElements()) {
                    InputStream stream = null;
                    try {
                        URL url = providers.nextElement();
                        stream = url.openStream();
                        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                        parser.setInput(stream, "UTF-8");
                        int eventType = parser.getEventType();
                        do {
                            // Inside a do-while, continue jumps to the condition, so parser.next()
                            // still advances.
                            if (eventType != XmlPullParser.START_TAG)
                                continue;
                            if (parser.getName().equals("iqProvider")) {
                                parser.next();
                                parser.next();
                                String elementName = parser.nextText();
                                parser.next();
                                parser.next();
                                String namespace = parser.nextText();
                                parser.next();
                                parser.next();
                                String className = parser.nextText();
                                String key = this.buildKey(elementName, namespace);
                                // The first registration of a key wins, across files and class
                                // loaders.
                                if (!this.iqProviders.containsKey(key)) {
                                    try {
                                        Class<?> provider = Class.forName(className);
                                        if (IQProvider.class.isAssignableFrom(provider)) {
                                            // newInstance needs an accessible no-arg constructor;
                                            // instantiation errors are not caught here and go to
                                            // the outer catch, which ends the whole scan.
                                            Object iqProvider = provider.newInstance();
                                            this.iqProviders.put(key, iqProvider);
                                        } else if (com.xiaomi.push.OooO0o_2.class.isAssignableFrom(provider)) {
                                            this.iqProviders.put(key, provider);
                                        }
                                    }
                                    catch (ClassNotFoundException e) {
                                        // An unknown class name is logged and skipped, and parsing
                                        // continues with the next entry.
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else if (parser.getName().equals("extensionProvider")) {
                                parser.next();
                                parser.next();
                                String elementName = parser.nextText();
                                parser.next();
                                parser.next();
                                String namespace = parser.nextText();
                                parser.next();
                                parser.next();
                                String className = parser.nextText();
                                String key = this.buildKey(elementName, namespace);
                                if (!this.extensionProviders.containsKey(key)) {
                                    try {
                                        Class<?> provider = Class.forName(className);
                                        if (ExtensionProvider.class.isAssignableFrom(provider)) {
                                            Object extProvider = provider.newInstance();
                                            this.extensionProviders.put(key, extProvider);
                                        }
                                        else if (Describable.class.isAssignableFrom(provider)) {
                                            this.extensionProviders.put(key, provider);
                                        }
                                    }
                                    catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT);
                    } finally {
                        try {
                            stream.close();
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any other failure ends the scan, and providers loaded before it stay registered.
            e.printStackTrace();
        }
    }

    /**
     * Unlike loadProviders, this overwrites an existing entry for the same key; any Class is
     * accepted, not only Describable ones.
     */
    public void addExtensionProvider(String elementName, String namespace,
                                     Object provider) {
        if (!(provider instanceof ExtensionProvider ||
                provider instanceof Class)) {
            throw new IllegalArgumentException(
                    "Provider must be a PacketExtensionProvider " +
                            "or a Class instance.");
        }
        String key = buildKey(elementName, namespace);
        extensionProviders.put(key, provider);
    }
}
