package com.velvera.ipmi.trap;

/**
 * Told of every trap the Receiver collects (see Receiver.addTrapReceiverListener).
 */
public interface TrapReceiverListener {

    /** Called on the receiver's thread, after the trap is in the receiver's TrapCollector. */
    void action(Trap trap);
}
