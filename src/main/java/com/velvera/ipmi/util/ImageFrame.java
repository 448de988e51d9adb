package com.velvera.ipmi.util;

import java.awt.MediaTracker;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * A window that shows the picture at an address (the board picture of the shell).
 */
public class ImageFrame extends JFrame {

    public ImageFrame(String picLink) throws IOException {
        super(picLink);
        ImageIcon icon = new ImageIcon(new URL(picLink));
        if (icon.getImageLoadStatus() != MediaTracker.COMPLETE) {
            dispose();
            throw new IOException("Cannot load picture " + picLink);
        }
        getContentPane().add(new JScrollPane(new JLabel(icon)));
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
