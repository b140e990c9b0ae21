/*
 * Stand-in for Poolakey's PaymentConfiguration (Cafe Bazaar billing is not rebuilt here); see
 * Payment.
 */
package ir.cafebazaar.poolakey.config;

public class PaymentConfiguration {
    public final SecurityCheck localSecurityCheck;

    public PaymentConfiguration(SecurityCheck localSecurityCheck) {
        this.localSecurityCheck = localSecurityCheck;
    }
}
