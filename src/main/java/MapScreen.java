/*
 * Runs the level-select map: setStage builds its data in stages 0 to 5, update advances the
 * current mode once per tick, paint draws the map, and handleKey records input for update to act
 * on. The mode moves from STORY to SELECT and then to STATS or LEVEL, ending at 0; each change
 * goes through setMode, which resets the display buffer and may show an overlay. Node positions,
 * star counts, unlock flags and the selection live in Audio and are shared with the rest of the
 * game. The stages and setFonts must all have run before paint is called in any nonzero mode.
 */
import javax.microedition.lcdui.Graphics;

public final class MapScreen {

  /**
   * Mode 0 means inactive: update then returns -1 and paint draws nothing.
   */
  private static final int MODE_STORY    = 1;
  private static final int MODE_SELECT   = 2;
  private static final int MODE_STATS    = 3;
  private static final int MODE_LEVEL    = 4;

  private static int mode = 0;

  /**
   * String ids for the group headings, one per row of spriteIds; paint picks one with
   * LevelData.spriteKind.
   */
  private static final int[] groupNameIds = {
      0xE3, 0xE4, 0xE5, 0xE6, 0xE7, 0xE8
  };

  /**
   * One row of icon resources per group. initSprites loads columns 0 to 3, which paint uses as
   * unlocked-open, locked-open, unlocked-closed and locked-closed. Column 4 is read only from row
   * 0, as the selected-node icon.
   */
  private static final int[][] spriteIds = {
      {0x2006D, 0x2006C, 0x2006F, 0x2006E, 0x20070},
      {0x20072, 0x20071, 0x20074, 0x20073, -1},
      {0x20076, 0x20075, 0x20078, 0x20077, -1},
      {0x2007A, 0x20079, 0x2007C, 0x2007B, -1},
      {0x2007E, 0x2007D, 0x20080, 0x2007F, -1},
      {0x20082, 0x20081, 0x20084, 0x20083, -1}
  };

  /**
   * One colour pair per group of five nodes, picked by c / 5 in paint, so rows exist for node
   * indices 0 to 29. Index 0 colours the link line and index 1 its shadow, drawn one pixel lower.
   */
  private static final int[][] colorsPair = {
      {0xA45E55, 0x613E4D}, {0x838F50, 0x4E594A}, {0x16914E, 0x115A49},
      {0x2382A9, 0x18527C}, {0x0B6AD2, 0x0B4493}, {0x7440C6, 0x462C8D}
  };

  private static String[] nodeNames;

  private static String[] groupNames; // indexed by LevelData.spriteKind

  private static AnimatedSprite[][] nodeIcons;

  private static AnimatedSprite[] statsIcons;

  private static AnimatedSprite map;

  private static AnimatedSprite selIcon;
  private static AnimatedSprite selCursor;

  private static BitmapFont headingFont;
  private static BitmapFont font;

  /**
   * Pending action passed from handleKey to update: {0, 13} opens the stats screen and {0, 0}
   * confirms the selected node. Null means nothing is pending.
   */
  private static int[] key;
  /**
   * 1 after a left move and 2 after a right move; it sets which half of the screen each split
   * sprite is drawn in while keyTimer is positive.
   */
  private static int keyDir;
  /**
   * Milliseconds left for the split display; set to 250 on each move and counted down by update.
   */
  private static int keyTimer;

  private static AnimatedSprite splitLeft;
  private static AnimatedSprite splitRight;

  private static Background bg;

  /**
   * Milliseconds accumulated while Audio.moving. It is compared against the current icon's cost
   * and drives that icon's animation in paint.
   */
  static int storyTimer;

  private static String[] starLabels;

  /**
   * Milliseconds gathered until at least 33 have passed, which triggers one easing step.
   */
  private static int timeSinceLastEase;

  /**
   * View position in map coordinates, eased toward the selected node.
   */
  private static int offsetX;
  private static int offsetY;

  /**
   * Screen centre, set by centerView; the map is drawn relative to it.
   */
  private static int centerX;
  private static int centerY;

  private static boolean cheats = false;

