/*
 * Single callback receiving the number of the page that was clicked.
 */
package com.fendatro.corelib.interfaces;

public interface PageClickListener {
	public void OnPageClick(int pageNumber);
}
