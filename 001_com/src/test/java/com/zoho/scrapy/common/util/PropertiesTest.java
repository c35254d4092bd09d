/*
 * Checks that ScrapyProperties, BuildProperties and ScrapyAutoProperties load their values from
 * the conf folder under the app.home system property. It also checks that ScrapyProperties offers
 * no instance when a required key is missing. The second test builds a home whose
 * scrapy.properties lacks DEFAULT_USER_DEPTH and points app.home at it. It then loads
 * ScrapyProperties afresh in its own class loader, since the copy already loaded would otherwise
 * be reused.
 */
package com.zoho.scrapy.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PropertiesTest {

    @Test
    public void loadsTheThreeFilesFromAppHomeConf() {
        ScrapyProperties props = ScrapyProperties.getInstance();
        assertNotNull(props);
        // These figures are those of the conf files that the test run's app.home points to.
        assertEquals(5, props.crawler_process_pool_size);
        assertTrue(props.redis_key_expire_enabled);
        assertEquals("auditdb", props.db_space_name);
        assertEquals(1.0, BuildProperties.getInstance().buildVersion, 0.0);
        assertFalse(ScrapyAutoProperties.getInstance().is_scrapy_automation_enabled);
    }

    @Test
    public void aMissingRequiredKeyLeavesNoInstance() throws Exception {
        Path home = Files.createTempDirectory("apphome");
        Files.createDirectories(home.resolve("conf"));
        List<String> lines = new ArrayList<>(Files.readAllLines(new File(System.getProperty("app.home"), "conf/scrapy.properties").toPath()));
        // Every other line of the real file is kept, so only the one required key is missing.
        lines.removeIf(l -> l.startsWith("DEFAULT_USER_DEPTH"));
        Files.write(home.resolve("conf/scrapy.properties"), lines);

        String saved = System.getProperty("app.home");
        System.setProperty("app.home", home.toString());
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        // With the platform loader as parent, the application classes are not delegated back to
        // the copies already loaded, so ScrapyProperties is defined and initialized again against
        // the new app.home.
        try (URLClassLoader fresh = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            Class<?> cls = Class.forName(ScrapyProperties.class.getName(), true, fresh);
            // getInstance is static, hence the null receiver.
            assertNull(cls.getMethod("getInstance").invoke(null));
        } finally {
            // Restored so that later tests read the original conf.
            System.setProperty("app.home", saved);
        }
    }
}
