/*
 * Starts the broker and shows its window. InitializeBrokerWindow fixes the order: create the user
 * folder, check the license, load the settings and hand them to Broker, build the Broker, then
 * build the frame with a status line, a live log view and the buttons, set the focus order, show
 * it, and start the HTTP server only when licensed. Settings must be loaded before the Broker is
 * built, because its constructor reads them from the shared static field. The IniFile object is
 * shared, so edits saved here reach the Broker's next reads.
 */
package com.dratetro.dms.broker.application;

import com.dratetro.dms.broker.Broker;
import com.dratetro.license.LicenseServer;
import com.dratetro.utils.IniFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;

/// the broker's start-up and its window
public abstract class BrokerWindow {

    private static final Logger s_logger = Logger.getLogger(BrokerWindow.class.getPackage().getName());

    protected static final String DEFAULT_SETTINGS = "@1%tDatabase_Computer_Name=localhost\r\n@2%tSMTP_Server=\r\n@3%tFrom_Address=\r\n@4%tSMTP_Username_(Optional)=\r\n@5%aSMTP_Password_(Optional)=\r\n@6%yClean_Start=\r\n@7%?Debug=\r\n@8%?DBUserDebug=\r\n@9%?DBFileDebug=\r\n@10%tInterplay_Engine_Hostname=\r\n@11%?Enable_Interplay_Framework_(Optional)=\r\n@12%oAuto_Purge_Enabled=TRUE\r\n@13%cPurge_Start_Time=12:00 AM\r\n@14%yPurge_PENDING_Jobs=\r\n@15%yPurge_CANCELLED_Jobs=TRUE\r\n@16%yPurge_COMPLETED_Jobs=TRUE\r\n@17%yPurge_ERROR_Jobs=TRUE\r\n@20%oInterval_Auto_Purge_Enabled=TRUE\r\n@18%tPurge_Interval_Time=30\r\n@19%tPurge_Job_Count=50\r\n@21%?Client_Notification_Timeout_Ms=1000\r\n@22%tTo_Address=\r\n\r\n";

    /**
     * Parses and formats times like 12:00 AM, which is midnight; the US locale fixes the AM and PM
     * markers.
     */
    static final DateTimeFormatter PURGE_TIME_FORMAT = DateTimeFormatter.ofPattern("h:mm a", Locale.US);

    private static final int SERVER_PORT = 8080;

    /// the window; only the components given to SetUpFocus take the focus, the first one first
    public static class Frame extends JFrame {
        Frame(String title) {
            super(title);
        }

