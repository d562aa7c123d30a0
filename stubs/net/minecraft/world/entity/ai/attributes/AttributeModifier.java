// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final double amount;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.amount = amount;
    }

    /** The amount the host adds to the attribute (attack damage of the held item, for one). */
    public double m_22218_() {
        return amount;
    }

    public enum Operation {
        ADDITION
    }
}
