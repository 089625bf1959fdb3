package RenveNex;

import animation.player.resource.ImageSource;
import javax.microedition.lcdui.Image;

/**
 * Maps an animation source path plus a slot number to the single image that fills that slot. Each
 * source is matched by its full path, including the GameCanvas resource prefix, and each slot
 * resolves to one PNG file under the same prefix. Several PNG files are named by more than one
 * source or slot, so renaming or removing a file can break sources other than the one being
 * edited.
 */
public final class SpriteImageLoader
implements ImageSource {
    /**
     * Holds the single shared loader. It is created on the first getInstance call and kept for the
     * rest of the run. The class has no other state, so every caller sees the same behaviour.
     */
    private static SpriteImageLoader instance;

    /**
     * Private so that getInstance is the only way to obtain a loader.
     */
    private SpriteImageLoader() {
    }

    /**
     * Returns the shared loader, creating it on first use; later calls return the same object.
     */
    public static SpriteImageLoader getInstance() {
        if (instance == null) {
            instance = new SpriteImageLoader();
        }
        return instance;
    }

    /**
     * Returns the image for one slot of one animation source, wrapped in a one-element array. The
     * result is never null and always has length one. Its element is null when the source is not
     * listed here, when the slot number has no case for that source, or when the PNG file cannot
     * be loaded. Nothing is cached: each call reads and decodes the file again, so a caller that
     * needs the image more than once should keep the result. Slot numbers are per source and start
     * at 0, and the same file can sit at different slot numbers in different sources.
     */
    public final Image[] getFrames(String aSource, int aSlotNumber) {
        // Only index 0 is ever written. It stays null unless one of the branches below matches
        // both the source and the slot.
        Image[] images = new Image[1];
        // Read on every call, so GameCanvas.instance must already exist; if it is null this line
        // throws NullPointerException. The same prefix goes in front of both the compared source
        // names and the loaded PNG names, so aSource has to be built with this exact prefix to
        // match anything.
        String resPath = GameCanvas.instance.resPath;
        // Matching is exact and case-sensitive on the whole path. With a prefix of "/res/", a
        // source of "/res/mp10001.anu" matches here, while "mp10001.anu" without the prefix, or
        // "/res/MP10001.anu", falls through every branch and leaves the slot null. A null aSource
        // throws NullPointerException here. The chain is tested top to bottom and builds a fresh
        // comparison string at each step, so sources near the end cost more comparisons. No source
        // name is listed twice, so the order does not change which branch wins.
        if (aSource.equals(new StringBuffer().append(resPath).append("mp10001.anu").toString())) {
            // There is no default case, so any slot other than 0 for this source leaves the
            // element null instead of raising an error.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10001.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10011.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10011.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10021.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10021.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10101.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10101.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10111.anu").toString())) {
            // This source has two slots. With a prefix of "/res/", slot 0 loads "/res/mp10111.png"
            // and slot 1 loads "/res/mp10112.png". Slot 2 or higher returns a null element.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10111.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10112.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10121.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10121.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10131.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10131.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10141.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10141.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10151.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10151.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10501.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10501.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10511.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10511.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10521.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10521.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10531.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10531.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10541.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10541.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10551.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10551.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10561.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10561.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10571.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10571.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10801.anu").toString())) {
            // Slot 1 loads share_02.png, the same file as slot 2 of mp10831.anu and slot 3 of
            // share.anu, so renaming that file affects all three sources.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10801.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("share_02.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10811.anu").toString())) {
            // Two slots, following the same pattern: the source's own image at 0 and the
            // next-numbered file at 1.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10811.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10812.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10821.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10821.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10822.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp10831.anu").toString())) {
            // Three slots. Slots 0 and 1 are this source's own files, while slot 2 reuses
            // share_02.png, which is also loaded by mp10801.anu slot 1 and share.anu slot 3.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10831.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp10832.png").toString());
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("share_02.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp12001.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp12001.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp12011.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp12011.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp12201.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp12201.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp12202.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp12202.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp12203.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp12203.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp12204.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp12204.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp12205.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp12205.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp12206.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp12206.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp12207.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp12207.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp12208.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp12208.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp12210.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp12210.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp12301.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp12301.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("mp12302.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("mp12302.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("menu.anu").toString())) {
            // Eight slots, 0 to 7. Slot 0 loads menu_bg.png, which quest.anu also uses at slot 1.
            // Slot 7 loads logo_arrow.png, which logo.anu uses at slot 7 and logoG+.anu at slot 1.
            // Slot 3 loads menu_word1.png and slot 5 loads menu_word.png, so slot numbers do not
            // follow the file names.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("menu_bg.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("menu.png").toString());
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("menu_button.png").toString());
                    break;
                }
                case 3: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("menu_word1.png").toString());
                    break;
                }
                case 4: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("menu_dialog.png").toString());
                    break;
                }
                case 5: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("menu_word.png").toString());
                    break;
                }
                case 6: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("menu_yes.png").toString());
                    break;
                }
                case 7: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("logo_arrow.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("anime.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("anime.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("logo.anu").toString())) {
            // Eight slots. Slots 1 to 6 load logo_word1.png to logo_word6.png in order, so slot n
            // loads logo_word plus n; for example, slot 4 loads logo_word4.png. Slot 0 loads
            // logo.png and slot 7 loads logo_arrow.png, and both files are also listed under other
            // sources.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("logo.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("logo_word1.png").toString());
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("logo_word2.png").toString());
                    break;
                }
                case 3: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("logo_word3.png").toString());
                    break;
                }
                case 4: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("logo_word4.png").toString());
                    break;
                }
                case 5: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("logo_word5.png").toString());
                    break;
                }
                case 6: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("logo_word6.png").toString());
                    break;
                }
                case 7: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("logo_arrow.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("logoG+.anu").toString())) {
            // Reuses logo.png at slot 0 and logo_arrow.png at slot 1; logo_arrow.png sits at slot
            // 7 in logo.anu and menu.anu. Because slot numbers belong to each source, the same
            // file is asked for by different numbers. Slot 2 loads logo_word.png, which no other
            // source lists.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("logo.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("logo_arrow.png").toString());
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("logo_word.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("quest.anu").toString())) {
            // Six slots. Slot 1 reuses menu_bg.png from menu.anu slot 0, and slot 4 reuses
            // exp.png, the only slot of exp.anu. The two icon files sit at slots 2 and 5, not next
            // to each other.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("quest.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("menu_bg.png").toString());
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("quest_icon1.png").toString());
                    break;
                }
                case 3: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("quest_star.png").toString());
                    break;
                }
                case 4: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("exp.png").toString());
                    break;
                }
                case 5: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("quest_icon2.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("main.anu").toString())) {
            // Four slots, 0 to 3; slot 4 or higher returns a null element.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("main_up.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("main_down.png").toString());
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("main_article.png").toString());
                    break;
                }
                case 3: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("main_null.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("num.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("num.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("lev.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("lev.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("exp.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("exp.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("combo.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("combo.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("share.anu").toString())) {
            // Five slots. Slot 3 loads share_02.png, which mp10801.anu and mp10831.anu also load
            // at their own slot numbers.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("share_blood.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("share_blade.png").toString());
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("share_01.png").toString());
                    break;
                }
                case 3: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("share_02.png").toString());
                    break;
                }
                case 4: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("share_focus.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("screen.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("screen.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("alert.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("alert.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("pick.anu").toString())) {
            // Three slots, 0 to 2, each with its own file.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("pick_clock.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("pick_full.png").toString());
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("pick_null.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("add.anu").toString())) {
            // Two slots: add.png at 0 and add_mood.png at 1.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("add.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("add_mood.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("sun.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("sun.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("guide.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("guide.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("map.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("map.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("half_01.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("half_01.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("half_02.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("half_02.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("half_03.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("half_03.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("half_10.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("half_10.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("half_11.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("half_11.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("half_13.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("half_13.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("half_14.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("half_14.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("half_15.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("half_15.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("half_16.anu").toString())) {
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("half_16.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("g1.anu").toString())) {
            // Three slots whose files carry the g_ prefix rather than the source name, so the
            // source name alone does not show which PNG files it needs.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("g_logo.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("g_star.png").toString());
                    break;
                }
                case 2: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("g_ask.png").toString());
                    break;
                }
            }
        } else if (aSource.equals(new StringBuffer().append(resPath).append("g2.anu").toString())) {
            // Two slots, also loading g_ prefixed files rather than files named after the source.
            switch (aSlotNumber) {
                case 0: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("g_bg.png").toString());
                    break;
                }
                case 1: {
                    images[0] = SpriteImageLoader.loadImage(new StringBuffer().append(resPath).append("g_icon.png").toString());
                    break;
                }
            }
        }
        // Reached for every input, matched or not. Callers must check element 0 for null before
        // drawing it.
        return images;
    }

    /**
     * Loads one PNG by resource name through Image.createImage, which reads from the application's
     * resources. That call throws IOException when the file is missing or cannot be decoded. Any
     * Exception is caught here, so a bad or missing file yields null instead of stopping the
     * caller. Errors such as OutOfMemoryError are not Exceptions and still propagate.
     */
    private static Image loadImage(String aSource) {
        Image aImage;
        try {
            aImage = Image.createImage(aSource);
        }
        catch (Exception e) {
            // The printed trace is the only record of the failure; the caller just receives null.
            e.printStackTrace();
            return null;
        }
        return aImage;
    }
}
