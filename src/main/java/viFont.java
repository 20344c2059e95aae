/*
 * Draws text pixel by pixel from a built-in bitmap table of printable ASCII glyphs, each 10
 * columns by 13 rows. Accented letters are drawn as their plain base letter, and a tone mark of
 * one or two extra pixels is added above or below it. drawString and drawChars both go through
 * drawCharsInternal, which sets the colour and walks the characters. For each one it handles
 * newlines and wrapping, measures the glyph's advance from its bitmap, plots it with 1x1 fillRect
 * calls, then adds the mark chosen by accent(). drawCharsCurrent bypasses the table and draws with
 * a platform font. The only shared state is the static glyph table, and the Graphics colour or
 * font stays changed after each call.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class viFont 
{
    /**
     * Folds each listed accented letter onto its unaccented ASCII letter, keeping its case; any
     * other char, including plain ASCII, comes back unchanged. Marks other than the five tone
     * codes, such as a circumflex, breve or stroke, leave no trace once the base letter is drawn.
     * For example, 0x1EA5 becomes 'a' here and gives code 1 in accent(), so it is drawn as 'a'
     * with the two-pixel mark 1.
     */
    private static char base(char c) {
        switch(c) {
            case 0x1EA0: return 'A'; 
            case 0x1EA1: return 'a'; 
            case 0x1EA2: return 'A'; 
            case 0x1EA3: return 'a'; 
            case 0x1EA4: return 'A'; 
            case 0x1EA5: return 'a'; 
            case 0x1EA6: return 'A'; 
            case 0x1EA7: return 'a'; 
            case 0x1EA8: return 'A'; 
            case 0x1EA9: return 'a'; 
            case 0x1EAA: return 'A'; 
            case 0x1EAB: return 'a'; 
            case 0x1EAC: return 'A'; 
            case 0x1EAD: return 'a'; 
            case 0x0102: return 'A'; 
            case 0x0103: return 'a'; 
            case 0x1EAE: return 'A'; 
            case 0x1EAF: return 'a'; 
            case 0x1EB0: return 'A'; 
            case 0x1EB1: return 'a'; 
            case 0x1EB2: return 'A'; 
            case 0x1EB3: return 'a'; 
            case 0x1EB4: return 'A'; 
            case 0x1EB5: return 'a'; 
            case 0x1EB6: return 'A'; 
            case 0x1EB7: return 'a'; 
            case 0x1EB8: return 'E'; 
            case 0x1EB9: return 'e'; 
            case 0x1EBA: return 'E'; 
            case 0x1EBB: return 'e'; 
            case 0x1EBC: return 'E'; 
            case 0x1EBD: return 'e'; 
            case 0x1EBE: return 'E'; 
            case 0x1EBF: return 'e'; 
            case 0x1EC0: return 'E'; 
            case 0x1EC1: return 'e'; 
            case 0x1EC2: return 'E'; 
            case 0x1EC3: return 'e'; 
            case 0x1EC4: return 'E'; 
            case 0x1EC5: return 'e'; 
            case 0x1EC6: return 'E'; 
            case 0x1EC7: return 'e'; 
            case 0x1EC8: return 'I'; 
            case 0x1EC9: return 'i'; 
            case 0x1ECA: return 'I'; 
            case 0x1ECB: return 'i'; 
            case 0x1ECC: return 'O'; 
            case 0x01A0: return 'O'; 
            case 0x1ECD: return 'o'; 
            case 0x01A1: return 'o'; 
            case 0x1ECE: return 'O'; 
            case 0x1ECF: return 'o'; 
            case 0x1ED0: return 'O'; 
            case 0x1ED1: return 'o'; 
            case 0x1ED2: return 'O'; 
            case 0x1ED3: return 'o'; 
            case 0x1ED4: return 'O'; 
            case 0x1ED5: return 'o'; 
            case 0x1ED6: return 'O'; 
            case 0x1ED7: return 'o'; 
            case 0x1ED8: return 'O'; 
            case 0x1ED9: return 'o'; 
            case 0x1EDA: return 'O'; 
            case 0x1EDB: return 'o'; 
            case 0x1EDC: return 'O'; 
            case 0x1EDD: return 'o'; 
            case 0x1EDE: return 'O'; 
            case 0x1EDF: return 'o'; 
            case 0x1EE0: return 'O'; 
            case 0x1EE1: return 'o'; 
            case 0x1EE2: return 'O'; 
            case 0x1EE3: return 'o'; 
            case 0x1EE4: return 'U'; 
            case 0x0168: return 'U'; 
            case 0x1EE5: return 'u'; 
            case 0x0169: return 'u'; 
            case 0x1EE6: return 'U'; 
            case 0x1EE7: return 'u'; 
            case 0x1EE8: return 'U'; 
            case 0x01AF: return 'U'; 
            case 0x1EE9: return 'u'; 
            case 0x01B0: return 'u'; 
            case 0x1EEA: return 'U'; 
            case 0x1EEB: return 'u'; 
            case 0x1EEC: return 'U'; 
            case 0x1EED: return 'u'; 
            case 0x1EEE: return 'U'; 
            case 0x1EEF: return 'u'; 
            case 0x1EF0: return 'U'; 
            case 0x1EF1: return 'u'; 
            case 0x1EF2: return 'Y'; 
            case 0x00DD: return 'Y'; 
            case 0x1EF3: return 'y'; 
            case 0x00FD: return 'y'; 
            case 0x1EF4: return 'Y'; 
            case 0x1EF5: return 'y'; 
            case 0x1EF6: return 'Y'; 
            case 0x1EF7: return 'y'; 
            case 0x1EF8: return 'Y'; 
            case 0x1EF9: return 'y'; 
            case 0x00E0: return 'a'; 
            case 0x00C0: return 'A'; 
            case 0x00E8: return 'e'; 
            case 0x00C8: return 'E'; 
            case 0x00EC: return 'i'; 
            case 0x00CC: return 'I'; 
            case 0x00F2: return 'o'; 
            case 0x00D2: return 'O'; 
            case 0x00F9: return 'u'; 
            case 0x00D9: return 'U'; 
            case 0x0111: return 'd'; 
            case 0x0110: return 'D'; 
            case 0x00E3: return 'a'; 
            case 0x00C3: return 'A'; 
            case 0x00F5: return 'o'; 
            case 0x00D5: return 'O'; 
            case 0x0129: return 'i'; 
            case 0x0128: return 'I'; 
            case 0x00E1: return 'a'; 
            case 0x00C1: return 'A'; 
            case 0x00E9: return 'e'; 
            case 0x00C9: return 'E'; 
            case 0x00ED: return 'i'; 
            case 0x00CD: return 'I'; 
            case 0x00F3: return 'o'; 
            case 0x00D3: return 'O'; 
            case 0x00FA: return 'u'; 
            case 0x00DA: return 'U'; 
            case 0x00E2: return 'a'; 
            case 0x00C2: return 'A'; 
            case 0x00EA: return 'e'; 
            case 0x00CA: return 'E'; 
            case 0x00F4: return 'o'; 
            case 0x00D4: return 'O'; 
            default: return c;
        }
    }

    /**
     * Returns the code of the tone mark to draw over or under the folded letter, from 1 to 5,
     * matching the branches in drawCharsInternal. Every other char gives 0, so no extra pixels are
     * drawn: plain ASCII, and letters such as 0x0102, 0x00C2 or 0x0111 whose only mark is not one
     * of these tones. A new code here needs a new branch there.
     */
    private static int accent(char c) {
        switch(c) {
            case 0x1EA6:
            case 0x1EA7:
            case 0x1EB0:
            case 0x1EB1:
            case 0x1EC0:
            case 0x1EC1:
            case 0x1ED2:
            case 0x1ED3:
            case 0x1EDC:
            case 0x1EDD:
            case 0x1EEA:
            case 0x1EEB:
            case 0x1EF2:
            case 0x1EF3:
            case 0x00C8:
            case 0x00E8:
            case 0x00CC:
            case 0x00EC:
            case 0x00D2:
            case 0x00F2:
            case 0x00D9:
            case 0x00F9:
            case 0x00C0: 
            case 0x00E0: return 2; 
            case 0x1EA4:
            case 0x1EA5:
            case 0x1EAE:
            case 0x1EAF:
            case 0x1EBE:
            case 0x1EBF:
            case 0x1ED0:
            case 0x1ED1:
            case 0x1EDA:
            case 0x1EDB:
            case 0x1EE8:
            case 0x1EE9:
            case 0x00C1:
            case 0x00E1:
            case 0x00C9:
            case 0x00E9:
            case 0x00CD:
            case 0x00ED:
            case 0x00D3:
            case 0x00F3:
            case 0x00DA:
            case 0x00FA:
            case 0x00DD: 
            case 0x00FD: return 1; 
            case 0x1EA2:
            case 0x1EA3:
            case 0x1EA8:
            case 0x1EA9:
            case 0x1EB2:
            case 0x1EB3:
            case 0x1EBA:
            case 0x1EBB:
            case 0x1EC2:
            case 0x1EC3:
            case 0x1EC8:
            case 0x1EC9:
            case 0x1ECE:
            case 0x1ECF:
            case 0x1ED4:
            case 0x1ED5:
            case 0x1EDE:
            case 0x1EDF:
            case 0x1EE6:
            case 0x1EE7:
            case 0x1EEC:
            case 0x1EED:
            case 0x1EF6:
            case 0x1EF7: return 3; 
            case 0x1EAA:
            case 0x1EAB:
            case 0x1EB4:
            case 0x1EB5:
            case 0x1EBC:
            case 0x1EBD:
            case 0x1EC4:
            case 0x1EC5:
            case 0x1ED6:
            case 0x1ED7:
            case 0x1EE0:
            case 0x1EE1:
            case 0x1EEE:
            case 0x1EEF:
            case 0x1EF8:
            case 0x1EF9:
            case 0x00C3: 
            case 0x00E3:
            case 0x00D5: 
            case 0x00F5:
            case 0x0168:  
            case 0x0169:
            case 0x0128:  
            case 0x0129: return 4; 
            case 0x1EA1:
            case 0x1EAD:
            case 0x1EB6:
            case 0x1EB7:
            case 0x1EB8:
            case 0x1EB9:
            case 0x1EC6:
            case 0x1EC7:
            case 0x1ECA:
            case 0x1ECB:
            case 0x1ECC:
            case 0x1ECD:
            case 0x1ED8:
            case 0x1ED9:
            case 0x1EE2:
            case 0x1EE3:
            case 0x1EE4:
            case 0x1EE5:
            case 0x1EF0:
            case 0x1EF1:
            case 0x1EF4:
            case 0x1EF5:
            case 0x1EA0: 
            case 0x1EAC: return 5; 
            default: return 0;
        }
    }

    // 13 rows of 10-bit pixel masks per glyph, for characters 32..126
    private static final short[] glyphRows = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 96, 96, 96, 96, 96, 96, 0, 96, 96, 0,
            0, 0, 0, 400, 400, 400, 400, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 72, 88, 508, 208, 176, 1016, 416, 352, 0, 0, 0,
            96, 96, 240, 496, 480, 240, 120, 120, 504, 240, 96, 96, 0, 0, 448, 832, 832, 472, 96, 312, 44, 44, 56, 0, 0,
            0, 0, 224, 400, 448, 192, 492, 892, 828, 440, 508, 0, 0, 0, 0, 96, 96, 96, 96, 0, 0, 0, 0, 0, 0, 0, 48, 96,
            96, 96, 192, 192, 192, 192, 96, 96, 96, 48, 0, 192, 64, 96, 96, 96, 96, 96, 96, 96, 96, 64, 192, 0, 0, 0,
            96, 376, 240, 240, 376, 96, 0, 0, 0, 0, 0, 0, 0, 0, 96, 96, 96, 1020, 1020, 96, 96, 96, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 96, 96, 96, 192, 0, 0, 0, 0, 0, 0, 240, 240, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 96, 96,
            0, 0, 0, 0, 24, 24, 48, 48, 32, 96, 64, 192, 128, 384, 256, 0, 0, 240, 440, 408, 504, 504, 408, 408, 440,
            240, 0, 0, 0, 0, 480, 96, 96, 96, 96, 96, 96, 96, 504, 0, 0, 0, 0, 240, 312, 24, 56, 48, 96, 192, 384, 504,
            0, 0, 0, 0, 240, 280, 24, 240, 56, 24, 24, 280, 496, 0, 0, 0, 0, 48, 112, 240, 432, 304, 504, 48, 48, 48, 0,
            0, 0, 0, 496, 384, 384, 496, 312, 24, 24, 312, 240, 0, 0, 0, 0, 240, 456, 384, 496, 408, 408, 408, 408, 240,
            0, 0, 0, 0, 504, 24, 48, 48, 112, 96, 96, 192, 192, 0, 0, 0, 0, 240, 408, 408, 240, 408, 408, 408, 408, 240,
            0, 0, 0, 0, 240, 440, 408, 408, 440, 248, 24, 304, 224, 0, 0, 0, 0, 0, 0, 96, 96, 0, 0, 0, 96, 96, 0, 0, 0,
            0, 0, 0, 96, 96, 0, 0, 0, 96, 96, 96, 192, 0, 0, 0, 0, 8, 120, 480, 896, 480, 120, 8, 0, 0, 0, 0, 0, 0, 0,
            1016, 1016, 0, 1016, 1016, 0, 0, 0, 0, 0, 0, 0, 768, 480, 120, 24, 120, 480, 768, 0, 0, 0, 0, 240, 280, 24,
            48, 96, 96, 0, 96, 96, 0, 0, 0, 0, 240, 392, 376, 840, 968, 712, 968, 840, 376, 392, 248, 0, 0, 96, 240,
            240, 240, 400, 504, 408, 280, 780, 0, 0, 0, 0, 496, 408, 408, 408, 496, 408, 408, 408, 504, 0, 0, 0, 0, 112,
            200, 384, 384, 384, 384, 384, 200, 112, 0, 0, 0, 0, 496, 440, 408, 408, 408, 408, 408, 440, 496, 0, 0, 0, 0,
            504, 384, 384, 384, 504, 384, 384, 384, 504, 0, 0, 0, 0, 504, 384, 384, 384, 504, 384, 384, 384, 384, 0, 0,
            0, 0, 240, 456, 384, 384, 440, 408, 408, 472, 248, 0, 0, 0, 0, 408, 408, 408, 408, 504, 408, 408, 408, 408,
            0, 0, 0, 0, 504, 96, 96, 96, 96, 96, 96, 96, 504, 0, 0, 0, 0, 248, 56, 56, 56, 56, 56, 48, 304, 496, 0, 0,
            0, 0, 408, 440, 496, 480, 480, 432, 432, 408, 412, 0, 0, 0, 0, 384, 384, 384, 384, 384, 384, 384, 384, 504,
            0, 0, 0, 0, 920, 920, 1016, 1016, 872, 872, 776, 776, 776, 0, 0, 0, 0, 408, 408, 472, 472, 504, 440, 440,
            440, 408, 0, 0, 0, 0, 240, 408, 408, 408, 920, 408, 408, 408, 240, 0, 0, 0, 0, 496, 408, 408, 408, 408, 496,
            384, 384, 384, 0, 0, 0, 0, 240, 408, 408, 408, 920, 408, 408, 408, 240, 56, 16, 0, 0, 496, 440, 408, 408,
            440, 496, 432, 408, 412, 0, 0, 0, 0, 240, 408, 384, 448, 240, 56, 24, 280, 240, 0, 0, 0, 0, 1016, 96, 96,
            96, 96, 96, 96, 96, 96, 0, 0, 0, 0, 408, 408, 408, 408, 408, 408, 408, 408, 240, 0, 0, 0, 0, 792, 408, 408,
            408, 432, 240, 240, 240, 224, 0, 0, 0, 0, 780, 780, 876, 876, 1016, 504, 504, 408, 408, 0, 0, 0, 0, 920,
            408, 240, 240, 96, 240, 240, 408, 920, 0, 0, 0, 0, 796, 408, 440, 240, 224, 96, 96, 96, 96, 0, 0, 0, 0, 504,
            24, 56, 112, 96, 224, 448, 384, 504, 0, 0, 112, 64, 64, 64, 64, 64, 64, 64, 64, 64, 64, 112, 0, 0, 0, 256,
            384, 128, 192, 64, 96, 32, 48, 48, 24, 24, 224, 96, 96, 96, 96, 96, 96, 96, 96, 96, 96, 224, 0, 0, 0, 96,
            240, 440, 280, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 192, 96, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 240, 280, 24, 504, 408, 408, 504, 0, 0, 384, 384, 384, 384, 496, 408, 408, 408, 408,
            408, 496, 0, 0, 0, 0, 0, 0, 112, 200, 384, 384, 384, 200, 240, 0, 0, 24, 24, 24, 24, 248, 440, 408, 920,
            408, 440, 248, 0, 0, 0, 0, 0, 0, 240, 408, 408, 504, 384, 392, 240, 0, 0, 56, 96, 96, 96, 504, 96, 96, 96,
            96, 96, 96, 0, 0, 0, 0, 0, 0, 248, 440, 408, 408, 408, 440, 248, 24, 312, 384, 384, 384, 384, 496, 408, 408,
            408, 408, 408, 408, 0, 0, 96, 96, 0, 0, 480, 96, 96, 96, 96, 96, 508, 0, 0, 112, 112, 0, 0, 240, 112, 112,
            112, 112, 112, 112, 96, 96, 384, 384, 384, 384, 408, 432, 480, 480, 432, 408, 408, 0, 0, 960, 192, 192, 192,
            192, 192, 192, 192, 192, 96, 120, 0, 0, 0, 0, 0, 0, 1016, 872, 872, 872, 872, 872, 872, 0, 0, 0, 0, 0, 0,
            496, 408, 408, 408, 408, 408, 408, 0, 0, 0, 0, 0, 0, 240, 408, 408, 408, 408, 408, 240, 0, 0, 0, 0, 0, 0,
            496, 408, 408, 408, 408, 408, 496, 384, 384, 0, 0, 0, 0, 248, 440, 408, 920, 408, 440, 248, 24, 24, 0, 0, 0,
            0, 248, 224, 192, 192, 192, 192, 192, 0, 0, 0, 0, 0, 0, 240, 400, 448, 240, 56, 280, 240, 0, 0, 0, 0, 192,
            192, 504, 192, 192, 192, 192, 224, 120, 0, 0, 0, 0, 0, 0, 408, 408, 408, 408, 408, 440, 248, 0, 0, 0, 0, 0,
            0, 408, 408, 408, 176, 240, 240, 224, 0, 0, 0, 0, 0, 0, 780, 780, 872, 360, 504, 504, 408, 0, 0, 0, 0, 0, 0,
            408, 240, 240, 96, 240, 504, 408, 0, 0, 0, 0, 0, 0, 920, 408, 408, 240, 240, 240, 96, 96, 224, 0, 0, 0, 0,
            504, 56, 112, 96, 192, 448, 504, 0, 0, 56, 96, 96, 96, 96, 96, 448, 96, 96, 96, 96, 56, 0, 96, 96, 96, 96,
            96, 96, 96, 96, 96, 96, 96, 96, 96, 448, 96, 96, 96, 96, 96, 56, 96, 96, 96, 96, 448, 0, 0, 0, 0, 0, 0, 0,
            448, 56, 0, 0, 0, 0, 0};
    
    /**
     * Draws the slice data[offset..offset+len) with its first line's glyph top-left at (x, y).
     * Lines wrap once they pass maxLineWidth pixels from the starting x, and each new line sits
     * upheight pixels below the last. The colour is set only when callsetcolor is true. Returns
     * offset + len, the index just past the slice.
     */
    private static int drawCharsInternal(Graphics graphics, char[] data, int offset, int len, int x, int y, int maxLineWidth, int upheight, int color, boolean callsetcolor)
    {
        // These sizes must match the table's layout: 10 bits per row and 13 rows per glyph, so
        // glyph cc's row j is glyphRows[j + cc * h].
        int w = 10, h = 13;
        int i, j;
        // The starting x is kept so that both a newline and a wrap can return to the left edge.
        int offx = x;
        int lines_drawn = 0;
        int charwidth = 0;
        short c = 0;
        
        if(callsetcolor)
        {
        	graphics.setColor(color);
        }
        
        for(i = offset; i < offset + len; i ++)
        {
            // Stops early if the slice runs past the array's end; the return value is still offset
            // + len.
            if(i >= data.length) break;

            c = (short)data[i];
            
            // A newline only moves down a line and back to offx; it draws nothing and takes no
            // width.
            if (c == '\n') 
			{
				lines_drawn ++;
				x = offx;
				continue;
			}
			
            // Only the folded letter is looked up in the table, while the original data[i] is kept
            // for accent() further down.
            c = (short)base((char)c);
            
            short cc = (short)(c - 32);
            // The table has 95 glyphs for characters 32 to 126. Anything outside that range after
            // folding uses slot 0, the entry for character 32.
            if(cc < 0 || cc >= 95) cc = 0;
        	
        	charwidth = 0;
        	
        	// The width of a non-space glyph comes from its rightmost lit column across all 13
        	// rows. For example, a row mask of 504 sets bits 8 to 3, which are columns k = 1 to 6,
        	// so charwidth reaches 6.
        	if(c != ' ')
        	{
	        	for(j = 0; j < h; j ++)
				{
					short ch = (short)(glyphRows[j + cc * h] & 0x03FF);
					for (int k = 0; k < w; k++) 
					{
						if ((ch & (1 << (9 - k))) != 0) 
							if(k > charwidth) charwidth = k;
					}
				}
	        	// The advance is two less than the rightmost lit column, but never below 3 when
	        	// that column is 0 to 2. The column-6 example gives an advance of 4; column 3
	        	// gives 1; a glyph with no lit pixel gives 3.
	        	charwidth = charwidth < 3 ? 3 : charwidth - 2;
        	}
        	else
        	{
        		// A space skips the measuring loop and always advances a fixed 10 pixels.
        		charwidth = 10;
        	}
            
            // The wrap test runs before drawing, so a character that would end past maxLineWidth
            // starts the next line. If maxLineWidth is smaller than a character's advance, the
            // test passes even at the left edge, and that character gets its own new line.
            if(x - offx + charwidth > maxLineWidth)
            {
                lines_drawn ++;
                x = offx;
            }
            // Plots each lit bit as a 1x1 rectangle. Bit 9 is the leftmost column (k = 0), and row
            // j lands at y + lines_drawn * upheight + j.
            for(j = 0; j < h; j ++)
            {
            	int k = 0;
                short ch = (short)(glyphRows[j + cc * h] & 0x03FF);
                while(k < w)
                {
                    if((ch & (1 << (9 - k))) != 0)
                    {
                        graphics.fillRect(x + k, y + lines_drawn * upheight + j, 1, 1);
                    }
                    k ++;
                }
            }
            // The unfolded char is read here because base() has already stripped the mark from c.
            int mark = accent(data[i]);
            if(mark == 1)	// Sac
            {
            	// w / 3 is 3, so the mark pixels sit around columns 2 and 3 of the glyph. Rows -1
            	// and -2 are above the line's top, so callers need at least two free pixel rows
            	// above y. Mark 1 rises to the right: (x+2, top-1), then (x+3, top-2).
            	graphics.fillRect(x + (w / 3) - 1, y + lines_drawn * upheight - 1, 1, 1);
            	graphics.fillRect(x + (w / 3), y + lines_drawn * upheight - 2, 1, 1);
            }
            else if(mark == 2) // Huyen
            {
            	// Mark 2 is a single pixel at (x+2, top-2).
            	graphics.fillRect(x + (w / 3) - 1, y + lines_drawn * upheight - 2, 1, 1);                	
            }
            else if(mark == 3) // Hoi
            {
            	// Mark 3 puts two pixels in row top-2 at columns 1 and 4.
            	graphics.fillRect(x + (w / 3) - 2, y + lines_drawn * upheight - 2, 1, 1);
            	graphics.fillRect(x + (w / 3) + 1, y + lines_drawn * upheight - 2, 1, 1);
            }
            else if(mark == 4) // Nga
            {
            	// Mark 4 is the mirror of mark 1, falling to the right: (x+2, top-2), then (x+3,
            	// top-1).
            	graphics.fillRect(x + (w / 3) - 1, y + lines_drawn * upheight - 2, 1, 1);
            	graphics.fillRect(x + (w / 3), y + lines_drawn * upheight - 1, 1, 1);
            }
            else if(mark == 5) // NangBelow
            {
            	// Row h (13) is just below the glyph's last row. When upheight is 13, this pixel
            	// lands on the first row of the next line.
            	graphics.fillRect(x + (w / 3) - 1, y + lines_drawn * upheight + h, 1, 1);
            }
            // The pen moves by the measured advance, which is smaller than the glyph's drawn
            // extent.
            x += charwidth;
        }

        // This is offset + len even when the loop broke at the array's end.
        return offset + len;
    }
    
    public static void drawString(Graphics g, String text, int x, int y, int anchor, int color)
    {
    	if(text == null) return;
    	// Draws the whole string with a fixed wrap width of 240 pixels and a line pitch of 13,
    	// equal to the glyph height.
    	drawChars(g, text.toCharArray(), 0, text.length(), x, y, 240, 13, color);
    }
    
    public static int drawChars(Graphics graphics, char[] data, int offset, int len, int x, int y, int maxLineWidth, int upheight, int color)
    {
    	// Always sets the colour, so the Graphics keeps this colour after the call.
    	return drawCharsInternal(graphics, data, offset, len, x, y, maxLineWidth, upheight, color, true);
    }
    
    public static void drawCharsCurrent(Graphics g, char[] data, int offset, int len, int x, int y, int anchor)
    {
        // Font.getFont(0, 0, 8) asks MIDP for the system face, plain style and small size. The
        // font stays set on g for later drawing, and the slice is copied into a String, which
        // validates offset and len.
        g.setFont(Font.getFont(0, 0, 8));
        g.drawString(new String(data, offset, len), x, y, anchor);
    }
}
