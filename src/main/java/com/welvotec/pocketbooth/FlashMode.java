package com.welvotec.pocketbooth;

/**
 * The flash modes exchanged between the booth and the camera hardware.
 */
enum FlashMode {
    /**
     * The camera driver decides whether to fire the flash.
     */
    FLASH_MODE_AUTO,

    /**
     * The flash is always fired.
     */
    FLASH_MODE_ON,

    /**
     * The flash is never fired.
     */
    FLASH_MODE_OFF,

    /**
     * Flash with red-eye reduction.
     */
    FLASH_MODE_RED_EYE,

    /**
     * The flash is left on continuously.
     */
    FLASH_MODE_TORCH,

    /**
     * Undefined, used when the device returns an unknown value.
     */
    FLASH_MODE_UNDEFINED;
}
