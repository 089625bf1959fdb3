/*
 * Resolves an animation source path and a slot number to the picture for that slot, implementing
 * the ImageSource interface. getFrames adds the canvas resource path to each known .anu name,
 * finds the exact match in a long if/else chain, then picks a PNG by slot and loads it through
 * loadImage. The result is always a one-element array; an unknown source, an unlisted slot or a
 * failed load leaves that element null. The private constructor means loader objects come only
 * from getInstance, and the class keeps no cache, so every request decodes its file again.
 */
package RenveNex;

import animation.player.resource.ImageSource;
import javax.microedition.lcdui.Image;

/**
 * Implements ImageSource with one fixed table of file names; adding a sprite means adding another
 * branch to getFrames with its .anu name and its slot-to-PNG cases.
 */
public final class SpriteImageLoader
implements ImageSource {
    /**
     * The shared loader, null until getInstance first runs; code outside this class cannot call
     * the private constructor to make another.
     */
    private static SpriteImageLoader instance;

    private SpriteImageLoader() {
    }

    /**
     * Creates the loader on the first call and returns that same object on later calls, so callers
     * share one lookup table.
     */
    public static SpriteImageLoader getInstance() {
        if (instance == null) {
            instance = new SpriteImageLoader();
        }
        return instance;
    }

    /**
     * Returns the image for slot aSlotNumber of the animation whose path is aSource. aSource must
     * carry the same prefix that GameCanvas.instance.resPath holds, because every branch compares
     * against resPath plus a literal name. A null aSource throws NullPointerException at the first
     * equals call.
     */
    public final Image[] getFrames(String aSource, int aSlotNumber) {
        // The array has exactly one element and is created before any lookup, so the caller always
        // gets a non-null array even when nothing matches; only images[0] is ever filled.
        Image[] images = new Image[1];
        // Read on every call rather than cached, so a change to the canvas's resPath affects the
        // next lookup; GameCanvas.instance must already be set or this line throws
        // NullPointerException.
        String resPath = GameCanvas.instance.resPath;
        // Matching is exact and case sensitive: with resPath "/a/", the source "/a/mp10001.anu"
        // enters this branch, while "/a/MP10001.anu" or a bare "mp10001.anu" falls through every
        // branch. Branches are tested top to bottom, so names near the end of the chain cost more
        // string building and comparing per call.
        if (aSource.equals(resPath + "mp10001.anu")) {
            // Each inner switch lists only the slots that source uses; any other slot number,
            // negatives included, skips every case and leaves images[0] null.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10001.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10011.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10011.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10021.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10021.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10101.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10101.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10111.anu")) {
            // Two slots here, each loading its own file, so this animation has two separate
            // pictures.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10111.png");
                    break;
                }
                // A request for resPath + "mp10111.anu" with slot 1 takes this case and returns an
                // array holding mp10112.png.
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10112.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10121.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10121.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10131.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10131.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10141.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10141.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10151.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10151.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10501.anu")) {
            // From here through mp10571 each source has a single slot 0 whose PNG shares the
            // source's base name.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10501.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10511.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10511.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10521.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10521.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10531.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10531.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10541.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10541.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10551.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10551.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10561.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10561.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10571.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10571.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10801.anu")) {
            // Slot 1 does not follow the source name: it loads share_02.png, the same file that
            // share.anu slot 3 and mp10831.anu slot 2 load, and each such request creates its own
            // Image object.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10801.png");
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "share_02.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10811.anu")) {
            // mp10811 and mp10821 follow one two-slot pattern: slot 0 is the base name ending in
            // 1, slot 1 the matching name ending in 2.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10811.png");
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10812.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10821.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10821.png");
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10822.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp10831.anu")) {
            // The only mp108 source with three slots; slot 2 again reuses share_02.png instead of
            // a file of its own name.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10831.png");
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp10832.png");
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "share_02.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp12001.anu")) {
            // mp12001 through mp12302 all map only slot 0, each to a PNG with the same base name.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp12001.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp12011.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp12011.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp12201.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp12201.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp12202.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp12202.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp12203.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp12203.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp12204.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp12204.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp12205.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp12205.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp12206.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp12206.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp12207.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp12207.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp12208.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp12208.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp12210.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp12210.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp12301.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp12301.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "mp12302.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "mp12302.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "menu.anu")) {
            // menu.anu has eight slots, 0 through 7; the case order fixes which file each slot
            // index returns, so renumbering them changes what every caller of that index gets.
            switch (aSlotNumber) {
                case 0: {
                    // menu_bg.png is also loaded as slot 1 of quest.anu.
                    images[0] = SpriteImageLoader.loadImage(resPath + "menu_bg.png");
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "menu.png");
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "menu_button.png");
                    break;
                }
                case 3: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "menu_word1.png");
                    break;
                }
                case 4: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "menu_dialog.png");
                    break;
                }
                case 5: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "menu_word.png");
                    break;
                }
                case 6: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "menu_yes.png");
                    break;
                }
                // Slot 7 loads logo_arrow.png, the same file as logo.anu slot 7 and logoG+.anu
                // slot 1.
                case 7: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "logo_arrow.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "anime.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "anime.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "logo.anu")) {
            // logo.anu also has eight slots; slots 1 to 6 load logo_word1.png to logo_word6.png in
            // order, so slot 3 loads logo_word3.png.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "logo.png");
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "logo_word1.png");
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "logo_word2.png");
                    break;
                }
                case 3: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "logo_word3.png");
                    break;
                }
                case 4: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "logo_word4.png");
                    break;
                }
                case 5: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "logo_word5.png");
                    break;
                }
                case 6: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "logo_word6.png");
                    break;
                }
                case 7: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "logo_arrow.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "logoG+.anu")) {
            // The plus sign is part of the literal name and is compared as an ordinary character.
            // This source reuses logo.png at slot 0 and logo_arrow.png at slot 1; only slot 2
            // loads a file no other branch uses.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "logo.png");
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "logo_arrow.png");
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "logo_word.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "quest.anu")) {
            // quest.anu has six slots mixing its own files with shared ones: slot 1 is menu_bg.png
            // and slot 4 is exp.png, the same file exp.anu loads at slot 0.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "quest.png");
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "menu_bg.png");
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "quest_icon1.png");
                    break;
                }
                case 3: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "quest_star.png");
                    break;
                }
                case 4: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "exp.png");
                    break;
                }
                case 5: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "quest_icon2.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "main.anu")) {
            // main.anu has four slots, each loading a separate main_ file.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "main_up.png");
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "main_down.png");
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "main_article.png");
                    break;
                }
                case 3: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "main_null.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "num.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "num.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "lev.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "lev.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "exp.anu")) {
            // Its own .anu name but the same PNG as quest.anu slot 4; requesting both creates two
            // separate Image objects from one file.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "exp.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "combo.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "combo.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "share.anu")) {
            // share.anu has five slots; slot 3 is the share_02.png that mp10801.anu and
            // mp10831.anu also load.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "share_blood.png");
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "share_blade.png");
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "share_01.png");
                    break;
                }
                case 3: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "share_02.png");
                    break;
                }
                case 4: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "share_focus.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "screen.anu")) {
            // screen.anu and alert.anu, like sun, guide and map below, expose only slot 0, loading
            // the PNG with their own base name.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "screen.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "alert.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "alert.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "pick.anu")) {
            // pick.anu has three slots, one per pick_ file; slot 3 or higher returns a null
            // element.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "pick_clock.png");
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "pick_full.png");
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "pick_null.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "add.anu")) {
            // add.anu has two slots: slot 0 is add.png and slot 1 is add_mood.png.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "add.png");
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "add_mood.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "sun.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "sun.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "guide.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "guide.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "map.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "map.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "half_01.anu")) {
            // Each half_ source from here on maps only slot 0 to the PNG with the same base name.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "half_01.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "half_02.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "half_02.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "half_03.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "half_03.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "half_10.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "half_10.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "half_11.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "half_11.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "half_13.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "half_13.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "half_14.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "half_14.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "half_15.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "half_15.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "half_16.anu")) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "half_16.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "g1.anu")) {
            // g1.anu and g2.anu do not share a base name with their pictures; their slots load g_
            // files named differently from the source.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "g_logo.png");
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "g_star.png");
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "g_ask.png");
                    break;
                }
            }
        } else if (aSource.equals(resPath + "g2.anu")) {
            // g2.anu has two slots, g_bg.png at 0 and g_icon.png at 1.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "g_bg.png");
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(resPath + "g_icon.png");
                    break;
                }
            }
        }
        // Reached on every path, matched or not; the caller cannot tell an unknown source or slot
        // from a file that failed to load, since both leave images[0] null.
        return images;
    }

    /**
     * Decodes one PNG from the given resource path. Any Exception raised while loading, such as an
     * IOException for a missing file, is printed and becomes a null return so getFrames carries
     * on; Errors such as OutOfMemoryError are not caught and reach the caller.
     */
    private static Image loadImage(String aSource) {
        Image aImage;
        try {
            // Creates a new Image on each call; nothing is cached, so a file requested twice is
            // read and decoded twice.
            aImage = Image.createImage(aSource);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return aImage;
    }
}
