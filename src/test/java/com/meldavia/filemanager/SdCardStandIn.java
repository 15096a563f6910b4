/*
 * Adds a card volume to what Robolectric reports for getExternalFilesDirs and leaves every other
 * Context call to ShadowContextImpl.
 */
package com.meldavia.filemanager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the device's SD card, which Robolectric's device lacks: a second storage volume. With a card set
 * (Device.sdCard(folder)), Context.getExternalFilesDirs gives the internal volume's folder, then the card's
 * CARD/Android/data/PACKAGE/files/TYPE, as a device with a card does. Tests and the start name it in
 * their @Config(shadows = ...).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class SdCardStandIn extends ShadowContextImpl {

    /** The card's root; null: no card in the device. */
    static File card;

    @Implementation
    @Override
    protected File[] getExternalFilesDirs(String type) {
        File[] dirs = super.getExternalFilesDirs(type);
        if (card == null) {
            return dirs;
        }
        // copyOf keeps Robolectric's entries in their order, so index 0 stays the internal volume
        // and the card folder always comes last, one past them.
        File[] withCard = Arrays.copyOf(dirs, dirs.length + 1);
        // The package name is fixed here, not read from the context.
        withCard[dirs.length] = new File(card, "Android/data/com.meldavia.filemanager/files/" + type);
        return withCard;
    }
}
