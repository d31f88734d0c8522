/*
 * Loads the system build.prop file into a Properties table when an instance is built, and answers
 * lookups and views by delegating to that table. newInstance is the only public way to get an
 * instance, and each call reads the file again. If the file cannot be opened or parsed, the stack
 * trace is printed and the instance keeps whatever was loaded, possibly nothing, so every query
 * still works but may find no keys.
 */
package com.alipay.android.launcher;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Provides access to the properties in the system build.prop file. Use {@link BuildProperties#newInstance()} to
 * obtain an instance.
 */
public class BuildProperties {
    private final Properties properties;

    private BuildProperties() {
        properties = new Properties();
        FileInputStream inputStream = null;
        try {
            // The file is resolved under Environment.getRootDirectory(), the system partition
            // root, not the app's own storage.
            inputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            properties.load(inputStream);
        } catch (IOException e) {
            // Properties.load may fail part way, so entries read before the error stay in the
            // table.
            e.printStackTrace();
        } finally {
            // The stream stays null when the FileInputStream constructor throws, so there is
            // nothing to close in that case.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Obtains an instance of {@link BuildProperties}.
     * 
     * @return An instance of {@link BuildProperties}.
     */
    public static BuildProperties newInstance() {
        return new BuildProperties();
    }

    public boolean containsKey(Object obj) {
        return properties.containsKey(obj);
    }

    public boolean containsValue(Object obj) {
        return properties.containsValue(obj);
    }

    public Set<Map.Entry<Object, Object>> entrySet() {
        return properties.entrySet();
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    /**
     * The second argument is the fallback returned when name is absent, not a value to store.
     */
    public String getProperty(String name, String value) {
        return properties.getProperty(name, value);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    public Set<Object> keySet() {
        return properties.keySet();
    }

    public Enumeration<Object> keys() {
        return properties.keys();
    }

    public int size() {
        return properties.size();
    }

    public Collection<Object> values() {
        return properties.values();
    }
}
