// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS;

    public boolean consumesAction() {
        return this != PASS;
    }

    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
