package com.velvera.ipmi.text;

/**
 * MOut instances that are not the global one (MOut.G()); they are bound to a Parser with MOut.addMOut.
 */
public class MOutFactory
{
    /**
     * An MOut that writes to the given log file only.
     */
    public static MOut createMOutInstanceWtihALogFile(String filename)
    {
        MOut aMout = new MOut();
        aMout.initLogFile(filename);
        return aMout;
    }

    /**
     * An MOut that writes to its buffer only (background tasks read it with getBufferContent).
     */
    public static MOut createMOutInstanceWtihBufferOutput()
    {
        MOut aMout = new MOut();
        aMout.enableBufferOutput();
        return aMout;
    }
}
