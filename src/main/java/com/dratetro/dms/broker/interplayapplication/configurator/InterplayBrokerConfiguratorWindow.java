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
                "@1%tDatabase_Computer_Name=localhost\r\n@2%tSMTP_Server=\r\n@3%tFrom_Address=\r\n@4%tSMTP_Username_(Optional)=\r\n@5%aSMTP_Password_(Optional)=\r\n@6%yClean_Start=\r\n@7%?Debug=\r\n@8%?DBUserDebug=\r\n@9%?DBFileDebug=\r\n@10%tInterplay_Engine_Hostname=\r\n@11%?Enable_Interplay_Framework_(Optional)=\r\n@12%oAuto_Purge_Enabled=TRUE\r\n@13%cPurge_Start_Time=12:00 AM\r\n@14%yPurge_PENDING_Jobs=\r\n@15%yPurge_CANCELLED_Jobs=TRUE\r\n@16%yPurge_COMPLETED_Jobs=TRUE\r\n@17%yPurge_ERROR_Jobs=TRUE\r\n@20%oInterval_Auto_Purge_Enabled=TRUE\r\n@18%tPurge_Interval_Time=30\r\n@19%tPurge_Job_Count=50\r\n@21%?Client_Notification_Timeout_Ms=1000\r\n@22%tTo_Address=\r\n\r\n");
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
