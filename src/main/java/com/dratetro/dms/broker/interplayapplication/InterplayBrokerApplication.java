package com.dratetro.dms.broker.interplayapplication;

import com.dratetro.dms.broker.application.BrokerApplication;

/**
 * <p>Description: this class serves as an entrance of the Interplay Broker.</p>
 */
public class InterplayBrokerApplication extends BrokerApplication {

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.application.BrokerApplication#InitializeBrokerWindow()
     */
    protected void InitializeBrokerWindow () {
        // The window is created here and then handed to the base class to set up auto-purge.
        initializeAutoPurge(new InterplayBrokerWindow());
    }

    public static void main(String[] args) {
        // Only construction happens here; the instance is not kept.
        new InterplayBrokerApplication();
    }
}
