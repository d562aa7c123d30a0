package com.garlelin.astraldragonpickaxe.api.drop;

/**
 * Describes where a routed loot stack originated.
 */
public enum MiningDropSource {
    /**
     * DIRECT is the block mined itself, AOE the extra blocks of the area break.
     */
    DIRECT,
    AOE,
    STELLAR_RESONANCE,
    LINING_REPLACEMENT
}