  /**
   * Stages run in order: stage 3 fills Audio.positions from the map's node infos, then builds the
   * star labels from Audio.positions[c][2]. Stage 5 keeps an existing background, so later calls
   * reuse it.
   */
  public static final void setStage(int stage) {
    switch (stage) {
      case 0: // resources
        nodeNames = new String[LevelData.nodes.length];

        for (int i = 0; i < LevelData.nodes.length; i++) {
          nodeNames[i] = Display.getString(LevelData.nodes[i][0]);
        }

        break;

      case 1: // audio
        Audio.initLevel();
        break;

      case 2: // visuals
        centerView();

        selCursor = new AnimatedSprite(ResourceLoader.load(0x20065, false), true);

        splitLeft = new AnimatedSprite(ResourceLoader.load(0x1001B, false), true);
        splitRight = new AnimatedSprite(ResourceLoader.load(0x1001D, false), true);
        break;

      case 3: // misc
        map = new AnimatedSprite(ResourceLoader.load(0x20067, false), true);

        // One node info per level node; the map resource must hold at least LevelData.nodes.length
        // of them.
        NodeInfo[] i = map.getNodeInfos();

        for (int c = 0; c < LevelData.nodes.length; c++) {
          Audio.positions[c][0] = i[c].x;
          Audio.positions[c][1] = i[c].y;
        }


        statsIcons = new AnimatedSprite[3];

        statsIcons[0] = new AnimatedSprite(ResourceLoader.load(0x20085, false), true);
        statsIcons[1] = new AnimatedSprite(ResourceLoader.load(0x20086, false), true);
        statsIcons[2] = new AnimatedSprite(ResourceLoader.load(0x20087, false), true);

        // Labels hold the star counts as they are at this stage; they change only if setStage(3)
        // runs again.
        starLabels = new String[LevelData.nodes.length];

        for (int c = 0; c < LevelData.nodes.length; c++) {
          int stars = Audio.positions[c][2];

          starLabels[c] = Display.getString(0x3C) + " " + stars;
        }

        break;

      case 4: // node icons
        initSprites();
        selIcon = new AnimatedSprite(ResourceLoader.load(spriteIds[0][4], false), true);
        break;

      case 5: // background
        if (bg == null) {
          bg = new Background(0x20066);
        }

        break;
    }
  }

  /**
   * Initializes the selection icons used in the level select.
   */
  private static void initSprites() {
    groupNames = new String[groupNameIds.length];
    // Every row gets spriteIds[0].length - 1 = 4 slots, matching the four state columns.
    nodeIcons = new AnimatedSprite[spriteIds.length][spriteIds[0].length - 1];

    for (int i = 0; i < groupNameIds.length; i++) {
      groupNames[i] = Display.getString(groupNameIds[i]);

      for (int c = 0; c < spriteIds[i].length - 1; c++) {
        nodeIcons[i][c] = new AnimatedSprite(ResourceLoader.load(spriteIds[i][c], false), true);
      }
    }
  }

  /**
   * Sets the fonts to be used in the story mode.
   *
   * @param heading The font to be used when drawing the headline.
   * @param f       The font to be used when drawing text.
   */
  public static void setFonts(BitmapFont heading, BitmapFont f) {
    font = f;
    headingFont = heading;
  }

  /**
   * STORY shows overlay 4, SELECT refreshes the soft keys, and STATS and LEVEL show overlay 5. Any
   * other value, including 0, only resets the buffer and stores the mode.
   */
  private static final void setMode(int m) {
    Display.resetBuffer();

    switch (m) {
      case MODE_STORY:
        Overlay.show(4, 600, 0x2D001D, 0x10023);
        break;

      case MODE_SELECT:
        refreshHint();
        break;

      case MODE_STATS:
      case MODE_LEVEL:
        Overlay.show(5, 600, 0x2D001D, 0x10023);
        break;
    }

    mode = m;
  }

