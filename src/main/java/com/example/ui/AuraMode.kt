package com.example.ui

/**
 * SOLO reads one photo; COMPATIBILITY compares two.
 */
enum class AuraMode {
    /**
     * setMode clears every selected photo and returns the screen to Landing.
     */
    SOLO,
    COMPATIBILITY
}
