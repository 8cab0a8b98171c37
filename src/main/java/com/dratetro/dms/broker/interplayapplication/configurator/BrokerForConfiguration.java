/*
 * Broker used by the configurator. It is built with super(false), does no connection cleanup or UI
 * listener removal, and never checks credentials against a server.
 */
package com.dratetro.dms.broker.interplayapplication.configurator;

import com.dratetro.dms.broker.Broker;
import com.dratetro.dms.broker.storage.BrokerStoreException;
import com.dratetro.dms.utils.UserInfo;

public class BrokerForConfiguration extends Broker {
    public BrokerForConfiguration()
    {
        super(false);
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.Broker#kickoffConnectionCleanup()
     */
    protected void kickoffConnectionCleanup() {
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.Broker#BuildStore(boolean)
     */
    protected void BuildStore (boolean restartDatabase) throws BrokerStoreException {
        // restartDatabase is ignored: the store is always initialized with false, then a session
        // is started on it.
        initBrokerStore(false);
        iStore.StartSession(false);
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.broker.Broker#RemoveUIListener(java.lang.String)
     */
    public void RemoveUIListener(String onlyThisClient) {
    }

    /// no Interplay Engine check in the configurator
    protected boolean checkWithInterplayEngineIfNeeded(String username, String password, UserInfo userInfo, boolean allowAdminToSpoof) { return false; }

}
