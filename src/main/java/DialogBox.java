/*
 * Holds a single dialog box that types text out one character per paint call, splits it into
 * pages, and draws several panel styles on a 240-wide, 320-high layout. A caller opens it with
 * start, setSubtitles, setChoice or setOptions, which set kind, mode and the character buffer and
 * raise InputState.dialogOpen. Each paint call (or paintWithOptions for menus) advances the typing
 * through advanceText and then draws. handleInput reacts to key 144 to fast-forward, turn the page
 * or close. Text may carry '#'+digit color escapes and '$' markers; pendingChars and offset count
 * the buffer slots those use, so each page starts at the right index. Fixed-text kinds play an
 * expanding panel animation in drawPanel before their text appears.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Only one instance exists, created lazily by getInstance, and every dialog shares its fields, so
 * opening a new dialog overwrites the state of the current one.
 */
public final class DialogBox {
    public static byte sharedMode;
    private static DialogBox instance;
    /**
     * Buffer being typed out, which may contain '#'+digit color escapes and '$' markers; set by
     * reset or setSubtitles.
     */
    private char[] text;
    private char[] subText;
    private char[] title;
    private int mode;
    /**
     * Zero-based page number; the first visible buffer index is charsPerLine * lineIndex + offset.
     */
    private int lineIndex;
    /**
     * Exclusive end of the revealed characters; it is clamped to text.length when everything is
     * shown, which is the value the closing and menu checks test.
     */
    private int charPos;
    /**
     * Typing steps per page, set to twice lineWidth; a page ends once tickCount reaches it.
     */
    private int charsPerLine;
    /**
     * Row width passed to drawGridChar; it is static, so the most recent reset or setSubtitles
     * decides it for every later draw.
     */
    private static int lineWidth;
    /**
     * 0 while characters are being revealed, 1 while waiting for a key with the blinking continue
     * marker.
     */
    private int state = 0;
    /**
     * Counts 1 to 10 and wraps to 0 while waiting; the marker shows only above 5.
     */
    private int blinkTimer = 0;
    public int color;
    /**
     * Set to 1 when a '$' is drawn as the last buffer character; handleInput then closes through
     * advanceLine instead of a normal page turn.
     */
    private byte lineDone;
    /**
     * Negative values select built-in styles in paint (-10 choice, -8 subtitles, -7, -6, -5); any
     * other value picks a speaker header and the portrait layout.
     */
    private byte kind = 0;
    /**
     * Shared image drawn by the default kind; cleared whenever a dialog closes through handleInput
     * or advanceLine.
     */
    public static Image portrait;
    private byte panelHeight;
    private byte lineHeight;
    private String currentText = "";
    private int panelY;
    /**
     * Escape characters consumed on the current page; they fill buffer slots but no cells, so they
     * are added to offset when the page turns.
     */
    private int pendingChars = 0;
    private int offset = 0;
    private int defaultColor = 0;
    /**
     * -1 means the base color is used at the next draw; after a page turn inside a colored run it
     * takes lastColor.
     */
    private int drawColor = -1;
    /**
     * Color set by the last '#' escape, or -1 after a '$'; it carries a colored run onto the next
     * page.
     */
    private int lastColor = -1;
    /**
     * Set to 1 by a '#' escape so the step that reveals the next character can check whether it
     * lands on a page boundary.
     */
    private byte escapeFlag;
    /**
     * Typing steps taken on the current page; it is compared with charsPerLine to end the page.
     */
    private short tickCount;
    /**
     * Cells per row for the flowing -6 layout, together with multiline and rowCount set by start.
     */
    private byte charsPerRow;
    private boolean multiline;
    private byte rowCount;
    /**
     * Choice parameters stored by setChoice and read by drawChoice; their meaning depends on
     * choiceMode and choiceKind.
     */
    private int choiceMode;
    private int choiceSprite;
    private int choiceValue;
    private int choiceKind;
    private int choiceSub;
    private int titleColor;
    /**
     * Set by setOptions and cleared when key 16 confirms a selection in paintWithOptions.
     */
    public static boolean visible = false;
    private String[] options;
    /**
     * Index into options; entry 0 holds the prompt, so the choices run from 1 to options.length -
     * 1.
     */
    public byte selectedOption = 1;
    /**
     * Half-width and half-height of the growing panel while animState is 0; frameCounter is the
     * step count t that drives them.
     */
    private short boxWidth;
    private short boxHeight;
    private short frameCounter;
    private short animState;

    private DialogBox() {
    }

    public static DialogBox getInstance() {
        if (instance == null) {
            instance = new DialogBox();
        }
        return instance;
    }

