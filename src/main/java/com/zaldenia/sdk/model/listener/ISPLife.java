package com.zaldenia.sdk.model.listener;

/**
 * Marker for a host life-cycle object kept by the SDK; it has no members.
 */
public interface ISPLife {
}
