/*
 * Stand-in for Poolakey's SecurityCheck (Cafe Bazaar billing is not rebuilt here); see Payment.
 */
package ir.cafebazaar.poolakey.config;

public class SecurityCheck {
    public static class Enable extends SecurityCheck {
        public final String rsaPublicKey;

        public Enable(String rsaPublicKey) {
            this.rsaPublicKey = rsaPublicKey;
        }
    }
}
