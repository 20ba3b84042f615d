/*
 * Moves a sprite along a straight line from a start point to an end point, one step per render
 * call. It draws a head image or font glyph plus optional trailing copies behind it. configure
 * must run first: it derives the line, the per-step velocity and, when a speed is given, simulates
 * an easing run to count the steps. Each render draws at the current position, advances along the
 * dominant axis, takes the other axis from its own velocity or from the line, and counts down
 * remainingSteps. Trigger frames swap in another image on chosen steps.
 */
package app.core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PathAnimator {

    /**
     * Positions are pixels. slope and intercept are scaled by 1000, so the line y * 1000 = slope *
     * x + intercept stays in integers. phaseX and phaseY spread leftover pixels of an uneven
     * division across steps, and signX and signY are -1, 0 or 1 toward the end point.
     */
    private int mode, posX, posY, endX, endY, startX, startY, stepX, stepY, slope, velocityX, velocityY, signX, signY,
            stepCount, remainingSteps, phaseX, phaseY, fontId, speed, toleranceX, toleranceY, trailX, trailY, frameCount, intercept, speedDivisor;
    /**
     * Head image first, then one image per trailing copy.
     */
    private Image[] frames;   //defaults to null
    private Image[] triggerImages; //defaults to null
    /**
     * Parallel to triggerImages: a positive value names a step counted from the start, a negative
     * value a number of steps still left.
     */
    private int[] triggerFrames; //defaults to null
    private boolean triggered;
    /**
     * Glyph indices drawn from font slot 26 when mode is 1.
     */
    private int[] fontFrames;
    /**
     * One row per trail copy, giving its x and y distance behind the previous copy, applied
     * against the direction of motion.
     */
    private int[][] offsets;

    public PathAnimator() {
        speed = 0;
        stepCount = 0;
        remainingSteps = 0;
        speedDivisor = 0;
        toleranceX = 0;
        toleranceY = 0;
        triggered = false;
        posX = trailX = posY = trailY = 0;
        endX = endY = startX = startY = stepX = stepY = slope = velocityX = velocityY = signX = signY = 0;
        mode = 0;
        frameCount = 0;
        phaseX = phaseY = 1;
    }

    /**
     * x1, y1 is the end point and x2, y2 the start. With sRate 0, sLen is the step count and
     * velocity stays constant. Otherwise the first step is the distance divided by sRate, and each
     * later step is the remaining distance divided by linear, never under one pixel, so the motion
     * slows near the end. basic is not read.
     */
    public final void configure(int sRate, int sLen, int linear, int basic, int x1, int y1, int x2, int y2, int[][] step) {
        // store this for later checks
        speed = sRate;
        stepCount = sLen;
        remainingSteps = sLen;
        speedDivisor = linear;
        toleranceX = 1;
        toleranceY = 1;
        // store coordinates
        endX = x1;
        endY = y1;
        startX = x2;
        startY = y2;
        offsets = step;
        int tmpX = startX, tmpY = startY;
        if ((endX - startX) != 0) {
            // A purely vertical path keeps slope 0 and therefore takes the X-driven branches
            // below.
            slope = ((endY - startY) * 1000) / (endX - startX);
        } else {
            slope = 0;
        }
        // intercept of the line, scaled by 1000
        intercept = 1000 * startY - (slope * startX);
        if (speed != 0) {
            remainingSteps = 0;
            stepCount = speed;
        }

        stepX = (((endX - startX) / stepCount) != 0) ? (endX - startX) / stepCount : 0;
        stepY = (((endY - startY) / stepCount) != 0) ? (endY - startY) / stepCount : 0;

        int timX = stepX, timY = stepY, incX, incY;
        // This dry run of the easing counts steps along the dominant axis; a slope of at most 1000
        // means X changes at least as much as Y. From 0 to 20 with speed 4 and divisor 2, the
        // first move is 5 and the run visits 5, 12, 16, 18 and 19, counting 5 steps.
        if (speed != 0) {
            // now we're going 2 iterate step count if necessary with linear speed added in
            if (Math.abs(slope) <= 1000) {
                // we're basically iterating until we hit endX
                while (Math.abs(endX - tmpX) > toleranceX) {
                    tmpX += timX;
                    incX = ((Math.abs((endX - tmpX) / speedDivisor)) > toleranceX) ? (endX - tmpX) / speedDivisor :
                    ( (endX - tmpX != 0) ? ((endX - tmpX) / Math.abs(endX - tmpX)) * toleranceX : 0);
                    timX = incX;
                    if (timX != 0) {
                        remainingSteps++;
                    }
                }
            } else { // we're iterating on Y
                while (Math.abs(endY - tmpY) > toleranceY) {
                    tmpY += timY;
                    incY = ((Math.abs((endY - tmpY) / speedDivisor)) > toleranceY) ? (endY - tmpY) / speedDivisor :
                    ( (endY - tmpY != 0) ? ((endY - tmpY) / Math.abs(endY - tmpY)) * toleranceY : 0);
                    timY = incY;
                    if (timY != 0) {
                        remainingSteps++;
                    }
                }
            }
        }
        // Without a speed this is still sLen; with a speed it is the counted total.
        stepCount = remainingSteps;
        // if we're moving too slow...
        if (stepCount != 0 && (endX - startX) != 0 && Math.abs(endX - startX) / stepCount < toleranceX) {
            // Recomputed against the final stepCount; under one pixel per step this gives 0,
            // leaving every pixel to advanceX.
            stepX = ((endX - startX) / stepCount) * toleranceX;
        }
        // check if there's a remainder when we move, making it negative if its not evenly divisible
        int chkRmd;
        // With dx 10 over 4 steps, stepX is 2 with remainder 2; 4 divides by 2, so phaseX is 2 and
        // steps 0 and 2 each get an extra pixel (8 + 2 = 10). With dx 11 over 4, the remainder 3
        // does not divide 4, so phaseX is -1 and steps 1, 2 and 3 get a pixel instead (8 + 3 =
        // 11).
        if (stepCount != 0 && (chkRmd = Math.abs(endX - startX) % stepCount) != 0) {
            phaseX = ((stepCount % chkRmd) != 0) ? (-stepCount % chkRmd) : (stepCount / chkRmd);
        } else {
            phaseX = 1;
        }
        // Y keeps its own step when it moves under a pixel per step or slope is 0; render applies
        // the same test to decide between stepping Y and reading it from the line.
        if (stepCount != 0 && (endY - startY) != 0 && (Math.abs(endY - startY) / stepCount < toleranceY || slope == 0)) {
            stepY = ((endY - startY) / stepCount) * toleranceY;
        }

        // check if there's a remainder when we move, making it negative if its not evenly divisible
        if (stepCount != 0 && (chkRmd = Math.abs(endY - startY) % stepCount) != 0) {
            phaseY = ((stepCount % chkRmd) != 0) ? (-stepCount % chkRmd) : (stepCount / chkRmd);
        } else {
            phaseY = 1;
        }
        // objects start out at the X/Y starting point
        posX = startX;
        posY = startY;
        velocityX = stepX;
        velocityY = stepY;
        signX = (endX - startX != 0) ? ((endX - startX) / Math.abs(endX - startX)) : 0;
        signY = (endY - startY != 0) ? ((endY - startY) / Math.abs(endY - startY)) : 0;
        triggered = false;
    }

    /**
     * Image mode; frames needs at least one entry, and when it has more, offsets needs a row per
     * trailing image.
     */
    public final void setFrames(Image[] frames) {
        this.frames = frames;
        mode = 0;
        frameCount = frames.length;
    }

    public final void setTriggerFrames(Image[] triggerImages, int[] triggerFrames) {
        this.triggerImages = triggerImages;
        this.triggerFrames = triggerFrames;
    }

    /**
     * Glyph mode on font slot 26; the number of indices sets the trail length, as in setFrames.
     */
    public final void setFontFrames(int[] resIndices) {
        fontId = 26;
        fontFrames = resIndices;
        mode = 1;
        frameCount = resIndices.length;
    }

    public final int getX() {
        return posX;
    }

    public final int getY() {
        return posY;
    }

    /**
     * Position of the last trail copy drawn by the latest render, or the head position when no
     * trail was drawn.
     */
    public final int getTrailX() {
        return trailX;
    }

    public final int getTrailY() {
        return trailY;
    }

    /**
     * Adds one extra pixel of Y on the steps phaseY selects, counting from step 0 before
     * remainingSteps is decremented. A positive phaseY picks every phaseY-th step; a negative one
     * picks each step that is not a multiple of stepCount divided by phaseY. The positive branch
     * stops once Y is past the end.
     */
    private void advanceY() {
        if (phaseY > 0) {
            if (!isPastEndY()) { // prevents backtracking
                if (phaseY > 1 || stepY == 0) {
                    if ((stepCount - remainingSteps) % phaseY == 0) {
                        posY += signY;
                    }
                }
            }
        } else {
            if (stepCount / phaseY != 0) {
                if ((stepCount - remainingSteps) % Math.abs(stepCount / phaseY) != 0) {
                    posY += signY;
                }
            }
        }
    }

    /**
     * Same pixel-spreading scheme as advanceY, applied to X, without the past-end check.
     */
    private void advanceX() {
        if (phaseX > 0) {
            if ((phaseX > 1 || stepX == 0)) {
                if ((stepCount - remainingSteps) % phaseX == 0) {
                    posX += signX;
                }
            }
        } else {
            if (stepCount / phaseX != 0) {
                if ((stepCount - remainingSteps) % Math.abs(stepCount / phaseX) != 0) {
                    posX += signX;
                }
            }
        }
    }

    public final boolean isFinished() {
        if (remainingSteps > 0) {
            return false;
        }
        return true;
    }

    /**
     * True only once posX has moved beyond endX in the direction of travel; with signX 0 it never
     * is.
     */
    private boolean isPastEndX() {
        if (((endX - posX) * signX) >= 0) {
            return false;
        }
        return true;
    }

    private boolean isPastEndY() {
        if (((endY - posY) * signY) >= 0) {
            return false;
        }
        return true;
    }

    /**
     * off is not read. While steps remain, each call draws and then moves. Once they run out, one
     * more call snaps to the end point and restores remainingSteps to stepCount, so isFinished
     * turns false again while the position stays at the end; configure is what restores the start
     * and the velocities.
     */
    public final void render(int off) {
        if (!isFinished() && remainingSteps >= 0) {// perform one iteration of the render
            // triggered was set at the end of the previous call for this same step index, since
            // remainingSteps has not changed since. The first matching entry picks the image,
            // which replaces the head and trail for this one step.
            if (triggered) { // change the frame
                int idx = 0;
                while (idx < triggerFrames.length
                        && ((triggerFrames[idx] > 0 && triggerFrames[idx] != (stepCount - remainingSteps)) ||
                            (triggerFrames[idx] < 0 && triggerFrames[idx] != -remainingSteps))) {
                    idx++;
                }
                BitmapFont.graphics.drawImage(triggerImages[idx], posX, posY, Graphics.TOP | Graphics.LEFT);
                triggered = false;
            } else {
                if (mode == 0) {
                    BitmapFont.graphics.drawImage(frames[0], posX, posY, Graphics.TOP | Graphics.LEFT);
                } else if (mode == 1) {
                    BitmapFont.drawFrame(fontId, fontFrames[0], posX, posY, Graphics.TOP | Graphics.LEFT);
                } else if (mode == 2) {
                    BitmapFont.graphics.translate(posX - BitmapFont.graphics.getTranslateX(), posY - BitmapFont.graphics.getTranslateY());
                    ((Widget) null).draw();
                    BitmapFont.graphics.translate(-BitmapFont.graphics.getTranslateX(), -BitmapFont.graphics.getTranslateY());
                }
                // Cache trailing positions for others that need to know it 
                trailX = posX;
                trailY = posY;
                // draw the trail for multiples
                if (frameCount > 1) {
                    // Each copy steps back from the previous one by its offsets row, scaled by the
                    // sign of motion, so the trail lines up behind the head whichever way it
                    // travels: moving right with rows of (8, 0), copies sit 8, 16 and so on pixels
                    // to the left.
                    for (int i = 0; i < frameCount - 1; i++) {
                        trailX -= (signX * offsets[i][0]);
                        trailY -= (signY * offsets[i][1]);
                        if (mode == 0) {
                            BitmapFont.graphics.drawImage(frames[i + 1], trailX, trailY, Graphics.TOP | Graphics.LEFT);
                        } else if (mode == 1) {
                            BitmapFont.drawFrame(fontId, fontFrames[i + 1], trailX, trailY, Graphics.TOP | Graphics.LEFT);
                        } else if (mode == 2) {
                            BitmapFont.graphics.translate(trailX - BitmapFont.graphics.getTranslateX(), trailY - BitmapFont.graphics.getTranslateY());
                            ((Widget) null).draw();
                            BitmapFont.graphics.translate(-BitmapFont.graphics.getTranslateX(), -BitmapFont.graphics.getTranslateY());
                        }
                    }
                } else if ((frameCount == 1) && (offsets != null)) {
                    // A single image with offsets repeats that same image once per offsets row.
                    for (int i = 0; i < offsets.length; i++) {
                        trailX -= (signX * offsets[i][0]);
                        trailY -= (signY * offsets[i][1]);
                        if (mode == 0) {
                            BitmapFont.graphics.drawImage(frames[0], trailX, trailY, Graphics.TOP | Graphics.LEFT);
                        } else if (mode == 1) {
                            BitmapFont.drawFrame(fontId, fontFrames[0], trailX, trailY, Graphics.TOP | Graphics.LEFT);
                        } else if (mode == 2) {
                            BitmapFont.graphics.translate(trailX - BitmapFont.graphics.getTranslateX(), trailY - BitmapFont.graphics.getTranslateY());
                            ((Widget) null).draw();
                            BitmapFont.graphics.translate(-BitmapFont.graphics.getTranslateX(), -BitmapFont.graphics.getTranslateY());
                        }
                    }
                }
            }
            // advance one step towards target in increments evenly divided based on the velocity
            if (Math.abs(slope) <= 1000) {
                // When X leads, X moves by velocityX plus any phase pixel, and Y either steps or
                // is read from the line: from (0, 0) to (100, 50) the slope is 500, so at x 40, y
                // is 20.
                if (!isPastEndX()) {
                    posX += velocityX;
                    advanceX();
                    if (speed != 0 && velocityX != 0) {
                        // With a positive divisor, the next step is the remaining distance divided
                        // by speedDivisor, at least one pixel toward the end, and exactly the last
                        // remainder once within one pixel, matching the dry run in configure.
                        velocityX = (speedDivisor > 0) ?
                            Math.abs((endX - posX) / speedDivisor) <= toleranceX ? (Math.abs(endX - posX) > toleranceX) ? (signX * toleranceX) : (endX - posX) : (endX - posX) / speedDivisor :
                            Math.abs(-speedDivisor * velocityX) < 0 ? -speedDivisor * velocityX : (endX - posX);
                    }
                    if (!isPastEndY()) {
                        if ((endY - startY) != 0 && (Math.abs(endY - startY) / stepCount < toleranceY || slope == 0)) {
                            posY += velocityY;
                            advanceY();
                        } else {
                            posY = (slope * posX + intercept) / 1000;
                        }
                    }
                }
            } else {  // we've iterated on Y and figured out the X
                // When Y leads, X is solved from the line: from (0, 0) to (10, 100) the slope is
                // 10000, so at y 50, x is 5.
                if (!isPastEndY()) {
                    posY += velocityY;
                    advanceY();
                    // update our velocity as we go
                    if (speed != 0 && velocityY != 0) {
                        velocityY = (speedDivisor > 0) ?
                            Math.abs((endY - posY) / speedDivisor) <= toleranceY ? (Math.abs(endY - posY) > toleranceY) ? (signY * toleranceY) : (endY - posY) : (endY - posY) / speedDivisor :
                            Math.abs(-speedDivisor * velocityY) < 0 ? -speedDivisor * velocityY : (endY - posY);
                    }
                    if (!isPastEndX()) {
                        if (stepX != 0 && (Math.abs(endX - startX) / stepCount < toleranceX || slope == 0)) {
                            posX += velocityX;
                            advanceX();
                        } else {
                            posX = (1000 * posY - intercept) / slope;
                        }
                    }
                }
            }
            // Decrementing first means a positive trigger n fires once n steps have moved and a
            // negative trigger -n fires when n steps remain; the trigger image shows on the next
            // call.
            remainingSteps--;
            if (triggerFrames != null) {
                for (int i = 0; i < triggerFrames.length; i++) {
                    if ((triggerFrames[i] > 0 && triggerFrames[i] == (stepCount - remainingSteps)) ||
                            (triggerFrames[i] < 0 && triggerFrames[i] == -remainingSteps)) {
                        triggered = true;
                    }
                }
            }
        } else {  // snap to the end point and reset the step counter
            posY = endY;
            posX = endX;
            remainingSteps = stepCount;
        }
    }
}
