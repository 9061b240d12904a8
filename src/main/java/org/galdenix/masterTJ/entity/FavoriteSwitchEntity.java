package org.galdenix.masterTJ.entity;

/**
 * 收藏/取消收藏的结果.
 */
public class FavoriteSwitchEntity {
    private int error;

    public int getError() {
        return error;
    }
}
