/*
 * Gives each raw image (.rawi) and video (.rawv) in a folder a zero-based index, kept in an
 * instanceNumber.properties file in that folder along with a running maxInstanceNumber counter.
 * Both public methods go through generateInstanceNumberProperties. It resolves the properties file
 * beside the given path and creates it on first use, then seeds it from the folder's raw files. It
 * can also append the given file, and it always writes the whole set back to disk.
 * writeInstanceNumberProperties hands out the next index and advances the counter.
 */
package com.selletix.android.pu.Utils.Service.Dicom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class InstanceNumberService {

    /**
     * Gives the file's base name the next free index. If the name already has an entry, it is
     * overwritten with a new, higher index.
     */
    public void innerSaveInstanceNumber(String filepath) {
        generateInstanceNumberProperties(filepath, true);
    }

    /**
     * Returns base name to index for every stored entry except the counter. The properties file is
     * created, seeded and rewritten even though nothing new is added.
     */
    public Map<String, Integer> getInstanceNumber(String filepath) {
        Map<String, Integer> resultMap = new HashMap<>();
        Properties properties = generateInstanceNumberProperties(filepath, false);
        Iterator<Map.Entry<Object, Object>> iter = properties.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Object, Object> entry = iter.next();
            if (String.valueOf(entry.getKey()).equals("maxInstanceNumber")) {
                continue;
            }
            // Integer.valueOf throws NumberFormatException if a stored value is not a plain
            // integer.
            resultMap.put(String.valueOf(entry.getKey()), Integer.valueOf(String.valueOf(entry.getValue())));
        }
        return resultMap;
    }

    private Properties generateInstanceNumberProperties(String filepath, boolean isSaveInner) {
        // The path must contain a '/' and its file name a '.'. Example: "/data/exam/img01.rawi"
        // gives curFileNameWithoutExt "img01" and propertiesPath
        // "/data/exam/instanceNumber.properties". With no '.', endIndex is -1 and substring
        // throws.
        int startIndex = filepath.lastIndexOf("/");
        String curFileName = filepath.substring(startIndex + 1);
        int endIndex = curFileName.lastIndexOf(".");
        String curFileNameWithoutExt = curFileName.substring(0, endIndex);
        String propertiesPath = filepath.substring(0, startIndex) + "/instanceNumber.properties";
        File configuration = new File(propertiesPath);
        boolean isNew = false;
        // A failed createNewFile is only printed; isNew then stays false, so no seeding happens.
        if (!configuration.exists()) {
            try {
                configuration.createNewFile();
                isNew = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Properties properties = new Properties();
        FileInputStream is = null;
        try {
            is = new FileInputStream(configuration);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            properties.load(is);
            // Seeding runs only when the properties file was just created. Indices follow the
            // order of folder.list(), which the platform does not sort.
            if (isNew) {
                File folder = new File(filepath.substring(0, startIndex));
                for (String file : folder.list()) {
                    // The match is on the suffix without the dot, so any name ending in "rawi" or
                    // "rawv" counts.
                    if (file.endsWith("rawi") || file.endsWith("rawv")) {
                        int index = file.lastIndexOf(".");
                        String fileName = file.substring(0, index);
                        if (!isSaveInner || !curFileNameWithoutExt.equals(fileName)) {
                            writeInstanceNumberProperties(properties, fileName);
                        }
                    }
                }
            }
            if (isSaveInner) {
                writeInstanceNumberProperties(properties, curFileNameWithoutExt);
            }
            // The full property set is rewritten on every call, including read-only calls from
            // getInstanceNumber.
            try (FileOutputStream fos = new FileOutputStream(configuration)) {
                properties.store(fos, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }

    /**
     * With no counter yet, the entry gets 0 and the counter becomes 1. After that, each entry
     * takes the counter's value and the counter goes up by one. Example: a→0 (max 1), then b→1
     * (max 2), then c→2 (max 3).
     */
    private void writeInstanceNumberProperties(Properties properties, String imageIndex) {
        if (properties.containsKey("maxInstanceNumber")) {
            String maxInstanceNumber = properties.getProperty("maxInstanceNumber");
            String curInstanceNumber = String.valueOf(Integer.valueOf(maxInstanceNumber) + 1);
            properties.setProperty(imageIndex, maxInstanceNumber);
            properties.setProperty("maxInstanceNumber", curInstanceNumber);
        } else {
            properties.setProperty("maxInstanceNumber", "1");
            properties.setProperty(imageIndex, "0");
        }
    }
}
