// Stand-in of the host (Minecraft/Forge) for running this mod without the game.
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

/** A namespaced id "namespace:path"; namespace [a-z0-9_.-], path [a-z0-9_.-/]. */
public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // A null namespace throws NullPointerException here, whereas the game treats null like an
        // empty namespace and uses minecraft.
        this.namespace = namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
        if (!valid(this.namespace, false)) {
            throw new ResourceLocationException("Invalid namespace in resource location: " + this.namespace + ":" + path);
        }
        if (!valid(path, true)) {
            throw new ResourceLocationException("Invalid path in resource location: " + this.namespace + ":" + path);
        }
    }

    public ResourceLocation(String id) {
        this(id.indexOf(':') >= 0 ? id.substring(0, id.indexOf(':')) : "minecraft",
                id.indexOf(':') >= 0 ? id.substring(id.indexOf(':') + 1) : id);
    }

    private static boolean valid(String s, boolean path) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || (path && c == '/');
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** tryParse: null when the id is not valid. */
    public static ResourceLocation m_135820_(String id) {
        try {
            return new ResourceLocation(id);
        } catch (ResourceLocationException e) {
            return null;
        }
    }

    public String m_135827_() { return namespace; }

    public String m_135815_() { return path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
