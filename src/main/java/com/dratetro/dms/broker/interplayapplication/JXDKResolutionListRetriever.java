/*
 * Holds, as one shared instance, the video resolution labels and format descriptors fetched once
 * from a server, and answers lookups against them. execute logs in and, if the server reports the
 * VCID-free capability, feeds every descriptor through addFD. After that, isKnownResolution checks
 * the label list and getFD turns a stored descriptor into JSON. If loading throws, or the
 * capability is missing, alwaysSucceed makes every resolution count as known.
 */
package com.dratetro.dms.broker.interplayapplication;

import com.dratetro.dms.archivemgr.db.IRemoteDbConnection;
import com.dratetro.dms.archivemgr.db.RemoteDbConnection;
import com.dratetro.dms.utils.fd.JXDKResolutionRetrieverInterface;
import com.dratetro.workgroup.media.FormatDescriptor;
import com.dratetro.workgroup.media.FormatDescriptorException;
import com.dratetro.workgroup.media.FormatDescriptorList;
import com.dratetro.workgroup.media.FormatDescriptorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.nxn.JXDK.ProjectNode;
import net.nxn.JXDK.connection.CapabilityType;

public class JXDKResolutionListRetriever implements JXDKResolutionRetrieverInterface {

    private static JXDKResolutionListRetriever theInstance = null;

    /**
     * Labels of every video descriptor, in the order they were received. A repeated label is
     * stored again.
     */
    List<String> resolutionList = new ArrayList<String>();
    
    /**
     * Keyed by label and kept sorted. A later descriptor with the same label replaces the earlier
     * one.
     */
    Map<String, FormatDescriptor> fdMap = new TreeMap<String, FormatDescriptor>();
 
    private static final Logger s_logger = Logger.getLogger(JXDKResolutionListRetriever.class.getPackage().getName());

    private boolean isInitialized = false;

    /**
     * Once true it stays true for the life of the instance, and isKnownResolution then accepts any
     * string.
     */
    private boolean alwaysSucceed = false;

    List<String> getVideoResolutionList() {
        return Collections.unmodifiableList(resolutionList);
    }

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static JXDKResolutionListRetriever getInstance() {
        if ( theInstance == null ) {
            theInstance = new JXDKResolutionListRetriever();
        }
        return theInstance;
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.utils.fd.JXDKResolutionRetrieverInterface#isInitialized()
     */
    public boolean isInitialized() {
        return isInitialized;
    }

    JXDKResolutionListRetriever() {
        isInitialized = false;
        alwaysSucceed = false;
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.utils.fd.JXDKResolutionRetrieverInterface#isKnownResolution(java.lang.String)
     */
    public boolean isKnownResolution(String res) {
        // Example: with alwaysSucceed false and a list holding only "A", asking for "B" returns
        // false.
        return alwaysSucceed || resolutionList.contains(res);
    }

    /* (non-Javadoc)
     * @see com.dratetro.dms.utils.fd.JXDKResolutionRetrieverInterface#execute(java.lang.String, java.lang.String, java.lang.String)
     */
    public void execute(String hostname, String username, String password) {
        s_logger.log(Level.INFO, "JXDKResolutionListRetriever::execute(" + hostname + ", " + username + ")");
        if (!isInitialized) {
            // The flag is set before the attempt, so a failed or empty load is never retried by a
            // later call.
            isInitialized = true;
            IRemoteDbConnection conn = null;
            try {
                conn = new RemoteDbConnection();
                conn.init(hostname, "AvidWG");
                s_logger.log(Level.INFO, "JXDKResolutionListRetriever::execute logging into Interplay Engine");
                // If login returns false, nothing is loaded and alwaysSucceed stays false. Every
                // isKnownResolution call then returns false.
                if (conn.login(username, password, null)) {
                    executeAux(conn, hostname);
                }
            } catch (Throwable t) {
                // Catching Throwable means errors as well as exceptions switch the retriever into
                // accept-everything mode.
                alwaysSucceed = true;
                s_logger.log(Level.SEVERE, "Failed to retrieve FormatDescriptor List from " + hostname + " with " + username + ", setting to alwaysSucceed", t);
            } finally {
                // Logout runs whether or not loading succeeded, as long as a connection object was
                // created.
                if (conn != null) {
                    s_logger.log(Level.INFO, "JXDKResolutionListRetriever::execute logging out Interplay Engine");
                    conn.logout();
                }
            }
        }
    }

    boolean isVCIDFreeSupported(IRemoteDbConnection conn) throws Exception {
        ProjectNode projectNode = conn.getProjectNode();
        // Reads the server's capability set through the project node's connection.
        return projectNode.getConnection().getServerInfo().getCapabilities()
                .contains(CapabilityType.VCID_FREE_BASIC_CAPABLE);
    }
    
    void executeAux(IRemoteDbConnection conn, String hostname) throws Exception {
        if (isVCIDFreeSupported(conn)) {
            ProjectNode projectNode = conn.getProjectNode();
            FormatDescriptorList list = FormatDescriptorUtil.retrieveAllFormatDescriptorList(projectNode);
            List<FormatDescriptor> descList = list.getDescriptors();
            s_logger.log(Level.INFO, "FormatDescriptorList.getDescriptors() returns descList.size()="+descList.size());
            for (FormatDescriptor fd : descList) {
                addFD(fd);
            }
        } else {
            // Without this capability no descriptors are read at all, so all resolutions are
            // accepted instead.
            alwaysSucceed = true;
            s_logger.info("Interplay Engine " + hostname
                    + " does not support VCID_FREE_BASIC_CAPABLE setting to alwaysSucceed");
        }
    }
    
    void addFD(FormatDescriptor fd) throws FormatDescriptorException {
        // only video descriptors are listed; only VCID-free ones are kept in the map
        if ( (fd != null) && ( fd.isVideo() ) ) {
            resolutionList.add(fd.getLabel());
            if ( fd.isVCIDfree() ) {
                fdMap.put(fd.getLabel(), fd);
                s_logger.fine("putting fd=" + fd.getLabel() + ",fd=" + fd);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.dratetro.dms.utils.fd.JXDKResolutionRetrieverInterface#getFD(java.lang.String)
     */
    public String getFD(String label) {
        // The empty string is returned both for an unknown label and for a failed conversion, and
        // callers cannot tell those cases apart.
        String fdJson = ""; 
        try {           
            FormatDescriptor fd = fdMap.get(label);
            if (fd == null) {
                s_logger.info("Failed to find fd for label="+label);
            }
            else {
                fdJson = FormatDescriptorUtil.convertToJsonString(fd);
            }
        }
        catch (Exception e) {
           s_logger.log(Level.SEVERE, "Failed to convert FD to JSON", e);
        }
        return fdJson;
    }
}
