/*
 * Keeps a plain-text keys file through static helpers: one appends a line, the other rewrites the
 * file without a given key. A network check is delegated to Tools.
 */
package com.jalbeza.app.talking_baby2.mini_games.coloring;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;
import com.tellato.android.common.tools.Tools;

import java.util.List;

/**
 * Helpers of the coloring new-content screen. The keys file holds one CRLF-terminated line
 * "key;value" per downloaded entry.
 */
public class ToolsNewContent {

    private ToolsNewContent() {
    }

    /**
     * Appends the line "key;value" to the keys file, creating the file if needed.
     */
    public static void addContentKey(String key, String keysFilePath, String value) {
        // Append mode keeps the existing lines. The key is not checked against existing lines, so
        // adding the same key twice writes two lines.
        FileIOUtils.writeFileFromString(keysFilePath, key + ";" + value + "\r\n", true);
    }

    /**
     * Rewrites the keys file without the lines whose first field is the key. A missing file is
     * left missing.
     */
    public static void removeContentKey(String key, String keysFilePath) {
        List<String> lines = FileIOUtils.readFile2List(keysFilePath);
        if (lines == null) {
            return;
        }
        StringBuilder kept = new StringBuilder();
        for (String line : lines) {
            // Only the text before the first ';' is compared. For example, key "a" drops "a;1" but
            // keeps "ab;1", and every matching line is dropped, not just the first.
            if (!line.split(";")[0].equals(key)) {
                kept.append(line).append("\r\n");
            }
        }
        // Overwrites the whole file. If every line matched, the file is left empty, not deleted.
        FileIOUtils.writeFileFromString(keysFilePath, kept.toString(), false);
    }

    /**
     * True when a network is connected.
     */
    public static boolean isInternetAvailable(Context context) {
        return Tools.isNetAvailable(context);
    }
}
