/*
 * Decides whether OreExcavation is excavating right now on this client. isExcavationActive needs
 * the mod loaded, a non-null f_91074_ and a null f_91080_, then maps the cached Mode to an answer:
 * -1 is never, 2 is always, 1 defers to m_6144_, and 0 or anything else scans key bindings. Mode
 * and its file timestamp live in static fields that readModeCached updates.
 */
package com.garlelin.astraldragonpickaxe.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Определяет, активна ли сейчас раскопка OreExcavation: читает Mode из oreexcavation-client.toml
 * (не чаще раза в секунду и только при изменении файла) и проверяет клавиши этого мода.
 */
public final class OreExcavationCompat {
    private static final String MOD_ID = "oreexcavation";
    private static final Path CLIENT_CONFIG = FMLPaths.CONFIGDIR.get().resolve("oreexcavation-client.toml");
    /**
     * Matches lines such as Mode = 2 or "Mode"=-1 # note, with optional quotes and an optional
     * trailing comment; group 1 holds the signed integer.
     */
    private static final Pattern MODE_PATTERN =
            Pattern.compile("^\\s*\\\"?Mode\\\"?\\s*=\\s*(-?\\d+)\\s*(?:#.*)?$");
    /**
     * Starts at 0, so the key-binding scan decides until a valid Mode has been read.
     */
    private static int cachedMode = 0;
    /**
     * Null until the first successful read, so the first equals check fails and forces a parse.
     */
    private static FileTime cachedModified;
    private static long nextConfigCheckMs;

    private OreExcavationCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    public static boolean isExcavationActive(Minecraft mc) {
        if (!isLoaded() || mc.f_91074_ == null || mc.f_91080_ != null) {
            return false;
        }
        return switch (readModeCached()) {
            case -1 -> false;
            case 1 -> mc.f_91074_.m_6144_();
            case 2 -> true;
            default -> isExcavationKeyDown(mc);
        };
    }

    private static boolean isExcavationKeyDown(Minecraft mc) {
        // A binding counts if its m_90860_ string contains excavat and none of shape, undo, config
        // or share, and m_90857_ holds; the first such binding returns true.
        for (KeyMapping keyMapping : mc.f_91066_.f_92059_) {
            String name = keyMapping.m_90860_().toLowerCase(Locale.ROOT);
            boolean looksLikeExcavate = name.contains("excavat");
            if (looksLikeExcavate && !name.contains("shape") && !name.contains("undo")
                    && !name.contains("config") && !name.contains("share") && keyMapping.m_90857_()) {
                return true;
            }
        }
        return false;
    }

    private static int readModeCached() {
        long now = System.currentTimeMillis();
        if (now < nextConfigCheckMs) {
            return cachedMode;
        }
        // The next check is scheduled before any file access, so a missing or unreadable file is
        // retried no sooner than a second later.
        nextConfigCheckMs = now + 1000L;
        try {
            if (!Files.isRegularFile(CLIENT_CONFIG)) {
                return cachedMode;
            }
            FileTime modified = Files.getLastModifiedTime(CLIENT_CONFIG);
            if (modified.equals(cachedModified)) {
                return cachedMode;
            }
            List<String> lines = Files.readAllLines(CLIENT_CONFIG);
            for (String line : lines) {
                Matcher matcher = MODE_PATTERN.matcher(line);
                if (matcher.matches()) {
                    int parsed = Integer.parseInt(matcher.group(1));
                    // An out-of-range value such as 5 is skipped but still ends the loop, so only
                    // the first matching line ever counts.
                    if (parsed >= -1 && parsed <= 2) {
                        cachedMode = parsed;
                    }
                    break;
                }
            }
            // Set only after a full read, so an IOException or an overflowing value like
            // 99999999999 keeps the old timestamp and the file is parsed again on the next check.
            cachedModified = modified;
        } catch (IOException | NumberFormatException ignored) {
            // отдаём последний корректный режим
        }
        return cachedMode;
    }
}
