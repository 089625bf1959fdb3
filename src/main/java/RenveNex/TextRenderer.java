package RenveNex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text wrapped at a fixed number of characters per line, outlined text and numbers made of
 * digit frames.
 */
public final class TextRenderer {

    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * Draws s in lines of perLine characters, GameCanvas.lineHeight apart; anchor applies to each
     * line.
     */
    public static void drawText(Graphics g, String s, int x, int y, int anchor, int charW, int perLine) {
        int lines = countLines(s, charW, perLine);
        for (int i = 0; i < lines; i++) {
            int end = Math.min((i + 1) * perLine, s.length());
            g.drawString(s.substring(i * perLine, end), x, y + i * GameCanvas.lineHeight, anchor);
        }
    }

    public static int countLines(String s, int charW, int perLine) {
        return (s.length() + perLine - 1) / perLine;
    }

    /**
     * Draws value, zero padded to minDigits, with frames 0-9 of action style of digits. Each digit
     * advances by its frame's boxWidth. With a RIGHT anchor x is the right edge, otherwise the left.
     */
    public static void drawNumber(Graphics g, SpriteAnimation digits, int style, int minDigits, int value, int x, int y, int anchor) {
        // A negative value shows as 0.
        if (value < 0) {
            value = 0;
        }
        StringBuffer text = new StringBuffer().append(value);
        while (text.length() < minDigits) {
            text.insert(0, '0');
        }
        digits.sprite.setAction(style);
        if ((anchor & Graphics.RIGHT) != 0) {
            for (int i = 0; i < text.length(); i++) {
                digits.sprite.showFrame(text.charAt(i) - '0');
                x -= digits.sprite.boxWidth;
            }
        }
        for (int i = 0; i < text.length(); i++) {
            digits.sprite.showFrame(text.charAt(i) - '0');
            digits.sprite.paint(g, x, y);
            x += digits.sprite.boxWidth;
        }
    }

    /**
     * Draws s in outlineColor shifted by outline px up, down, left and right, then in textColor on
     * top.
     */
    public static void drawOutlined(Graphics g, String s, int x, int y, int anchor, int outline, int textColor, int outlineColor) {
        g.setColor(outlineColor);
        g.drawString(s, x - outline, y, anchor);
        g.drawString(s, x + outline, y, anchor);
        g.drawString(s, x, y - outline, anchor);
        g.drawString(s, x, y + outline, anchor);
        g.setColor(textColor);
        g.drawString(s, x, y, anchor);
    }

    /**
     * drawText in textColor; returns the number of lines.
     */
    public static int drawWrapped(Graphics g, String s, int x, int y, int anchor, int charW, int perLine, int outlineColor, int textColor) {
        g.setColor(textColor);
        drawText(g, s, x, y, anchor, charW, perLine);
        return countLines(s, charW, perLine);
    }
}
