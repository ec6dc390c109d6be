package br.ufg.minhaufg.exceptions;

/**
 * A checked failure in reading the app's own data, such as a description with no image.
 */
public class AppThrowable extends Exception {

    public AppThrowable(String message) {
        super(message);
    }
}
