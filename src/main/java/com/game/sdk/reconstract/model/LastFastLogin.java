package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * Marker of the last quick login kept by the login screen.
 */
public class LastFastLogin implements Serializable {
}
