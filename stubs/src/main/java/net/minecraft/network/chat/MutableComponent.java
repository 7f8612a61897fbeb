// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.MutableComponent (Mojang names), written for Mike Skills from its callers.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

/** A literal text with a style and sibling components appended after it. */
public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(String text) {
        this.text = text == null ? "" : text;
    }

    public static MutableComponent create(String text) { return new MutableComponent(text); }

    @Override public String getContentText() { return text; }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }
    public MutableComponent withStyle(ChatFormatting f) { return setStyle(style.applyFormat(f)); }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && text.equals(m.text) && style.equals(m.style) && siblings.equals(m.siblings);
    }
    @Override public int hashCode() { return java.util.Objects.hash(text, style, siblings); }
    @Override public String toString() { return "literal{" + text + "}" + (siblings.isEmpty() ? "" : siblings.toString()); }
}
