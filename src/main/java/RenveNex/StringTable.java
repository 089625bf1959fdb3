/*
 * Holds a string array; the constructor stores data and ignores index.
 */
package RenveNex;

final class StringTable {

	String[] values;

	StringTable(int index, String[] data) {
		values = data;
	}

}
