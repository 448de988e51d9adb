package com.velvera.ssm.exception;

/**
 * Unchecked, so it can pass through methods without being declared.
 */
public class UnhandledException extends RuntimeException {

    private static final long serialVersionUID = -6568486282907611776L;

    /**
     * Invokes the constructor of the superclass to allocate an UnhandledException object with the specified cause.
     *
     * @param aRoot A Throwable object corresponding to the real error.
     */
    public UnhandledException(Throwable aRoot) {
        // The message comes from the cause's toString().
        super(aRoot);
    }

    /**
     * Invokes the constructor of the superclass to allocate an UnhandledException object with the specified error message.
     *
     * @param aMsg   A String object describing the error.
     */
    public UnhandledException(String aMsg) {
        super(aMsg);
    }


    /**
     * Invokes the constructor of the superclass to allocate an UnhandledException object with a cause and error message.
     *
     * @param aRoot  A Throwable object corresponding to the real error.
     * @param aMsg   A String object describing the error.
     */
    public UnhandledException(Throwable aRoot, String aMsg) {
         super(aMsg);
         // The cause is still unset after super(aMsg), so initCause can be called here.
         initCause(aRoot);
     }

}
