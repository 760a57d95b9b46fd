/*
 * Declares no methods, so implementing it adds no calls.
 */
package com.galnotor.watermark.listeners;

public interface ImagePickListener {
}
