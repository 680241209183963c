/*
 * Single callback that hands the chosen ReceiptItem, with its fields, over for printing.
 */
package com.fendatro.corelib.interfaces;

import com.fendatro.corelib.model.ReceiptItem;

public interface PrintCallbacks {
	public void onPrintClick(ReceiptItem receiptItem);
}
