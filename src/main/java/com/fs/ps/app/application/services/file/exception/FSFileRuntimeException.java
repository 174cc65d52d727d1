/*
 * Unchecked exception carrying a message, a cause or both, so failures can propagate without
 * throws clauses; the fixed serialVersionUID pins its serialized form.
 */
package com.fs.ps.app.application.services.file.exception;

public class FSFileRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 3277837318015113281L;

  public FSFileRuntimeException(final String message) {
    super(message);
  }

  public FSFileRuntimeException(final Throwable cause) {
    super(cause);
  }

  public FSFileRuntimeException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
