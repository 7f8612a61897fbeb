// Stand-in for Minecraft 1.21.1's net.minecraft.resources.ResourceLocation (Mojang names), written for Mike Skills from its callers.
package net.minecraft.resources;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        // Bad characters throw IllegalArgumentException; the game throws
        // ResourceLocationException, which is not an IllegalArgumentException, so a catch written
        // for one type misses the other.
        if (!validNamespace(namespace)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (!validPath(path)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation(DEFAULT_NAMESPACE, path);
    }

    /** "ns:path" or "path" (namespace minecraft); throws on invalid characters. */
    public static ResourceLocation parse(String location) {
        int i = location.indexOf(':');
        if (i < 0) return new ResourceLocation(DEFAULT_NAMESPACE, location);
        String ns = i == 0 ? DEFAULT_NAMESPACE : location.substring(0, i);
        return new ResourceLocation(ns, location.substring(i + 1));
    }

    public static ResourceLocation tryParse(String location) {
        try { return parse(location); } catch (IllegalArgumentException e) { return null; }
    }

    private static boolean validNamespace(String s) {
        for (char c : s.toCharArray()) if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        return true;
    }

    private static boolean validPath(String s) {
        for (char c : s.toCharArray()) if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        return true;
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