    public final void paint(Graphics graphics) {
        // Panel geometry is rewritten on every call, as paintWithOptions also does, before the
        // typing step.
        this.panelY = 45;
        this.panelHeight = 60;
        this.lineHeight = (byte)(GameConfig.lineGap + 2);
        // The choice kind has no typed buffer, so it skips the typing step; every other kind
        // reveals one more character per call.
        if(kind != -10)
        advanceText();
        switch (this.kind) {
        case -10:
            // Choice modes 0 and 1 use a 30-high panel at y 145; modes 2 and 3 draw two rows in a
            // 40-high panel at y 140.
            switch (choiceMode) {
                case 0:
                case 1:
                    this.drawPanel(graphics, 0, 145, 240, 30);
                    break;
                default:
                    this.drawPanel(graphics, 0, 140, 240, 40);
            }
            // Content appears only after drawPanel has finished opening and set animState to 1;
            // mode 0 is drawn at x 128, all others at x 105.
            if (this.animState == 1) {
            	if(choiceMode == 0) {
                    this.drawChoice(graphics, 11458768, 128, 165, 33);
            		return;
            	}else
            	this.drawChoice(graphics, 11458768, 105, 165, 33);
                return;
            }
            return;
        case -8:
            this.drawPanel(graphics, 0, 135, 240, 50);
            if (this.animState == 1) {
                graphics.setColor(this.color);
                // Anchor 17 is HCENTER|TOP, so both lines are centered on x 120, at rows 148 and
                // 172 shifted up by the global yOffset.
                viFont.drawCharsCurrent(graphics, this.text, 0, this.text.length, 120, 148 - GameConfig.yOffset, 17);
                viFont.drawCharsCurrent(graphics, this.subText, 0, this.subText.length, 120, 172 - GameConfig.yOffset, 17);
                return;
            }
            return;
        case -7:
            this.drawPanel(graphics, 0, 144, 240, 32);
            if (this.animState == 1) {
                graphics.setColor(this.color);
                viFont.drawCharsCurrent(graphics, this.text, 0, this.text.length, 120, 160 - GameConfig.yOffset, 17);
                return;
            }
            return;
        case -6:
            // The panel is centered on y 160 and grows 30 pixels per row: with rowCount 3 it spans
            // y 115 to 205.
            if (this.multiline) {
            	this.drawPanel(graphics, 0, 160 - 15 * rowCount, 240, 30 * rowCount);
                if (this.animState == 1) {
                    graphics.setColor(this.color);
                    int column = 0;
                    int row = 0;
                    for (int i = 0; i < this.text.length; ++i) {
                        // Characters flow row by row, charsPerRow to a row, starting 11 * rowCount
                        // above y 160 and lineGap pixels apart.
                        TextWrapper.drawFlowChar(graphics, this.text[i], column, 5, 160 - 11 * rowCount + row * GameConfig.lineGap, 0);
                        if (++column >= charsPerRow) {
                            column = 0;
                            ++row;
                        }
                    }
                    return;
                }
            } else {
            	this.drawPanel(graphics, 0, 145, 240, 30);
                if (this.animState == 1) {
                    graphics.setColor(this.color);
                    viFont.drawCharsCurrent(graphics, this.text, 0, this.text.length,  120, 160 - GameConfig.yOffset + 1, 17);
                    return;
                }
            }
            return;
        case -5:
            this.drawText(graphics, this.color);
            return;
        default:
            // The portrait is placed relative to the panel top 320 - panelHeight, which is 260.
            if (portrait != null) {
                GraphicsUtil.drawImage(graphics, portrait, 0, 240, 320 - this.panelHeight, 40);
            }
            // The base color 11458768 is 0xAED8D0, the same value drawPanel uses for its border.
            this.drawText(graphics, 11458768);
        }
    }

