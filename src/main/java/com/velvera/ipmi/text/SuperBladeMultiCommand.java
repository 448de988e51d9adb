package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This is for supporting commands for single blade. so we can let the commands support
 * [1] single index
 * [2] [1,2,3...]
 * [3] * star
 */
public abstract class SuperBladeMultiCommand extends Command {

    int indexes[]; // indexes, blade or hdd
    String indexMicroBlade[];
    // singleCommand is for executing command
    Command singleCommand;
    int type;

    /**
     * Extract and generate the entity array if necessary.
     */
    private void processIndexes() {
        // After this removal every element shifts down one, so get(1) below reads what was the
        // third pre-parameter. The loop in execute relies on index 1 holding the index argument.
        preParameters.remove(0); // the first argument is strictly words 'blade' or 'hdd' in original preParameters, so skip it.
        String multiInt = (String) preParameters.get(1);
        // Only results 0, 1 and 2 are handled. Any other result leaves indexes and type as they
        // were, and execute returns early if indexes is still null or empty.
        switch (MultiInteger.validateInteger(multiInt)) {
            case 0: // single index
                indexes = new int[1];
                // processIndexes runs outside the try block in execute, so a NumberFormatException
                // here leaves execute without setting a status code.
                indexes[0] = Integer.parseInt(multiInt);
                type = 0;
                break;
            case 1: // star multi index
                // processStar must fill indexes itself, for example with helpGenIntArray.
                // Otherwise execute finds no indexes and returns.
                processStar();
                type = 1;
                break;
            case 2: // multi-integer - [1,2,3,4...]
                indexes = MultiInteger.parseMultiInteger(multiInt);
                type = 2;
                break;
        }
    }

    private void processIndexMicroblade() {
        // Same shift as in processIndexes: index 1 now holds the slot argument.
        preParameters.remove(0);
        String multiIndex = (String) preParameters.get(1);
        // Any argument containing '*' selects all 28 slots. A1..A14 fill positions 0..13 and
        // B1..B14 fill 14..27, so i=1 writes [0]="A1" and [14]="B1", and i=14 writes [13]="A14"
        // and [27]="B14".
        if (multiIndex.contains("*")) { // all slots A1-A14 and B1-B14
            indexMicroBlade = new String[28];
            for (int i = 1; i <= 14; i++) {
                indexMicroBlade[i - 1] = "A" + i;
                indexMicroBlade[13 + i] = "B" + i;
            }
        } else if (multiIndex.contains(",")) {
            List<String> list = new ArrayList<String>();
            // StringTokenizer drops empty tokens, so "A1,,A2" gives two slots. Tokens are neither
            // trimmed nor checked against valid slot names.
            StringTokenizer st = new StringTokenizer(multiIndex, ",");
            while (st.hasMoreTokens()) {
                list.add(st.nextToken());
            }
            indexMicroBlade = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                indexMicroBlade[i] = list.get(i);
            }
        } else { // single index
            indexMicroBlade = new String[1];
            indexMicroBlade[0] = (String) preParameters.get(1);
        }
    }

    /**
     * It is needed when [*] is given. The difference between subclassed.
     */
    public abstract void processStar();

    /**
     * Fills indexes with 1..size.
     */
    public void helpGenIntArray(int size) {
        indexes = new int[size];
        for (int i = 0; i < size; i++) {
            indexes[i] = i + 1;
        }
    }

    /**
     * Promote: implement this method to pre-validate before going to main body, for example, checking if master CMM or not?
     */
    public boolean preValidate() {
        return true;
    }

    @Override
    public void execute() {
        // A micro-blade CMM takes slot names such as "A3"; any other system takes numeric indexes.
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (IPMIMessagingCommand.isMicroBladeCMMGUID(guid)) {
            processIndexMicroblade();

            // Both early returns leave statusCode unchanged.
            if (indexMicroBlade == null) {
                return;
            }
            if (indexMicroBlade.length == 0) {
                return;
            }
            // Runs once, after the targets are parsed and before any single command runs.
            if (preValidate() == false) {
                statusCode = 147;
                return;
            }

            try {
                for (int i = 0; i < indexMicroBlade.length; i++) {
                    // Remove and add as a pair so the list length stays fixed and index 1 holds
                    // the current slot. The same list is handed to singleCommand on every pass.
                    preParameters.remove(1);
                    preParameters.add(1, "" + indexMicroBlade[i]);

                    singleCommand.setConfig(config);
                    singleCommand.setPreParameters(preParameters);
                    singleCommand.setParameters(parameters);

                    // A per-target header is printed only when there is more than one target.
                    if (indexMicroBlade.length != 1) {
                        MOut.G(this).printf("[%s]:\n", indexMicroBlade[i]);
                    }

                    singleCommand.execute();
                    // Each target overwrites statusCode, so only the last target's status remains.
                    // An exception stops the remaining targets and sets 148.
                    statusCode = singleCommand.statusCode;
                }
            } catch (Exception ex) {
                MOut.G(this).println(ex.getMessage());
                statusCode = 148;
            }
            return;
        }

        processIndexes();

        if (indexes == null || indexes.length == 0) {
            return;
        }


        if (preValidate() == false) {
            statusCode = 147;
            return;
        }

        try {
            for (int i = 0; i < indexes.length; i++) {
                preParameters.remove(1);
                preParameters.add(1, "" + indexes[i]);

                singleCommand.setConfig(config);
                singleCommand.setPreParameters(preParameters);
                singleCommand.setParameters(parameters);

                if (indexes.length != 1) {
                    // %2d right-aligns the index in two columns, for example "[ 3]:".
                    MOut.G(this).printf("[%2d]:\n", (int) indexes[i]);
                }

                singleCommand.execute();
                statusCode = singleCommand.statusCode;
            }
        } catch (Exception ex) {
            MOut.G(this).println(ex.getMessage());
            statusCode = 148;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
