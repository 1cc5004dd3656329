/*
 * Part of the stand-in for the app's backend server (the real one cannot be had): the files it
 * draws itself with java.awt (headless): captcha images, question and page cards, archives of
 * them, and short audio tones.
 */
package standin.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

final class Images {

    private static final Random RANDOM = new SecureRandom();

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private Images() {
    }

    /**
     * The captcha text drawn slanted over noise lines, as PNG.
     */
    static byte[] captcha(String text) {
        int width = 100;
        int height = 40;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(240, 244, 248));
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80)));
            g.drawLine(RANDOM.nextInt(width), RANDOM.nextInt(height), RANDOM.nextInt(width), RANDOM.nextInt(height));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
            double angle = (RANDOM.nextDouble() - 0.5) * 0.6;
            int x = 8 + i * 22;
            int y = 29 + RANDOM.nextInt(5) - 2;
            g.rotate(angle, x, y);
            g.drawString(String.valueOf(text.charAt(i)), x, y);
            g.rotate(-angle, x, y);
        }
        for (int i = 0; i < 60; i++) {
            image.setRGB(RANDOM.nextInt(width), RANDOM.nextInt(height), RANDOM.nextInt(0xFFFFFF));
        }
        g.dispose();
        return png(image);
    }

    /**
     * A white card with a title and lines of text (text the fonts cannot show is left out), as
     * PNG. Used for question, page and media images.
     */
    static byte[] card(int width, int height, String title, String... lines) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(60, 60, 60));
        g.setStroke(new BasicStroke(2));
        g.drawRect(4, 4, width - 9, height - 9);
        Font titleFont = new Font(Font.SANS_SERIF, Font.BOLD, Math.max(14, height / 8));
        Font textFont = new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(12, height / 11));
        int y = 16 + titleFont.getSize();
        g.setFont(titleFont);
        g.drawString(shown(titleFont, title), 16, y);
        g.setFont(textFont);
        for (String line : lines) {
            y += textFont.getSize() + 10;
            if (y > height - 10) break;
            g.drawString(shown(textFont, line), 16, y);
        }
        g.dispose();
        return png(image);
    }

    /**
     * A short sine tone as WAV (16 bit mono, 8 kHz).
     */
    static byte[] tone(int seconds, int frequency) {
        float rate = 8000f;
        int samples = (int) (rate * Math.max(1, seconds));
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short value = (short) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000);
            pcm[2 * i] = (byte) value;
            pcm[2 * i + 1] = (byte) (value >> 8);
        }
        AudioFormat format = new AudioFormat(rate, 16, 1, true, false);
        try (AudioInputStream stream = new AudioInputStream(new ByteArrayInputStream(pcm), format, samples)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            AudioSystem.write(stream, AudioFileFormat.Type.WAVE, output);
            return output.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A zip of the given entries (name to bytes).
     */
    static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(output)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return output.toByteArray();
    }

    /**
     * True when data is an image java.awt can read.
     */
    static boolean isImage(byte[] data) {
        try {
            return data != null && data.length > 0 && ImageIO.read(new ByteArrayInputStream(data)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    static byte[] text(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The text with the characters the font cannot show left out; letters, digits and signs
     * stay.
     */
    private static String shown(Font font, String text) {
        if (text == null) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (font.canDisplay(c)) builder.append(c);
        }
        return builder.toString().replaceAll("\\s+", " ").trim();
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", output);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return output.toByteArray();
    }
}