    /**
     * Draws the background, the header chosen by mode, then the revealed slice of the current
     * page; drawing a '$' that is the last buffer character also marks the dialog finished.
     */
    private void drawText(Graphics graphics, int baseColor) {
        drawBackground(graphics, panelHeight);
        switch (this.mode) {
        case 0:
            // Negative speaker kinds index TextTable as -(kind + 2): kind -3 reads entries[1] and
            // kind -2 reads entries[0]. Positive kinds read DialogManager.entries[kind - 1].
            if (this.kind < 0) {
                this.currentText = TextTable.entries[-(this.kind + 2)];
            } else {
                this.currentText = DialogManager.entries[this.kind - 1];
            }
            // The header tab fits the name: 10 characters at charWidth 8 give a 95-pixel tab,
            // drawn by drawFrame just above the panel.
            int frameWidth = this.currentText.length() * GameConfig.charWidth + 15;
            int frameX = 0;
            int frameY = 320 - this.panelHeight - GameConfig.lineGap - 6;
            this.drawFrame(graphics, frameWidth, frameX, frameY);
            GraphicsUtil.drawString(graphics, this.currentText, 5, 320 - this.panelHeight - 4, 36, 16776960);
            break;
        case 1:
            // Mode 1 has no header; it forces the kind's color, so the base-color fallback below
            // does not apply.
            this.drawColor = this.color;
            break;
        case 2:
            this.currentText = "Gợi ý nhiệm vụ";
            frameWidth = this.currentText.length() * GameConfig.charWidth + 15;
            frameX = 0;
            frameY = 320 - this.panelHeight - GameConfig.lineGap - 6;
            this.drawFrame(graphics, frameWidth, frameX, frameY);
            GraphicsUtil.drawString(graphics, this.currentText, 5, 320 - this.panelHeight - 4, 36, this.color);
            break;
        case 3:
            this.currentText = "Gợi ý tiền thưởng";
            GraphicsUtil.drawRegion(graphics, GameScreen.getInstance().dialogImage, 0, 60, 119, 22, 0, 0, 320 - this.panelHeight - GameConfig.lineGap - 6);
            GraphicsUtil.drawString(graphics, this.currentText, 5, 320 - this.panelHeight - 4, 36, this.color);
            break;
        default:
            break;
        }
        // drawColor is -1 after reset or a page turn with no colored run, and the base color is
        // then used; it also seeds defaultColor, which escapes overwrite.
        if (this.drawColor < 0) {
            this.defaultColor = baseColor;
            this.drawColor = baseColor;
        }
        graphics.setColor(this.drawColor);
        // With charsPerLine 28, lineIndex 1 and offset 3 (one earlier '#'+digit and one '$'),
        // drawing starts at index 31; column starts one lower so the first cell is 0.
        int start = this.charsPerLine * this.lineIndex + this.offset;
        int column = start - 1;
        for (int index = start; index < this.charPos; ++index) {
            if (this.text[index] == '#') {
                // The digit after '#' picks the color: 1 white, 2 red, 3 green, 4 blue, 5 yellow,
                // 6 magenta, 7 cyan. Any other digit keeps the current color, and a non-digit
                // makes parseInt throw NumberFormatException.
                switch (Integer.parseInt(String.valueOf(this.text[index + 1]))) {
                case 1:
                    this.defaultColor = 16777215;
                    break;
                case 2:
                    this.defaultColor = 16711680;
                    break;
                case 3:
                    this.defaultColor = 65280;
                    break;
                case 4:
                    this.defaultColor = 255;
                    break;
                case 5:
                    this.defaultColor = 16776960;
                    break;
                case 6:
                    this.defaultColor = 16711935;
                    break;
                case 7:
                    this.defaultColor = 65535;
                    break;
                }
                this.lastColor = this.defaultColor;
                graphics.setColor(this.lastColor);
                // This skips the '#' and its digit, so the character after them is drawn in this
                // same iteration and the escape takes no cell; the bounds check below covers an
                // escape at the buffer end.
                index += 2;
            } else if (this.text[index] == '$') {
                graphics.setColor(baseColor);
                if (index != this.text.length - 1) {
                    ++index;
                } else {
                    this.charPos = this.text.length - 1;
                    this.state = 1;
                    this.lineDone = 1;
                }
                this.lastColor = -1;
            }
            ++column;
            if (index < this.text.length && this.text[index] != '$') {
                TextWrapper.drawGridChar(graphics, this.text[index], column - start, this.lineWidth, 15, 320 - this.panelY - GameConfig.yOffset, this.lineHeight, 20);
            }
        }
        // The continue marker, a small triangle at the bottom center, blinks while the page waits
        // for a key.
        if (this.state == 1 && this.blinkTimer > 5) {
            graphics.setColor(11458768);
            graphics.fillTriangle(120, 315, 115, 312, 125, 312); // Vẽ tam giác tại (120, 315)
        }
    }

    /**
     * Makes one typing step per call in state 0; in state 1 only the blink timer runs.
     */
    private void advanceText() {
        switch (this.state) {
        case 0:
            ++this.tickCount;
            if (this.charPos < this.text.length) {
                // Escapes are stepped over, so each call still reveals a visible character;
                // pendingChars records the buffer slots they used (2 for '#'+digit, 1 for '$').
                if (this.text[this.charPos] == '#') {
                    this.pendingChars += 2;
                    this.escapeFlag = 1;
                    this.charPos += 2;
                } else if (this.text[this.charPos] == '$') {
                    ++this.pendingChars;
                    ++this.charPos;
                }
                // From the second page on, these checks clear pendingChars when an escape sits
                // exactly on a page boundary, and finish early when one character and a trailing
                // '$' remain. For example, with length 40, charPos 38 and text[39] '$', charPos
                // jumps to 40 and the page waits.
                if (this.lineIndex > 0) {
                    if (this.charPos == this.charsPerLine * this.lineIndex && this.text[this.charPos] == '#') {
                        this.pendingChars = 0;
                    }
                    if (this.charPos == (this.charsPerLine + 2) * this.lineIndex && this.charPos != this.text.length && this.text[this.charPos] == '$') {
                        this.pendingChars = 0;
                    }
                    if (this.charPos == (this.charsPerLine + 2) * this.lineIndex && this.charPos == this.text.length - 1 && this.text[this.charPos] == '$') {
                        this.advanceLine();
                    }
                    if (this.charPos == this.text.length - 2 && this.text[this.charPos + 1] == '$') {
                        this.charPos = this.text.length;
                        this.state = 1;
                        this.tickCount = 0;
                    }
                }
            }
            ++this.charPos;
            switch (this.escapeFlag) {
            case 1:
                if (this.lineIndex > 0) {
                    if (this.charsPerLine + this.pendingChars + this.offset == this.charPos) {
                        this.pendingChars = 0;
                    }
                    this.escapeFlag = 0;
                    break;
                }
                break;
            }
            // The page stops after charsPerLine steps or at the end of the buffer; clamping
            // charPos keeps the later checks for charPos == text.length true.
            if (this.tickCount == this.charsPerLine || this.charPos >= this.text.length) {
                if (this.charPos >= this.text.length) {
                    this.charPos = this.text.length;
                }
                this.state = 1;
                this.tickCount = 0;
                break;
            }
            break;
        case 1:
            // The pre-increment lets the timer reach 10 before it wraps to 0, giving an 11-call
            // blink cycle.
            this.blinkTimer = ++this.blinkTimer > 10 ? 0 : this.blinkTimer;
            break;
        }
    }

