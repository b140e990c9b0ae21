/*
 * Stand-in for Poolakey's PurchaseInfo (Cafe Bazaar billing is not rebuilt here); see Payment.
 */
package ir.cafebazaar.poolakey.entity;

public class PurchaseInfo {
    public final String productId;
    public final String purchaseToken;

    public PurchaseInfo(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }
}
