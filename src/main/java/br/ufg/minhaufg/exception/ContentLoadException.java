package br.ufg.minhaufg.exception;

import br.ufg.minhaufg.exceptions.AppException;

/**
 * Content that a screen asked for could not be loaded; the cause tells why.
 */
public class ContentLoadException extends AppException {

    public ContentLoadException() {
        super();
    }

    public ContentLoadException(Throwable cause) {
        super();
        initCause(cause);
    }
}