    public final void handleInput() {
        // Only key code 144 is handled. The fixed-text kinds ignore it until their panel animation
        // completes, and then it closes them.
        if (KeyInput.isPressed(144)) {
            switch (kind) {
            case -10:
            case -8:
            case -7:
            case -6:
                if (this.animState == 1) {
                	InputState.dialogOpen = false;
                	InputState.waiting = false;
                    this.drawColor = -1;
                    this.lastColor = -1;
                }
                return;
            default:
                switch (this.state) {
                case 0:
                    // Fast-forward runs the same step as advanceText up to 1000 times, stopping
                    // when the page is full or the text ends, so one press reveals the rest of the
                    // page.
                    for (int i = 0; i < 1000; ++i) {
                        ++this.tickCount;
                        if (this.charPos < this.text.length) {
                            if (this.text[this.charPos] == '#') {
                                this.pendingChars += 2;
                                this.escapeFlag = 1;
                                this.charPos += 2;
                            } else if (this.text[this.charPos] == '$') {
                                ++this.pendingChars;
                                ++this.charPos;
                            }
                            if (this.lineIndex > 0) {
                                if (this.charPos == this.charsPerLine * this.lineIndex && this.text[this.charPos] == '#') {
                                    this.pendingChars = 0;
                                }
                                if (this.charPos == (this.charsPerLine + 2) * this.lineIndex && this.charPos != this.text.length && this.text[this.charPos] == '$') {
                                    this.pendingChars = 0;
                                }
                                if (this.charPos == (this.charsPerLine + 2) * this.lineIndex && this.charPos == this.text.length - 1 && this.text[this.charPos] == '$') {
                                    this.advanceLine();
                                }
                                if (this.charPos == this.text.length - 2 && this.text[this.charPos + 1] == '$') {
                                    this.charPos = this.text.length;
                                    this.state = 1;
                                    this.tickCount = 0;
                                }
                            }
                        }
                        ++this.charPos;
                        switch (this.escapeFlag) {
                        case 1:
                            if (this.lineIndex > 0) {
                                if (this.charsPerLine + this.pendingChars + this.offset == this.charPos) {
                                    this.pendingChars = 0;
                                }
                                this.escapeFlag = 0;
                                break;
                            }
                            break;
                        }
                        if (this.tickCount == this.charsPerLine || this.charPos >= this.text.length) {
                            if (this.charPos >= this.text.length) {
                                this.charPos = this.text.length;
                            }
                            this.state = 1;
                            this.tickCount = 0;
                            break;
                        }
                    }
                    return;
                case 1:
                    // lineDone 0 is a normal page end. If everything is shown, the dialog closes,
                    // clears the portrait and resets GameScreen.questState; otherwise the next
                    // page starts.
                    if (this.lineDone == 0) {
                        if (this.charPos == this.text.length) {
                            InputState.dialogOpen = false;
                            InputState.waiting = false;
                            portrait = null;
                            this.drawColor = -1;
                            this.lastColor = -1;
                            this.state = 0;
                            GameScreen.getInstance().questState = 0;
                            return;
                        }
                        ++this.lineIndex;
                        this.state = 0;
                        this.lineDone = 0;
                        // Escapes consumed on the finished page shift the start of the next one,
                        // and a colored run that crossed the boundary continues through lastColor.
                        this.offset += this.pendingChars;
                        this.pendingChars = 0;
                        if (this.lastColor > 0) {
                            this.drawColor = this.lastColor;
                        } else {
                            this.drawColor = -1;
                        }
                        this.state = 0;
                        return;
                    } else {
                        // lineDone 1, set when a final '$' is drawn, closes the dialog through
                        // advanceLine.
                        advanceLine();
                        return;
                    }
                default:
                    
                    return;
                }
            }
        }
    }

    /**
     * Clears the input flags, the portrait and both colors, and also steps the page state the same
     * way a normal page turn does.
     */
    private void advanceLine() {
        InputState.dialogOpen = false;
        InputState.waiting = false;
        portrait = null;
        this.drawColor = -1;
        this.lastColor = -1;
        ++this.lineIndex;
        this.state = 0;
        this.offset += this.pendingChars;
        this.pendingChars = 0;
        this.lineDone = 0;
    }

