/*
 * Stand-in for the billing helper's purchase: the SKU that was bought.
 */
package org.codechimp.billingutil;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
