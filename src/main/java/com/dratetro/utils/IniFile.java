/*
 * Parses lines into an ordered map keyed by key and writes them back in the same format. Parsing
 * stops at the first empty line; a repeated key keeps its first position but the last line's
 * entry.
 */
package com.dratetro.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/// a settings file: CRLF lines "@number%type key=value" in file order, ended by a blank line
public class IniFile {

    public record Entry(String number, char type, String key, String value) {
    }

    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
    private final String path;

    public IniFile(String path, String initialContent) {
        this(path, path, initialContent);
    }

    /// reads the first path, else the second, else the initial content; saves to the first path
    public IniFile(String firstPath, String secondPath, String initialContent) {
        path = firstPath;
        Path first = Paths.get(firstPath);
        Path second = Paths.get(secondPath);
        try {
            // Read failures, such as the path being a folder, come out as UncheckedIOException.
            parse(Files.exists(first) ? Files.readString(first) : Files.exists(second) ? Files.readString(second) : initialContent);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void parse(String content) {
        entries.clear();
        for (String line : content.split("\r\n")) {
            if (line.isEmpty()) {
                break;
            }
            int percent = line.indexOf('%');
            int equals = line.indexOf('=');
            // For @13%cPurge_Start_Time=12:00 AM this gives number 13, type c, key
            // Purge_Start_Time and value 12:00 AM; the key ends at the first =, so the value may
            // hold more. A line without % or = throws.
            String key = line.substring(percent + 2, equals);
            entries.put(key, new Entry(line.substring(1, percent), line.charAt(percent + 1), key, line.substring(equals + 1)));
        }
    }

    public String getValue(String key) {
        // A key missing from the file throws NullPointerException here.
        return entries.get(key).value();
    }

    public void setValue(String key, String value) {
        Entry e = entries.get(key);
        // The key must already exist; its number and type are kept.
        entries.put(key, new Entry(e.number(), e.type(), key, value));
    }

    public Collection<Entry> getEntries() {
        return entries.values();
    }

    public void save() throws IOException {
        writeTo(path);
    }

    public void writeTo(String file) throws IOException {
        StringBuilder content = new StringBuilder();
        for (Entry e : entries.values()) {
            content.append('@').append(e.number()).append('%').append(e.type()).append(e.key()).append('=').append(e.value()).append("\r\n");
        }
        // The final blank line is what parse stops at on the next read.
        Files.writeString(Paths.get(file), content.append("\r\n"));
    }

    public void readFrom(String file) throws IOException {
        parse(Files.readString(Paths.get(file)));
    }
}
