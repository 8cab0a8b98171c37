/*
 * Stores jobs in the PostgreSQL database dms on the configured host. Each method opens its own
 * connection and closes it through try-with-resources; SQLExceptions come out wrapped in
 * BrokerStoreException.
 */
package com.dratetro.dms.broker.storage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/// the broker's jobs, in the PostgreSQL database dms
public class BrokerStore {

    private final String url;

    public BrokerStore(String databaseComputerName) {
        url = "jdbc:postgresql://" + databaseComputerName + "/dms";
    }

    private Connection connect() throws SQLException {
        return DriverManager.getConnection(url, "dms", "dms");
    }

    public void StartSession(boolean restartDatabase) throws BrokerStoreException {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            // IF NOT EXISTS lets this run at every start without failing on an existing table.
            s.execute("CREATE TABLE IF NOT EXISTS jobs (id SERIAL PRIMARY KEY, status VARCHAR(32) NOT NULL)");
            if (restartDatabase) {
                s.execute("TRUNCATE jobs");
            }
        } catch (SQLException e) {
            throw new BrokerStoreException(e);
        }
    }

    /// answers how many of the oldest jobs in the given states went
    public int purgeJobs(List<String> states, int maxCount) throws BrokerStoreException {
        // Oldest means lowest SERIAL id. For state ERROR and jobs ERROR, PENDING, ERROR, ERROR
        // with maxCount 2, the first two ERROR rows go and 2 is returned.
        try (Connection c = connect();
             PreparedStatement p = c.prepareStatement("DELETE FROM jobs WHERE id IN (SELECT id FROM jobs WHERE status = ANY(?) ORDER BY id LIMIT ?)")) {
            p.setArray(1, c.createArrayOf("varchar", states.toArray()));
            p.setInt(2, maxCount);
            return p.executeUpdate();
        } catch (SQLException e) {
            throw new BrokerStoreException(e);
        }
    }
}
