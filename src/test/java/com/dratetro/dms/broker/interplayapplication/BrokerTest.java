/*
 * Integration tests of the broker against a running PostgreSQL database dms, the sample engine and
 * a display for the windows. setUp gives each test a new empty user.home and makes sure the jobs
 * table exists without emptying it. Window tests find buttons and labels by text and drive dialogs
 * through clickThenOk; database state is read back through statuses.
 */
package com.dratetro.dms.broker.interplayapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratetro.dms.broker.Broker;
import com.dratetro.dms.broker.storage.BrokerStore;
import com.dratetro.dms.broker.interplayapplication.configurator.InterplayBrokerConfigurator;
import com.dratetro.dms.broker.interplayapplication.configurator.InterplayBrokerConfiguratorWindow;
import com.dratetro.utils.IniFile;
import com.dratetro.utils.IniFileReadOnly;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** With PostgreSQL up, the sample engine, and a display (xvfb-run) for the windows. */
public class BrokerTest {

    private Statement sql;

    @Before
    public void setUp() throws Exception {
        System.setProperty("jxdk.engine", "stubs/engine.properties");
        // A fresh home per test means each window starts without a settings folder.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        sql = DriverManager.getConnection("jdbc:postgresql://localhost/dms", "dms", "dms").createStatement();
        new BrokerStore("localhost").StartSession(false);
    }

    /**
     * Lists statuses in id order, for example PENDING ERROR; string_agg gives NULL on an empty
     * table, so an empty table reads as null.
     */
    private String statuses() throws Exception {
        ResultSet r = sql.executeQuery("SELECT string_agg(status, ' ' ORDER BY id) FROM jobs");
        r.next();
        return r.getString(1);
    }

