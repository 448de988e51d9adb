/*
 * Queues bytes from put and puts for a consumer that takes them in chunks through get, all under
 * the object's monitor. Every get leaves allowGet false, so the next get blocks until allowGet()
 * is called. put, puts and allowGet each wake one waiting thread.
 */
package com.velvera.ipmi.sol;

import java.util.ArrayList;

public class Storage {
    private ArrayList bytes = new ArrayList() ;
    private boolean allowGet = true;
    
    public void reset() {
       bytes = new ArrayList();
       allowGet = true;
    }
    private void traceAllowGet() {
       Thread th = new Thread() {
         @Override
         public void run() {
           while( true ) {
             try {
               sleep( 1000 ) ;
             }
             catch( InterruptedException ie ) {

             }
           }
         }
       };
       th.start();

    }
    int wordCount = 0 ;
    public synchronized byte [] get() {
      // Waits while the queue is empty or gets are disallowed, and rechecks both after every
      // wakeup.
      while( bytes.size() ==0 || allowGet == false ) {
         try{
           wait();
         }
         catch( Exception e ) {

         }
      }

      // Takes at most 40 bytes: with 100 queued it returns 40 and leaves 60 in order.
      int len = 40;
      byte [] bs;
      if( bytes.size() > len ) {
        bs = new byte[ 40 ] ;
        len = 40;
      }
      else {
        bs = new byte[ bytes.size() ] ;
        len = bytes.size();
      }
      for( int i = 0; i < len; ++i ) {
        bs[ i ] = ( ( Byte ) bytes.get( i ) ).byteValue();
      }
      for( int i = 0; i < len; ++i ) {
        bytes.remove( 0 );
      }
      allowGet = false;

      // Counts calls and wraps back to 11 once the count passes 10000.
      if(wordCount++ > 10 ){
          allowGet = false;
          if( wordCount > 10000 ){
          	wordCount = 11;
          }
      }

      notify();
      return bs;
    }
    
    public synchronized void puts( byte [] b ) {
        for( int i = 0; i < b.length; ++i ) {
          bytes.add( new Byte( b[ i ] ) );
        }
        notify();
    }
    public synchronized void put( byte b ) {
        bytes.add( new Byte( b ) );
        notify();
    }
    public synchronized void allowGet() {
       allowGet = true;
       notify();
    }
    public synchronized void disAllowGet() {
       allowGet = false;
    }
    public synchronized boolean isAllowGet() {
       return allowGet ;
    }
}
