/*
 * Orders CurrencyStructure items by name ignoring case, so "euro" sorts before "Yen"; a null name
 * throws.
 */
package com.briretix.account.utils;

import com.briretix.account.listutils.structure.CurrencyStructure;

import java.util.Comparator;

public class IgnoreCaseComparator implements Comparator<CurrencyStructure> {

	@Override
	public int compare(CurrencyStructure currency, CurrencyStructure other) {

		return currency.getName().compareToIgnoreCase(other.getName());

	}
}
