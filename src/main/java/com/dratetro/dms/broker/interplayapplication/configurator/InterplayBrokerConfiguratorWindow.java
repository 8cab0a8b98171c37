package com.dratetro.dms.broker.interplayapplication.configurator;

import com.dratetro.dms.broker.application.BrokerWindow;
import com.dratetro.utils.IniFile;

import java.awt.Container;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * <p>Configurator window for Production Services Engine
 */
public class InterplayBrokerConfiguratorWindow extends BrokerWindow {

    private static final Logger s_logger = Logger.getLogger(InterplayBrokerConfiguratorWindow.class.getPackage().getName());

    private static final String kWindowName="Avid Interplay Production Services Configurator";

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#EnableWG5FrameworkIfSelected()
     */
    @Override
    protected void EnableWG5FrameworkIfSelected()
    {
        // the WG5 framework option is not enabled in the configurator
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#handleTabOrdering()
     */
    protected void handleTabOrdering() {
        // Only these four buttons take part in the focus setup.
        JComponent[] focusComps = {iHelpButton, iQuitButton, iSettingsButton, iImportExportProfileButton};
        getFrame().SetUpFocus(focusComps, iSettingsButton);
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#addAdminButton(javax.swing.JPanel)
     */
    protected void addAdminButton(JPanel buttonPanel) {
        // no admin options in configurator window
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#setupComponentsHistoryTextArea(java.awt.Container)
     */
    protected void setupComponentsHistoryTextArea(Container contentPane) {
        // no history text area in configurator window
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#setupComponentsServerStatus(java.awt.Container)
     */
    protected void setupComponentsServerStatus(Container contentPane) {
        // no server status in configurator window
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#retrieveWindowName()
     */
    protected String retrieveWindowName() {
        return kWindowName;
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#getBrokerServiceName()
     */
    protected String getBrokerServiceName() {
        // Same service name as InterplayBrokerWindow uses; keep the two in step.
        return "Avid Interplay Media Services";
    }


    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#getQuitMessage()
     */
    protected String getQuitMessage() {
        return "Do you really want to quit the Production Services Engine Configurator?";
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#getUserDir()
     */
    protected String getUserDir() {
        // The configurator always uses the service user directory, whichever way the broker runs.
        return getUserDirForWindowService();
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#CreateIniFile(java.lang.String, java.lang.String)
     */
    protected IniFile CreateIniFile(String localDir, String initialContent) {
        // Two candidate paths are built: one under the user home for the application, one in the
        // service directory.
        String brokerIniFileAsApp = getUserDirFromUserHome("Avid Interplay Production Services Engine")
                + "DMS Broker.ini";

        String brokerIniFileAsWS = getUserDirForWindowService()
                + "DMS Broker.ini";

        // The service path is passed first and the application path second, followed by the
        // default content. The defaults are CRLF-separated entries, each with an @-number, a
        // letter after %, and key=default, and they end with a blank line.
        return new IniFile(brokerIniFileAsWS, brokerIniFileAsApp,
                initialContent);
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#InitializeBroker()
     */
    @Override
    protected void InitializeBroker()
    {
        // Uses the configuration broker, which skips connection cleanup and the Interplay Engine
        // check.
        _broker = new BrokerForConfiguration();
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#StartServerAux()
     */
    protected void StartServerAux() {
        // nothing to do in configurator window
    }
    
    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#StartLicenseCheck()
     */
    @Override
    protected void StartLicenseCheck() {
        // No license check runs in the configurator.
        s_logger.info("InterplayBrokerConfiguratorWindow::StartLicenseCheck, no op");
    }


}
