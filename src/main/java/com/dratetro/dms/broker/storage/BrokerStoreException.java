/*
 * Checked wrapper that carries a failed database call's SQLException as its cause.
 */
package com.dratetro.dms.broker.storage;

public class BrokerStoreException extends Exception {

    public BrokerStoreException(Throwable cause) {
        super(cause);
    }
}
