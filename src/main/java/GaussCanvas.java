/*
 * Runs a linear-system solver by elimination. A start screen picks the number of equations, from 2
 * to 9. An editable grid of size rows by size+1 columns holds the coefficients, with the
 * right-hand side in the last column. A step-by-step solver then reduces the grid in place. Shared
 * state lives in static fields used by the drawing, input and solving methods: keyPressed only
 * records the latest key, and the polling loops in startMenu, mainLoop and solve read and clear it
 * together with MidletHolder.lastCommand. The two command fields are reassigned per screen, so
 * they mean Create/Exit, New/Solve or Next/Cancel depending on which loop is running.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Serves both as the screen and as the worker thread: run drives the program loops, while the key
 * callbacks only record input for those loops to consume.
 */
public class GaussCanvas extends Canvas implements Runnable {
    
    
    /**
     * Matrix of fixed-point values indexed [column][row], both zero-based; ten columns by nine
     * rows fits size 9 plus the right-hand-side column, and only the first size+1 columns and size
     * rows are in use.
     */
    public static int[][] grid;
    public static int pressedKey;
    /**
     * Latest key press not yet consumed, zero meaning none; a new press overwrites one that has
     * not been read.
     */
    public static volatile int keyCode;
    /**
     * Text of the cell being edited, also reused as scratch text by refreshCell and for captions,
     * so an unsaved edit must be committed before another cell is refreshed.
     */
    public static String input;
    public static Graphics graphics;
    public static GaussCanvas canvas;
    public static Image iconImage, backImage;
    public static int screenWidth, screenHeight;
    public static int cellWidth, cellHeight;
    /**
     * gridTop is the header bar height and the y of the first grid row; textHeight starts as the
     * font height during layout and drawHeader then makes it the y of the info line; cursorCol
     * runs 1..size+1 and cursorRow 1..size.
     */
    public static int size, gridTop, textHeight, cursorCol, cursorRow;
    public static Command firstCommand, secondCommand;
    /**
     * Set when input was edited after being loaded from the grid; commitInput parses it back only
     * while set.
     */
    public static boolean dirty;
    
