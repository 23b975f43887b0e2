/*
 * Menu actions whose declaration order matches the item positions in ImageMenuDialog.
 */
package com.welvotec.pocketbooth.share;

enum MenuAction {
    SaveToGallery,
    Share,
    Delete;
}
