/*
 * Orders Integers ascending, returning only 1 or -1; equal values give -1.
 */
package com.valrovo.answer.adapter;

import java.util.Comparator;

public class ListComparator implements Comparator<Integer> {
	@Override
	public int compare(Integer a, Integer b) {
		return a > b ? 1 : -1;
	}
}
