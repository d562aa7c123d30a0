// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.network.chat;

/** A piece of chat text: literal or translatable (resolved through the en_us language files). */
public interface Component {
    String getString();

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, null);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(null, text);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent(null, "");
    }
}
