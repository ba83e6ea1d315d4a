package com.game.sdk.reconstract.listeners;

/**
 * Real-name registration callback slot of Platform.setCallbacks.
 */
public interface RegistRealNameCallback {
}