        /**
         * The policy accepts only the listed components, compared with equals, so Tab skips all
         * others; first is where focus starts when the window opens.
         */
        public void SetUpFocus(JComponent[] components, JComponent first) {
            List<JComponent> focusable = Arrays.asList(components);
            setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {
                protected boolean accept(Component component) {
                    return focusable.contains(component);
                }

                public Component getDefaultComponent(Container root) {
                    return first;
                }
            });
        }
    }

    protected Broker _broker;
    protected IniFile iIniFile;
    protected JButton iSettingsButton;
    protected JButton iImportExportProfileButton;
    protected JButton iHelpButton;
    protected JButton iQuitButton;
    private JButton iAdminButton;
    private final JLabel iServerStatus = new JLabel();
    private Frame iFrame;
    private boolean iWindowService = false;
    private boolean iLicensed = false;

    /**
     * Calls an overridable method, so a subclass's version runs before that subclass's own field
     * initializers.
     */
    public BrokerWindow() {
        InitializeBrokerWindow();
    }

    protected void InitializeBrokerWindow() {
        CreateBrokerDirectories();
        StartLicenseCheck();
        LoadAndCheckIniFile();
        EnableWG5FrameworkIfSelected();
        InitializeBroker();
        iFrame = new Frame(retrieveWindowName());
        // the window closes through Quit only
        iFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        Container contentPane = iFrame.getContentPane();
        setupComponentsServerStatus(contentPane);
        setupComponentsHistoryTextArea(contentPane);
        JPanel buttonPanel = new JPanel();
        iSettingsButton = addButton(buttonPanel, "Settings", this::editSettings);
        iImportExportProfileButton = addButton(buttonPanel, "Import/Export Profile", this::importExportProfile);
        iHelpButton = addButton(buttonPanel, "Help", () -> JOptionPane.showMessageDialog(iFrame, "Settings: edit the settings.\n"
                + "Import/Export Profile: save the settings to a file, or read them from one.\nAdmin: purge the selected jobs now."));
        iQuitButton = addButton(buttonPanel, "Quit", this::quit);
        addAdminButton(buttonPanel);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        handleTabOrdering();
        iFrame.pack();
        iFrame.setVisible(true);
        // Runs after the frame is visible, so the status label it fills is already on screen.
        StartServer();
    }

    /**
     * Lets button actions throw checked exceptions; addButton shows any failure in an error dialog
     * titled with the button's label.
     */
    private interface Action {
        void run() throws Exception;
    }

    private JButton addButton(JPanel buttonPanel, String label, Action action) {
        JButton button = new JButton(label);
        button.addActionListener(e -> {
            try {
                action.run();
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(iFrame, label + " failed: " + ex, label, JOptionPane.ERROR_MESSAGE);
            }
        });
        buttonPanel.add(button);
        return button;
    }

    /**
     * Builds one row per setting except hidden ? entries, labelled from the key with underscores
     * turned to spaces, so Purge_Start_Time shows as Purge Start Time. Values go back and the file
     * is saved only on OK; Cancel leaves the settings as they were.
     */
    private void editSettings() throws IOException {
        JPanel panel = new JPanel(new GridLayout(0, 2));
        List<Runnable> takeValues = new ArrayList<Runnable>();
        for (IniFile.Entry e : iIniFile.getEntries()) {
            if (e.type() == '?') {
                continue;
            }
            panel.add(new JLabel(e.key().replace('_', ' ')));
            if (e.type() == 'y' || e.type() == 'o') {
                JCheckBox box = new JCheckBox("", "TRUE".equals(e.value()));
                // A checkbox stores TRUE or an empty string, matching the checks for TRUE
                // elsewhere.
                takeValues.add(() -> iIniFile.setValue(e.key(), box.isSelected() ? "TRUE" : ""));
                panel.add(box);
            } else {
                JTextField text = e.type() == 'a' ? new JPasswordField() : e.type() == 'c' ? new JFormattedTextField(PURGE_TIME_FORMAT.toFormat()) : new JTextField();
                text.setText(e.value());
                takeValues.add(() -> iIniFile.setValue(e.key(), text.getText()));
                panel.add(text);
            }
        }
        if (JOptionPane.showConfirmDialog(iFrame, panel, "Settings", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            takeValues.forEach(Runnable::run);
            iIniFile.save();
        }
    }

    /**
     * Import replaces every entry with the chosen file's content and saves it to this window's
     * settings file; Export writes the current entries to the chosen file. Cancel, closing the
     * dialog, or cancelling the chooser changes nothing.
     */
    private void importExportProfile() throws IOException {
        String[] choices = {"Import", "Export", "Cancel"};
        int choice = JOptionPane.showOptionDialog(iFrame, "Import or export a settings profile?", "Import/Export Profile",
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[2]);
        JFileChooser chooser = new JFileChooser();
        if (choice == 0 && chooser.showOpenDialog(iFrame) == JFileChooser.APPROVE_OPTION) {
            iIniFile.readFrom(chooser.getSelectedFile().getPath());
            iIniFile.save();
        } else if (choice == 1 && chooser.showSaveDialog(iFrame) == JFileChooser.APPROVE_OPTION) {
            iIniFile.writeTo(chooser.getSelectedFile().getPath());
        }
    }

    private void quit() {
        if (JOptionPane.showConfirmDialog(iFrame, getQuitMessage(), "Quit", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // Ending the JVM also stops the HTTP server and the purge timer.
            System.exit(0);
        }
    }

    protected void addAdminButton(JPanel buttonPanel) {
        iAdminButton = addButton(buttonPanel, "Admin", () -> {
            // Integer.MAX_VALUE purges every job in the selected states; with the default
            // settings, jobs ERROR, PENDING, CANCELLED, ERROR leave only PENDING.
            int purged = _broker.purgeSelectedJobs(Integer.MAX_VALUE);
            JOptionPane.showMessageDialog(iFrame, purged + " jobs purged", "Admin", JOptionPane.INFORMATION_MESSAGE);
        });
    }

    protected void handleTabOrdering() {
        // Must run after the buttons are built, since it reads their fields.
        JComponent[] focusComps = {iSettingsButton, iImportExportProfileButton, iHelpButton, iQuitButton, iAdminButton};
        getFrame().SetUpFocus(focusComps, iSettingsButton);
    }

    protected void setupComponentsServerStatus(Container contentPane) {
        contentPane.add(iServerStatus, BorderLayout.NORTH);
    }

    /// shows the broker's log lines as they come
    protected void setupComponentsHistoryTextArea(Container contentPane) {
        JTextArea history = new JTextArea(20, 70);
        history.setEditable(false);
        contentPane.add(new JScrollPane(history), BorderLayout.CENTER);
        // The handler sits on the parent logger of the broker's packages, so records from their
        // child loggers reach it too. Records may come from timer or HTTP threads, hence
        // invokeLater to touch the text area on the event thread. Only the level and raw message
        // are shown.
        Logger.getLogger("com.dratetro.dms.broker").addHandler(new Handler() {
            public void publish(LogRecord record) {
                SwingUtilities.invokeLater(() -> history.append(record.getLevel() + ": " + record.getMessage() + "\n"));
            }
            public void flush() {
            }
            public void close() {
            }
        });
    }

    public Frame getFrame() {
        return iFrame;
    }

    protected String retrieveWindowName() {
        return getBrokerServiceName();
    }

    protected abstract String getBrokerServiceName();

    protected String getQuitMessage() {
        return "Do you really want to quit the broker?";
    }

    protected void setWindowService(boolean windowService) {
        iWindowService = windowService;
    }

    protected String getUserDirFromUserHome(String name) {
        // Always ends with a separator, for example home, then name, then a trailing separator.
        return System.getProperty("user.home") + File.separator + name + File.separator;
    }

    protected String getUserDirForWindowService() {
        return getUserDirFromUserHome(getBrokerServiceName());
    }

    protected String getUserDir() {
        // A window service uses a folder named after the service; otherwise a fixed folder name is
        // used.
        return iWindowService ? getUserDirForWindowService() : getUserDirFromUserHome("Avid Interplay Production Services Engine");
    }

    protected void CreateBrokerDirectories() {
        // mkdirs also creates missing parent folders, before the settings are created for this
        // folder.
        new File(getUserDir()).mkdirs();
    }

    protected void StartLicenseCheck() {
        // The result later decides whether StartServer starts the HTTP server.
        iLicensed = LicenseServer.requestLicense(getBrokerServiceName());
        s_logger.info("License check: " + (iLicensed ? "licensed" : "no license"));
    }

    protected abstract IniFile CreateIniFile(String localDir, String initialContent);

    protected void LoadAndCheckIniFile() {
        iIniFile = CreateIniFile(getUserDir(), DEFAULT_SETTINGS);
        Broker.setSettings(iIniFile);
    }

    protected void EnableWG5FrameworkIfSelected() {
        s_logger.info("Enable_Interplay_Framework_(Optional)=" + iIniFile.getValue("Enable_Interplay_Framework_(Optional)"));
    }

    protected void InitializeBroker() {
        // Clean_Start set to TRUE makes the store empty the jobs table at start.
        _broker = new Broker("TRUE".equals(iIniFile.getValue("Clean_Start")));
    }

    protected void StartServerAux() throws IOException {
        _broker.startServer(SERVER_PORT);
    }

    /**
     * Returns whether the server started. Without a license the status reads HTTP server not
     * started: no license; an IOException, such as a port already bound, shows its text instead.
     */
    protected boolean StartServer() {
        String why = "no license";
        if (iLicensed) {
            try {
                StartServerAux();
                iServerStatus.setText("HTTP server running on port " + SERVER_PORT);
                return true;
            } catch (IOException e) {
                why = e.toString();
            }
        }
        iServerStatus.setText("HTTP server not started: " + why);
        return false;
    }
}
