package br.ufg.minhaufg.exceptions;

/**
 * An operation that got no answer in time, or a host that could not be reached.
 */
public class TimeoutException extends AppException {

    public TimeoutException() {
        super();
    }

    public TimeoutException(String message) {
        super(message);
    }
}
