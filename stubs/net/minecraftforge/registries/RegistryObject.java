// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraftforge.registries;

import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
    /** Set by the DeferredRegister when its registry's RegisterEvent fires. */
    Object value;

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) value;
    }
}
