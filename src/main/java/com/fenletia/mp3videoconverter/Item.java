/*
 * Immutable pair of int resource values, text and icon.
 */
package com.fenletia.mp3videoconverter;

public class Item {
	public final int text;
	public final int icon;
	public Item(Integer text, Integer icon) {
		this.text = text;
		this.icon = icon;
	}

}