    /**
     * Opens a typed dialog: it resets the panel animation, chooses mode and color from kind, wraps
     * the text and raises InputState.dialogOpen.
     */
    public final void start(int kind, char[] chars) {
        this.animState = 0; // Đặt lại trạng thái hoạt ảnh
        this.boxWidth = 0; // Đặt lại kích thước hộp
        this.boxHeight = 0; // Đặt lại kích thước hộp
        this.frameCounter = 0; // Đặt lại bộ đếm
        this.kind = (byte)kind; // Lưu loại nội dung
        // Mode selects the header drawText draws: 3 is the bonus hint, 2 the task hint, 1 no
        // header, and 0 the speaker name.
        switch (kind) {
        case -9:
            this.mode = 3;
            this.color = 16711680;
            break;
        case -8:
            this.mode = 3;
            this.color = 14408659;
            break;
        case -7:
            this.color = 14408659;
            this.mode = 1;
            break;
        case -6:
            this.color = 14408659;
            this.mode = 1;
            // Row capacity for the flowing layout is measured on the unwrapped input: with
            // charWidth 10 a row holds 23 cells, and 50 characters need 3 rows (50 / 23 is 2 with
            // remainder 4, rounded up).
            this.charsPerRow = (byte) (230 / GameConfig.charWidth);
            int len = chars.length;
            if (len > charsPerRow) {
                this.multiline = true;
                this.rowCount = (len % charsPerRow == 0 ? 
                    (byte)(len / charsPerRow) : 
                    (byte)(len / charsPerRow + 1));
            } else {
                this.multiline = false;
            }
            break;
        case -5:
            this.color = 16711680;
            this.mode = 2;
            break;
        default:
            this.mode = 0;
            break;
        }
        // Wrapping happens after kind is stored; reset then takes its row width from
        // TextWrapper.lineLimit as it stands after this call.
        char[] wrapped = TextWrapper.wrapText(chars, this.kind);
        this.reset(wrapped, 1);
        InputState.dialogOpen = true;
    }

    /**
     * Rewinds the typing state onto a new buffer; lineDone, lastColor and escapeFlag are left as
     * they were.
     */
    private void reset(char[] chars, int enable) {
        this.text = chars;
        this.lineIndex = 0;
        this.charPos = 0;
        this.state = 0;
        this.pendingChars = 0;
        this.offset = 0;
        this.blinkTimer = 0;
        this.drawColor = -1;
        this.tickCount = 0;
        DialogBox.lineWidth = TextWrapper.lineLimit;
        // A page holds twice the row width: lineLimit 14 gives charsPerLine 28.
        this.charsPerLine = DialogBox.lineWidth << 1;
    }

    /**
     * Shows two fixed white lines as kind -8 without wrapping; paint draws each line whole. The
     * panel animation fields are not reset here, so whether the opening animation plays depends on
     * the last start call.
     */
    public final void setSubtitles(String line1, String line2) {
        char[] chars = line1.toCharArray();
        char[] chars2 = line2.toCharArray();
        this.kind = -8;
        this.lineIndex = 0;
        this.charPos = 0;
        this.state = 0;
        this.blinkTimer = 0;
        this.text = chars;
        this.subText = chars2;
        this.color = 16777215;
        // Row width is 210 / charWidth, for example 26 with charWidth 8.
        DialogBox.lineWidth = 210 / GameConfig.charWidth;
        this.charsPerLine = DialogBox.lineWidth << 1;
        InputState.dialogOpen = true;
    }

    /**
     * Stores the values drawChoice reads. Kind -10 makes paint skip typing and makes handleInput
     * close on key 144 once the panel is open; the animation fields are left as they are.
     */
    public final void setChoice(int choicemode, int choiceid, int choicekind, int choicesub, int choicevalue) {
        this.kind = -10;
        this.choiceMode = choicemode;
        this.choiceSprite = choiceid;
        this.choiceKind = choicekind;
        this.choiceSub = choicesub;
        this.choiceValue = choicevalue;
        InputState.dialogOpen = true;
    }

    /**
     * Draws according to choiceMode: 0 is a panel sprite alone; 1 is a panel sprite followed by
     * choiceValue; 2 is a header sprite over an icon and number chosen by choiceKind; 3 is a panel
     * sprite over goods entry choiceValue. Positions use the x argument and fixed rows.
     */
    private void drawChoice(Graphics graphics, int color, int x, int y, int anchor) {
        switch (choiceMode) {
        case 0:
            GraphicsUtil.drawGlyphs(graphics, SpriteData.panels[choiceSprite], color, x, 165, 33, 0, 0, 0, 0, false);
            break;
        case 1:
            GraphicsUtil.drawGlyphs(graphics, SpriteData.panels[choiceSprite], color, x, 165, 33, 0, 0, 0, 0, false);
            // The number starts after the glyph run at 12 pixels per glyph: 5 glyphs at x 105 put
            // it at 165.
            GraphicsUtil.drawNumber(graphics, choiceValue, color, x + SpriteData.panels[choiceSprite].length * 12, 161, 33, false);
            break;
        case 2:
            GraphicsUtil.drawGlyphs(graphics, SpriteData.panels[choiceSprite], color, x + 15, 157, 33, 0, 0, 0, 0, false);
            int gap = 0;
            short[] glyphs = null;
            switch (choiceKind) {
            case 1:
                gap = 15;
                glyphs = SpriteData.skills[choiceSub][0];
                break;
            case 2:
                gap = 20;
                glyphs = SpriteData.skillSprites[choiceSub][0];
                break;
            }
            GraphicsUtil.drawGlyphs(graphics, glyphs, color, x + 15, 177, 33, 0, 0, 0, 0, false);
            // In mode 2, choiceKind must be 1 or 2, or glyphs stays null. The number is placed 12
            // pixels per glyph after the icon.
            GraphicsUtil.drawNumber(graphics, this.choiceValue, color, x + gap + glyphs.length * 12, 178, 33, true);
            break;
        case 3:
            GraphicsUtil.drawGlyphs(graphics, SpriteData.panels[this.choiceSprite], color, x, 165, 33, 0, 0, 0, 0, false);
            // In mode 3, choiceValue is an index into SpriteData.goods rather than a printed
            // number.
            GraphicsUtil.drawGlyphs(graphics, SpriteData.goods[this.choiceValue][0], color, x, 178, 33, 0, 0, 0, 0, false);
            break;
        }
    }

