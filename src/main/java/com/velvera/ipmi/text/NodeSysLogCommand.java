/*
 * Dumps the node's system event log file to the output. It opens the file and waits for a nonzero
 * length. It then reads the file in chunks, dropping the first line, and closes the file on every
 * exit path.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.BladeFileDumpCommand;

public class NodeSysLogCommand extends SuperBladeCommand
{
  String path = "/nv/system_elog";
  int readableSize = 512;

  public void runCommand() throws Exception {
    BladeFileDumpCommand bladeFileDumpCommand = new BladeFileDumpCommand(null);
    bladeFileDumpCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

    byte[] filePath = this.path.getBytes();
    bladeFileDumpCommand.openTextFile(filePath);

    long totalLength = 0L;
    int count = 0;

    // A zero length is retried with three-second sleeps, and the third zero closes the file and
    // reports it busy.
    while (totalLength == 0L) {
      totalLength = bladeFileDumpCommand.getFileLength();
      if (totalLength == 0L) {
        count++;
        Thread.sleep(3000L);
      }

      if (count > 2) {
        bladeFileDumpCommand.closeFile();
        MOut.G(this).print("File is busy by generating.");
        this.statusCode = 0;
        return;
      }
    }

    int offset = 0;
    // Reads are 512 bytes except the last. For example, 1200 bytes are read as 512, 512 and 176.
    while (totalLength > 0L) {
      byte[] data = null;
      if (totalLength > this.readableSize)
        data = bladeFileDumpCommand.readFile(offset, this.readableSize);
      else {
        data = bladeFileDumpCommand.readFile(offset, (int)totalLength);
      }
      String eventLog = new String(data);

      // skip the header line of the log
      if (offset == 0)
      {
        // If the first chunk has no newline, indexOf gives -1 and the whole chunk is kept.
        eventLog = eventLog.substring(eventLog.indexOf('\n') + 1);
      }
      MOut.G(this).print(eventLog);

      offset += this.readableSize;
      totalLength -= this.readableSize;
    }

    bladeFileDumpCommand.closeFile();
    this.statusCode = 0;
  }
}