  /**
   * Updates the map screen.
   */
  public static final int update(int delta) {
    switch (mode) {
      case MODE_STORY:

        if (Overlay.poll(delta) == 2) {
          setMode(MODE_SELECT);
        }

        break;

      case MODE_SELECT:
        Audio.tick();

        map.update(delta);
        selCursor.update(delta);
        selIcon.update(delta);

        if (Audio.moving) {
          // While Audio is moving, movement stops once storyTimer passes the cost of the current
          // node's stats icon, or at once if the node has no icon.
          AnimatedSprite oldIcon = findSprite(Audio.selected, Audio.positions[Audio.selected][2]);

          if (oldIcon == null || MapScreen.storyTimer > oldIcon.getCost()) {
            Audio.stop();
          }
          MapScreen.storyTimer += delta;

          statsIcons[0].update(delta);
          statsIcons[1].update(delta);
          statsIcons[2].update(delta);
        }


        splitLeft.update(delta);
        splitRight.update(delta);

        if (keyTimer > 0) {
          keyTimer -= delta;
        }

        timeSinceLastEase += delta;

        // Proportional easing: the step is diff * elapsed / 256. With diffX 100 and 33 ms,
        // (100*33)>>8 = 12. Once the step is between -1 and 1 (diffX 5 gives 0, and -5 gives -1
        // from the arithmetic shift), the view moves one unit toward the target instead, so it
        // always arrives exactly.
        if (timeSinceLastEase >= 33) {
          // ease the view offset towards the selected node
          int newDelta = timeSinceLastEase;

          timeSinceLastEase = 0;

          int tx = Audio.positions[Audio.selected][0];
          int ty = Audio.positions[Audio.selected][1];

          int diffX = tx - offsetX;
          int diffY = ty - offsetY;

          int stepX = (diffX * newDelta) >> 8;
          int stepY = (diffY * newDelta) >> 8;

          if (stepX > 1 || stepX < -1) {
            offsetX += stepX;
          } else {
            if (diffX > 0) {
              offsetX++;
            } else if (diffX < 0) {
              offsetX--;
            }
          }

          if (stepY > 1 || stepY < -1) {
            offsetY += stepY;
          } else {
            if (diffY > 0) {
              offsetY++;
            } else if (diffY < 0) {
              offsetY--;
            }
          }
        }

        // The key is taken and cleared together, so each press is acted on once.
        int[] k = key;
        key = null;

        if (k != null) {
          Audio.clearInput();

          // Any pending key other than {0, 13} starts a level, and only for an unlocked node.
          if (k[0] == 0 && k[1] == 13) {
            setMode(MODE_STATS);
          } else if (Audio.unlocked[Audio.selected]) {
            Session.selectedLevel = LevelData.levelOf(Audio.selected);
            setMode(MODE_LEVEL);
          } else {
            System.out.println("LOCKED");
          }
        }

        break;

      case MODE_STATS:
        if (Overlay.poll(delta) == 2) {
          setMode(0);
          return 0x32;
        }

        break;

      case MODE_LEVEL:
        if (Overlay.poll(delta) == 2) {
          setMode(0);
          return 0x31;
        }

        break;
    }

    return -1;
  }

  /**
   * LevelData.indexOf maps a node and its star count to a stats icon index from 0 to 2; -1 gives
   * null.
   */
  private static AnimatedSprite findSprite(int selected, int stars) {
    int l = LevelData.indexOf(selected, stars);

    if (l > -1) {
      return statsIcons[l];
    } else {
      return null;
    }
  }

