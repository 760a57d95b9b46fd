/*
 * Marker interface that declares no methods for implementers to provide.
 */
package com.galnotor.watermark.model;

public interface NameArtStorage {
}