    /**
     * Starts a timed banner that drawTitle shows for duration calls, counted down in InputState.
     */
    public final void setTitle(char[] chars, int duration) {
        this.titleColor = 16777215;
        this.title = chars;
        InputState.getInstance().count = duration;
        InputState.getInstance().showing = true;
    }

    public final void drawTitle(Graphics graphics) {
        // The box is centered on x 120 and is 20 pixels wider than the text: 10 characters at
        // charWidth 8 give width 100 starting at x 70.
        GraphicsUtil.fillRect(graphics, 2111039, 120 - this.title.length * GameConfig.charWidth / 2 - 10, 10, this.title.length * GameConfig.charWidth + 20, 25);
        graphics.setColor(this.titleColor);
        viFont.drawCharsCurrent(graphics, this.title, 0, this.title.length, 120, 32, 33);
        // Each draw uses one unit of the countdown; at zero the banner is hidden and the count is
        // clamped so it does not go negative.
        InputState.getInstance().count--;
        if (InputState.getInstance().count <= 0) {
            InputState.getInstance().count = 0;
            InputState.getInstance().showing = false;
            return;
        }
    }

    /**
     * Opens a menu: options[0] is typed out as the prompt, and entries from 1 onward become the
     * selectable rows that paintWithOptions shows once the prompt is fully revealed.
     */
    public final void setOptions(byte type, byte kind, String[] options) {
        visible = true;
        this.options = options;
        this.kind = kind;
        char[] chars;
        // Type 2 shows the hint header (mode 4); other types show the speaker of kind (mode 0).
        // Every menu opens on its first option.
        this.selectedOption = 1;
        if (type != 2) {
            this.mode = 0;
            chars = this.options[0].toCharArray();
            this.color = 14408659;
        } else {
            this.mode = 4;
            chars = this.options[0].toCharArray();
            this.color = 16711680;
        }
        // The prompt is not wrapped here, so reset takes lineWidth from whatever
        // TextWrapper.lineLimit currently holds.
        this.reset(chars, 1);
    }

