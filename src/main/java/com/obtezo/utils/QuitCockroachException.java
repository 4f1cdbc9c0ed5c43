package com.obtezo.utils;

/**
 * Unchecked and package-private, so only com.obtezo.utils code can name it.
 */
final class QuitCockroachException extends RuntimeException {

    public QuitCockroachException(String message) {
        super(message);
    }
}
