/* Stand-in for the Tapjoy SDK's earned-currency listener, not the real one. */
package com.tapjoy;

public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
