package com.briretix.account.listutils.structure;

/**
 * One currency: its symbol and its name. Several currencies share a symbol (for example "$"), so
 * the name is what tells them apart.
 */
public class CurrencyStructure {
    private String symbol;
    private String name;

    public CurrencyStructure(String symbol, String name) {
        this.symbol = symbol;
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    /**
     * The spinner text: the name followed by the symbol in brackets, for example
     * "US Dollar ($)".
     */
    public String getDisplayCurrencyNameSymbol() {
        return name + " (" + symbol + ")";
    }
}
