/*
 * Tests IniFile and IniFileReadOnly against files in a per-test temporary folder. The first test
 * checks where values are loaded from: the first path, then the second path, then the initial
 * text, with saves going only to the first path. The second test exports values with writeTo and
 * imports them with readFrom. The third test checks that the read-only variant never creates or
 * rewrites its file.
 */
package com.dratetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniFileTest {

    /**
     * Two entries with CRLF line ends, closed by an empty line. The Flag entry starts with an
     * empty value.
     */
    private static final String INITIAL = "@2%tName=initial\r\n@1%yFlag=\r\n\r\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTheFirstPathThenTheSecondThenTheInitialContentAndSavesToTheFirst() throws Exception {
        String first = folder.getRoot() + "/first.ini";
        Path second = folder.getRoot().toPath().resolve("second.ini");
        // Neither file exists yet, so the value can only come from INITIAL.
        assertEquals("initial", new IniFile(first, second.toString(), INITIAL).getValue("Name"));
        Files.writeString(second, "@2%tName=second\r\n\r\n");
        IniFile ini = new IniFile(first, second.toString(), INITIAL);
        // For this to read "second", the constructor above must have left the first file absent.
        assertEquals("second", ini.getValue("Name"));
        ini.setValue("Name", "saved");
        ini.save();
        // The saved first file now exists and wins over the second file.
        assertEquals("saved", new IniFile(first, second.toString(), INITIAL).getValue("Name"));
        assertEquals("@2%tName=second\r\n\r\n", Files.readString(second));
    }

    @Test
    public void profileExportedInFileOrderImportsIntoAnotherFile() throws Exception {
        String profile = folder.getRoot() + "/profile.ini";
        IniFile source = new IniFile(folder.getRoot() + "/source.ini", INITIAL);
        source.setValue("Flag", "TRUE");
        source.writeTo(profile);
        // The export keeps INITIAL's entry order and line format, with only Flag's value changed.
        assertEquals("@2%tName=initial\r\n@1%yFlag=TRUE\r\n\r\n", Files.readString(Path.of(profile)));
        // The target's own path does not exist, so TRUE can only come from readFrom.
        IniFile target = new IniFile(profile + ".other", INITIAL);
        target.readFrom(profile);
        assertEquals("TRUE", target.getValue("Flag"));
    }

    @Test
    public void readOnlyFileNeitherCreatesNorChangesItsFile() throws Exception {
        Path path = folder.getRoot().toPath().resolve("broker.ini");
        new IniFileReadOnly(path.toString(), INITIAL).save();
        assertFalse(Files.exists(path));
        Files.writeString(path, INITIAL);
        // Empty initial text, so every value comes from the file written just above.
        IniFile ini = new IniFileReadOnly(path.toString(), "");
        ini.setValue("Name", "changed");
        ini.save();
        assertEquals(INITIAL, Files.readString(path));
    }
}