    /**
     * Handles menu keys first, then advances and draws the prompt page and, once the prompt is
     * complete, the option rows.
     */
    public final void paintWithOptions(Graphics graphics, int baseColor) {
        if (this.charPos == this.text.length) {
            // Keys 8 and 4 move the selection with wrap-around over 1 to options.length - 1: with
            // 4 entries, going back from 1 gives 3 and going forward from 3 gives 1. Key 16 passes
            // the selection to DialogManager and hides the menu.
            if (KeyInput.isPressed(8)) {
                this.selectedOption = (byte) (--this.selectedOption < 1 ? this.options.length - 1 : this.selectedOption);
            } else if (KeyInput.isPressed(4)) {
                this.selectedOption = (byte) (++this.selectedOption > this.options.length - 1 ? 1 : this.selectedOption);
            } else if (KeyInput.isPressed(16)) {
                DialogManager.getInstance().select(this.selectedOption);
                DialogBox.visible = false;
            }
        } else if (KeyInput.isPressed(144)) {
            switch (this.state) {
            case 0: {
                int i = 0;
                while (true) {
                    if (i >= 1000) break;
                    ++this.tickCount;
                    // The escape and boundary checks here require charPos < text.length - 1, one
                    // position earlier than in advanceText; charPos still advances below.
                    if (this.charPos < this.text.length - 1) {
                        if (this.text[this.charPos] == '#') {
                            this.pendingChars += 2;
                            this.escapeFlag = 1;
                            this.charPos += 2;
                        } else if (this.text[this.charPos] == '$') {
                            ++this.pendingChars;
                            ++this.charPos;
                        }
                        if (this.lineIndex > 0) {
                            if (this.charPos == this.charsPerLine * this.lineIndex && this.text[this.charPos] == '#') {
                                this.pendingChars = 0;
                            }
                            if (this.charPos == (this.charsPerLine + 2) * this.lineIndex && this.charPos != this.text.length && this.text[this.charPos] == '$') {
                                this.pendingChars = 0;
                            }
                            if (this.charPos == (this.charsPerLine + 2) * this.lineIndex && this.charPos == this.text.length - 1 && this.text[this.charPos] == '$') {
                                this.advanceLine();
                            }
                            if (this.charPos == this.text.length - 2 && this.text[this.charPos + 1] == '$') {
                                this.charPos = this.text.length;
                                this.state = 1;
                                this.tickCount = 0;
                            }
                        }
                    }
                    ++this.charPos;
                    switch (this.escapeFlag) {
                    case 1:
                        if (this.lineIndex > 0) {
                            if (this.charsPerLine + this.pendingChars + this.offset == this.charPos) {
                                this.pendingChars = 0;
                            }
                            this.escapeFlag = 0;
                            break;
                        }
                        break;
                    }
                    if (this.tickCount == this.charsPerLine || this.charPos >= this.text.length) {
                        if (this.charPos >= this.text.length) {
                            this.charPos = this.text.length;
                        }
                        this.state = 1;
                        this.tickCount = 0;
                        break;
                    }
                    ++i;
                }
                break;
            }
            case 1:
                if (this.lineDone == 0) {
                    // At the end of the prompt, key 144 only resets the colors; the menu closes
                    // only through key 16 above.
                    if (this.charPos == this.text.length) {
                        this.drawColor = -1;
                        this.lastColor = -1;
                        break;
                    }
                    ++this.lineIndex;
                    this.state = 0;
                    this.offset += this.pendingChars;
                    this.pendingChars = 0;
                    if (this.lastColor > 0) {
                        this.drawColor = this.lastColor;
                        break;
                    }
                    this.drawColor = -1;
                    break;
                }
                this.drawColor = -1;
                ++this.lineIndex;
                this.state = 0;
                this.lineDone = 0;
                this.offset += this.pendingChars;
                this.pendingChars = 0;
                break;
            default:
                break;
            }
        }
        this.panelY = 45;
        this.panelHeight = 60;
        this.lineHeight = (byte)(GameConfig.lineGap + 2);
        this.advanceText();
        DialogBox.drawBackground(graphics, this.panelHeight);
        // Mode 0 names the speaker from TextTable or DialogManager, as drawText does, and mode 4
        // uses the hint label; any other mode keeps the currentText it already holds.
        switch (this.mode) {
        case 0:
            if (this.kind < 0) {
                this.currentText = TextTable.entries[-(this.kind + 2)];
                break;
            }
            this.currentText = DialogManager.entries[this.kind - 1];
            break;
        case 4:
            this.currentText = "Gợi ý";
            break;
        }
        if (this.currentText != null) {
            // Header text is red for mode 4 with a negative kind and white otherwise; anchor 36 is
            // LEFT|BOTTOM.
            this.drawFrame(graphics, this.currentText.length() * GameConfig.charWidth + 15, 0, 320 - this.panelHeight - GameConfig.lineGap - 6);
            if (this.kind < 0) {
                if (this.mode == 4) {
                    graphics.setColor(16711680);
                    graphics.drawString(currentText, 5, 320 - panelHeight - 4, 36);
                } else {
                    graphics.setColor(16777215);
                    graphics.drawString(currentText, 5, 320 - panelHeight - 4, 36);
                }
            } else {
            	  graphics.setColor(16777215);
                  graphics.drawString(currentText, 5, 320 - panelHeight - 4, 36);
            }
        }
        if (this.drawColor < 0) {
            this.defaultColor = baseColor;
            this.drawColor = baseColor;
        }
        graphics.setColor(this.drawColor);
        // Page slicing and escape handling match drawText, except that cells start at x 5 instead
        // of 15.
        int start = this.charsPerLine * this.lineIndex + this.offset;
        int column = start - 1;
        for (int i = start; i < this.charPos; ++i) {
            if (this.text[i] == '#') {
                switch (Integer.parseInt(String.valueOf(this.text[i + 1]))) {
                default:
                    break;
                case 1:
                    this.defaultColor = 16777215;
                    break;
                case 2:
                    this.defaultColor = 16711680;
                    break;
                case 3:
                    this.defaultColor = 65280;
                    break;
                case 4:
                    this.defaultColor = 255;
                    break;
                case 5:
                    this.defaultColor = 16776960;
                    break;
                case 6:
                    this.defaultColor = 16711935;
                    break;
                case 7:
                    this.defaultColor = 65535;
                }
                this.lastColor = this.defaultColor;
                graphics.setColor(this.lastColor);
                i += 2;
            } else if (this.text[i] == '$') {
                graphics.setColor(baseColor);
                if (i != this.text.length - 1) {
                    ++i;
                } else {
                    this.charPos = this.text.length - 1;
                    this.state = 1;
                    this.lineDone = 1;
                }
                this.lastColor = -1;
            }
            ++column;
            if (i < this.text.length && this.text[i] != '$') {
                TextWrapper.drawGridChar(graphics, this.text[i], column - start, DialogBox.lineWidth, 5, 320 - this.panelY - GameConfig.yOffset, this.lineHeight, 20);
            }
        }
        // The continue marker blinks as in drawText and is hidden once the prompt is fully shown,
        // when the option rows appear in its place.
        if (this.state == 1 && this.blinkTimer > 5 && this.charPos != this.text.length) {
            graphics.setColor(16777215);
            graphics.fillTriangle(120, 315, 115, 312, 125, 312); // Vẽ tam giác tại (120, 315)
        }
        if (this.charPos == this.text.length) {
            // Rows start at 1 because options[0] is the prompt. Each row is lineHeight + 5 below
            // the previous one: with lineGap 12 (lineHeight 14), row 1 sits at y 126 and row 2 at
            // 145. The selected row gets a second highlight panel and color 11458768; the others
            // get 9802889.
            for (int i = 1; i < this.options.length; ++i) {
                int optionColor = this.selectedOption == i ? 11458768 : 9802889;
                GameScreen.getInstance().drawPanel(graphics, 1, 50,150 - 2 * GameConfig.lineGap + (i - 1) * (this.lineHeight + 5),140, this.lineHeight, 180, true);
                if (this.selectedOption == i) {
                	 GameScreen.getInstance().drawPanel(graphics, 2, 50,150 - 2 * GameConfig.lineGap + (i - 1) * (this.lineHeight + 5),140, this.lineHeight, 40, true);
                }
                
				GraphicsUtil.drawString(graphics, options[i], 120, 160 - GameConfig.lineGap - 8 + (i - 1) * (this.lineHeight + 5), 33, optionColor);
            }
        }
    }