  /**
   * Draws the story mode to the screen.
   */
  public static final void paint(Graphics g) {
    switch (mode) {
      case MODE_STORY:
      case MODE_SELECT:
      case MODE_STATS:
      case MODE_LEVEL:
        int sw = Display.getWidth();
        int sh = Display.getHeight();

        g.setClip(0, 0, sw, sh);


        AnimatedSprite.setSequence(0, null);
        AnimatedSprite.setTransform(0);
        AnimatedSprite.setScale(0x400, 0x400);

        // The map moves at the full offset and the background at half, for parallax. With offsetX
        // 100 and centerX 120, the map is drawn at 20 and the background at 70.
        int xOffset = centerX - offsetX;
        int yOffset = centerY - offsetY;

        bg.paint(g, centerX - (offsetX >> 1), centerY - (offsetY >> 1));
        map.draw(g, xOffset, yOffset);

        for (int c = 0; c < LevelData.nodes.length; c++) {
          int x = xOffset + Audio.positions[c][0];
          int y = yOffset + Audio.positions[c][1];

          int nx = 0;
          int ny = 0;

          if (c < LevelData.nodes.length - 1) {
            nx = xOffset + Audio.positions[c + 1][0];
            ny = yOffset + Audio.positions[c + 1][1];
          }

          int color = colorsPair[c / 5][1];
          int color2 = colorsPair[c / 5][0];

          // Nodes link to the next node only inside a group of five; when c % 5 is 4 the group
          // ends and no line is drawn.
          if (c % 5 < 4) {
            g.setColor(color);
            g.drawLine(x, y + 1, nx, ny + 1);
            g.setColor(color2);
            g.drawLine(x, y, nx, ny);
          }

          int count = Audio.positions[c][2];
          AnimatedSprite nodeIcon = findSprite(c, count);

          // The selected-node icon appears only once the view has settled within 10 units of the
          // selected, unlocked node. Until then the node shows its state icon.
          if (Audio.selected == c && offsetX >= Audio.positions[c][0] - 10 && offsetX <= Audio.positions[c][0] + 10 && offsetY >= Audio.positions[c][1] - 10 && offsetY <= Audio.positions[c][1] + 10 && Audio.unlocked[Audio.selected]) {
            selIcon.draw(g, x, y);
          } else {
            if (!Audio.unlocked[c]) {
              if (!LevelData.isOpen(c)) {
                nodeIcons[LevelData.spriteKind(c)][3].draw(g, x, y);
              } else {
                nodeIcons[LevelData.spriteKind(c)][1].draw(g, x, y);
              }
            } else {
              if (!LevelData.isOpen(c)) {
                nodeIcons[LevelData.spriteKind(c)][2].draw(g, x, y);
              } else {
                nodeIcons[LevelData.spriteKind(c)][0].draw(g, x, y);
              }
            }
          }

          // Other nodes show a static star frame, count - 1. The selected node's icon is animated
          // by storyTimer while Audio is moving.
          if (Audio.selected != c && count > 0 && nodeIcon != null) {
            nodeIcon.setFrame(count - 1);
            nodeIcon.draw(g, x, y);
          }

          if (Audio.selected == c) {
            selCursor.draw(g, x, y);

            if (nodeIcon != null) {
              if (Audio.moving) {
                nodeIcon.setCount(storyTimer);
                nodeIcon.draw(g, x, y);
              } else {
                nodeIcon.setFrame(count - 1);
                nodeIcon.draw(g, x, y);
              }
            }

          }
        }

        headingFont.drawString(g, groupNames[LevelData.spriteKind(Audio.selected)], Display.getWidth() >> 1, 2, Graphics.TOP | Graphics.HCENTER);

        g.setColor(0xCA8E5C);
        g.drawLine(0, 4 + headingFont.getHeight(), sw, 4 + headingFont.getHeight());

        font.drawString(g, nodeNames[Audio.selected], Display.getWidth() >> 1, 4 + headingFont.getHeight(), Graphics.TOP | Graphics.HCENTER);

        if (Audio.getStars() > 0) {
          font.drawString(g, starLabels[Audio.selected], Display.getWidth() >> 1, 4 + headingFont.getHeight() + font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }

        // These locals shadow the fields and hold the true screen centre for the split overlay.
        int centerY = sh >> 1;
        int centerX = sw >> 1;

        // After a right move (2), splitLeft is clipped to the left half and splitRight to the
        // right half; after a left move (1) the halves swap. When the timer runs out, only
        // splitLeft is drawn, unclipped.
        if (keyDir == 2 && keyTimer > 0) {
          g.setClip(0, 0, Display.getWidth() >> 1, Display.getHeight());
          splitLeft.draw(g, centerX, centerY);
          g.setClip(Display.getWidth() >> 1, 0, Display.getWidth() >> 1, Display.getHeight());
          splitRight.draw(g, centerX, centerY);
        } else if (keyDir == 1 && keyTimer > 0) {
          g.setClip(Display.getWidth() >> 1, 0, Display.getWidth() >> 1, Display.getHeight());
          splitLeft.draw(g, centerX, centerY);
          g.setClip(0, 0, Display.getWidth() >> 1, Display.getHeight());
          splitRight.draw(g, centerX, centerY);
        } else {
          splitLeft.draw(g, centerX, centerY);
        }

        g.setClip(0, 0, Display.getWidth(), Display.getHeight());

        if (mode == MODE_STORY || mode == MODE_LEVEL || mode == MODE_STATS) {
          Overlay.paint(g);
        }

        break;
    }
  }

  /**
   * Handles input for story mode.
   */
  public static final void handleKey(int key, int type, int keyCode) {
    // keyCode 53 (MIDP KEY_NUM5) with type 0 counts as a confirm press. The other type-0 presses
    // go to the navigation branch, and type 3 or a confirm fills the pending key.
    boolean rep = false;

    if (type == 0) {
      if (keyCode == 53) {
        rep = true;
      }
    }

    if (type != 0 || rep) {
      if (type == 3 || rep) {
        MapScreen.key = new int[2];

        if (key == 13) {
          MapScreen.key[0] = 0;
          MapScreen.key[1] = 13;
        } else if (key == 14 || (Display.lastKey() == 14 && rep)) {
          if (Audio.moving || Audio.paused) {
            Audio.stop();
            MapScreen.key = null;
            return;
          }
        } else if (key == 0 || rep) {
          MapScreen.key[0] = 0;
          MapScreen.key[1] = 0;
        }
      }
    } else {

      if (keyCode == 52 && mode == MODE_SELECT) {

        // The selection changes only while Audio is idle, but the split feedback and recentring
        // still run. The index wraps: -1 becomes the last node, and nodes.length becomes 0.
        if (!Audio.moving && !Audio.paused) {
          Audio.selected--;
        }

        keyDir = 1;
        keyTimer = 250;

        if (Audio.selected < 0) {
          Audio.selected = LevelData.nodes.length - 1;
        }

        centerView();
      } else if (keyCode == 54 && mode == MODE_SELECT) {

        if (!Audio.moving && !Audio.paused) {
          Audio.selected++;
        }

        keyDir = 2;
        keyTimer = 250;

        if (Audio.selected >= LevelData.nodes.length) {
          Audio.selected = 0;
        }

        centerView();
      } else if (cheats && keyCode == 48) { // debug: unlock the selected node
        Audio.unlocked[Audio.selected] = true;
      } else if (cheats && keyCode == 49) {
        // unlock all
        for (int c = 0; c < Audio.unlocked.length; c++) {
          Audio.unlocked[c] = true;
        }
      }

      refreshHint();
    }

    // Any type 0 or type 3 press that reaches here also stops movement.
    if (Audio.moving) {
      if (type == 0 || type == 3) {
        Audio.stop();

      }
    }
  }

  private static final void centerView() {
    centerX = Display.getWidth() >> 1;
    centerY = Display.getHeight() >> 1;
  }

  /**
   * Restarts the story mode.
   */
  public static final void restart() {
    // Clears audio state and any pending key before the story overlay is shown again.
    Audio.reset();

    key = null;

    centerView();

    setMode(MODE_STORY);
  }

  /**
   * Soft key slot 1 shows 0 when the node has a route and audio is idle, 14 while it is moving or
   * paused, and 41 without a route. Slot 3 always shows 13.
   */
  public static final void refreshHint() {
    if (Audio.hasRoute(Audio.selected)) {
      if (!Audio.moving && !Audio.paused) {
        Display.setSoftKey(0, 1);
      } else {
        Display.setSoftKey(14, 1);
      }
    } else {
      Display.setSoftKey(41, 1);
    }

    Display.setSoftKey(13, 3);
  }

  public static void enableDebug() {
    cheats = true;
  }
}
