/*
 * Keeps a camera that eases toward an actor and picks a zoom from the actor's type, easing toward
 * that as well. It can also turn to the actor's heading and jitters while shaking. update runs
 * once per frame and recomputes the cosine, sine, scale and pixel offset that worldToScreenX and
 * worldToScreenY use, so mapping reflects the last update. setViewSize fixes the screen center the
 * mapping adds. beginClip and endClip must be paired around drawing, to limit it to the view and
 * then restore the previous clip.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Camera/view manager. Follows a target actor with smoothing, picks a zoom
 * from the actor's type, supports optional rotation and shaking, and maps
 * world coordinates to screen coordinates within a clipped view area.
 */
public final class View {
    /**
     * 1 after construction; startFollow sets 2, which makes update lock onto the target with no
     * easing, lookahead, zoom change or rotation.
     */
    private int mode;
    public static boolean smoothRotation = false;

    // Camera position in world units (64 per pixel)
    private int camX, camY;
    // Camera position after rotation and zoom, in pixels
    private int offsetX, offsetY;

    // Extent (visible area)
    private int anchorX, anchorY;
    private int viewWidth, viewHeight;
    private int targetX, targetY;

    // Clip region storage
    private int centerX, centerY;  // center of the view area
    private int savedClipX, savedClipY, savedClipWidth, savedClipHeight;

    // View angle in degrees and its cosine and sine
    private int angle;
    private int cosA, sinA; // precomputed cos/sin of angle

    /**
     * 8.8 fixed point: 256 is 1.0, so 128 halves sizes.
     */
    private int zoom = 256;
    /**
     * Kept as zoom * 360 / 256; e.g. zoom 256 gives 360 and zoom 80 gives 112.
     */
    private int scaleWithAngle; // zoom * 360 / 256

    // When false, target coordinates are scaled by 360 / 256
    private boolean flipped;

    private int shakeTimer;
    private Actor target;     // actor the camera follows

    public View() {
        mode = 1;
    }

    /**
     * Does nothing without a target.
     */
    public final void update(int dt) {
        Actor actor = this.target;
        if (actor == null) {
            return;
        }
        int targetX = actor.posX;
        int targetY = actor.posY;
        if (!flipped) {
            // Unless flipped, target positions are scaled by 360/256, e.g. 256 becomes 360.
            targetX = (targetX * 360) / 256;
            targetY = (targetY * 360) / 256;
        }
        if (mode == 2) {
            camX = targetX;
            camY = targetY;
            cosA = Trig.cos(0);
            sinA = Trig.sin(0);
            scaleWithAngle = (zoom * 360) / 256;
            offsetX = (targetX >> 6) * scaleWithAngle >> 8;
            offsetY = (targetY >> 6) * scaleWithAngle >> 8;
            return;
        }
        if (target.type == 53 || target.type == 54) {
            // types 53 and 54 get no lookahead
        } else {
            // Lead the target by two fifths of its velocity, e.g. velX 50 adds 20.
            targetX += (target.velX << 1) / 5;
            targetY += (target.velY << 1) / 5;
        }

        int dx = targetX - camX;
        int dy = targetY - camY;
        // Close dt/256 of the gap per update, e.g. dx 1000 with dt 32 moves 125. Once that step
        // rounds to magnitude 1 or less, the camera moves one unit at a time so it still reaches
        // the target.
        int scaledDX = dx * dt >> 8;
        int scaledDY = dy * dt >> 8;

        if (scaledDX > 1 || scaledDX < -1) {
            camX += scaledDX;
        } else if (dx > 0) {
            camX++;
        } else if (dx < 0) {
            camX--;
        }
        if (scaledDY > 1 || scaledDY < -1) {
            camY += scaledDY;
        } else if (dy > 0) {
            camY++;
        } else if (dy < 0) {
            camY--;
        }

        // Choose zoom based on the target's type
        int targetZoom;
        // Unlisted types keep the current zoom.
        switch (actor.type) {
            case 1:
            case 2:
            case 102:
                targetZoom = 256;
                break;
            case 7:
            case 8:
                targetZoom = 230;
                break;
            case 9:
            case 10:
                targetZoom = 160;
                break;
            case 17:
            case 18:
                targetZoom = 80;
                break;
            case 19:
            case 20:
                targetZoom = 80;
                break;
            case 21:
            case 22:
                targetZoom = 70;
                break;
            case 23:
            case 24:
            case 25:
            case 26:
                targetZoom = 256;
                break;
            case 27:
            case 28:
                targetZoom = 80;
                break;
            case 50:
                targetZoom = 80;
                break;
            case 51:
                targetZoom = 90;
                break;
            case 52:
                targetZoom = 100;
                break;
            case 53:
            case 54:
                targetZoom = 256;
                break;
            default:
                targetZoom = zoom;
                break;
        }

        // Smooth zoom
        int zoomDiff = targetZoom - zoom;
        int scaledDiff = zoomDiff * dt >> 8;
        if (scaledDiff > 1 || scaledDiff < -1) {
            zoom += scaledDiff;
        } else if (zoomDiff > 0) {
            zoom++;
        } else if (zoomDiff < 0) {
            zoom--;
        }
        scaleWithAngle = (zoom * 360) / 256;

        // Smooth rotation (disabled by default)
        if (View.smoothRotation) {
            int playerAngle = target.angle - 90;
            int angleDiff = playerAngle - angle;
            // Wrap the difference into -180..180 so the view turns the short way, e.g. from 350 to
            // 10 is +20, not -340.
            if (angleDiff < -180) {
                angleDiff += 360;
            }
            if (angleDiff > 180) {
                angleDiff -= 360;
            }
            // Turns by dt/128 of the remaining angle per update, twice the pan rate.
            int scaledRot = (angleDiff * dt) >> 7;
            if (scaledRot > 1 || scaledRot < -1) {
                angle += scaledRot;
            } else if (angleDiff > 0) {
                angle++;
            } else if (angleDiff < 0) {
                angle--;
            }
            // Keep angle in 0..359.
            angle %= 360;
            if (angle < 0) {
                angle += 360;
            }
        }

        cosA = Trig.cos(angle);
        sinA = Trig.sin(angle);
        // Drop the 6 fractional bits of world units to get pixels before rotating and scaling.
        int camScreenX = camX >> 6;
        int camScreenY = camY >> 6;
        int rotX = (camScreenX * cosA + camScreenY * sinA) >> 8;
        int rotY = (camScreenY * cosA - camScreenX * sinA) >> 8;
        // While shakeTimer is positive, each axis gets a fresh random offset built from
        // Trig.nextInt(11).
        offsetX = (rotX * scaleWithAngle >> 8) + (shakeTimer > 0 ? 5 - Trig.nextInt(11) : 0);
        offsetY = (rotY * scaleWithAngle >> 8) + (shakeTimer > 0 ? 5 - Trig.nextInt(11) : 0);

        // Decrements even when already zero or below; shaking only tests for a positive value.
        shakeTimer -= dt;
    }

