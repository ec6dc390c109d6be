package br.ufg.minhaufg.exceptions;

/**
 * A failure that the app reports to its screens.
 */
public class AppException extends Exception {

    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }
}
