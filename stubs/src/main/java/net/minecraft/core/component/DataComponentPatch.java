// Stand-in for Minecraft 1.21.1's net.minecraft.core.component.DataComponentPatch (Mojang names), written for Mike Skills from its callers.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

/** Changes to an item's components: a value to set, or Optional.empty() to remove ("!id" keys). */
public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    /** Decodes an NBT compound {"minecraft:custom_name": .., "minecraft:lore": [..], "minecraft:custom_data": {..}, "!id": {}}. */
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<DataComponentPatch> parse(DynamicOps<T> ops, T input) {
            // Accepts only an NBT CompoundTag and ignores the ops it is given, unlike the game's
            // codec, which decodes through any DynamicOps such as JSON.
            if (!(input instanceof CompoundTag compound)) return DataResult.error(() -> "Not a map: " + input);
            Map<DataComponentType<?>, Optional<?>> changes = new LinkedHashMap<>();
            for (String key : compound.getAllKeys()) {
                boolean removal = key.startsWith("!");
                ResourceLocation id = ResourceLocation.tryParse(removal ? key.substring(1) : key);
                DataComponentType<?> type = id == null ? null : DataComponents.byId(id);
                if (type == null) return DataResult.error(() -> "No such component: " + key);
                if (removal) {
                    changes.put(type, Optional.empty());
                    continue;
                }
                try {
                    changes.put(type, Optional.of(decodeValue(type, compound.get(key))));
                } catch (RuntimeException e) {
                    return DataResult.error(() -> "Invalid value for " + key + ": " + e.getMessage());
                }
            }
            return DataResult.success(new DataComponentPatch(changes));
        }
    };

    private final Map<DataComponentType<?>, Optional<?>> changes;

    private DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) {
        this.changes = Collections.unmodifiableMap(new LinkedHashMap<>(changes));
    }

    private static Object decodeValue(DataComponentType<?> type, Tag tag) {
        if (type == DataComponents.CUSTOM_NAME) return text(tag);
        if (type == DataComponents.LORE) {
            if (!(tag instanceof ListTag list)) throw new IllegalArgumentException("lore must be a list");
            List<Component> lines = new ArrayList<>();
            for (Tag line : list) lines.add(text(line));
            return new ItemLore(lines);
        }
        if (type == DataComponents.CUSTOM_DATA) {
            if (tag instanceof CompoundTag c) return CustomData.of(c);
            if (tag instanceof StringTag s) return CustomData.of(net.minecraft.nbt.TagParser.parseTag(s.getAsString()));
            throw new IllegalArgumentException("custom_data must be a compound");
        }
        if (type == DataComponents.ENCHANTMENT_GLINT_OVERRIDE) {
            if (tag instanceof ByteTag b) return b.getAsByte() != 0;
            if (tag instanceof NumericTag) throw new IllegalArgumentException("expected a boolean");
            return Boolean.parseBoolean(tag.getAsString());
        }
        // Only four component types decode in this stub; the game's patch codec takes every
        // registered component type.
        throw new IllegalArgumentException("unsupported component " + type);
    }

    /** A text component: JSON text in a string (plain text if it is not JSON), or a compound/list. */
    private static Component text(Tag tag) {
        if (tag instanceof StringTag s) {
            String raw = s.getAsString().trim();
            if (raw.startsWith("{") || raw.startsWith("[") || raw.startsWith("\"")) return Component.Serializer.fromJson(raw, null);
            return Component.literal(s.getAsString());
        }
        return Component.Serializer.fromTag(tag);
    }

    /**
     * Returns the map itself here, whereas the game's entrySet returns a set of map entries.
     */
    public Map<DataComponentType<?>, Optional<?>> entrySet() { return changes; }

    @Override public String toString() { return "DataComponentPatch" + changes; }
}
