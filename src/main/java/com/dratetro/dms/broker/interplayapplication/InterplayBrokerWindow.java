/*
 * Chooses how the broker window starts. If the system property
 * com.dratetro.dms.broker.WindowService is exactly "true", it runs its own service startup
 * sequence; otherwise it uses the inherited application startup. Either way it then gives _broker
 * a new DefaultInterplayConnection and the shared JXDKResolutionListRetriever. So _broker must
 * already exist when either startup path returns, or those two calls fail.
 */
package com.dratetro.dms.broker.interplayapplication;

import com.dratetro.dms.broker.application.BrokerWindow;
import com.dratetro.utils.IniFile;
import com.dratetro.utils.IniFileReadOnly;

import java.util.logging.Logger;

public class InterplayBrokerWindow extends BrokerWindow {

    public static final String DMS_AS_WINDOW_SERVICE_NAME = "Avid Interplay Media Services";
    private static final Logger s_logger = Logger.getLogger(InterplayBrokerWindow.class.getPackage().getName());

    private static String DMS_AS_WINDOW_SERVICE = "com.dratetro.dms.broker.WindowService";

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#InitializeBrokerWindow()
     */
    @Override
    protected void InitializeBrokerWindow() {

        String  windowServiceStr = System.getProperty(DMS_AS_WINDOW_SERVICE);
        s_logger.info("InterplayBrokerWindow::InitializeBrokerWindow, windowServiceStr=" + windowServiceStr);
        // The check is exact and case-sensitive: a missing property or a value such as "TRUE"
        // selects the application path.
        if ( windowServiceStr != null && windowServiceStr.equals("true") ) {
            InitializeBrokerWindowAsService();
        }
        else {
            InitializeBrokerWindowAsApplication();
        }
        _broker.setConnection(new DefaultInterplayConnection());
        _broker.setResolutionRetriever(JXDKResolutionListRetriever.getInstance());
    }


    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#getBrokerServiceName()
     */
    protected String getBrokerServiceName() {
        return DMS_AS_WINDOW_SERVICE_NAME;
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerWindow#CreateIniFile(java.lang.String, java.lang.String)
     */
    protected IniFile CreateIniFile(String localDir, String initialContent) {
        // The file name is appended directly to localDir with no separator added, so localDir must
        // already end with one.
        return new IniFileReadOnly(localDir + "DMS Broker.ini", initialContent);
    }

    private void InitializeBrokerWindowAsApplication ()
    {
        s_logger.info("InterplayBrokerWindow::InitializeBrokerWindow, running as app");
        super.InitializeBrokerWindow();
    }

    private void InitializeBrokerWindowAsService ()
    {
        s_logger.info("InterplayBrokerWindow::InitializeBrokerWindow, running as windows services");
        // The order matters here. The service flag is set first, directories exist before the
        // license check and ini loading, and the broker is initialized before the server is
        // started.
        setWindowService(true);
        CreateBrokerDirectories ();
        s_logger.info("InterplayBrokerWindow::StartLicenseCheck");
        StartLicenseCheck ();
        LoadAndCheckIniFile ();
        EnableWG5FrameworkIfSelected();
        s_logger.info("after LoadAndCheckIniFile");
        InitializeBroker ();
        // A failed server start is only logged, and this method still returns normally.
        boolean success = StartServer();
        if ( success ) {
            s_logger.info("HTTP Server started");
        } else {
            s_logger.info("HTTP Server failed to start");
        }
    }
}
