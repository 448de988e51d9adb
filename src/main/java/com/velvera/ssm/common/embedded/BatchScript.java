package com.velvera.ssm.common.embedded;

import java.io.File;
import java.io.IOException;

/** A Windows batch launcher script: read as BashScript reads a bash one, its class path entries separated by ';'. */
public class BatchScript extends BashScript {

    public BatchScript(File aFile) throws IOException {
        super(aFile, ";");
    }
}
