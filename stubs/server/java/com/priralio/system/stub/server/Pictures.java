/*
 * Stand-in for the app's own servers (not the real service): the pictures it draws itself, picture
 * codes as seven-segment digits (no fonts needed) and plain placeholder images.
 */
package com.priralio.system.stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Pictures {

    /** Segments a..g of each digit, as bits. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private Pictures() {
    }

    static byte[] code(String digits) {
        BufferedImage image = new BufferedImage(24 * digits.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x33, 0x66, 0x99));
        for (int i = 0; i < digits.length(); i++) {
            int bits = SEGMENTS[digits.charAt(i) - '0'];
            int x = 6 + 24 * i;
            int y = 6;
            if ((bits & 0x01) != 0) g.fillRect(x, y, 14, 3);
            if ((bits & 0x02) != 0) g.fillRect(x + 12, y, 3, 14);
            if ((bits & 0x04) != 0) g.fillRect(x + 12, y + 14, 3, 14);
            if ((bits & 0x08) != 0) g.fillRect(x, y + 26, 14, 3);
            if ((bits & 0x10) != 0) g.fillRect(x, y + 14, 3, 14);
            if ((bits & 0x20) != 0) g.fillRect(x, y, 3, 14);
            if ((bits & 0x40) != 0) g.fillRect(x, y + 13, 14, 3);
        }
        g.dispose();
        return png(image);
    }

    static byte[] plain(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
