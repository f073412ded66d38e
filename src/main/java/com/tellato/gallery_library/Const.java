package com.tellato.gallery_library;

/**
 * Constants of the gallery library, mixed in with "implements Const".
 */
public interface Const {
    /** Read timeout of the gallery's HTTP calls, in milliseconds. */
    long READ_TIMEOUT = 30000;
    /** Connect timeout of the gallery's HTTP calls, in milliseconds. */
    long CONNECTION_TIMEOUT = 30000;
}
