/*
 * Keeps the broker's job store and answers HTTP logins and resolution lookups. Settings live in
 * one static IniFile shared by every instance, so setSettings must run before the constructor
 * reads the database host from it. The connection and resolution retriever are injected afterwards
 * and must be set before the server gets requests. Each login goes through askEngine, which opens
 * the engine connection, copies the user's name and admin flag into a UserInfo and always closes
 * the connection. A first successful password login also initializes the retriever that
 * /resolution consults.
 */
package com.dratetro.dms.broker;

import com.dratetro.dms.broker.storage.BrokerStore;
import com.dratetro.dms.broker.storage.BrokerStoreException;
import com.dratetro.dms.utils.UserInfo;
import com.dratetro.dms.utils.fd.JXDKResolutionRetrieverInterface;
import com.dratetro.dms.utils.interplayconnection.InterplayConnectionInterface;
import com.dratetro.utils.IniFile;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/// the broker: its job store, and its HTTP server for logins and resolution lookups
public class Broker {

    private static final Logger s_logger = Logger.getLogger(Broker.class.getPackage().getName());

    private static final String PROJECT_NAME = "AvidWG";

    /// the settings file that the window loaded
    private static IniFile s_settings;

    protected BrokerStore iStore;
    private InterplayConnectionInterface iConnection;
    private JXDKResolutionRetrieverInterface iResolutionRetriever;

    /**
     * A store failure is logged rather than thrown, so the Broker is still built; initBrokerStore
     * has already set iStore by then.
     */
    public Broker(boolean restartDatabase) {
        try {
            BuildStore(restartDatabase);
        } catch (BrokerStoreException e) {
            s_logger.log(Level.SEVERE, "Cannot reach the database", e);
        }
    }

    public static void setSettings(IniFile settings) {
        s_settings = settings;
    }

    /**
     * Reads Database_Computer_Name from the shared settings; that key must exist, since
     * IniFile.getValue fails on a missing key.
     */
    protected void initBrokerStore(boolean restartDatabase) {
        iStore = new BrokerStore(s_settings.getValue("Database_Computer_Name"));
    }

    protected void BuildStore(boolean restartDatabase) throws BrokerStoreException {
        initBrokerStore(restartDatabase);
        iStore.StartSession(restartDatabase);
    }

    public void setConnection(InterplayConnectionInterface connection) {
        iConnection = connection;
    }

    public void setResolutionRetriever(JXDKResolutionRetrieverInterface retriever) {
        iResolutionRetriever = retriever;
    }

    /// purges at most maxCount of the oldest jobs in the states whose Purge_<STATE>_Jobs is TRUE
    public int purgeSelectedJobs(int maxCount) throws BrokerStoreException {
        List<String> states = new ArrayList<String>();
        // A key such as Purge_ERROR_Jobs=TRUE yields the state ERROR; any value other than exactly
        // TRUE, including empty, leaves the state out. With the default settings this gives
        // CANCELLED, COMPLETED and ERROR, in file order, and with no state selected nothing
        // matches and 0 is returned.
        for (IniFile.Entry e : s_settings.getEntries()) {
            if (e.key().matches("Purge_.+_Jobs") && "TRUE".equals(e.value())) {
                states.add(e.key().replaceAll("Purge_|_Jobs", ""));
            }
        }
        int purged = iStore.purgeJobs(states, maxCount);
        s_logger.info("Purged " + purged + " jobs in " + states);
        return purged;
    }

    protected boolean checkWithInterplayEngineIfNeeded(String username, String password, UserInfo userInfo, boolean allowAdminToSpoof) {
        return askEngine(userInfo, () -> iConnection.openConnection(engineHostname(), username, password, false, PROJECT_NAME));
    }

    /**
     * Returns false without calling openConnection when no engine hostname is set, and on any
     * exception, including one from isCurrentUserAdmin after the name was copied. The finally
     * block closes the connection on every path, even when none was opened.
     */
    private boolean askEngine(UserInfo userInfo, Callable<Boolean> openConnection) {
        try {
            if (engineHostname().isEmpty() || !openConnection.call()) {
                return false;
            }
            userInfo.setUserName(iConnection.getUsername());
            userInfo.setAdmin(iConnection.isCurrentUserAdmin());
            return true;
        } catch (Exception e) {
            s_logger.info("Interplay Engine refused the login: " + e);
            return false;
        } finally {
            iConnection.closeConnection();
        }
    }

    private String engineHostname() {
        return s_settings.getValue("Interplay_Engine_Hostname");
    }

    /**
     * A token, when present, is used alone and never initializes the resolution retriever;
     * otherwise a missing user or password becomes an empty string. Returning null makes /login
     * answer 401.
     */
    private UserInfo login(Map<String, String> query) {
        UserInfo userInfo = new UserInfo();
        String token = query.get("token");
        if (token != null) {
            return askEngine(userInfo, () -> iConnection.openConnectionWithToken(engineHostname(), token)) ? userInfo : null;
        }
        String username = query.getOrDefault("user", "");
        String password = query.getOrDefault("password", "");
        if (!checkWithInterplayEngineIfNeeded(username, password, userInfo, false)) {
            return null;
        }
        // Only a successful password login made while the retriever is not yet initialized runs
        // execute, with that login's credentials.
        if (!iResolutionRetriever.isInitialized()) {
            iResolutionRetriever.execute(engineHostname(), username, password);
        }
        return userInfo;
    }

    /// GET /login?user=U&password=P, GET /login?token=T, GET /resolution?label=L
    public void startServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/login", exchange -> {
            UserInfo userInfo = login(query(exchange));
            // A success answers, for example, user=admin admin=true; a failure answers 401 with no
            // body.
            reply(exchange, userInfo == null ? 401 : 200, userInfo == null ? "" : "user=" + userInfo.getUserName() + " admin=" + userInfo.isAdmin());
        });
        server.createContext("/resolution", exchange -> {
            String label = query(exchange).get("label");
            // A missing label parameter passes null to the retriever. An unknown label answers
            // 404; a known one answers 200 with its descriptor, which may be empty.
            boolean known = iResolutionRetriever.isKnownResolution(label);
            reply(exchange, known ? 200 : 404, known ? iResolutionRetriever.getFD(label) : "");
        });
        server.start();
    }

    /**
     * Splits the raw query on & and each pair at its first =, then URL-decodes both sides, so
     * label=SD+25 gives SD 25. A pair without = maps to an empty value, and a repeated name keeps
     * its last value.
     */
    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer there is no body; closing the stream then ends the
        // exchange.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
