/*
 * Unchecked, so callers need not declare or catch it.
 */
package com.dorvilor.exceptions;

/**
 * Unchecked exception for misuse of the SDK.
 */
public class ArtisanException extends RuntimeException {

    public ArtisanException(String message) {
        super(message);
    }
}
