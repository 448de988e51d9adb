/*
 * Package-private jline ConsoleReader that adds only a no-argument constructor.
 */
package com.velvera.ipmi.text;

import java.io.IOException;

import jline.ConsoleReader;

class JlineReader extends ConsoleReader
{
    public JlineReader()
        throws IOException
    {
    }
}
