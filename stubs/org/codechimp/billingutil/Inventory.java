/*
 * Stand-in for the billing helper's inventory: the SKUs the store answered as owned.
 */
package org.codechimp.billingutil;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
    private final Set<String> skus;

    Inventory(Set<String> skus) {
        this.skus = new HashSet<String>(skus);
    }

    public boolean hasPurchase(String sku) {
        return skus.contains(sku);
    }
}
