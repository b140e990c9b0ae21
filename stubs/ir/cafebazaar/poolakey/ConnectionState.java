/*
 * Stand-in for Poolakey's ConnectionState (Cafe Bazaar billing is not rebuilt here); see Payment.
 */
package ir.cafebazaar.poolakey;

public enum ConnectionState {
    Connected,
    FailedToConnect,
    Disconnected
}