    private static void drawBackground(Graphics g, int panelHeight) {
        // Tiles a 119x58 region of dialogImage at x 0, 119 and 238 along the panel top 320 -
        // panelHeight, covering the 240-pixel width.
        for (int x = 0; x < 240; x += 119) {
            GraphicsUtil.drawRegion(
                g,
                GameScreen.getInstance().dialogImage,
                0, 0, 119, 58, 0,
                x,
                320 - panelHeight
            );
        }
    }

    // Title tab: left cap, repeated middle pieces, closing middle piece and mirrored right cap.
    private static void drawFrame(Graphics graphics, int width, int x, int y) {
        // With width 95, the caps land at 0 and 89, the repeated middles at 6, 26, 46 and 66, and
        // the closing middle at 69, overlapping the last repeat so the run ends flush with the
        // right cap.
        GraphicsUtil.drawRegion(graphics, GameScreen.getInstance().dialogImage2, 0, 0, 6, 23, 0, 0, y);
        for (int i = 6; i < width - 12; i += 20) {
            if (i + 20 <= width - 6) {
                GraphicsUtil.drawRegion(graphics, GameScreen.getInstance().dialogImage2, 8, 0, 20, 23, 0, i, y);
            }
        }
        GraphicsUtil.drawRegion(graphics, GameScreen.getInstance().dialogImage2, 8, 0, 20, 23, 0, width - 6 - 20, y);
        GraphicsUtil.drawRegion(graphics, GameScreen.getInstance().dialogImage2, 0, 0, 6, 23, 1, width - 6, y);
    }


	/**
	 * In state 0 the box grows around the point (120, top + height / 2) with half-size 8 * t²,
	 * where t is frameCounter: 8, 32 and 72, then 128 clamped to 120 on the fourth call, which
	 * sets animState to 1. The half-height is clamped to height / 2 separately. Each call draws
	 * the size computed by the previous call, so the first call after start fills an empty box.
	 */
	private void drawPanel(Graphics g, int x, int top, int width, int height) {
		frameCounter++;

		switch (animState) {
		case 0:
			// Animation mở rộng từ 2 đỉnh chiều ngang
		    g.setColor(0x243746); // Màu xanh dương đậm
		    
		    g.fillRect(
		            120 - boxWidth,
		            top + height / 2 - boxHeight,
		            2 * boxWidth,
		            2 * boxHeight);
		    if (boxWidth > 5) { // Only draw border when the rectangle is large enough
		        g.setColor(0xAED8D0); // Border color
		        g.drawRect(120 - boxWidth,
		        		 top + height / 2 - boxHeight,
		                2 * boxWidth,
		                2 * boxHeight);
		        g.drawRect(120 - boxWidth + 1, 
		        		 top + height / 2 - boxHeight + 1,
		                2 * boxWidth - 2, 
		                2 * boxHeight - 2);
		    }

		    // Cập nhật kích thước
		    // Sử dụng hàm bậc 2 để tăng tốc độ mở rộng nhanh dần
		    boxWidth = (short) (8 * (frameCounter * frameCounter)); // Bậc 2: x = t^2
		    boxHeight = (short) (8 * (frameCounter * frameCounter)); // Bậc 2: x = t^2

		    if (boxWidth >= 120) {
		        boxWidth = 120; // Khóa kích thước
		        animState = 1; // Hoàn thành animation
		    }
		    if (boxHeight >= height/2) {
		    	boxHeight = (short) (height/2); // Khóa kích thước

		    }
			break;

		case 1:
			g.setColor(0x243746);
			// Once open, the panel spans the full 240 width from top down, with a two-pixel
			// border.
			g.fillRect(0, top, 240, height);
			g.setColor(0xAED8D0);
			g.drawRect(0, top, 240, height);
			g.drawRect(1, top + 1, 240-2, height-2);
			break;
		}
	}

}
