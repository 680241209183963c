package com.fendatro.corelib.model;

/**
 * One row of the left drawer: an icon, the name shown (and matched on click) and whether the
 * row takes part in the list's item clicks.
 */
public class DrawerListItem {
	private final int image;
	private final String name;
	private final boolean clickable;

	public DrawerListItem(int image, String name, boolean clickable) {
		this.image = image;
		this.name = name;
		this.clickable = clickable;
	}

	public int getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public boolean isClickable() {
		return clickable;
	}
}
