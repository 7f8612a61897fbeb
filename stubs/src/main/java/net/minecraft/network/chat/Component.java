// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Component (Mojang names), written for Mike Skills from its callers.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;

public interface Component {
    /** This component's own literal text (without siblings). */
    String getContentText();

    Style getStyle();

    List<Component> getSiblings();

    /** The plain text of this component and its siblings, in order. */
    default String getString() {
        StringBuilder b = new StringBuilder(getContentText());
        for (Component c : getSiblings()) b.append(c.getString());
        return b.toString();
    }

    /** A deep copy that can be changed. */
    default MutableComponent copy() {
        MutableComponent m = MutableComponent.create(getContentText()).setStyle(getStyle());
        // Each sibling is copied recursively; the game's copy puts the same sibling objects into a
        // new list.
        for (Component c : getSiblings()) m.append(c.copy());
        return m;
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(text);
    }

    static MutableComponent empty() {
        return MutableComponent.create("");
    }

    /** JSON text components ({"text":..,"color":..,"bold":..,"italic":..,"extra":[..]}, "plain", [..]). */
    final class Serializer {
        private Serializer() {}

        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            // Reads the text as SNBT with TagParser, not as JSON, and ignores registries: unquoted
            // keys pass, and JSON escapes such as \n throw.
            Tag tag = new TagParser(json).readValue();
            return fromTag(tag);
        }

        /** The same shapes as NBT: a string, a compound or a list of components. */
        public static MutableComponent fromTag(Tag tag) {
            if (tag instanceof StringTag s) return literal(s.getAsString());
            if (tag instanceof ListTag list) {
                if (list.isEmpty()) throw new IllegalArgumentException("Empty component list");
                MutableComponent first = fromTag(list.get(0));
                for (int i = 1; i < list.size(); i++) first.append(fromTag(list.get(i)));
                return first;
            }
            if (tag instanceof CompoundTag c) {
                // A translate key becomes literal text here; the game builds a translatable
                // component from it.
                String text = c.contains("text") ? c.getString("text") : c.getString("translate");
                Style style = Style.EMPTY;
                if (c.contains("color")) {
                    String color = c.getString("color");
                    if (color.startsWith("#")) style = style.withColor(Integer.parseInt(color.substring(1), 16));
                    else {
                        ChatFormatting f = ChatFormatting.getByName(color);
                        if (f == null || !f.isColor()) throw new IllegalArgumentException("Invalid color name: " + color);
                        style = style.withColor(f);
                    }
                }
                if (c.contains("bold")) style = style.withBold(bool(c.get("bold")));
                if (c.contains("italic")) style = style.withItalic(bool(c.get("italic")));
                if (c.contains("underlined")) style = style.withUnderlined(bool(c.get("underlined")));
                if (c.contains("strikethrough")) style = style.withStrikethrough(bool(c.get("strikethrough")));
                if (c.contains("obfuscated")) style = style.withObfuscated(bool(c.get("obfuscated")));
                MutableComponent m = literal(text).setStyle(style);
                if (c.get("extra") instanceof ListTag extra) for (Tag t : extra) m.append(fromTag(t));
                return m;
            }
            if (tag != null && !(tag instanceof ListTag)) return literal(tag.getAsString());
            throw new IllegalArgumentException("Not a text component: " + tag);
        }

        private static Boolean bool(Tag t) {
            if (t instanceof ByteTag b) return b.getAsByte() != 0;
            return Boolean.parseBoolean(t.getAsString());
        }
    }
}
