/*
 * A checked exception declared by FRU_ProductInfoArea.fromRaw. It has no-argument, message, and
 * message-with-cause constructors.
 */
package com.velvera.ssm.common.health.fru;

public class FRU_ProductInfoAreaException extends Exception {
    private static final long serialVersionUID = -6870178260174580548L;

    public FRU_ProductInfoAreaException(){
        super();
    }

    public FRU_ProductInfoAreaException(String msg, Throwable t){
        super(msg, t);
    }

    public FRU_ProductInfoAreaException(String msg){
        super(msg);
    }

}