    /**
     * Searches depth first for a button or label with exactly this text, returning null when there
     * is none.
     */
    private static Component find(Container container, String text) {
        for (Component c : container.getComponents()) {
            Component found = c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())
                    || c instanceof JLabel && text.equals(((JLabel) c).getText()) ? c : find((Container) c, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /// clicks the button, then OK in its dialog, and waits
    private static void clickThenOk(JFrame frame, String button) throws Exception {
        // doClick runs later on the event thread because the dialog it opens is modal and would
        // block here. The loop polls every 100 ms, without a time limit, for an OK button in any
        // other showing window. The last empty task runs only after the event that opened the
        // dialog has finished its work, such as saving.
        SwingUtilities.invokeLater(((AbstractButton) find(frame, button))::doClick);
        Component ok = null;
        while (ok == null) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                ok = w != frame && w.isShowing() ? find(w, "OK") : ok;
            }
        }
        SwingUtilities.invokeAndWait(((AbstractButton) ok)::doClick);
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void loginsAndResolutionsOverHttp() throws Exception {
        IniFile settings = new IniFileReadOnly("none", "@1%tDatabase_Computer_Name=localhost\r\n@10%tInterplay_Engine_Hostname=localhost\r\n\r\n");
        Broker.setSettings(settings);
        Broker broker = new Broker(false);
        broker.setConnection(new DefaultInterplayConnection());
        broker.setResolutionRetriever(JXDKResolutionListRetriever.getInstance());
        // Binding port 0 finds a free port, which is released and then given to the server.
        ServerSocket free = new ServerSocket(0);
        free.close();
        broker.startServer(free.getLocalPort());
        String url = "http://localhost:" + free.getLocalPort();
        // Before any successful password login has run execute on the retriever, SD 25 is reported
        // unknown.
        assertEquals("404", get(url + "/resolution?label=SD+25"));
        assertEquals("401", get(url + "/login?user=admin&password=wrong"));
        // A token login succeeds but does not initialize the retriever; the password login below
        // does.
        assertEquals("user=editor admin=false", get(url + "/login?token=editor-token"));
        assertEquals("401", get(url + "/login?token=wrong"));
        assertEquals("user=admin admin=true", get(url + "/login?user=admin&password=admin-secret"));
        assertEquals("{\"frameRate\":\"29.97\",\"height\":\"1080\",\"label\":\"HD 1080i 120\",\"vcidfree\":\"true\",\"video\":\"true\",\"width\":\"1920\"}",
                get(url + "/resolution?label=HD+1080i+120"));
        // Now SD 25 is known with an empty descriptor, since get returns the body only for 200.
        assertEquals("", get(url + "/resolution?label=SD+25"));
        assertEquals("404", get(url + "/resolution?label=PCM+48+kHz"));
        // The same IniFile object is shared with the broker, so an empty hostname refuses the next
        // login without contacting the engine.
        settings.setValue("Interplay_Engine_Hostname", "");
        assertEquals("401", get(url + "/login?user=admin&password=admin-secret"));
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        return c.getResponseCode() == 200 ? new String(c.getInputStream().readAllBytes()) : "" + c.getResponseCode();
    }

    @Test
    public void engineWithoutTheVcidFreeCapabilityKnowsEveryLabel() throws Exception {
        File engine = File.createTempFile("engine", "");
        Files.writeString(engine.toPath(), "host=localhost\nuser.u.password=p\n");
        System.setProperty("jxdk.engine", engine.getPath());
        JXDKResolutionListRetriever retriever = new JXDKResolutionListRetriever();
        retriever.execute("localhost", "u", "p");
        assertTrue(retriever.isKnownResolution("any"));
    }

    @Test
    public void configuratorCreatesTheJobsTableAndSavesItsSettings() throws Exception {
        // The table is dropped so the configurator must create it; statuses returning null below
        // shows it was created and is empty.
        sql.execute("DROP TABLE IF EXISTS jobs");
        JFrame frame = new InterplayBrokerConfiguratorWindow().getFrame();
        assertEquals("Avid Interplay Production Services Configurator", frame.getTitle());
        for (String button : new String[] {"Settings", "Import/Export Profile", "Help", "Quit"}) {
            assertTrue(button, find(frame, button).isShowing());
        }
        assertNull(statuses());
        clickThenOk(frame, "Settings");
        // Pressing OK in the Settings dialog saves the file into the configurator's settings
        // folder.
        assertTrue(new File(System.getProperty("user.home"), "Avid Interplay Media Services/DMS Broker.ini").exists());
    }

    @Test
    public void configuratorThatCannotReadItsSettingsSaysWhy() throws Exception {
        // A folder in place of the settings file makes reading it fail. The filter only records
        // each level and returns true, so logging goes on as before.
        new File(System.getProperty("user.home"), "Avid Interplay Media Services/DMS Broker.ini").mkdirs();
        StringBuilder levels = new StringBuilder();
        Logger logger = Logger.getLogger(InterplayBrokerConfigurator.class.getPackage().getName());
        logger.setFilter(r -> levels.append(r.getLevel()) != null);
        new InterplayBrokerConfigurator();
        logger.setFilter(null);
        assertTrue(levels.indexOf("SEVERE") >= 0);
    }

    @Test
    public void brokerWindowHasNoLicenseForItsServerAndAdminPurgesTheOldestJobsOfTheSelectedStates() throws Exception {
        // With the default settings CANCELLED, COMPLETED and ERROR are selected, so Admin leaves
        // only PENDING; the status label shows the server was refused for lack of a license.
        sql.execute("TRUNCATE jobs; INSERT INTO jobs (status) VALUES ('ERROR'), ('PENDING'), ('CANCELLED'), ('ERROR')");
        JFrame frame = new InterplayBrokerWindow().getFrame();
        assertTrue(find(frame, "HTTP server not started: no license").isShowing());
        clickThenOk(frame, "Admin");
        assertEquals("PENDING", statuses());
    }

    @Test
    public void serviceStartsWithoutWindowOnTheSettingsOfItsFolderWithCleanStart() throws Exception {
        File folder = new File(System.getProperty("user.home"), "Avid Interplay Media Services");
        folder.mkdir();
        Files.writeString(new File(folder, "DMS Broker.ini").toPath(), "@1%tDatabase_Computer_Name=localhost\r\n@6%yClean_Start=TRUE\r\n"
                + "@11%?Enable_Interplay_Framework_(Optional)=\r\n@14%yPurge_ERROR_Jobs=TRUE\r\n\r\n");
        sql.execute("INSERT INTO jobs (status) VALUES ('PENDING')");
        // Set only around the constructor so later tests build ordinary windows.
        System.setProperty("com.dratetro.dms.broker.WindowService", "true");
        InterplayBrokerWindow window = new InterplayBrokerWindow();
        System.clearProperty("com.dratetro.dms.broker.WindowService");
        assertNull(window.getFrame());
        // Clean_Start=TRUE emptied the table at start, removing the PENDING row inserted above.
        assertNull(statuses());
        sql.execute("INSERT INTO jobs (status) VALUES ('ERROR'), ('PENDING'), ('ERROR'), ('ERROR')");
        // The new Broker reuses the static settings the window loaded, where only ERROR is
        // selected; of ERROR, PENDING, ERROR, ERROR the two oldest ERROR rows go.
        assertEquals(2, new Broker(false).purgeSelectedJobs(2));
        assertEquals("PENDING ERROR", statuses());
    }
}