    public final int getAngle() {
        return angle;
    }

    public final int getScale() {
        return scaleWithAngle;
    }

    public final int getZoom() {
        return zoom;
    }

    public final int getPaddingX() {
        return 0;
    }

    public final int getPaddingY() {
        return 0;
    }

    /**
     * Returns the width stored by setViewSize, not an actor coordinate.
     */
    public final int getTargetX() {
        return targetX;
    }

    public final int getTargetY() {
        return targetY;
    }

    /**
     * Places the view rectangle at the origin and sets its center, which the world-to-screen
     * mapping adds; e.g. 240 by 320 gives center (120, 160).
     */
    public final void setViewSize(int x, int y) {
        anchorX = 0;
        anchorY = 0;
        viewWidth = x;
        viewHeight = y;
        targetX = x;
        targetY = y;
        centerX = 0 + (viewWidth >> 1);
        centerY = 0 + (viewHeight >> 1);
    }

    /**
     * Saves the current clip for endClip, then clips to the view size.
     */
    public final void beginClip(Graphics g) {
        savedClipX = g.getClipX();
        savedClipY = g.getClipY();
        savedClipWidth = g.getClipWidth();
        savedClipHeight = g.getClipHeight();
        g.setClip(0, 0, viewWidth, viewHeight);
    }

    public final void endClip(Graphics g) {
        g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }

    public final void setTarget(Actor actor) {
        target = actor;
    }

    /**
     * Copies the position, scaled by 360/256 as update does unless flipped, without its lookahead.
     */
    public final void snapToTarget() {
        if (target != null) {
            camX = flipped ? target.posX : (target.posX * 360) / 256;
            camY = flipped ? target.posY : (target.posY * 360) / 256;
        }
    }

    /**
     * Requires a target. True when the camera lies within the larger of the actor's radius and 64
     * of the same lookahead point update aims at.
     */
    public final boolean isTargetVisible() {
        Actor actor = target;
        int maxVisibleRadius = Math.max(actor.radius, 64);
        int tx = actor.posX;
        int ty = actor.posY;
        if (!flipped) {
            tx = (tx * 360) / 256;
            ty = (ty * 360) / 256;
        }
        if (actor.type != 53 && actor.type != 54) {
            tx += (actor.velX << 1) / 5;
            ty += (actor.velY << 1) / 5;
        }
        return Trig.distance(camX, camY, tx, ty) <= maxVisibleRadius;
    }

    public final void startFollow() {
        mode = 2;
    }

    /**
     * Rotates by the view angle, scales by scaleWithAngle, then centers on the view and subtracts
     * the camera offset.
     */
    public final int worldToScreenX(int x, int y) {
        return ((x * cosA + y * sinA >> 8) * scaleWithAngle >> 8) + centerX - offsetX;
    }

    public final int worldToScreenY(int x, int y) {
        return ((y * cosA - x * sinA >> 8) * scaleWithAngle >> 8) + centerY - offsetY;
    }

    /**
     * Scales a length, e.g. 100 at zoom 128 gives 50; with the flag set, 100 at scaleWithAngle 180
     * gives 70.
     */
    public final int scale(int value, boolean useScaleWithAngle) {
        return useScaleWithAngle ? value * scaleWithAngle >> 8 : value * zoom >> 8;
    }

    /**
     * Starts 400 units of dt of jitter in update.
     */
    public final void shake() {
        shakeTimer = 400;
    }

    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }
}
