/*
 * Stand-in for Poolakey's Connection (Cafe Bazaar billing is not rebuilt here); see Payment.
 */
package ir.cafebazaar.poolakey;

public class Connection {
    ConnectionState state = ConnectionState.Disconnected;
    Runnable onDisconnected;

    public ConnectionState getState() {
        return state;
    }

    public void disconnect() {
        state = ConnectionState.Disconnected;
        if (onDisconnected != null) onDisconnected.run();
    }
}
