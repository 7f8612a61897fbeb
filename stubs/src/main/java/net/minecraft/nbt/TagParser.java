// Stand-in for Minecraft 1.21.1's net.minecraft.nbt.TagParser (Mojang names), written for Mike Skills from its callers.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** SNBT reader: {key:value,...}, [list], [B;..]/[I;..]/[L;..], quoted strings, suffixed numbers, true/false. */
public class TagParser {
    private static final Pattern DOUBLE_NOSUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String s;
    private int pos;

    /**
     * The game's constructor takes a Brigadier StringReader whose cursor its caller can read after
     * parsing; here the cursor is the private pos, which no caller can see.
     */
    public TagParser(String s) {
        this.s = s;
    }

    /** Parses a whole SNBT compound; throws IllegalArgumentException on malformed text. */
    public static CompoundTag parseTag(String text) {
        // Failures here and in every other method arrive as the unchecked IllegalArgumentException
        // built by error(); the game's parser throws the checked CommandSyntaxException instead.
        TagParser p = new TagParser(text);
        p.skipWs();
        CompoundTag tag = p.readStruct();
        p.skipWs();
        if (p.pos < p.s.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    /** Reads one value (compound, list, array, string, number) at the cursor. */
    public Tag readValue() {
        skipWs();
        if (pos >= s.length()) throw error("Expected value");
        char c = s.charAt(pos);
        if (c == '{') return readStruct();
        if (c == '[') return readListOrArray();
        return readTypedValue();
    }

    private IllegalArgumentException error(String msg) {
        return new IllegalArgumentException(msg + " at position " + pos + ": " + s.substring(0, Math.min(pos, s.length())) + "<--[HERE]");
    }

    private void skipWs() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private void expect(char c) {
        skipWs();
        if (pos >= s.length() || s.charAt(pos) != c) throw error("Expected '" + c + "'");
        pos++;
    }

    private boolean peek(char c) {
        skipWs();
        return pos < s.length() && s.charAt(pos) == c;
    }

    private static boolean unquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String readUnquoted() {
        int start = pos;
        while (pos < s.length() && unquotedChar(s.charAt(pos))) pos++;
        return s.substring(start, pos);
    }

    private String readQuoted() {
        char q = s.charAt(pos++);
        StringBuilder b = new StringBuilder();
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            if (c == '\\') {
                if (pos >= s.length()) break;
                char e = s.charAt(pos++);
                if (e != q && e != '\\') throw error("Invalid escape sequence '\\" + e + "'");
                b.append(e);
            } else if (c == q) {
                return b.toString();
            } else {
                b.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String readKey() {
        skipWs();
        if (pos >= s.length()) throw error("Expected key");
        char c = s.charAt(pos);
        String key = c == '"' || c == '\'' ? readQuoted() : readUnquoted();
        if (key.isEmpty()) throw error("Expected key");
        return key;
    }

    private CompoundTag readStruct() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWs();
        while (!peek('}')) {
            String key = readKey();
            expect(':');
            tag.put(key, readValue());
            if (!peek(',')) break;
            pos++;
        }
        expect('}');
        return tag;
    }

    private Tag readListOrArray() {
        if (pos + 2 < s.length() && s.charAt(pos + 2) == ';' && "BIL".indexOf(s.charAt(pos + 1)) >= 0) {
            char kind = s.charAt(pos + 1);
            pos += 3;
            List<NumericTag> items = new ArrayList<>();
            while (!peek(']')) {
                Tag t = readValue();
                // Any numeric element is accepted and narrowed by getAsByte, getAsInt or
                // getAsLong, so [B;300] gives a byte of 44; the game rejects any element whose tag
                // type differs from the array's, such as an int in [B;..].
                if (!(t instanceof NumericTag n)) throw error("Invalid array element");
                items.add(n);
                if (!peek(',')) break;
                pos++;
            }
            expect(']');
            int n = items.size();
            switch (kind) {
                case 'B': { byte[] a = new byte[n]; for (int i = 0; i < n; i++) a[i] = items.get(i).getAsByte(); return new ByteArrayTag(a); }
                case 'I': { int[] a = new int[n]; for (int i = 0; i < n; i++) a[i] = items.get(i).getAsInt(); return new IntArrayTag(a); }
                default: { long[] a = new long[n]; for (int i = 0; i < n; i++) a[i] = items.get(i).getAsLong(); return new LongArrayTag(a); }
            }
        }
        expect('[');
        ListTag list = new ListTag();
        while (!peek(']')) {
            Tag t = readValue();
            if (!list.isEmpty() && t.getId() != list.getElementType()) throw error("Can't insert " + t.getId() + " into list of " + list.getElementType());
            list.add(t);
            if (!peek(',')) break;
            pos++;
        }
        expect(']');
        return list;
    }

    private Tag readTypedValue() {
        skipWs();
        char c = s.charAt(pos);
        if (c == '"' || c == '\'') return StringTag.valueOf(readQuoted());
        String word = readUnquoted();
        if (word.isEmpty()) throw error("Expected value");
        return type(word);
    }

    private static Tag type(String w) {
        try {
            if (FLOAT.matcher(w).matches()) return FloatTag.valueOf(Float.parseFloat(w.substring(0, w.length() - 1)));
            if (BYTE.matcher(w).matches()) return ByteTag.valueOf(Byte.parseByte(w.substring(0, w.length() - 1)));
            if (LONG.matcher(w).matches()) return LongTag.valueOf(Long.parseLong(w.substring(0, w.length() - 1)));
            if (SHORT.matcher(w).matches()) return ShortTag.valueOf(Short.parseShort(w.substring(0, w.length() - 1)));
            if (INT.matcher(w).matches()) return IntTag.valueOf(Integer.parseInt(w));
            if (DOUBLE.matcher(w).matches()) return DoubleTag.valueOf(Double.parseDouble(w.substring(0, w.length() - 1)));
            if (DOUBLE_NOSUFFIX.matcher(w).matches()) return DoubleTag.valueOf(Double.parseDouble(w));
            if ("true".equalsIgnoreCase(w)) return ByteTag.ONE;
            if ("false".equalsIgnoreCase(w)) return ByteTag.ZERO;
        } catch (NumberFormatException ignored) {
            // out of range: falls through to a string, as the game does
        }
        return StringTag.valueOf(w);
    }
}