    public final void paint(Graphics g) {
        // Screen content is drawn beforehand by the static methods; painting only copies
        // backImage.
        g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void run() {
        try {
            // Exceptions from start end the thread without any report.
            start();
        } catch (Exception e) {

        }
    }

    public final synchronized void keyPressed(int keyCode) {
        // The parameter shadows the static field, so this.keyCode is needed to reach it; the
        // method's lock on the canvas pairs with the synchronized reads in startMenu and
        // handleKey.
        this.keyCode = keyCode;
        pressedKey = keyCode;
    }

    public final void keyReleased(int keyCode) {
        pressedKey = 0;
    }

    // values are fixed point with a 12-bit fraction
    public static final String formatValue(int m) {
        // Gives at most two decimals after a comma and drops a trailing zero: 2.5 is 10240 with 12
        // fraction bits, giving integer part 2 and hundredths 50, so the text is 2,5; 3.25 gives
        // 3,25 and a whole 3 gives 3.
        String output = new String();
        int p;
        String part2 = new String();
        boolean c = m < Fixed.fromInt(0);
        if (c) {
            // Works on the magnitude so the fraction mask below sees positive bits; the minus is
            // kept as a text prefix.
            m = -m;
            output = new String(String.valueOf('-'));
        }
        // The low 12 bits are the fraction; subtracting them leaves an exact whole number for
        // toInt.
        p = m & 0xfff;
        m = Fixed.toInt(m - p);
        // Scales the fraction to hundredths, e.g. 2048, one half, becomes 50.
        p = Fixed.toInt(Fixed.mul(p, Fixed.fromInt(100)));
        // If the hundredths come out as 100, carry one into the integer part and print no
        // fraction.
        c = p == 100;
        if (c) {
            m = m + 1;
            p = 0;
        }
        c = p != 0;
        if (c) {
            part2 = new String(p + "");
            // Single-digit hundredths need a leading zero: 6 becomes 06, read as ,06.
            if (part2.length() < 2) {
                part2 = new String('0' + part2);
            } else {
                // A two-digit value ending in zero loses that zero, so 50 is shown as 5.
                int ch = SafeChars.charAtOrZero(part2, 1);
                c = ch == '0';
                if (c) {
                    part2 = new String(String.valueOf((char) SafeChars.charAtOrZero(part2, 0)));
                }
            }
            // A comma is the decimal separator used throughout input and display.
            output = new String(output + m + ',' + part2);
        } else {
            output = new String(output + m + "");
        }
        return output;
    }

    public static final int parseValue(String str) {
        // Collects every digit into one integer and counts the digits after the separator as a
        // power of ten in decimals: -3,25 gives 325 and decimals 100, so the result is 325/100 in
        // fixed point, negated. A minus anywhere makes the value negative, comma and dot both act
        // as separator, and an empty string yields zero.
        int result = 0, decimals = 1, x = 0;
        boolean sign = false, point = false;
        for (int i = 0; str.length() - 1 >= i; i++) {
            int ch = SafeChars.charAtOrZero(str, i);
            if (ch == '-') {
                sign = true;
            } else {
                boolean c = ch == ',';
                c = c | (ch == '.');
                if (c) {
                    point = true;
                } else {
                    x = result * 10 + (ch - '0');
                    if (point) {
                        decimals *= 10;
                    }
                    result = x;
                }
            }
        }
        // Dividing after the conversion keeps the fraction in the fixed-point result.
        result = Fixed.fromInt(result);
        if (decimals != 1) {
            result = Fixed.div(result, Fixed.fromInt(decimals));
        }
        if (sign) {
            result = -result;
        }
        return result;
    }

    public static final void drawCentered(String s, int left, int top, int width, int height) {
        int x = 0, y = 0;

        // Offsets by half the spare width and height for the current font, so text wider than the
        // box starts left of it.
        x = left + (width - graphics.getFont().stringWidth(s)) / 2;
        y = top + (height - graphics.getFont().getHeight()) / 2;

        graphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static final void drawHeader(String t) {
        int x, y, w;

        // Header reads like "M[3x4]: text"; the matrix is size rows by size+1 columns.
        t = new String("M[" + size + 'x' + (size + 1) + "]: " + t);
        // Fills the header bar, gridTop high, in blue under white title text.
        graphics.setColor(0, 0, 255);
        graphics.fillRect(0, 0, screenWidth, gridTop);

        // The icon offset is (gridTop - 12) / 2, clamped to zero when the bar is shorter.
        y = (gridTop - 12) / 2;
        if (y < 0) {
            y = 0;
        }
        graphics.drawImage(iconImage, 1, y, Graphics.TOP | Graphics.LEFT);

        graphics.setColor(255, 255, 255);

        drawCentered(t, 0, 0, screenWidth, gridTop);
        // w spans size+1 columns; textHeight is reassigned here to the info-line y, two pixels
        // below the last row: with gridTop 18 and cellHeight 44 for size 3 it becomes 3*44+18+2 =
        // 152.
        w = (size + 1) * cellWidth;
        x = size * cellHeight + gridTop;
        textHeight = x + 2;
        graphics.fillRect(0, gridTop, w, textHeight);
        graphics.setColor(192, 192, 192);
        y = gridTop;
        // Vertical lines at every column boundary including both edges, e.g. x = 0, 44, 88, 132,
        // 176 for four 44-pixel columns.
        for (x = 0; x <= w; x = x + cellWidth) {
            graphics.drawLine(x, gridTop, x, textHeight - 2);
        }
        // y starts at gridTop, giving size+1 horizontal lines.
        for (; y <= textHeight - 2; y = y + cellHeight) {
            graphics.drawLine(0, y, w, y);
        }
    }

    public static final void drawCell(int i, int j, int type) {
        String s = new String();
        int x, y, w, h;

        // i is the 1-based column and j the 1-based row; the one-pixel inset keeps grid lines
        // visible. Type 1 draws a normal cell, type 2 the highlighted cursor cell, and any other
        // type draws only text in the current colour without clearing the background.
        x = (i - 1) * cellWidth + 1;
        y = (j - 1) * cellHeight + gridTop + 1;
        w = cellWidth - 1;
        h = cellHeight - 1;
        if (type == 1) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(x, y, w, h);
            graphics.setColor(0, 0, 255);

        } else if (type == 2) {
            graphics.setColor(0, 0, 255);
            graphics.fillRect(x, y, w, h);
            graphics.setColor(255, 255, 255);
        }

        // The text shown is always the shared input, so callers set it first, as refreshCell does.
        s = new String(input);

        // Shortens the text one character at a time until it fits or one character is left; the
        // cursor cell drops leading characters so the end being typed stays visible, other cells
        // drop trailing ones.
        while ((graphics.getFont().stringWidth(s) >= w) & (s.length() > 1)) {
            if (type == 2) {
                s = new String(s.substring(1, s.length()));
            } else {
                s = new String(s.substring(0, s.length() - 1));
            }
        }

        drawCentered(s, x, y, w, h);
    }

    public static final void refreshCell(int i, int j, int type) {
        // Overwrites input with the stored value, discarding any uncommitted edit.
        input = new String(formatValue(grid[i - 1][j - 1]));
        drawCell(i, j, type);
    }

    public static final void drawInfo() {
        String s = new String();

        // The fill uses the current colour; every caller runs this right after drawing the
        // highlighted cell, which leaves white set.
        graphics.fillRect(1, textHeight, screenWidth, gridTop);

        graphics.setColor(0, 0, 0);
        // Shows the row first, then the column, e.g. M [2, 3] for row 2, column 3.
        s = new String("M [" + cursorRow + ", " + cursorCol + "] = " + input);
        graphics.drawString(s, 1, textHeight, Graphics.TOP | Graphics.LEFT);
    }

    public static final void commitInput() {
        int x;

        // Only edited text is parsed, so moving across cells without typing never rewrites their
        // stored values through a format and parse round trip.
        if (dirty) {
            x = parseValue(input);
            grid[cursorCol - 1][cursorRow - 1] = x;
            dirty = false;
        }

    }

    public static final void moveCursor(final int x, final int y) {
        // Committing must come before refreshCell, which replaces input with the old cell's stored
        // value.
        commitInput();

        refreshCell(cursorCol, cursorRow, 1);

        // Columns wrap over 1..size+1 and rows over 1..size: with size 3, moving left from column
        // 1 gives column 4 and moving down from row 3 gives row 1.
        if (x < 1) {
            cursorCol = size + 1;
        } else {
            if (x > size + 1) {
                cursorCol = 1;
            } else {
                cursorCol = x;
            }
        }
        if (y < 1) {
            cursorRow = size;
        } else {
            if (y > size) {
                cursorRow = 1;
            } else {
                cursorRow = y;
            }
        }

        // Highlighting the new cell also loads its stored value into input, so editing continues
        // from that value.
        refreshCell(cursorCol, cursorRow, 2);
        drawInfo();
        canvas.repaint();
        canvas.serviceRepaints();
    }

    public static final void refreshAllCells() {
        int i, j;

        // Type 0 draws only text in the current colour, which redrawAll sets to blue beforehand.
        for (j = 1; size >= j; j++) {
            for (i = 1; size + 1 >= i; i++) {
                refreshCell(i, j, 0);
            }
        }
    }

    public static final void drawSizeLabel(final int y) {
        int x, w, h;
        String sz = new String();

        // Every size change on the start screen redraws this label, so clamping here keeps size
        // within 2..9.
        if (size < 2) {
            size = 2;
        } else if (size > 9) {
            size = 9;
        }
        sz = new String("< " + size + " >");
        w = graphics.getFont().stringWidth(sz);
        x = (screenWidth - w) / 2;
        h = graphics.getFont().getHeight();
        graphics.setColor(255, 255, 255);
        graphics.fillRect(x, y, w, h);
        graphics.setColor(0, 0, 255);
        graphics.drawString(sz, x, y, Graphics.TOP | Graphics.LEFT);

        canvas.repaint();
        canvas.serviceRepaints();
    }

    public static final void redrawAll() {
        // Sets the colour used by the type 0 cells.
        graphics.setColor(0, 0, 255);
        refreshAllCells();
        // Clearing dirty drops any unsaved edit, since the cell redraws above replaced input.
        dirty = false;
        refreshCell(cursorCol, cursorRow, 2);
        drawInfo();
    }

    public static final void showSetupCommands() {
        // Swaps the soft keys to New as firstCommand and Solve as secondCommand, which mainLoop
        // compares by identity.
        MidletHolder.screen.removeCommand(firstCommand);
        MidletHolder.screen.removeCommand(secondCommand);
        firstCommand = new Command("Новая", Command.OK, 1);
        secondCommand = new Command("Решить", Command.EXIT, 1);
        MidletHolder.screen.addCommand(firstCommand);
        MidletHolder.screen.addCommand(secondCommand);
        // Header text reads Data.
        input = new String("Данные");
        drawHeader(input);
        redrawAll();
    }

    public static final void startMenu() {
        try {
            int key = 0, slot = 0, height;
            // A fresh command matches neither field, so the wait loop runs until Create arrives.
            Command command = new Command(new String(), Command.SCREEN, 1);
            firstCommand = new Command("Создать", Command.OK, 1);
            secondCommand = new Command("Выход", Command.EXIT, 1);
            MidletHolder.screen.addCommand(firstCommand);
            MidletHolder.screen.addCommand(secondCommand);
            // Screen size is taken from backImage, so it must exist before this runs.
            screenWidth = backImage.getWidth();
            screenHeight = backImage.getHeight();
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(0, 0, 255);
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
                    Font.STYLE_BOLD, Font.SIZE_LARGE));
            input = new String("Метод Гаусса");
            drawCentered(input, 0, 0, screenWidth, screenHeight / 2);
            graphics.drawImage(iconImage, (screenWidth / 2) - 6, 3 * screenHeight / 8,
                    Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0, 0, 0);
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
                    Font.STYLE_PLAIN, Font.SIZE_SMALL));
            input = new String("Число строк матрицы");
            height = graphics.getFont().getHeight();
            drawCentered(input, 0, (screenHeight / 2), screenWidth, height);
            // The size label sits 4 pixels below the caption line.
            slot = (screenHeight / 2) + height + 4;
            drawSizeLabel(slot);

            while (command != firstCommand) {
                // Commands arrive through MidletHolder.lastCommand and are cleared once read, so
                // each press counts once.
                command = MidletHolder.lastCommand;
                if (command != null) {
                    MidletHolder.lastCommand = null;
                }
                if (command == secondCommand) {
                    // After destroyApp the thread joins itself, which waits until interrupted; an
                    // interrupt is rethrown as the RuntimeException at the end.
                    MidletHolder.midlet.destroyApp(true);
                    Thread.currentThread().join();
                    Thread.sleep(1000);
                }
                // Reading and clearing under the lock that keyPressed holds means a press arriving
                // in between is not lost.
                synchronized (canvas) {
                    key = keyCode;
                    keyCode = 0;
                }
                if (key != 0) {
                    // Keys 2..9 set the size directly; 0 and 1 fall through to game actions.
                    if ((key >= Canvas.KEY_NUM2) & (key <= Canvas.KEY_NUM9)) {
                        // MIDP number key codes are consecutive, so KEY_NUM5 minus KEY_NUM0 is 5.
                        size = key - Canvas.KEY_NUM0;
                        drawSizeLabel(slot);
                    } else {
                        int id = 0;
                        if (key != 0) {
                            id = canvas.getGameAction(key);
                        }
                        switch (id) {
                            // Up and right grow the size, down and left shrink it; drawSizeLabel
                            // clamps the result.
                            case (Canvas.UP):
                                size++;
                                drawSizeLabel(slot);
                                break;
                            case (Canvas.RIGHT):
                                size++;
                                drawSizeLabel(slot);
                                break;
                            case (Canvas.DOWN):
                                size--;
                                drawSizeLabel(slot);
                                break;
                            case (Canvas.LEFT):
                                size--;
                                drawSizeLabel(slot);
                                break;
                            // Fire acts like the Create command and ends the loop.
                            case (Canvas.FIRE):
                                command = firstCommand;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // Clears all ten columns and nine rows whatever the chosen size; key counts rows and
            // slot counts columns here.
            for (key = 1; key <= 9; key++) {
                for (slot = 1; slot <= 10; slot++) {
                    grid[slot - 1][key - 1] = Fixed.fromInt(0);
                }
            }

            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(0, 0, 0);
            // Key hint: star types a comma, fire enters zero and pound toggles the sign, matching
            // handleDigit and handleKey.
            input = new String("[ * ] -,   [ok] - 0  [ # ] - знак");
            textHeight = graphics.getFont().getHeight();
            gridTop = textHeight + 4;
            slot = screenHeight - gridTop;
            drawCentered(input, 0, slot, screenWidth, textHeight);
            slot = slot - 2;
            // Example with a 176x208 screen, a 14-pixel font and size 3: gridTop 18, hint line at
            // y 190, cellWidth 176/4 = 44, cellHeight (188 - 18 - 14)/3 = 52, then capped to 44.
            cellWidth = screenWidth / (size + 1);
            cellHeight = slot - gridTop - textHeight;
            cellHeight = cellHeight / size;
            // Capping at the width keeps cells no taller than they are wide.
            if (cellHeight > cellWidth) {
                cellHeight = cellWidth;
            }
            // The cursor starts at the top-left cell; showSetupCommands then draws the header and
            // grid.
            cursorCol = 1;
            cursorRow = 1;
            showSetupCommands();
            canvas.repaint();
            canvas.serviceRepaints();
        } catch (InterruptedException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static final boolean handleDigit(int keyCode) {
        char ch = ' ';
        boolean digitHandled = false;

        // Only star, pound and digits are consumed; any other key returns false so handleKey
        // treats it as navigation. Star maps to a comma and pound to a minus.
        boolean c = keyCode == '*';
        if (c) {
            ch = ',';
        } else if (keyCode == '#') {
            ch = '-';
        } else if ((keyCode >= '0') & (keyCode <= '9')) {
            ch = ((char) keyCode);
        }
        c = ch != ' ';
        if (c) {
            // A field holding only 0 or nothing is replaced: a comma makes it 0, and any other
            // character, minus included, becomes the whole text.
            c = input.compareTo(String.valueOf('0')) == 0;
            c = c | (input.compareTo("") == 0);
            if (c) {
                if (ch == ',') {
                    input = new String("0,");
                } else {
                    input = new String(String.valueOf(ch));
                }
            } else if (ch == '-') {
                // Minus toggles a leading sign: -12 becomes 12 and 12 becomes -12.
                int x = SafeChars.charAtOrZero(input, 0);
                c = x == '-';
                if (c) {
                    input = new String(input.substring(1, input.length()));
                } else {
                    input = new String(String.valueOf('-') + input);
                }
            } else if (ch == ',') {
                // A comma is moved to the end: any existing one is removed first, so 12,5 becomes
                // 125,.
                int x = input.indexOf(String.valueOf(ch));
                if (x != -1) {
                    input = new String(input.substring(0, x) + input.substring(x + 1,
                            input.length()));
                }
                input = new String(input + ch);
            } else {
                input = new String(input + ch);
            }

            digitHandled = true;
            // Marks the edit for commitInput; the grid itself is untouched until then.
            dirty = true;
            drawCell(cursorCol, cursorRow, 2);
            drawInfo();
            canvas.repaint();
            canvas.serviceRepaints();
        }
        return digitHandled;
    }

    public static final boolean solveColumn(final int slot) {
        // Performs one elimination step: slot 1..size processes the diagonal in column slot, and
        // slot size+1 runs back substitution. Returns false only when no nonzero pivot exists at
        // or below the diagonal in that column.
        int x, var = 0, xs, ys;
        boolean ok = false, c;

        c = slot == size + 1;
        if (c) {
            // Rows already have 1 on the diagonal, so each row above the last subtracts each entry
            // right of the diagonal times that column's solved value, then zeroes the entry,
            // bottom row first. Example: rows (1 2 | 3) and (0 1 | 1) give 3 - 2*1 = 1, so x = 1
            // and y = 1.
            for (ys = size - 1; ys >= 1; ys--) {
                for (xs = ys + 1; size >= xs; xs++) {
                    x = grid[size + 1 - 1][ys - 1] - Fixed.mul(grid[xs - 1][ys - 1], grid[size + 1 - 1][xs - 1]);
                    grid[size + 1 - 1][ys - 1] = x;
                    x = Fixed.fromInt(0);
                    grid[xs - 1][ys - 1] = x;
                }
            }
            ok = true;
        } else {
            c = grid[slot - 1][slot - 1] == Fixed.fromInt(0);
            c = c & (slot < size);
            if (c) {
                // Searches below for the first row with a nonzero entry in this column, stopping
                // at the last row; ys is only a temporary in the swap that follows.
                for (var = slot + 1; (var < size) & (grid[slot - 1][var - 1] == Fixed.fromInt(0)); var++);
                c = grid[slot - 1][var - 1] != Fixed.fromInt(0);
                if (c) {
                    for (xs = 1; size + 1 >= xs; xs++) {
                        x = grid[xs - 1][slot - 1];
                        ys = grid[xs - 1][var - 1];
                        grid[xs - 1][slot - 1] = ys;
                        grid[xs - 1][var - 1] = x;
                    }
                }
            }

            // If the pivot is still zero, the column has no usable pivot and the step fails.
            var = grid[slot - 1][slot - 1];
            c = var != Fixed.fromInt(0);
            if (c) {
                // Normalises the pivot row from the pivot column rightwards; earlier steps left
                // its columns to the left at zero. Example: (2 4 | 6) becomes (1 2 | 3).
                c = var != Fixed.fromInt(1);
                if (c) {
                    for (xs = slot; size + 1 >= xs; xs++) {
                        x = grid[xs - 1][slot - 1];
                        x = Fixed.div(x, var);
                        grid[xs - 1][slot - 1] = x;
                    }
                }
                c = slot < size;
                if (c) {
                    // Subtracts each lower row's entry times the normalised pivot row, zeroing the
                    // column below the pivot: (1 3 | 4) minus 1 times (1 2 | 3) gives (0 1 | 1).
                    for (ys = slot + 1; size >= ys; ys++) {
                        x = grid[slot - 1][ys - 1];
                        for (xs = slot; size + 1 >= xs; xs++) {
                            var = Fixed.mul(grid[xs - 1][slot - 1], x);
                            var = grid[xs - 1][ys - 1] - var;
                            grid[xs - 1][ys - 1] = var;
                        }
                    }
                }
                ok = true;
            }
        }

        return ok;
    }

    public static final void handleKey() {
        boolean handled = false;
        int code = 0;

        // Read and clear under the canvas lock, pairing with keyPressed.
        synchronized (canvas) {
            code = keyCode;
            keyCode = 0;
        }
        if (code != 0) {
            // Digit-like keys are tried first, so a digit key never reaches the game-action
            // mapping.
            handled = handleDigit(code);
            if (!handled) {
                int id = 0;
                if (code != 0) {
                    id = canvas.getGameAction(code);
                }
                switch (id) {
                    case (Canvas.DOWN):
                        moveCursor(cursorCol, cursorRow + 1);
                        break;
                    case (Canvas.RIGHT):
                        moveCursor(cursorCol + 1, cursorRow);
                        break;
                    case (Canvas.UP):
                        moveCursor(cursorCol, cursorRow - 1);
                        break;
                    case (Canvas.LEFT):
                        moveCursor(cursorCol - 1, cursorRow);
                        break;
                    case (Canvas.FIRE):
                        // Fire writes zero straight into the grid and shows 0; dirty is left as it
                        // was, and a later commit of that 0 stores the same zero.
                        grid[cursorCol - 1][cursorRow - 1] = Fixed.fromInt(0);
                        input = new String(String.valueOf('0'));
                        drawCell(cursorCol, cursorRow, 2);
                        drawInfo();
                        canvas.repaint();
                        canvas.serviceRepaints();
                        break;
                    default:
                        // Key code -8 removes the last input character and marks the cell edited;
                        // an empty input is left alone.
                        if (code == -8) {
                            if (input.compareTo("") != 0) {
                                input = new String(input.substring(0, input.length() - 1));
                                dirty = true;
                                drawCell(cursorCol, cursorRow, 2);
                                drawInfo();
                                canvas.repaint();
                                canvas.serviceRepaints();
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Runs the solution step by step, one step per "next" command. The matrix is saved first
     * and restored on cancel, so the entered data survives the changes made in place.
     */
    public static final void solve() {
        // Sized like grid; only the active size rows and size+1 columns are saved and restored.
        int[][] saved = new int[9 + 1][9];
        Command com = new Command(new String(), Command.SCREEN, 1);
        MidletHolder.screen.removeCommand(firstCommand);
        MidletHolder.screen.removeCommand(secondCommand);
        // Next and Cancel replace the soft keys; firstCommand means Next for the rest of this
        // method.
        firstCommand = new Command("Далее", Command.EXIT, 1);
        secondCommand = new Command("Отмена", Command.OK, 1);
        MidletHolder.screen.addCommand(firstCommand);
        MidletHolder.screen.addCommand(secondCommand);
        for (int y = 1; size >= y; y++) {
            for (int x = 1; size + 1 >= x; x++) {
                saved[x - 1][y - 1] = grid[x - 1][y - 1];
            }
        }

        int slot = 1;
        boolean ok = false;
        // Starting with com set to Next runs the first step without waiting for a press.
        com = firstCommand;
        while (true) {
            if (com == firstCommand) {
                // Steps 1..size+1 each call solveColumn; a further Next after the last step ends
                // the loop as if cancelled.
                if (slot > size + 1) {
                    com = secondCommand; // no more display steps
                } else {
                    ok = solveColumn(slot);

                    if (ok) {
                        // Header reads Solution: k of n, e.g. step 2 of 4 for size 3.
                        input = new String("Решение: " + slot + " из " + (size + 1));
                        drawHeader(input);
                        redrawAll();
                        slot++;
                        canvas.repaint();
                        canvas.serviceRepaints();
                    } else {
                        graphics.setColor(255, 255, 255);
                        // textHeight holds the info-line y here, so this white fill covers the
                        // grid area below the header.
                        graphics.fillRect(0, gridTop, screenWidth, textHeight);
                        graphics.setColor(0, 0, 255);
                        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
                                Font.STYLE_BOLD, Font.SIZE_LARGE));
                        // Shows No solution! in the large font, then restores the small font used
                        // elsewhere.
                        input = new String("Нет решения!");
                        drawCentered(input, 0, 0, screenWidth, textHeight);
                        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
                                Font.STYLE_PLAIN, Font.SIZE_SMALL));
                        // size+3 marks the failed state, which no step reaches since the last step
                        // leaves slot at size+2; in this state keys are still handled.
                        slot = size + 3;

                        canvas.repaint();
                        canvas.serviceRepaints();
                    }
                }
            } else if (slot == size + 3) // no solution
            {
                handleKey();
            } else {
                // In every other state key presses are discarded.
                keyCode = 0;
            }
            // Once Cancel is set it is kept, so the check below ends the loop.
            if (com != secondCommand) {
                com = MidletHolder.lastCommand;
                if (com != null) {
                    MidletHolder.lastCommand = null;
                }
            }
            if (com == secondCommand) {
                break;
            }
        }

        // Restores the entered matrix, so the data the user typed is back after solving.
        for (int y = 1; size >= y; y++) {
            for (int x = 1; size + 1 >= x; x++) {
                grid[x - 1][y - 1] = saved[x - 1][y - 1];
            }
        }


        showSetupCommands();
        canvas.repaint();
        canvas.serviceRepaints();
    }

    public static final void mainLoop() {
        // Each pass consumes one pending command; here firstCommand and secondCommand are New and
        // Solve, as set by showSetupCommands, which also runs at the end of solve.
        Command command = new Command(new String(), Command.SCREEN, 1);
        while (true) {
            command = MidletHolder.lastCommand;
            if (command != null) {
                MidletHolder.lastCommand = null;
            }
            if (command == firstCommand) {
                MidletHolder.screen.removeCommand(firstCommand);
                MidletHolder.screen.removeCommand(secondCommand);

                // New returns to the start screen after removing the current soft keys, which
                // startMenu replaces with Create and Exit.
                startMenu();
            } else if (command == secondCommand) {
                // Pending text is committed first so the solver sees the last edit.
                commitInput();
                solve();
            } else {
                handleKey();
            }
        }
    }

    public static final void start() throws IOException {
        // Resets the shared state; the placeholder commands give both fields values before
        // startMenu assigns the real ones.
        keyCode = 0;
        pressedKey = 0;
        screenWidth = 0;
        screenHeight = 0;
        cellWidth = 0;
        cellHeight = 0;
        size = 0;
        gridTop = 0;
        textHeight = 0;
        cursorCol = 0;
        cursorRow = 0;
        firstCommand = new Command(new String(), Command.SCREEN, 1);
        secondCommand = new Command(new String(), Command.SCREEN, 1);
        input = new String();
        dirty = false;
        // Ten columns by nine rows covers the largest size, 9, with its right-hand side.
        grid = new int[9 + 1][9];

        iconImage = Image.createImage("/icon.png");
        // Default number of rows offered on the start screen.
        size = 3;
        startMenu();
        mainLoop();

        MidletHolder.midlet.destroyApp(true);
    }

}
