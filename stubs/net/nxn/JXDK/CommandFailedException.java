// Stand-in for the engine client: the engine refused or could not be reached.
package net.nxn.JXDK;

public class CommandFailedException extends Exception {

    public CommandFailedException(String message) {
        super(message);
    }
}
