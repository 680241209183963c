/*
 * Single no-argument callback signalling that a sync has completed.
 */
package com.fendatro.corelib.interfaces;

public interface SyncListener
{
    public void OnSyncComplete();
}
